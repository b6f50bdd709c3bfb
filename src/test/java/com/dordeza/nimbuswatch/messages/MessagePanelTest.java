/*
 * Robolectric tests for the messages page, which MainActivity opens at drawer position 2 against a
 * server seeded from /seed-messages.json. Most tests call open, which fills the page and main
 * fields and waits for the two unread seed titles. They then switch tabs or click menu items and
 * check the AlertMessages table. Actions that ask first go through confirm.
 */
package com.dordeza.nimbuswatch.messages;

import static com.dordeza.nimbuswatch.messages.Pages.list;
import static com.dordeza.nimbuswatch.messages.Pages.waitForTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.control.MessageMgmt_ServiceTypeFilter;
import com.dordeza.nimbuswatch.control.MessageMgmt_ViewContent;
import com.dordeza.nimbuswatch.controlpanel.MonitorTypesTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** Drawer page "messages": the Unread/Read tabs, the actions on them and the unread count. */
@RunWith(RobolectricTestRunner.class)
public class MessagePanelTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-messages.json");
    /**
     * Kept so that filtersByServiceType can pause and resume the activity.
     */
    private ActivityController<MainActivity> page;
    private MainActivity main;

    @Before
    public void signIn() {
        TestApp.signIn(server);
    }

    /**
     * Each test that calls this starts from the two unread seed messages.
     */
    private void open() {
        page = Pages.open(2);
        main = page.get();
        waitForTitles(main, "SQL connection failed", "Ping lost");
    }

    /**
     * Returns the stored record, or null once it is deleted; tests change it in place.
     */
    private JsonObject stored(int id) {
        return server.server.store.find("AlertMessages", String.valueOf(id));
    }

    /**
     * The dialog may appear only after async work, so this waits for it before pressing the
     * positive button.
     */
    private void confirm() {
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void listsUnreadThenReadTabAndCountsUnread() {
        open();
        // The unread tab's label ends with the unread count, (2).
        TestApp.waitFor(() -> main.getSupportActionBar().getTabAt(0).getText().toString().endsWith("(2)"));
        // The stored login's warning count matches.
        assertEquals(2, new CommonFunction(main).getLoginModel().getWarningCount());

        // Tab 1 is the read tab; the seed has one read message.
        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(1));
        waitForTitles(main, "SQL connection slow");
    }

    @Test
    public void marksSelectedReadThenDeletesSelected() {
        open();
        // Row 1, "Ping lost", is message 3.
        Pages.tick(list(main), 1);
        shadowOf(main).clickMenuItem(R.id.action_setread);
        // Once marked read, it leaves the unread list.
        waitForTitles(main, "SQL connection failed");
        assertEquals("Y", stored(3).get("IsRead").getAsString());

        // Row 0 is now message 1.
        Pages.tick(list(main), 0);
        shadowOf(main).clickMenuItem(R.id.action_delete);
        confirm();
        // The delete waits for confirm; record 1 disappears once it runs.
        TestApp.waitFor(() -> stored(1) == null);
        waitForTitles(main);
        // Two of the three seed records remain.
        assertEquals(2, server.server.store.table("AlertMessages").size());
    }

    @Test
    public void marksAllReadThenDeletesAllOfTheReadTab() {
        open();
        // Marking all as read asks first.
        shadowOf(main).clickMenuItem(R.id.action_allread);
        confirm();
        waitForTitles(main);
        assertEquals("Y", stored(1).get("IsRead").getAsString());

        main.getSupportActionBar().selectTab(main.getSupportActionBar().getTabAt(1));
        // The read tab now holds all three messages.
        waitForTitles(main, "SQL connection failed", "SQL connection slow", "Ping lost");
        // Deleting all on the read tab empties the table.
        shadowOf(main).clickMenuItem(R.id.action_alldelete);
        confirm();
        TestApp.waitFor(() -> server.server.store.table("AlertMessages").isEmpty());
        waitForTitles(main);
    }

    /**
     * The timeout bounds the picker flow's waits.
     */
    @Test(timeout = 30000)
    public void filtersByServiceType() {
        open();
        shadowOf(main).clickMenuItem(R.id.action_filter);
        Intent asked = Pages.started(main, MessageMgmt_ServiceTypeFilter.class);

        MessageMgmt_ServiceTypeFilter filter = MonitorTypesTest.picker(asked);
        // Clicking the type 08 row removes it from the selection, as the result extra shows.
        MonitorTypesTest.rows(filter).get("08").performClick();
        shadowOf(filter).clickMenuItem(R.id.action_content_finish);
        Intent chosen = shadowOf(filter).getResultIntent();
        assertFalse(chosen.getStringExtra("selectedServiceItemsString").contains("08"));

        // Hands the picker's result back as if it had returned.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, chosen);
        // Pausing and resuming lets the page reload with the new filter, leaving only "Ping lost".
        page.pause().resume();
        waitForTitles(main, "Ping lost");
    }

    @Test
    public void opensAnUnreadMessageAfterMarkingItRead() {
        open();
        // Opening an unread row starts the viewer with its id and content.
        Pages.tap(list(main), 0);
        Intent opened = Pages.started(main, MessageMgmt_ViewContent.class);
        assertEquals("1", opened.getStringExtra("MessageSeqId"));
        assertEquals("db01: Login failed", opened.getStringExtra("content"));
        // Opening also marks the message read.
        assertEquals("Y", stored(1).get("IsRead").getAsString());
    }

    @Test
    public void showsTheServerErrorWhenTheListFails() {
        // The list endpoint fails, so open would wait forever for titles; the fields are set
        // directly instead.
        server.server.endpoints.put("alertmessages", (s, q) -> new StandInServer.Reply(500, StandInServer.message("Database offline")));
        page = Pages.open(2);
        main = page.get();
        // the list's progress dialog comes first; the server's message follows it
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Database offline".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // No rows are shown.
        assertTrue(Pages.titles(list(main)).isEmpty());
    }

    @Test
    public void aReaderRowDoesNotStopTickingAndMarkingOthersRead() {
        // Changes the stored record before the page loads, so the row for message 3 arrives with
        // the reader role.
        stored(3).addProperty("RoleType", "reader");
        open();
        // Row 0 is message 1.
        Pages.tick(list(main), 0);
        shadowOf(main).clickMenuItem(R.id.action_setread);
        // Message 1 is marked read even with a reader row in the list.
        waitForTitles(main, "Ping lost");
        assertEquals("Y", stored(1).get("IsRead").getAsString());
    }
}
