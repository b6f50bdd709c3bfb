/*
 * Drives the push group screens under Robolectric against StandInServerRule and checks what lands
 * in its UserGroups table. Creating is two steps, a name screen and then a member picker whose
 * save starts MainActivity at drawer position 5; editing uses a separate picker whose result the
 * test hands back to the edit screen by calling onActivityResult. Members are stored as string
 * user ids such as "alice", while the lists show names such as Alice. The seed holds one group,
 * Oncall, with id 1 and admin as its member, so a new group gets id 2.
 */
package com.dordeza.nimbuswatch.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.control.PushGroup_AddMultiPeopleContent;
import com.dordeza.nimbuswatch.control.PushGroup_CreateGroupContent;
import com.dordeza.nimbuswatch.control.PushGroup_EditGroupContent;
import com.dordeza.nimbuswatch.control.PushGroup_SelectContent;
import com.dordeza.nimbuswatch.control.PushGroup_SelectMember;
import com.dordeza.nimbuswatch.fragment._extendFragment;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** Push groups (drawer menu 5): create with members, edit, delete, and the select host. */
@RunWith(RobolectricTestRunner.class)
public class PushGroupsTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-settings.json");

    /**
     * Reads a push group from the store by seq id; gives null once the group is deleted or was
     * never written.
     */
    JsonObject group(String id) {
        return server.server.store.find("UserGroups", id);
    }

    @Test
    public void createdGroupShowsInTheList() {
        Fragment panel = Screens.page(server, 5);
        // Waits until Oncall is listed so the first load has finished before the new button is
        // used.
        Screens.fieldsWhenLoaded(panel.getView(), "Oncall");
        panel.getView().findViewById(R.id.lnl_new).performClick();
        PushGroup_CreateGroupContent create = Screens.open(PushGroup_CreateGroupContent.class, Screens.started(panel.getActivity()));
        // Next with no name must set an error on the title box instead of opening the picker.
        Screens.menu(create, R.id.action_content_next);
        EditText name = create.findViewById(R.id.lnl_group_title).findViewById(R.id.edt_value);
        assertNotNull(name.getError());
        name.setText("Weekend");
        Screens.menu(create, R.id.action_content_next);
        PushGroup_SelectMember members = Screens.open(PushGroup_SelectMember.class, Screens.started(create));
        ListView people = members.findViewById(R.id.listView);
        TestApp.waitFor(() -> Screens.fields(people).contains("Alice"));
        // The picker lists admin and Alice, in that order, before any tick is made.
        assertEquals(Arrays.asList("admin", "Alice"), Screens.fields(people));
        Screens.rowView(people, "Alice").performClick();
        members.onSaveEvent();
        // Saving the picker starts MainActivity with Position 5, which returns to the push group
        // page rather than to the create screen.
        Intent back = Screens.started(members);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(5, back.getIntExtra("Position", 0));
        // Alice is stored by her user id, lower-case alice, not by the name shown in the list.
        assertEquals("[\"alice\"]", group("2").get("GroupUserIdSet").toString());
        // onResume makes the panel fetch again so Weekend appears after Oncall.
        panel.onResume();
        assertEquals(Arrays.asList("Oncall", "Weekend"), Screens.fieldsWhenLoaded(panel.getView(), "Weekend"));
    }

    @Test
    public void editIsReadBackAndDeleteRemoves() {
        TestApp.signIn(server);
        PushGroup_EditGroupContent edit = Screens.open(PushGroup_EditGroupContent.class, new Intent().putExtra("UserGroupSeqId", "1"));
        ListView members = edit.findViewById(R.id.lv_selectpeople);
        // Waits for the current member, admin, before the picker is opened.
        TestApp.waitFor(() -> Screens.fields(members).equals(Arrays.asList("admin")));
        Screens.idle();
        Screens.tap(edit.findViewById(R.id.btn_edit_peoples));
        PushGroup_AddMultiPeopleContent pick = Screens.open(PushGroup_AddMultiPeopleContent.class, Screens.started(edit));
        ListView people = pick.findViewById(R.id.listView);
        TestApp.waitFor(() -> Screens.fields(people).contains("Alice"));
        // Alice is not yet a member, so clicking her row ticks her while admin stays ticked.
        Screens.rowView(people, "Alice").performClick();
        pick.onSaveEvent();
        // The picker's result intent is passed to the edit screen by calling onActivityResult
        // directly with request code 1.
        edit.onActivityResult(1, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        TestApp.waitFor(() -> Screens.fields(members).contains("Alice"));
        // Both members must be drawn on screen, not only held by the adapter.
        assertEquals(Arrays.asList("admin", "Alice"), Screens.shownFields(members));
        ((EditText) edit.findViewById(R.id.lnl_group_title).findViewById(R.id.edt_value)).setText("Oncall team");
        Screens.menu(edit, android.R.id.home);
        Screens.saved(edit);
        assertEquals("Oncall team", group("1").get("UserGroupName").getAsString());
        // Both ids are saved, the old member first and the added one after it.
        assertEquals("[\"admin\",\"alice\"]", group("1").get("GroupUserIdSet").toString());

        PushGroup_EditGroupContent again = Screens.open(PushGroup_EditGroupContent.class, new Intent().putExtra("UserGroupSeqId", "1"));
        Screens.idle();
        // The signed-in user, admin, must be shown as the last modifier.
        assertEquals("admin", ((TextView) again.findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).getText().toString());
        assertTrue(((TextView) again.findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).getText().toString()
                .startsWith(new SimpleDateFormat("yyyy/MM/dd").format(new Date())));
        Screens.menu(again, R.id.action_content_delete);
        Screens.ok(R.string.menu_title_delete);
        Screens.saved(again);
        assertNull(group("1"));
    }

    @Test
    public void selectScreenListsTheGroupsWhileSearching() {
        TestApp.signIn(server);
        PushGroup_SelectContent select = Screens.open(PushGroup_SelectContent.class, new Intent());
        Fragment panel = select.getFragmentManager().findFragmentById(R.id.fragment_layout);
        Screens.fieldsWhenLoaded(panel.getView(), "Oncall");
        // With search on, showFilterResult(1) is called on the panel directly; Oncall must still
        // be listed afterwards.
        Screens.search(select);
        ((_extendFragment) panel).showFilterResult(1);
        Screens.idle();
        assertEquals(Arrays.asList("Oncall"), Screens.fieldsWhenLoaded(panel.getView(), "Oncall"));
    }

    @Test
    public void aFailedFirstLoadLeavesAnEmptyListNotACrash() {
        // Every usergroups request now gets status 500, so the page's first load fails.
        server.server.endpoints.put("usergroups", (s, q) -> new standin.StandInServer.Reply(500, standin.StandInServer.message("Database offline")));
        Fragment panel = Screens.page(server, 5);
        Screens.idle();
        ListView list = panel.getView().findViewById(R.id.listView);
        // The list still gets an adapter, and it holds no rows.
        assertNotNull(list.getAdapter());
        assertEquals(Arrays.asList(), Screens.fields(list));
    }

    /** The name-only save, turned down by the server (its reply carries "Error"), takes the saving dialog away again. */
    @Test
    public void aRefusedNameOnlySaveLeavesTheScreenFree() {
        TestApp.signIn(server);
        JsonObject refused = standin.StandInServer.message("Name in use");
        refused.addProperty("Error", "True");
        // The refusal is sent with status 200; only its Error property marks it as refused.
        server.server.endpoints.put("usergroups", (s, q) -> new standin.StandInServer.Reply(200, refused));
        PushGroup_CreateGroupContent create = Screens.open(PushGroup_CreateGroupContent.class, new Intent());
        ((EditText) create.findViewById(R.id.lnl_group_title).findViewById(R.id.edt_value)).setText("Weekend");
        // onSaveEvent on the create screen saves the name alone, without going through the member
        // picker.
        create.onSaveEvent();
        Screens.idle();
        // The screen stays open and no group row 2 is written.
        assertFalse(create.isFinishing());
        assertNull(group("2"));
    }
}
