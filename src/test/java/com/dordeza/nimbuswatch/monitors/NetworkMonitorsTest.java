/*
 * Robolectric tests that drive the app's network, web and hardware monitor screens against a local
 * server started from seed-network.json, then check the JSON records that server ends up holding.
 * Each test signs in first, then opens a Create or Edit activity with an intent built by the
 * DatabaseMonitorsTest helpers, types into its rows, clicks its menu items and waits for the
 * ServiceInfos table to change. The chain open, save and add builds a monitor, and renameAndDelete
 * carries it through two Edit screens. Other tests cover the add-server wizard (isCreateMode),
 * which must keep typed values over visits to child screens, and drafts kept through
 * CommonFunction.
 */
package com.dordeza.nimbuswatch.monitors;

import static com.dordeza.nimbuswatch.monitors.DatabaseMonitorsTest.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.control.*;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.dordeza.nimbuswatch.model._iismgmtCofigModel;
import com.dordeza.nimbuswatch.model._loginModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.URL;

/** Network, web and hardware monitors: add each type through its Create screen, edit and delete it through its Edit screen. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorsTest {
    /**
     * JUnit creates a new test-class instance, and so a new rule, for each test, so every test
     * starts from the seed file's rows; several assertions rely on the seed holding exactly two
     * ServiceInfos records.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-network.json");

    /**
     * Server description passed as the ServerInfo extra to every screen opened here; it is filled
     * in by signIn before each test.
     */
    String serverInfo;

    /**
     * Runs before every test: signs the app in against the rule's server, then reads that same
     * server's description for the intents.
     */
    @Before
    public void signIn() throws Exception {
        TestApp.signIn(server);
        serverInfo = DatabaseMonitorsTest.serverInfo(server);
    }

    /**
     * Create-screen intent for the given type code on the server named net01; this helper takes no
     * Application_Pool, so tests that need one add it to the returned intent.
     */
    Intent create(Class<?> screen, String type) {
        return DatabaseMonitorsTest.create(screen, type, "net01", serverInfo);
    }

    /**
     * Edit-screen intent for an existing record, passing the record's own JSON together with the
     * shared server description.
     */
    Intent edit(Class<?> screen, JsonObject service) {
        return DatabaseMonitorsTest.edit(screen, service, "", "Network server", serverInfo);
    }

    /**
     * Looks a record up by its ServiceSeqId; the delete checks wait for this to return null once
     * the record is gone.
     */
    JsonObject stored(String id) {
        return server.server.store.find("ServiceInfos", id);
    }

    /** The type's Create screen with the rows (row id, text, ...) filled. */
    Activity open(Class<? extends Activity> create, String type, Object... rows) {
        // setup() takes the activity through create, start and resume, so its rows exist before
        // they are filled.
        Activity c = Robolectric.buildActivity(create, create(create, type)).setup().get();
        // rows alternate a view id and its text, so an odd count reads past the end of the array;
        // field() finds the text box inside the row with that id.
        for (int i = 0; i < rows.length; i += 2) field(c, (Integer) rows[i]).setText((String) rows[i + 1]);
        return c;
    }

    /** Saves the Create screen; returns the monitor the stand-in kept. */
    JsonObject save(Activity c) {
        // The table is read before the click so the new record can be told apart from the seeded
        // ones.
        JsonArray table = server.server.store.table("ServiceInfos");
        int before = table.size();
        // Clicking the save menu item is what sends the monitor to the server.
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        // Saving is asynchronous, so this polls until the table has grown; a save the screen
        // refuses never adds a row.
        TestApp.waitFor(() -> table.size() > before);
        // New rows are appended, so the first new one sits at the old size: with the two seeded
        // rows, before is 2 and the monitor is read from index 2.
        return table.get(before).getAsJsonObject();
    }

    /**
     * Creates, saves and also checks that the stored ServiceType equals the type code the Create
     * screen was opened with.
     */
    JsonObject add(Class<? extends Activity> create, String type, Object... rows) {
        JsonObject added = save(open(create, type, rows));
        assertEquals(type, added.get("ServiceType").getAsString());
        return added;
    }

    /** Renames the monitor through its Edit screen (saved on leaving), then deletes it there. */
    void renameAndDelete(Class<? extends Activity> edit, JsonObject added, int nameRow) {
        // The id is taken now because later reads fetch the record fresh from the server.
        String id = added.get("ServiceSeqId").getAsString();
        Activity e = Robolectric.buildActivity(edit, edit(edit, added)).setup().get();
        // Waits until the screen shows the stored name, so the rename is typed only after the load
        // has filled the row.
        TestApp.waitFor(() -> field(e, nameRow).getText().toString().equals(added.get("DisplayServiceName").getAsString()));
        field(e, nameRow).setText("Renamed");
        // Home leaves the Edit screen, which saves it; the wait below sees the new name on the
        // server.
        shadowOf(e).clickMenuItem(android.R.id.home);
        TestApp.waitFor(() -> "Renamed".equals(stored(id).get("DisplayServiceName").getAsString()));

        // A second Edit screen opened from the freshly stored record shows the rename, and the
        // delete starts from there.
        Activity d = Robolectric.buildActivity(edit, edit(edit, stored(id))).setup().get();
        TestApp.waitFor(() -> field(d, nameRow).getText().toString().equals("Renamed"));
        // Delete only asks first; nothing is removed until the dialog's positive button is
        // pressed.
        shadowOf(d).clickMenuItem(R.id.action_content_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Done once find no longer returns the record.
        TestApp.waitFor(() -> stored(id) == null);
    }

    @Test
    public void ping() {
        // Fills the address and display-name rows; the address must come back unchanged as
        // ServerIP.
        JsonObject m = add(PingServiceMgmt_CreateContent.class, "01", R.id.pingmgmt_server_ip, "192.0.2.21", R.id.pingmgmt_display_name, "Gateway");
        assertEquals("192.0.2.21", m.get("ServerIP").getAsString());
        renameAndDelete(PingServiceMgmt_EditContent.class, m, R.id.pingmgmt_display_name);
    }

    /** A draft with RPA on, as the monitor's Edit screen keeps it, with the skill and robot filled in. */
    static _iismgmtCofigModel rpaDraft() {
        // Every setter here is asserted back by assertSkillAndRobot, except setSkillkeywords and
        // the RPA flag.
        _iismgmtCofigModel draft = new _iismgmtCofigModel();
        draft.setEnableRPA("Y");
        draft.setSkillId("s7");
        draft.setSkillName("Restart");
        draft.setSkillkeywords("restart");
        draft.setRobotId("r1");
        draft.setRobotName("Robot");
        return draft;
    }

    /**
     * Checks that the skill and robot values from rpaDraft reached the stored record.
     */
    static void assertSkillAndRobot(JsonObject m) {
        assertEquals("Restart", m.get("SkillName").getAsString());
        assertEquals("s7", m.get("SkillId").getAsString());
        assertEquals("r1", m.get("RobotId").getAsString());
        assertEquals("Robot", m.get("RobotName").getAsString());
    }

    /** Saving a Ping draft that has RPA on, without opening the skill picker again, keeps the draft's skill and robot. */
    @Test
    public void pingDraftKeepsItsSkillAndRobot() {
        // The address is set so the draft is a complete Ping record apart from what rpaDraft
        // fills.
        _iismgmtCofigModel draft = rpaDraft();
        draft.setServerIP("192.0.2.21");
        // Stores the draft under a key made of "1" followed by 1920221; the Create screen below is
        // given 1920221 as its Application_Pool, pairing it with this draft.
        new CommonFunction(RuntimeEnvironment.getApplication()).save(draft, "", "1" + "1920221", 1);
        // Nothing is typed and the skill picker is never opened, so any skill or robot in the
        // saved record can only have come from the draft.
        JsonObject m = save(Robolectric.buildActivity(PingServiceMgmt_CreateContent.class,
                create(PingServiceMgmt_CreateContent.class, "01").putExtra("Application_Pool", "1920221")).setup().get());
        assertSkillAndRobot(m);
    }

    @Test
    public void port() {
        // The server row is given the host name and the port row 8080; the port is stored as the
        // string ServerPort.
        JsonObject m = add(IPMonitorMgmt_CreateContent.class, "02", R.id.ipmgmt_server, "net01", R.id.ipmgmt_server_port, "8080");
        assertEquals("8080", m.get("ServerPort").getAsString());
        renameAndDelete(IPMonitorMgmt_EditContent.class, m, R.id.ipmgmt_display_name);
    }

    /** Cancelling the delete keeps the monitor's draft, so the next save keeps what it holds (here: monitoring off). */
    @Test
    public void cancelledDeleteKeepsTheDraft() {
        // The monitor is created normally first, so it has a real ServiceSeqId on the server.
        JsonObject m = add(IPMonitorMgmt_CreateContent.class, "02", R.id.ipmgmt_server, "net01", R.id.ipmgmt_server_port, "8080");
        // Monitoring is turned off only in the record handed to the Edit screen; the last
        // assertion checks that this value survives the cancelled delete and reaches the server.
        m.addProperty("EnableMonitor", "N");
        String id = m.get("ServiceSeqId").getAsString();
        Activity e = Robolectric.buildActivity(IPMonitorMgmt_EditContent.class, edit(IPMonitorMgmt_EditContent.class, m)).setup().get();
        // Waits for the load to finish before using the menu, as in renameAndDelete.
        TestApp.waitFor(() -> field(e, R.id.ipmgmt_display_name).getText().toString().equals(m.get("DisplayServiceName").getAsString()));
        shadowOf(e).clickMenuItem(R.id.action_content_delete);
        // The negative button cancels, so the record must stay and the screen must remain
        // editable.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        field(e, R.id.ipmgmt_display_name).setText("Renamed");
        // Leaving saves, and the rename proves that the save really happened after the cancel.
        shadowOf(e).clickMenuItem(android.R.id.home);
        TestApp.waitFor(() -> "Renamed".equals(stored(id).get("DisplayServiceName").getAsString()));
        assertEquals("N", stored(id).get("EnableMonitor").getAsString());
    }

    @Test
    public void webSite() {
        server.server.store.table("WebSuccessConditions").asList().clear(); // its first condition comes through the app
        // Only the URL row is filled; no success condition exists yet.
        Activity c = open(WebSiteMgmt_CreateContent.class, "03", R.id.websitemgmt_url, "net01/shop");
        // With no success condition the save is refused and the notice dialog checked below is
        // shown instead.
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        assertEquals(c.getString(R.string.alert_notice_success_conditions),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Opens the condition screen, where code 200 is typed and Home returns to the Create
        // screen.
        c.findViewById(R.id.websitemgmt_success_conditions).performClick();
        DatabaseMonitorsTest.sub(c, WebSiteMgmt_Condition_CreateContent.class, cond -> {
            ((TextView) cond.findViewById(R.id.lnl_code_number).findViewById(R.id.edt_value)).setText("200");
            shadowOf(cond).clickMenuItem(android.R.id.home);
        });
        // The second save succeeds because a condition now exists.
        JsonObject m = save(c);
        // Index 0 holds the app's condition only because the table was emptied at the start.
        assertEquals("200", server.server.store.table("WebSuccessConditions").get(0).getAsJsonObject().get("CodeNumber").getAsString());
        assertEquals("net01/shop", m.get("WebURL").getAsString());
        renameAndDelete(WebSiteMgmt_EditContent.class, m, R.id.websitemgmt_monitor_name);
    }

    @Test
    public void smtp() {
        // Port 25 and an optional mail-to address are enough for a save; the port is stored as
        // SMTPPort.
        JsonObject m = add(SMTPMgmt_CreateContent.class, "33", R.id.smtpmgmt_port, "25", R.id.smtpmgmt_mailto_optional, "ops@example.com");
        assertEquals("25", m.get("SMTPPort").getAsString());
        renameAndDelete(SMTPMgmt_EditContent.class, m, R.id.iismgmt_display_name);
    }

    @Test
    public void healthCheck() {
        // The port and container rows are filled; the container name is stored as
        // cAdvisorPerformanceName.
        JsonObject m = add(HealthCheckServiceMgmt_CreateContent.class, "50", R.id.healthcheckmgmt_port, "9000", R.id.healthcheckmgmt_container, "shop-api");
        assertEquals("shop-api", m.get("cAdvisorPerformanceName").getAsString());
        renameAndDelete(HealthCheckServiceMgmt_EditContent.class, m, R.id.pingmgmt_display_name);
    }

    /** Saving a health check draft that has RPA on, without opening the skill picker again, keeps the draft's skill and robot. */
    @Test
    public void healthCheckDraftKeepsItsSkillAndRobot() {
        // The account's RPA flag is switched on first; unlike the Ping case, this draft check runs
        // with the account's RPA on.
        CommonFunction cf = new CommonFunction(RuntimeEnvironment.getApplication());
        _loginModel login = cf.getLoginModel();
        login.setRPAEnable("Y"); // the account's RPA is on, as the settings page stores it
        cf.saveLoginModel(login);
        _iismgmtCofigModel draft = rpaDraft();
        draft.setcAdvisorPort("9000");
        draft.setcAdvisorPerformanceName("shop-api");
        // Key made of "1" and the port 9000, saved with 50; the Create screen below gets 9000 as
        // Application_Pool to pair with it.
        cf.save(draft, "", "1" + "9000", 50);
        // As with Ping, nothing is picked, so the stored skill and robot must come from the draft.
        JsonObject m = save(Robolectric.buildActivity(HealthCheckServiceMgmt_CreateContent.class,
                create(HealthCheckServiceMgmt_CreateContent.class, "50").putExtra("Application_Pool", "9000")).setup().get());
        assertSkillAndRobot(m);
    }

    /** Picks the host's item with this value in the list the last click opened. */
    static void pickFromHost(Activity c, String value) {
        // sub runs the lambda on the list activity that the previous click started.
        DatabaseMonitorsTest.sub(c, MonitorDetailContent_SelectList.class, list -> {
            ListView v = list.findViewById(R.id.listView);
            // The list loads asynchronously; the wait needs more than two entries before it scans.
            TestApp.waitFor(() -> v.getAdapter() != null && v.getCount() > 2);
            // Only entries that are _fieldValueModel are compared, since the list also holds other
            // entries, and every entry whose ID matches is clicked.
            for (int i = 0; i < v.getCount(); i++)
                if (v.getItemAtPosition(i) instanceof _fieldValueModel && value.equals(((_fieldValueModel) v.getItemAtPosition(i)).getID()))
                    v.performItemClick(null, i, 0);
        });
    }

    /** Taps row n of a static item list, then leaves it. */
    static void pickRow(Activity pick, int n) {
        ((ViewGroup) pick.findViewById(R.id.lnl_select_list)).getChildAt(n).performClick();
        // Home returns the picked row to the screen that opened the list.
        shadowOf(pick).clickMenuItem(android.R.id.home);
    }

    @Test
    public void snmpDiskSize() {
        // The smallest-size row is filled before the disk is picked, so picking must not clear it.
        Activity c = open(SNMPDiskSizeMgmt_CreateContent.class, "23", R.id.disksizemgmt_smallest, "10");
        // The add button inside the disk-name row opens the host's disk list.
        c.findViewById(R.id.disksizemgmt_disk_name).findViewById(R.id.btn_add).performClick();
        // The ID to pick carries the key in parentheses; the saved record holds only 31 as
        // PhysicalStorageKey.
        pickFromHost(c, "(31) /var");
        JsonObject m = save(c);
        assertEquals("31", m.get("PhysicalStorageKey").getAsString());
        renameAndDelete(SNMPDiskSizeMgmt_EditContent.class, m, R.id.disksizemgmt_display_name);
    }

    @Test
    public void snmpFixPerformance() {
        // Only the limit is typed; the performance name comes from the fixed item list.
        Activity c = open(SNMPFixPerformanceMgmt_CreateContent.class, "24", R.id.fixperformancemgmt_limit_value, "90");
        c.findViewById(R.id.fixperformancemgmt_performance_name).performClick();
        // Row 1 of that list is the one the assertion below expects to be saved as memory.
        DatabaseMonitorsTest.sub(c, SNMPFixPerformanceMgmt_SelectItemContent.class, pick -> pickRow(pick, 1));
        JsonObject m = save(c);
        assertEquals("memory", m.get("SNMPPerformanceName").getAsString());
        renameAndDelete(SNMPFixPerformanceMgmt_EditContent.class, m, R.id.fixperformancemgmt_display_name);
    }

    @Test
    public void snmpNetworkInterface() {
        // The limit is 1, and the interface comes from the host's list through pickFromHost.
        Activity c = open(SNMPNetworkInterfaceMgmt_CreateContent.class, "25", R.id.networkinterfacemgmt_limit_value, "1");
        c.findViewById(R.id.networkinterfacemgmt_interface_name).performClick();
        // The picked ID holds key 3, which must be stored as NetInterfaceKey.
        pickFromHost(c, "(3) eth1");
        JsonObject m = save(c);
        assertEquals("3", m.get("NetInterfaceKey").getAsString());
        renameAndDelete(SNMPNetworkInterfaceMgmt_EditContent.class, m, R.id.networkinterfacemgmt_display_name);
    }

    @Test
    public void ipmiSensorList() {
        // The management address is typed before the item list is opened.
        Activity c = open(IPMISensorListMgmt_CreateContent.class, "26", R.id.ipmimgmt_server_ip, "192.0.2.31");
        c.findViewById(R.id.ipmimgmt_item_name).performClick();
        // Tapping the first fixed row loads a list from the host; the wait makes sure it has
        // filled before Home leaves, so the sensor result is there to be saved.
        DatabaseMonitorsTest.sub(c, IPMISensorListMgmt_SelectItemContent.class, pick -> {
            ((ViewGroup) pick.findViewById(R.id.lnl_select_list)).getChildAt(0).performClick();
            ListView v = pick.findViewById(R.id.listView);
            TestApp.waitFor(() -> v.getAdapter() != null && v.getCount() > 2);
            shadowOf(pick).clickMenuItem(android.R.id.home);
        });
        JsonObject m = save(c);
        // The first fixed row is saved as IPMIType 01, and the sensor text contains the Disk 1
        // entry.
        assertEquals("01", m.get("IPMIType").getAsString());
        assertTrue(m.get("IPMIResult").getAsString().contains("Disk 1"));
        renameAndDelete(IPMISensorListMgmt_EditContent.class, m, R.id.ipmimgmt_display_name);
    }

    /** In the add-server wizard, confirming RPA for an account that has it off turns it on and shows the skill row. */
    @Test
    public void wizardTurnsRpaOnWhenConfirmed() {
        // The account is set to user 1 with RPA off, which is the case where switching RPA on must
        // ask first.
        CommonFunction cf = new CommonFunction(RuntimeEnvironment.getApplication());
        _loginModel login = cf.getLoginModel();
        login.setUserSeqId(1);
        login.setRPAEnable("N");
        cf.saveLoginModel(login);
        // isCreateMode opens the screen as a step of the add-server wizard.
        Activity c = Robolectric.buildActivity(IPMISensorListMgmt_CreateContent.class,
                create(IPMISensorListMgmt_CreateContent.class, "26").putExtra("isCreateMode", true)).setup().get();
        View row = c.findViewById(R.id.configurepanel_rpaenable);
        ((Switch) row.findViewById(R.id.swh_active)).setChecked(true);
        // Loading spinners are AlertDialogs too, since ProgressDialog extends AlertDialog, so the
        // wait skips them to reach the confirmation.
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, the skill row's value becomes visible.
        TestApp.waitFor(() -> row.findViewById(R.id.txt_value).getVisibility() == View.VISIBLE);
        // The confirmation also turns RPA on in the stored login model.
        assertEquals("Y", cf.getLoginModel().getRPAEnable());
    }

    @Test
    public void ipmiOSBoot() {
        // Only the management address is needed; it is stored as IPMIManagementIP.
        JsonObject m = add(IPMIOSBootMgmt_CreateContent.class, "27", R.id.ipmimgmt_server_ip, "192.0.2.31");
        assertEquals("192.0.2.31", m.get("IPMIManagementIP").getAsString());
        renameAndDelete(IPMIOSBootMgmt_EditContent.class, m, R.id.ipmimgmt_display_name);
    }

    @Test
    public void webTest() {
        // The zabbixmgmt_server_ip row takes the interpreter path here, alongside the folder and
        // the timeout.
        Activity c = open(WebTestMgmt_CreateContent.class, "39", R.id.zabbixmgmt_server_ip, "/usr/bin/python3",
                R.id.webtestmgmt_folder_path, "/opt/webtests", R.id.webtestmgmt_timeout, "60");
        // The add button of the file-name row opens the list of files on the host.
        c.findViewById(R.id.webtestmgmt_file_name).findViewById(R.id.btn_add).performClick();
        DatabaseMonitorsTest.sub(c, WebTestMgmt_SelectItemContent.class, list -> {
            ListView v = list.findViewById(R.id.listView);
            TestApp.waitFor(() -> v.getAdapter() != null && v.getCount() > 2);
            // Position 1 is clicked once the list holds more than two entries; the file-name row
            // then shows login_test.py.
            v.performItemClick(null, 1, 0);
        });
        JsonObject m = save(c);
        assertEquals("login_test.py", field(c, R.id.webtestmgmt_file_name).getText().toString());
        renameAndDelete(WebTestMgmt_EditContent.class, m, R.id.zabbixmgmt_display_name);
    }

    @Test
    public void webPost() {
        Activity c = open(WebPostMgmt_CreateContent.class, "21", R.id.webpostmgmt_url, "net01/api/orders");
        // The body screen takes the message text and a content type.
        c.findViewById(R.id.webpostmgmt_body).performClick();
        DatabaseMonitorsTest.sub(c, WebPostMgmt_BodyContent.class, body -> {
            ((TextView) body.findViewById(R.id.edt_http_message_body)).setText("{\"id\":1}");
            ((Spinner) body.findViewById(R.id.sp_body_content_type)).setSelection(1);
            shadowOf(body).clickMenuItem(android.R.id.home);
        });
        // Each child screen returns through Home, and its value is kept on the Create screen until
        // the final save.
        c.findViewById(R.id.webpostmgmt_headers).performClick();
        DatabaseMonitorsTest.sub(c, WebPostMgmt_Header_CreateContent.class, h -> {
            ((TextView) h.findViewById(R.id.lnl_header_key).findViewById(R.id.edt_value)).setText("Accept");
            ((TextView) h.findViewById(R.id.lnl_header_value).findViewById(R.id.edt_value)).setText("application/json");
            shadowOf(h).clickMenuItem(android.R.id.home);
        });
        c.findViewById(R.id.webpostmgmt_success_conditions).performClick();
        DatabaseMonitorsTest.sub(c, WebPostMgmt_Condition_CreateContent.class, cond -> {
            ((TextView) cond.findViewById(R.id.lnl_code_number).findViewById(R.id.edt_value)).setText("201");
            shadowOf(cond).clickMenuItem(android.R.id.home);
        });
        JsonObject m = save(c);
        assertEquals("{\"id\":1}", m.get("HttpPostData").getAsString());
        assertEquals("02", m.get("HttpContentType").getAsString());
        // Headers are stored as one string, so only the key is checked for.
        assertTrue(m.get("HttpHeaders").getAsString().contains("Accept"));
        renameAndDelete(WebPostMgmt_EditContent.class, m, R.id.webpostmgmt_monitor_name);
    }

    @Test
    public void managementAddressMustBeAnIP() {
        // A host name where an IP address is required.
        Activity c = open(IPMIOSBootMgmt_CreateContent.class, "27", R.id.ipmimgmt_server_ip, "bmc01");
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        // The row's error is the field title followed by the wrong-format text.
        assertEquals(c.getString(R.string.field_title_ipmi_managementip) + c.getString(R.string.validate_wrong_format),
                String.valueOf(field(c, R.id.ipmimgmt_server_ip).getError()));
        // Still only the two seeded records, so the refused save sent nothing.
        assertEquals(2, server.server.store.table("ServiceInfos").size());
    }

    @Test
    public void viewModeShowsLastCheck() {
        // isViewMode opens seeded record 1 read-only; its last-check fields come from the seed.
        Activity v = Robolectric.buildActivity(PingServiceMgmt_EditContent.class,
                edit(PingServiceMgmt_EditContent.class, stored("1")).putExtra("isViewMode", true)).setup().get();
        // The load is asynchronous, so this waits for the status before reading the message.
        TestApp.waitFor(() -> field(v, R.id.pingmgmt_last_check_status).getText().toString().equals("Error"));
        assertEquals("Request timed out", field(v, R.id.pingmgmt_last_check_message).getText().toString());
    }

    @Test
    public void wizardTestsConnectionAndReturnsMonitor() {
        // In wizard mode, save tests the connection and hands the monitor back to the caller
        // instead of storing it.
        Activity c = Robolectric.buildActivity(IPMIOSBootMgmt_CreateContent.class,
                create(IPMIOSBootMgmt_CreateContent.class, "27").putExtra("isCreateMode", true)).setup().get();
        field(c, R.id.ipmimgmt_server_ip).setText("192.0.2.31");
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        // Done once the screen has finished itself after a successful test.
        TestApp.waitFor(c::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // The returned ServiceInfo JSON holds a name built from the address.
        assertTrue(shadowOf(c).getResultIntent().getStringExtra("ServiceInfo").contains("192.0.2.31_OSBoot"));
        // No record was added, because the wizard stores monitors later.
        assertEquals(2, server.server.store.table("ServiceInfos").size());
    }

    /** With the server gone, each SNMP monitor's Edit screen shows the load error, stays usable and closes on Back. */
    @Test
    public void snmpEditScreensSurviveAFailedLoad() {
        // The record is read before the server stops, since stored() would fail afterwards.
        JsonObject m = stored("1");
        server.server.stop();
        for (Class<? extends Activity> screen : java.util.List.of(SNMPDiskSizeMgmt_EditContent.class,
                SNMPFixPerformanceMgmt_EditContent.class, SNMPNetworkInterfaceMgmt_EditContent.class)) {
            // The latest dialog is remembered so the wait can tell a new error dialog from one
            // left by the previous screen.
            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            // Each screen tries to load from the stopped server and must show an error rather than
            // crash.
            Activity e = Robolectric.buildActivity(screen, edit(screen, m)).setup().get();
            TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
                    && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
            // Back must still finish the screen after the failed load.
            shadowOf(e).clickMenuItem(android.R.id.home);
            TestApp.waitFor(e::isFinishing);
        }
    }

    /** In the add-server wizard the disk threshold and unit typed on the Edit screen stay after picking its schedules. */
    @Test
    public void wizardKeepsTheTypedDiskThreshold() {
        // A wizard monitor not yet on the server: ServiceSeqId 0 and empty schedule sets.
        String added = "{\"ServiceType\":\"23\",\"ServerIP\":\"net01\",\"PhysicalStorageKey\":\"31\",\"PhysicalStorageEntry\":\" /var\","
                + "\"DiskSizeType\":0,\"DiskSizeMB\":\"10\",\"DisplayServiceName\":\"/var\",\"TemplateScheduleModelSet\":[],\"TemplateScheduleIdSet\":[]}";
        // Extras built by hand because wizard Edit screens take the monitor as JSON, with
        // isCreateMode set.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), SNMPDiskSizeMgmt_EditContent.class).putExtra("ServiceSeqId", 0)
                .putExtra("ServerSeqId", "1").putExtra("ServiceInfo", added).putExtra("Application_Pool", "")
                .putExtra("ServerInfo", serverInfo).putExtra("level", "1").putExtra("isCreateMode", true).putExtra("ServicePosition", 0);
        Activity e = Robolectric.buildActivity(SNMPDiskSizeMgmt_EditContent.class, in).setup().get();
        // The unit spinner sits inside the smallest-size row.
        Spinner unit = e.findViewById(R.id.disksizemgmt_smallest).findViewById(R.id.sp_time);
        unit.setSelection(1);
        field(e, R.id.disksizemgmt_smallest).setText("40");
        e.findViewById(R.id.lnl_schedule_template).performClick();
        // The schedule-template screen is not run; its started intent is taken and an OK result
        // with no schedules is sent back.
        Intent schedules = shadowOf(e).getNextStartedActivityForResult().intent;
        shadowOf(e).receiveResult(schedules, Activity.RESULT_OK, new Intent().putExtra("TemplateScheduleStringArray", new String[0]));
        // Both the typed threshold and the chosen unit must survive handling that result.
        assertEquals("40", field(e, R.id.disksizemgmt_smallest).getText().toString());
        assertEquals(1, unit.getSelectedItemPosition());
    }

    /** The stored SMTP password is shown masked on the Edit screen. */
    @Test
    public void smtpPasswordIsShownMasked() {
        // The password is typed on the Create screen and saved with the monitor.
        JsonObject m = add(SMTPMgmt_CreateContent.class, "33", R.id.smtpmgmt_port, "25", R.id.edt_password, "secret");
        Activity e = Robolectric.buildActivity(SMTPMgmt_EditContent.class, edit(SMTPMgmt_EditContent.class, m)).setup().get();
        // Waits until the Edit screen has loaded the stored password.
        TestApp.waitFor(() -> field(e, R.id.edt_password).getText().toString().equals("secret"));
        // The text stays the real password; only its display is masked.
        assertTrue(field(e, R.id.edt_password).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
    }

    /** In the add-server wizard the SMTP Edit screen keeps a typed port over a visit to the schedule templates. */
    @Test
    public void wizardKeepsTheTypedSmtpPort() {
        JsonObject m = add(SMTPMgmt_CreateContent.class, "33", R.id.smtpmgmt_port, "25");
        // The stored SMTP monitor is opened in wizard mode.
        Activity e = Robolectric.buildActivity(SMTPMgmt_EditContent.class, edit(SMTPMgmt_EditContent.class, m).putExtra("isCreateMode", true)).setup().get();
        field(e, R.id.smtpmgmt_port).setText("587");
        e.findViewById(R.id.lnl_schedule_template).performClick();
        // As in the disk test, the schedule result is sent back directly with no schedules.
        Intent schedules = shadowOf(e).getNextStartedActivityForResult().intent;
        shadowOf(e).receiveResult(schedules, Activity.RESULT_OK, new Intent().putExtra("TemplateScheduleStringArray", new String[0]));
        assertEquals("587", field(e, R.id.smtpmgmt_port).getText().toString());
    }

    /** A web site draft saved with HTTPS opens again with HTTPS selected. */
    @Test
    public void webSiteDraftKeepsItsProtocol() {
        Activity c = open(WebSiteMgmt_CreateContent.class, "03", R.id.websitemgmt_url, "net01/shop");
        ((Spinner) c.findViewById(R.id.websitemgmt_protocol).findViewById(R.id.sp_select)).setSelection(1);
        c.findViewById(R.id.websitemgmt_success_conditions).performClick();
        // Opening the condition screen passes the draft key as its Application_Pool extra; reusing
        // that key reopens the draft.
        String draft = shadowOf(c).getNextStartedActivityForResult().intent.getStringExtra("Application_Pool");
        Activity again = Robolectric.buildActivity(WebSiteMgmt_CreateContent.class,
                create(WebSiteMgmt_CreateContent.class, "03").putExtra("Application_Pool", draft)).setup().get();
        // The reopened Create screen must select the same spinner position.
        assertEquals(1, ((Spinner) again.findViewById(R.id.websitemgmt_protocol).findViewById(R.id.sp_select)).getSelectedItemPosition());
    }

    /** In the add-server wizard the POST Edit screen keeps a typed URL over adding a success condition. */
    @Test
    public void wizardKeepsTheTypedPostUrl() {
        // A wizard POST monitor with the fields its Edit screen reads, including empty headers and
        // schedule sets.
        String added = "{\"ServiceType\":\"21\",\"ServerIP\":\"net01\",\"WebURL\":\"net01/api\",\"WebProtocol\":\"01\",\"HttpAuthorizationType\":\"01\","
                + "\"HttpPostData\":\"{}\",\"HttpContentType\":\"01\",\"HttpHeaders\":\"[]\",\"DisplayServiceName\":\"api\",\"TemplateScheduleModelSet\":[],\"TemplateScheduleIdSet\":[]}";
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WebPostMgmt_EditContent.class).putExtra("ServiceSeqId", 0)
                .putExtra("ServerSeqId", "1").putExtra("ServiceInfo", added).putExtra("Application_Pool", "")
                .putExtra("ServerInfo", serverInfo).putExtra("level", "1").putExtra("isCreateMode", true).putExtra("ServicePosition", 0);
        Activity e = Robolectric.buildActivity(WebPostMgmt_EditContent.class, in).setup().get();
        field(e, R.id.webpostmgmt_url).setText("net01/api/v2");
        // The condition screen is opened through the touch image inside the success-conditions
        // row.
        e.findViewById(R.id.webpostmgmt_success_conditions).findViewById(R.id.img_touch).performClick();
        DatabaseMonitorsTest.sub(e, WebPostMgmt_Condition_CreateContent.class, cond -> {
            ((TextView) cond.findViewById(R.id.lnl_code_number).findViewById(R.id.edt_value)).setText("201");
            shadowOf(cond).clickMenuItem(android.R.id.home);
        });
        // The URL typed before the visit must still be there after returning.
        assertEquals("net01/api/v2", field(e, R.id.webpostmgmt_url).getText().toString());
    }

    /** Tapping a row of the searched web test list returns that row's file. */
    @Test
    public void webTestPickAfterSearchReturnsTheTappedFile() {
        // An extra host file with a distinct name, so the search has one clear hit.
        server.server.store.table("HostItems").add(com.google.gson.JsonParser.parseString(
                "{\"ServerName\":\"net01\",\"ServiceType\":\"39\",\"DisplayText\":\"smoke_test.py<BR><BR><BR>\",\"Value\":\"smoke_test.py\"}"));
        // The list screen is opened directly with a folder and the shared server description.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WebTestMgmt_SelectItemContent.class)
                .putExtra("ServerInfo", serverInfo).putExtra("Folder_path", "/opt/search");
        WebTestMgmt_SelectItemContent list = Robolectric.buildActivity(WebTestMgmt_SelectItemContent.class, in).setup().get();
        ListView v = list.findViewById(R.id.listView);
        // The wait needs more than three entries, so the added file is in the list before
        // searching.
        TestApp.waitFor(() -> v.getAdapter() != null && v.getCount() > 3);
        // After filtering on smoke, position 1 must be the smoke_test.py row and not the file that
        // sat there before filtering.
        list.onQuerySubmit("smoke");
        v.performItemClick(null, 1, 0);
        // The tapped row's value comes back as RequestValue.
        assertEquals("smoke_test.py", shadowOf(list).getResultIntent().getStringExtra("RequestValue"));
    }

    /** In the add-server wizard the web site Edit screen keeps a typed URL and password over adding a success condition. */
    @Test
    public void wizardKeepsTheTypedSiteUrlAndPassword() {
        // A wizard web site monitor with no conditions and no schedules.
        String added = "{\"ServiceType\":\"03\",\"ServerIP\":\"net01\",\"WebURL\":\"net01/shop\",\"WebProtocol\":\"01\","
                + "\"DisplayServiceName\":\"shop\",\"WebSuccessConditionSet\":[],\"TemplateScheduleModelSet\":[],\"TemplateScheduleIdSet\":[]}";
        Intent in = new Intent(RuntimeEnvironment.getApplication(), WebSiteMgmt_EditContent.class).putExtra("ServiceSeqId", 0)
                .putExtra("ServerSeqId", "1").putExtra("ServiceInfo", added).putExtra("Application_Pool", "")
                .putExtra("ServerInfo", serverInfo).putExtra("level", "1").putExtra("isCreateMode", true).putExtra("ServicePosition", 0);
        Activity e = Robolectric.buildActivity(WebSiteMgmt_EditContent.class, in).setup().get();
        field(e, R.id.websitemgmt_url).setText("net01/shop/v2");
        // The password row is filled too, because it must also survive the visit.
        field(e, R.id.edt_password).setText("secret");
        e.findViewById(R.id.websitemgmt_success_conditions).findViewById(R.id.img_touch).performClick();
        DatabaseMonitorsTest.sub(e, WebSiteMgmt_Condition_CreateContent.class, cond -> {
            ((TextView) cond.findViewById(R.id.lnl_code_number).findViewById(R.id.edt_value)).setText("200");
            shadowOf(cond).clickMenuItem(android.R.id.home);
        });
        // Both typed values are read after Home returns from the condition screen.
        assertEquals("net01/shop/v2", field(e, R.id.websitemgmt_url).getText().toString());
        assertEquals("secret", field(e, R.id.edt_password).getText().toString());
    }

    /** A stored web site record with HTTPS and a status code and a content condition is shown with HTTPS selected and each condition labelled by its type. */
    @Test
    public void webSiteRecordShowsItsProtocolAndConditions() throws Exception {
        // Adds a content condition to seeded record 2, next to the status-code condition it
        // already has.
        server.server.store.table("WebSuccessConditions").add(com.google.gson.JsonParser.parseString(
                "{\"WebConditionSeqId\":2,\"ServiceSeqId\":2,\"ConditionType\":\"03\",\"StringContains\":\"Welcome\"}"));
        JsonObject m = stored("2");
        WebSiteMgmt_EditContent e = Robolectric.buildActivity(WebSiteMgmt_EditContent.class, edit(WebSiteMgmt_EditContent.class, m)).setup().get();
        // Waits until the screen's own load has finished, so the direct call below is not
        // overwritten by it.
        TestApp.waitFor(() -> field(e, R.id.websitemgmt_url).getText().toString().equals("net01/shop"));
        // A full record as the screen's loader would pass it: HTTPS as WebProtocol 02, with the
        // other fields it reads set to empty values.
        org.json.JSONObject record = new org.json.JSONObject(m.toString()).put("WebProtocol", "02")
                .put("LastCheckTime", "").put("LastExcuteStatus", "").put("LastStatus", "").put("LastResponseTime", "0").put("LastMessage", "")
                .put("WindowsAuthenticationUserId", CommonFunction.EncryptAES("")).put("WindowsAuthenticationPwd", CommonFunction.EncryptAES(""))
                .put("WindowsAuthenticationDomain", CommonFunction.EncryptAES("")).put("SkillName", "").put("Skillkeywords", "")
                .put("RobotId", "").put("RobotName", "").put("SkillId", "");
        ViewGroup rows = e.findViewById(R.id.websitemgmt_conditions);
        // Rows are counted first so the rows added by this call can be told apart.
        int before = rows.getChildCount();
        // Feeds the record straight to the screen's converter, skipping the network.
        e.onCovertData(record);
        assertEquals(1, ((Spinner) e.findViewById(R.id.websitemgmt_protocol).findViewById(R.id.sp_select)).getSelectedItemPosition());
        // One row is added per stored condition: the status code and the content check.
        assertEquals(before + 2, rows.getChildCount());
        // Each row's label starts with its condition type's title; the text views are looked up by
        // the ids 1 and 2 that the rows' code gives them.
        assertEquals(e.getString(R.string.field_title_websitemgmt_statuscode) + " : 200",
                ((TextView) rows.getChildAt(before).findViewById(1)).getText().toString());
        assertEquals(e.getString(R.string.field_title_websitemgmt_content_contain) + " : Welcome",
                ((TextView) rows.getChildAt(before + 1).findViewById(2)).getText().toString());
    }
}
