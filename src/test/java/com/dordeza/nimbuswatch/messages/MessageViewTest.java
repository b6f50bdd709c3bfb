/*
 * Robolectric tests for MessageMgmt_ViewContent, the single-message screen, and
 * MessageMgmt_ListView, the per-server message list, against a server seeded from
 * /seed-messages.json. The open helper builds the viewer's intent from a stored AlertMessages
 * record and waits until the title is bound. Tests click menu items and the trigger view. They
 * check started intents, toasts, dialogs and the AlertMessages, CancelNotifys and UserAccounts
 * tables.
 */
package com.dordeza.nimbuswatch.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.control.ControlPanelContent_View;
import com.dordeza.nimbuswatch.control.MessageMgmt_ListView;
import com.dordeza.nimbuswatch.control.MessageMgmt_ViewContent;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** One message (share, to server, delete, cancel notify, RPA trigger) and the per-server message list. */
@RunWith(RobolectricTestRunner.class)
public class MessageViewTest {
    /**
     * Each test gets a server seeded from /seed-messages.json.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-messages.json");

    @Before
    public void signIn() {
        // Signs in before each test, so the screens have a stored login.
        TestApp.signIn(server);
    }

    /** Opens a message with the extras the message list passes for a row of the seed. */
    private MessageMgmt_ViewContent open(int id) {
        // The record must hold MessageTitle, MessageContent, ServiceSeqId, ServerSeqId and
        // EnableRPA; ServiceMetadata is optional and is passed as null when absent.
        JsonObject m = server.server.store.find("AlertMessages", String.valueOf(id));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MessageMgmt_ViewContent.class)
                .putExtra("MessageSeqId", String.valueOf(id)).putExtra("title", m.get("MessageTitle").getAsString())
                .putExtra("content", m.get("MessageContent").getAsString())
                .putExtra("ServiceSeqId", m.get("ServiceSeqId").getAsInt()).putExtra("ServerSeqId", m.get("ServerSeqId").getAsInt())
                .putExtra("EnableRPA", m.get("EnableRPA").getAsString())
                .putExtra("ServiceMetadata", m.has("ServiceMetadata") ? m.get("ServiceMetadata").getAsString() : null);
        MessageMgmt_ViewContent view = Robolectric.buildActivity(MessageMgmt_ViewContent.class, i).setup().get();
        // A non-empty title shows the screen has bound its extras.
        TestApp.waitFor(() -> ((TextView) view.findViewById(R.id.txt_title)).getText().length() > 0);
        return view;
    }

    @Test
    public void showsSharesAndGoesToItsServer() {
        MessageMgmt_ViewContent view = open(1);
        assertEquals("SQL connection failed", ((TextView) view.findViewById(R.id.txt_title)).getText().toString());

        // Share starts a chooser that wraps the real share intent in EXTRA_INTENT; its text is the
        // message content.
        shadowOf(view).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(view).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("db01: Login failed", share.getStringExtra(Intent.EXTRA_TEXT));

        // Message 1's ServerSeqId is 2, and the server screen receives it as an int.
        shadowOf(view).clickMenuItem(R.id.action_toserver);
        Intent server = shadowOf(view).getNextStartedActivity();
        assertEquals(ControlPanelContent_View.class.getName(), server.getComponent().getClassName());
        assertEquals(2, server.getIntExtra("ServerSeqId", 0));
    }

    @Test
    public void sharesNothingWhenAMessageOpenedByItsIdFailsToLoad() {
        // Only the id is passed, so the screen must load the message itself, and that load fails.
        server.server.endpoints.put("alertmessages", (s, q) -> new StandInServer.Reply(500, StandInServer.message("Database offline")));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MessageMgmt_ViewContent.class).putExtra("MessageSeqId", "1");
        MessageMgmt_ViewContent view = Robolectric.buildActivity(MessageMgmt_ViewContent.class, i).setup().get();
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Database offline".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // With nothing loaded, share starts no activity.
        shadowOf(view).clickMenuItem(R.id.action_share);
        assertNull(shadowOf(view).getNextStartedActivity());
    }

    @Test
    public void deletesTheMessage() {
        MessageMgmt_ViewContent view = open(2);
        // Delete does not ask first; the screen finishes once the record is gone.
        shadowOf(view).clickMenuItem(R.id.action_delete);
        TestApp.waitFor(view::isFinishing);
        assertNull(server.server.store.find("AlertMessages", "2"));
    }

    @Test
    public void cancelsItsNotification() {
        MessageMgmt_ViewContent view = open(1);
        view.onCancelNotifyEvent(); // the hook the screen offers; no menu item of _shareContentMenu dispatches it
        // The cancel asks for confirmation; the positive button sends it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A single CancelNotifys record is written, holding message id 1.
        TestApp.waitFor(() -> server.server.store.table("CancelNotifys").size() == 1);
        assertEquals(1, ((JsonObject) server.server.store.table("CancelNotifys").get(0)).get("MessageSeqId").getAsInt());
    }

    @Test
    public void cancelsTheNotificationOfAMessageWithALargeId() {
        // 16777217 is 2^24 + 1, the smallest positive integer a float cannot hold exactly, so the
        // id must reach the server without rounding. deepCopy leaves record 1 untouched.
        JsonObject large = server.server.store.find("AlertMessages", "1").deepCopy();
        large.addProperty("MessageSeqId", 16777217);
        server.server.store.table("AlertMessages").add(large);
        MessageMgmt_ViewContent view = open(16777217);
        view.onCancelNotifyEvent();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> server.server.store.table("CancelNotifys").size() == 1);
        assertEquals(16777217, ((JsonObject) server.server.store.table("CancelNotifys").get(0)).get("MessageSeqId").getAsInt());
    }

    /**
     * Collects, in table order, the UserAccounts records with Action 04; robot runs are stored
     * there.
     */
    private java.util.List<JsonObject> robotRuns() {
        java.util.List<JsonObject> runs = new java.util.ArrayList<>();
        for (JsonElement e : server.server.store.table("UserAccounts"))
            if ("04".equals(e.getAsJsonObject().get("Action").getAsString())) runs.add(e.getAsJsonObject());
        return runs;
    }

    /** The trigger runs the service's robot skill; run again soon, the server asks first, and OK forces it. */
    @Test
    public void triggersTheRobotSkillOfItsServiceAndForcesARunAgain() {
        // The trigger shows only after this stored login change, with a CAMP id and RPA switched
        // on.
        Pages.changeLogin(l -> {
            l.setCAMPID("camp01");
            l.setRPAEnable("Y");
        });
        MessageMgmt_ViewContent view = open(1);
        View trigger = view.findViewById(R.id.trigger);
        TestApp.waitFor(() -> trigger.getVisibility() == View.VISIBLE);
        trigger.performClick();
        // The first run succeeds and shows the success toast.
        TestApp.waitFor(() -> view.getString(R.string.field_run_success).equals(ShadowToast.getTextOfLatestToast()));
        // The sent run carries the AppName, AppPlatform and ServiceSeqId of message 1's service.
        JsonObject sent = robotRuns().get(0);
        assertEquals("bot1", sent.get("AppName").getAsString());
        assertEquals("s1", sent.get("AppPlatform").getAsString());
        assertEquals(3, sent.get("ServiceSeqId").getAsInt());
        // A second run soon after makes the server ask first; the wait skips the progress dialog
        // to reach that question.
        trigger.performClick();
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals(view.getString(R.string.field_run_alert_mins), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // OK sends the run again with Force Y; the trigger is enabled again after it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> robotRuns().size() == 2 && trigger.isEnabled());
        assertEquals("Y", robotRuns().get(1).get("Force").getAsString());
    }

    @Test
    public void opensAMessageWithoutServiceMetadata() {
        // Record 3 has no ServiceMetadata.
        MessageMgmt_ViewContent view = open(3);
        assertEquals("Ping lost", ((TextView) view.findViewById(R.id.txt_title)).getText().toString());
        // Without metadata, the trigger stays hidden.
        assertEquals(View.GONE, view.findViewById(R.id.trigger).getVisibility());
    }

    @Test
    public void listsOneServersMessagesByTab() {
        // ServerSeqId is passed here as a string.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MessageMgmt_ListView.class).putExtra("ServerSeqId", "2");
        MessageMgmt_ListView list = Robolectric.buildActivity(MessageMgmt_ListView.class, i).setup().get();
        _mainListView rows = list.findViewById(R.id.listView);
        // The first tab shown lists server 2's single matching message.
        TestApp.waitFor(() -> Pages.titles(rows).equals(java.util.List.of("SQL connection failed")));
        // Tab 2's label ends with the count, (1).
        TestApp.waitFor(() -> list.getSupportActionBar().getTabAt(2).getText().toString().endsWith("(1)"));

        list.getSupportActionBar().selectTab(list.getSupportActionBar().getTabAt(0));
        // Tab 0 lists two messages.
        TestApp.waitFor(() -> Pages.titles(rows).size() == 2);

        // Tapping a row opens the viewer, marks message 1 read and passes its ServiceMetadata
        // along.
        Pages.tap(rows, 0);
        Intent opened = Pages.started(list, MessageMgmt_ViewContent.class);
        assertEquals("1", opened.getStringExtra("MessageSeqId"));
        assertEquals("Y", server.server.store.find("AlertMessages", "1").get("IsRead").getAsString());
        assertTrue(opened.getStringExtra("ServiceMetadata").contains("bot1"));
    }
}
