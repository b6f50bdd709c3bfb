/*
 * Drives the contact screens under Robolectric against the StandInServerRule seeded from
 * /seed-settings.json, and checks each result both on screen and in the rule's store. Each test
 * opens the drawer page or an activity through the Screens helpers, fills form rows, fires menu
 * items, and then reads the ContactMails or ContactGroups table by seq id to confirm what the
 * screen sent. The seed holds one person, Bob, with id 1, and a group 1 whose only member is Bob,
 * so any row created here gets id 2. Two tests replace an endpoint with one that fails or refuses,
 * and check that the screen stays usable.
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

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.control.ContactGroup_AddMultiPeopleContent;
import com.dordeza.nimbuswatch.control.ContactGroup_CreateGroupContent;
import com.dordeza.nimbuswatch.control.ContactGroup_EditGroupContent;
import com.dordeza.nimbuswatch.control.ContactGroup_SelectMember;
import com.dordeza.nimbuswatch.control.ContactPeople_AddPeopleContent;
import com.dordeza.nimbuswatch.control.ContactPeople_ApplyListContent;
import com.dordeza.nimbuswatch.control.ContactPeople_EditContent;
import com.dordeza.nimbuswatch.control.Contact_SelectContent;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/** Mail contacts (drawer menu 4): people and groups, their edit screens, member pickers and the select host. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-settings.json");

    /**
     * Each form row is an included layout whose text box has the id edt_value, so the row id picks
     * the row and edt_value picks the box inside it; a row without such a box would make the cast
     * target null.
     */
    EditText field(Activity screen, int row) {
        return screen.findViewById(row).findViewById(R.id.edt_value);
    }

    /**
     * Reads a person straight from the rule's store by seq id; the delete and refused-save tests
     * rely on it giving null when no row has that id.
     */
    JsonObject mail(String id) {
        return server.server.store.find("ContactMails", id);
    }

    /**
     * The same lookup on the ContactGroups table.
     */
    JsonObject group(String id) {
        return server.server.store.find("ContactGroups", id);
    }

    @Test
    public void addedPersonShowsInTheList() {
        Fragment panel = Screens.page(server, 4);
        // Waits until Bob is listed, so the first load has finished before the new button is
        // pressed.
        Screens.fieldsWhenLoaded(panel.getView(), "Bob");
        panel.getView().findViewById(R.id.lnl_new).performClick();
        // The add screen is opened with the intent the panel's activity started, so it gets the
        // same extras the app passes.
        ContactPeople_AddPeopleContent add = Screens.open(ContactPeople_AddPeopleContent.class, Screens.started(panel.getActivity()));
        field(add, R.id.field_name).setText("Carol");
        field(add, R.id.field_email).setText("carol@example.com");
        Screens.menu(add, R.id.action_content_save);
        Screens.saved(add);
        // Carol is the second person in the table, so the store gives her id 2.
        assertEquals("carol@example.com", mail("2").get("ContactEMail").getAsString());
        // onResume is called by hand so that the panel fetches again and the list can show Carol
        // next to Bob.
        panel.onResume();
        assertEquals(Arrays.asList("Bob", "Carol"), Screens.fieldsWhenLoaded(panel.getView(), "Carol"));
    }

    @Test
    public void addPersonChecksNameMailAndPhone() {
        // The name is left empty, the phone holds letters and the mail has no domain, so one save
        // attempt must set an error on all three rows, keep the screen open and write nothing.
        ContactPeople_AddPeopleContent add = Screens.open(ContactPeople_AddPeopleContent.class, new Intent());
        field(add, R.id.field_tel).setText("call me");
        field(add, R.id.field_email).setText("carol@");
        Screens.menu(add, R.id.action_content_save);
        assertNotNull(field(add, R.id.field_name).getError());
        assertNotNull(field(add, R.id.field_tel).getError());
        assertNotNull(field(add, R.id.field_email).getError());
        assertFalse(add.isFinishing());
        assertNull(mail("2"));
    }

    @Test
    public void personEditIsReadBackUsageShownAndDeleteRemoves() {
        Fragment panel = Screens.page(server, 4);
        // Taps the row whose first field is Bob, the only entry of the loaded list.
        Screens.tap(panel.getView().findViewById(R.id.listView), Screens.fieldsWhenLoaded(panel.getView(), "Bob").get(0));
        ContactPeople_EditContent edit = Screens.open(ContactPeople_EditContent.class, Screens.started(panel.getActivity()));
        // The edit screen fetches the person after it opens; waiting for Bob's mail text makes
        // sure the form is filled before any field is changed.
        TestApp.waitFor(() -> field(edit, R.id.field_email).getText().toString().equals("bob@example.com"));
        Screens.idle();
        // The usage count of 1 matches the single entry, Always, that the apply list opened below
        // shows for this person.
        assertEquals("1", ((TextView) edit.findViewById(R.id.mail_statistics_server).findViewById(R.id.txt_total)).getText().toString());
        edit.findViewById(R.id.mail_statistics_server).performClick();
        ContactPeople_ApplyListContent usage = Screens.open(ContactPeople_ApplyListContent.class, Screens.started(edit));
        assertEquals(Arrays.asList("Always"), Screens.fields(usage.findViewById(R.id.apply_list).findViewById(R.id.listView)));

        // Home saves on this screen: with a mail that has no domain it stops and sets an error
        // built from the field label followed by " Wrong format".
        field(edit, R.id.field_email).setText("robert@");
        Screens.menu(edit, android.R.id.home);
        assertEquals(edit.getString(R.string.field_email) + " Wrong format", String.valueOf(field(edit, R.id.field_email).getError()));
        field(edit, R.id.field_email).setText("robert@example.com");
        Screens.menu(edit, android.R.id.home);
        Screens.saved(edit);
        // Bob is row 1, so the corrected mail must be stored there.
        assertEquals("robert@example.com", mail("1").get("ContactEMail").getAsString());

        // The screen is opened again from the seq id extra alone and must show today's date as the
        // last change, so the save above stamped the row.
        ContactPeople_EditContent again = Screens.open(ContactPeople_EditContent.class, new Intent().putExtra("ContactMailSeqId", "1"));
        Screens.idle();
        // Only the yyyy/MM/dd prefix is compared, so the time part of the stamp does not matter.
        assertTrue(((TextView) again.findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).getText().toString()
                .startsWith(new SimpleDateFormat("yyyy/MM/dd").format(new Date())));
        Screens.menu(again, R.id.action_content_delete);
        // Delete goes through a confirmation dialog titled menu_title_delete, which is accepted
        // here before the row is checked.
        Screens.ok(R.string.menu_title_delete);
        Screens.saved(again);
        assertNull(mail("1"));
    }

    @Test
    public void createdGroupHasThePickedMembers() {
        TestApp.signIn(server);
        ContactGroup_CreateGroupContent create = Screens.open(ContactGroup_CreateGroupContent.class, new Intent());
        // Next with an empty title must put an error on the title row and not move on; the second
        // Next, with a title, starts the member picker.
        Screens.menu(create, R.id.action_content_next);
        assertNotNull(field(create, R.id.lnl_group_title).getError());
        field(create, R.id.lnl_group_title).setText("Night shift");
        Screens.menu(create, R.id.action_content_next);
        ContactGroup_SelectMember members = Screens.open(ContactGroup_SelectMember.class, Screens.started(create));
        ListView people = members.findViewById(R.id.listView);
        TestApp.waitFor(() -> Screens.fields(people).contains("Bob"));
        Screens.rowView(people, "Bob").performClick();
        // onSaveEvent is called directly on the picker; it writes the group with the title from
        // the create screen and the ticked members.
        members.onSaveEvent();
        Screens.saved(members);
        assertEquals("Night shift", group("2").get("ContactGroupName").getAsString());
        // Members are stored as numeric seq ids, so Bob with id 1 appears as [1] without quotes.
        assertEquals("[1]", group("2").get("ContactMailSeqIdSet").toString());
    }

    @Test
    public void groupMembersChangeIsSavedAndDeleteRemoves() {
        TestApp.signIn(server);
        ContactGroup_EditGroupContent edit = Screens.open(ContactGroup_EditGroupContent.class, new Intent().putExtra("ContactGroupSeqId", "1"));
        ListView members = edit.findViewById(R.id.lv_selectpeople);
        // The member list fills only after a fetch; idle then lets it lay out so shownFields sees
        // the rows that are actually displayed.
        TestApp.waitFor(() -> Screens.fields(members).equals(Arrays.asList("Bob")));
        Screens.idle();
        assertEquals(Arrays.asList("Bob"), Screens.shownFields(members));
        Screens.tap(edit.findViewById(R.id.btn_edit_peoples));
        ContactGroup_AddMultiPeopleContent pick = Screens.open(ContactGroup_AddMultiPeopleContent.class, Screens.started(edit));
        ListView people = pick.findViewById(R.id.listView);
        TestApp.waitFor(() -> Screens.fields(people).contains("Bob"));
        // Bob is already a member and starts ticked, so clicking his row unticks him and the
        // picker returns no one.
        Screens.rowView(people, "Bob").performClick();
        pick.onSaveEvent();
        // The picker's result intent is handed to the edit screen by calling onActivityResult
        // directly with request code 1.
        edit.onActivityResult(1, Activity.RESULT_OK, shadowOf(pick).getResultIntent());
        TestApp.waitFor(() -> Screens.fields(members).isEmpty());
        Screens.menu(edit, android.R.id.home);
        Screens.saved(edit);
        // An empty array in the store shows the removal reached the server, not only the screen.
        assertEquals("[]", group("1").get("ContactMailSeqIdSet").toString());

        ContactGroup_EditGroupContent again = Screens.open(ContactGroup_EditGroupContent.class, new Intent().putExtra("ContactGroupSeqId", "1"));
        Screens.idle();
        // The signed-in user, admin, must be recorded as the last modifier.
        assertEquals("admin", ((TextView) again.findViewById(R.id.last_modify_user).findViewById(R.id.txt_value)).getText().toString());
        assertTrue(((TextView) again.findViewById(R.id.last_modify_date).findViewById(R.id.txt_value)).getText().toString()
                .startsWith(new SimpleDateFormat("yyyy/MM/dd").format(new Date())));
        Screens.menu(again, R.id.action_content_delete);
        Screens.ok(R.string.menu_title_delete);
        Screens.saved(again);
        assertNull(group("1"));
    }

    @Test
    public void selectScreenSwitchesToGroupsWhileSearching() {
        TestApp.signIn(server);
        Contact_SelectContent select = Screens.open(Contact_SelectContent.class, new Intent());
        Fragment panel = select.getFragmentManager().findFragmentById(R.id.fragment_layout);
        Screens.fieldsWhenLoaded(panel.getView(), "Bob");
        // Search mode is entered before the tab change, so the switch to the second tab has to
        // reload the same panel with the groups while searching.
        Screens.search(select);
        select.getSupportActionBar().selectTab(select.getSupportActionBar().getTabAt(1));
        Screens.fieldsWhenLoaded(panel.getView(), "Ops");
        assertEquals(new ArrayList<>(Arrays.asList("Ops")), Screens.fields(panel.getView().findViewById(R.id.listView)));
    }

    @Test
    public void aFailedFirstLoadLeavesAnEmptyListNotACrash() {
        // Every contactmails request now gets status 500 with a message, so the panel's first load
        // fails.
        server.server.endpoints.put("contactmails", (s, q) -> new standin.StandInServer.Reply(500, standin.StandInServer.message("Database offline")));
        Fragment panel = Screens.page(server, 4);
        Screens.idle();
        ListView list = panel.getView().findViewById(R.id.listView);
        // Even after the failure the list has an adapter, and it holds no rows.
        assertNotNull(list.getAdapter());
        assertEquals(new ArrayList<>(), Screens.fields(list));
    }

    /** A save the server turns down (its reply carries "Error") takes the saving dialog away, so the form is free for another try. */
    @Test
    public void aRefusedAddLeavesTheFormFreeForAnotherTry() {
        TestApp.signIn(server);
        JsonObject refused = standin.StandInServer.message("Name in use");
        refused.addProperty("Error", "True");
        // The refusal comes with status 200, so only the Error property marks it as refused.
        server.server.endpoints.put("contactmails", (s, q) -> new standin.StandInServer.Reply(200, refused));
        ContactPeople_AddPeopleContent add = Screens.open(ContactPeople_AddPeopleContent.class, new Intent());
        field(add, R.id.field_name).setText("Carol");
        field(add, R.id.field_email).setText("carol@example.com");
        Screens.menu(add, R.id.action_content_save);
        Screens.idle();
        // The add screen stays open and no person row 2 is written.
        assertFalse(add.isFinishing());
        assertNull(mail("2"));
    }
}
