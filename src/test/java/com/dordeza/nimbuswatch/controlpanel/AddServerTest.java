package com.dordeza.nimbuswatch.controlpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.control.ControlPanelContent_Create;
import com.dordeza.nimbuswatch.control.ServerMgmt_CreateServerContent;
import com.dordeza.nimbuswatch.control.ServerMgmt_CreateServerIPSelectedList;
import com.dordeza.nimbuswatch.control.ServerMgmt_SelectModeContent;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: the add-server wizard, one server by name or several by IP range, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class AddServerTest {
    /**
     * The control-panel seed supplies the existing servers and monitors that the asserts count on.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-controlpanel.json");

    ServerMgmt_CreateServerContent create;

    @Before
    public void open() {
        TestApp.signIn(server);
        // setup() takes the page through create, start and resume, with instanceName and level as
        // extras.
        create = Robolectric.buildActivity(ServerMgmt_CreateServerContent.class,
                new Intent(RuntimeEnvironment.getApplication(), ServerMgmt_CreateServerContent.class)
                        .putExtra("instanceName", "Server Name").putExtra("level", "1")).setup().get();
    }

    /**
     * Each form row is a compound view whose text field sits inside it under edt_value, so the
     * lookup goes row id first, then edt_value.
     */
    void type(int row, String text) {
        ((EditText) create.findViewById(row).findViewById(R.id.edt_value)).setText(text);
    }

    JsonObject stored(String name) {
        for (com.google.gson.JsonElement e : server.server.store.table("ServerInfos"))
            if (e.getAsJsonObject().get("ServerName").getAsString().equals(name)) return e.getAsJsonObject();
        return null;
    }

    /**
     * Waits until the monitor-type list has an adapter, that is, until the page's data has loaded,
     * so that callers do not press Finish on an empty page.
     */
    static ControlPanelContent_Create loaded(Intent createPage) {
        ControlPanelContent_Create cr = Robolectric.buildActivity(ControlPanelContent_Create.class, createPage).setup().get();
        android.widget.ListView types = cr.findViewById(R.id.server_monitorView);
        TestApp.waitFor(() -> types.getAdapter() != null);
        return cr;
    }

    /** Goes on from the mode page (blank server) through the create page to Finish. */
    static Intent finishWizard(Intent selectMode) {
        // The mode page is left at its default selection; pressing Next only records the Intent
        // for the create page.
        ServerMgmt_SelectModeContent mode = Robolectric.buildActivity(ServerMgmt_SelectModeContent.class, selectMode).setup().get();
        shadowOf(mode).clickMenuItem(R.id.action_content_next);
        Intent createPage = TestApp.nextStarted(mode);
        ControlPanelContent_Create cr = loaded(createPage);
        shadowOf(cr).clickMenuItem(R.id.action_content_finish);
        // Gives the Intent that Finish started, which the first test expects to be MainActivity.
        return TestApp.nextStarted(cr);
    }

    @Test
    public void addsOneServerAfterATestConnection() {
        type(R.id.edt_servername, "app01");
        type(R.id.edt_displayname, "App server");
        type(R.id.edt_groupname, "Web");
        // Next on a filled form runs the test connection; the test expects the mode page to be
        // started afterwards.
        shadowOf(create).clickMenuItem(R.id.action_content_next);
        Intent mode = TestApp.nextStarted(create);
        assertEquals(ServerMgmt_SelectModeContent.class.getName(), mode.getComponent().getClassName());
        Intent home = finishWizard(mode);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // The display and group names typed on the first page end up on the stored row for app01.
        assertEquals("App server", stored("app01").get("DisplayServerName").getAsString());
        assertEquals("Web", stored("app01").get("ServerGroupName").getAsString());
    }

    @Test
    public void addsTheServersFoundInAnIpRange() {
        ((Spinner) create.findViewById(R.id.sp_mode).findViewById(R.id.sp_value)).setSelection(1);
        type(R.id.edt_start_ip, "192.0.2.15");
        type(R.id.edt_end_ip, "192.0.2.30");
        // The scan button starts the selection list, which is built by hand below from the
        // recorded Intent.
        create.findViewById(R.id.btn_ip_scan).performClick();
        Intent scan = TestApp.nextStarted(create);
        ServerMgmt_CreateServerIPSelectedList ips = Robolectric.buildActivity(ServerMgmt_CreateServerIPSelectedList.class, scan).setup().get();
        // Waits for the scan results to fill the list before selecting them all.
        TestApp.waitFor(() -> ((android.widget.ListView) ips.findViewById(R.id.listView)).getAdapter() != null);
        shadowOf(ips).clickMenuItem(R.id.action_selected_all);
        shadowOf(ips).clickMenuItem(R.id.action_content_finish);
        assertEquals("192.0.2.20,192.0.2.21", shadowOf(ips).getResultIntent().getStringExtra("selectedIPsString"));
        // Hands the list's result to the create page as if the list had returned it, with the scan
        // Intent as the request.
        shadowOf(create).receiveResult(scan, Activity.RESULT_OK, shadowOf(ips).getResultIntent());
        shadowOf(create).clickMenuItem(R.id.action_content_next);
        finishWizard(TestApp.nextStarted(create));
        // Each selected IP becomes a server row named by its address.
        assertNotNull(stored("192.0.2.20"));
        assertNotNull(stored("192.0.2.21"));
    }

    com.google.gson.JsonArray monitorsOf(JsonObject host) {
        // Looks up the monitors whose serverseqid matches the host's ServerSeqId.
        return server.server.store.list("ServiceInfos", java.util.Map.of("serverseqid", host.get("ServerSeqId").getAsString()))
                .getAsJsonArray("Result");
    }

    @Test
    public void copiesTheMonitorsOfAHostAndLeavesItWhole() {
        type(R.id.edt_servername, "app01");
        shadowOf(create).clickMenuItem(R.id.action_content_next);
        ServerMgmt_SelectModeContent mode = Robolectric.buildActivity(ServerMgmt_SelectModeContent.class, TestApp.nextStarted(create)).setup().get();
        ((Spinner) mode.findViewById(R.id.sp_mode).findViewById(R.id.sp_value)).setSelection(1);
        // Position 1 on the mode page chooses copying from a host; Next must wait until the host
        // spinner has its adapter, or no host would be picked. The asserts show the chosen host is
        // web01.
        TestApp.waitFor(() -> ((Spinner) mode.findViewById(R.id.sp_apply).findViewById(R.id.sp_value)).getAdapter() != null);
        shadowOf(mode).clickMenuItem(R.id.action_content_next);
        ControlPanelContent_Create cr = loaded(TestApp.nextStarted(mode));
        shadowOf(cr).clickMenuItem(R.id.action_content_finish);
        TestApp.nextStarted(cr);
        // The source host keeps all three of its monitors, and the new server gets three of its
        // own.
        assertEquals(3, monitorsOf(stored("web01")).size());
        assertEquals(3, monitorsOf(stored("app01")).size());
        // The copies watch app01 and, never checked, carry none of web01's results ("HTTP 500").
        for (com.google.gson.JsonElement e : monitorsOf(stored("app01"))) {
            assertEquals("app01", e.getAsJsonObject().get("ServerIP").getAsString());
            assertEquals("00", e.getAsJsonObject().get("SignalStatus").getAsString());
            assertNull(e.getAsJsonObject().get("LastMessage"));
        }
        // So does app01's own record: no status, check time or unread messages of web01's.
        assertEquals("00", stored("app01").get("SignalStatus").getAsString());
        // Besides the status, the new record has no LastCheckTime and an UnReadMsgCount of 0.
        assertNull(stored("app01").get("LastCheckTime"));
        assertEquals(0, stored("app01").get("UnReadMsgCount").getAsInt());
    }

    @Test
    public void anEmptyServerNameStopsTheWizard() {
        // With the server name left empty, Next puts an error on the field and starts no activity.
        shadowOf(create).clickMenuItem(R.id.action_content_next);
        assertNotNull(((EditText) create.findViewById(R.id.edt_servername).findViewById(R.id.edt_value)).getError());
        assertNull(shadowOf(create).getNextStartedActivity());
    }

    @Test
    public void aFailedTestConnectionAsksAndGoesOnWithoutPing() {
        type(R.id.edt_servername, "nohost");
        shadowOf(create).clickMenuItem(R.id.action_content_next);
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive answer goes on to the mode page; the default of true passed to
        // getBooleanExtra makes the assert fail if the extra is missing.
        Intent mode = TestApp.nextStarted(create);
        assertFalse(mode.getBooleanExtra("ServerPingOK", true));
    }

    @Test
    public void aServerErrorOnSaveKeepsTheCreatePage() {
        // web01 is already a seeded server, and the test expects saving it again to end in an
        // error dialog.
        type(R.id.edt_servername, "web01");
        shadowOf(create).clickMenuItem(R.id.action_content_next);
        ServerMgmt_SelectModeContent mode = Robolectric.buildActivity(ServerMgmt_SelectModeContent.class, TestApp.nextStarted(create)).setup().get();
        shadowOf(mode).clickMenuItem(R.id.action_content_next);
        ControlPanelContent_Create cr = loaded(TestApp.nextStarted(mode));
        shadowOf(cr).clickMenuItem(R.id.action_content_finish);
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertFalse(cr.isFinishing());
        // The table still holds two rows, the count the seed leaves it with here, so nothing was
        // added, and the create page stays open.
        assertEquals(2, server.server.store.table("ServerInfos").size());
    }

    @Test
    public void finishingAFailedIpScanKeepsThePage() {
        ((Spinner) create.findViewById(R.id.sp_mode).findViewById(R.id.sp_value)).setSelection(1);
        type(R.id.edt_start_ip, "192.0.2.15");
        type(R.id.edt_end_ip, "192.0.2.30");
        create.findViewById(R.id.btn_ip_scan).performClick();
        Intent scan = TestApp.nextStarted(create);
        server.server.stop();
        ServerMgmt_CreateServerIPSelectedList ips = Robolectric.buildActivity(ServerMgmt_CreateServerIPSelectedList.class, scan).setup().get();
        // A ProgressDialog is also an AlertDialog, so the wait skips it and stops at the error
        // dialog.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog));
        shadowOf(ips).clickMenuItem(R.id.action_content_finish);
        // With the scan failed, Finish leaves the list page open.
        assertFalse(ips.isFinishing());
    }
}
