/*
 * Exercises the create, edit, view and delete screens of several monitor types against a server
 * seeded from /seed-container.json, whose ServiceInfos table starts with one row, id 1. Intent
 * building, field lookup and sub-screen handling are borrowed from DatabaseMonitorsTest. Most type
 * tests go through addEditDelete: save on a Create screen, wait for a second row, rename through
 * the Edit screen's home button, delete through its menu and confirm dialog. Other tests cover
 * validation, pickers, drafts kept by CommonFunction, and the add-server wizard, where screens
 * opened with isCreateMode hand back ServiceInfo JSON in their result intent.
 */
package com.dordeza.nimbuswatch.monitors;

import static com.dordeza.nimbuswatch.monitors.DatabaseMonitorsTest.field;
import static com.dordeza.nimbuswatch.monitors.DatabaseMonitorsTest.sub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.control.*;
import com.dordeza.nimbuswatch.model._loginModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;


/** Container and user-defined monitors: add each type through its Create screen, edit and delete it through its Edit screen. */
@RunWith(RobolectricTestRunner.class)
public class ContainerMonitorsTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-container.json");

    /**
     * Server description built after sign-in for each test and passed into every create and edit
     * intent.
     */
    String serverInfo;

    @Before
    public void signIn() throws Exception {
        TestApp.signIn(server);
        // Computed in the same @Before right after signIn, so each test's intents carry it.
        serverInfo = DatabaseMonitorsTest.serverInfo(server);
    }

    Intent create(Class<?> screen, String type) {
        // Every Create screen in this class is opened for host ops01.
        return DatabaseMonitorsTest.create(screen, type, "ops01", serverInfo);
    }

    Intent edit(Class<?> screen, JsonObject service, String draftKey) {
        // Edit screens get the host label Container host and the draft key chosen by the caller.
        return DatabaseMonitorsTest.edit(screen, service, draftKey, "Container host", serverInfo);
    }

    JsonObject stored(String id) {
        // Reads the row as it is stored now; it is null once the row is deleted, which the delete
        // step waits for.
        return server.server.store.find("ServiceInfos", id);
    }

    Activity start(Class<? extends Activity> screen, String type) {
        return Robolectric.buildActivity(screen, create(screen, type)).setup().get();
    }

    /**
     * Adds a monitor of the type with the rows' values (row id, text, ...), checks the stored key field (the first row's),
     * renames it through the Edit screen (opened with the monitor list's draft key) and deletes it there.
     */
    void addEditDelete(Class<? extends Activity> create, Class<? extends Activity> edit, String type, int nameRow, String keyField, Object... rows) {
        Activity c = start(create, type);
        // rows alternates view id and text, so the loop steps by two; rows of odd length would
        // throw ArrayIndexOutOfBoundsException on the last id.
        for (int i = 0; i < rows.length; i += 2) field(c, (Integer) rows[i]).setText((String) rows[i + 1]);
        // Types 22, 28 and 16 append a tag to the draft key, and every other type uses the bare
        // key; for type 22 with ceph01 the key becomes ceph01_CephOSDDaemon.
        String suffix = type.equals("22") ? "_CephOSDDaemon" : type.equals("28") ? "_Zabbix" : type.equals("16") ? "_UserDefine" : "";
        // The table is held across the save and polled below, so its size grows when the save
        // lands.
        JsonArray table = server.server.store.table("ServiceInfos");
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        // The seed holds one row, so a size of 2 means the new monitor reached the server.
        TestApp.waitFor(() -> table.size() == 2);
        JsonObject added = table.get(1).getAsJsonObject();
        String id = added.get("ServiceSeqId").getAsString(), key = added.get(type.equals("28") ? "ZabbixServer" : "ServerIP").getAsString().replace(".", "") + suffix;
        assertEquals(type, added.get("ServiceType").getAsString());
        // For type 16 the key field is DisplayServiceName itself, so this also checks that the
        // typed name was kept.
        assertEquals(rows[1], added.get(keyField).getAsString());

        Activity e = Robolectric.buildActivity(edit, edit(edit, added, key)).setup().get();
        // The Edit screen fills its fields from a background load, so the test waits for the
        // stored name before typing over it.
        TestApp.waitFor(() -> field(e, nameRow).getText().toString().equals(added.get("DisplayServiceName").getAsString()));
        field(e, nameRow).setText("Renamed");
        // Home, not a save item, commits the rename on these Edit screens.
        shadowOf(e).clickMenuItem(android.R.id.home);
        TestApp.waitFor(() -> "Renamed".equals(stored(id).get("DisplayServiceName").getAsString()));

        // Reopened from the freshly stored row, so the screen that deletes sees the renamed
        // values.
        Activity d = Robolectric.buildActivity(edit, edit(edit, stored(id), key)).setup().get();
        TestApp.waitFor(() -> field(d, nameRow).getText().toString().equals("Renamed"));
        shadowOf(d).clickMenuItem(R.id.action_content_delete);
        // Deletion happens only after the dialog's positive button is clicked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> stored(id) == null);
    }

    @Test
    public void cephOSDDaemon() {
        addEditDelete(CephOSDDaemonMgmt_CreateContent.class, CephOSDDaemonMgmt_EditContent.class, "22", R.id.cephosddaemonmgmt_display_name, "ServerIP",
                R.id.cephosddaemonmgmt_server_ip, "ceph01");
    }

    /** In the add-server wizard a monitor's Edit screen hands back the robot skill the user picked. */
    @Test
    public void wizardKeepsThePickedSkill() {
        CommonFunction cf = new CommonFunction(RuntimeEnvironment.getApplication());
        _loginModel login = cf.getLoginModel();
        login.setRPAEnable("Y"); // the account's RPA is on, as the settings page stores it
        // Written back through CommonFunction, so screens built after this point read RPA as
        // enabled.
        cf.saveLoginModel(login);
        Activity c = Robolectric.buildActivity(CephOSDDaemonMgmt_CreateContent.class,
                create(CephOSDDaemonMgmt_CreateContent.class, "22").putExtra("isCreateMode", true)).setup().get();
        field(c, R.id.cephosddaemonmgmt_server_ip).setText("ceph01");
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        // Saving completes asynchronously, so the test waits for the screen to finish before
        // reading its result.
        TestApp.waitFor(c::isFinishing);
        JsonObject added = JsonParser.parseString(shadowOf(c).getResultIntent().getStringExtra("ServiceInfo")).getAsJsonObject();

        Activity e = Robolectric.buildActivity(CephOSDDaemonMgmt_EditContent.class,
                edit(CephOSDDaemonMgmt_EditContent.class, added, "ceph01").putExtra("isCreateMode", true)).setup().get();
        View rpa = e.findViewById(R.id.configurepanel_rpaenable);
        ((Switch) rpa.findViewById(R.id.swh_active)).setChecked(true);
        // Waits until switching RPA on has revealed the value row that opens the picker.
        TestApp.waitFor(() -> rpa.findViewById(R.id.txt_value).getVisibility() == View.VISIBLE);
        rpa.performClick();
        // The picker intent just started is kept so the reply below is matched to that request.
        Intent picker = shadowOf(e).getNextStartedActivityForResult().intent;
        shadowOf(e).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("robot_id", "r1").putExtra("robot_name", "Robot")
                .putExtra("robot_skill", "s7").putExtra("robot_skill_name", "Restart OSD").putExtra("robot_skill_keywords", "osd"));
        // Home ends the Edit screen, and its returned JSON must carry the picked skill id s7.
        shadowOf(e).clickMenuItem(android.R.id.home);
        TestApp.waitFor(e::isFinishing);
        String back = shadowOf(e).getResultIntent().getStringExtra("ServiceInfo");
        assertTrue(back, back.contains("\"SkillId\":\"s7\""));
    }

    @Test
    public void zabbixAlert() {
        // Server, account and password are filled; the server value zbx01 is the checked key
        // field, giving the draft key zbx01_Zabbix.
        addEditDelete(ZabbixAlertMgmt_CreateContent.class, ZabbixAlertMgmt_EditContent.class, "28", R.id.zabbixmgmt_display_name, "ZabbixServer",
                R.id.zabbixmgmt_server_ip, "zbx01", R.id.zabbixmgmt_account, "Admin", R.id.zabbixmgmt_password, "zabbix");
    }

    @Test
    public void grafana() {
        // Type 37 checks GrafanaPort as its key field and takes no suffix, so its draft key is the
        // stored ServerIP without dots.
        addEditDelete(GrafanaMgmt_CreateContent.class, GrafanaMgmt_EditContent.class, "37", R.id.ipmgmt_display_name, "GrafanaPort",
                R.id.ipmgmt_server_port, "3000", R.id.grfanamgmt_api_key, "eyJrIjoi");
    }

    @Test
    public void cAdvisor() {
        // Port, threshold and container are filled; port 8080 is the checked key field.
        addEditDelete(cAdvisorMgmt_CreateContent.class, cAdvisorMgmt_EditContent.class, "38", R.id.cadvisormgmt_displayname, "cAdvisorPort",
                R.id.cadvisormgmt_port, "8080", R.id.cadvisormgmt_limit, "80", R.id.cadvisormgmt_container, "web");
    }

    @Test
    public void rancher() {
        // Type 47 reuses the cAdvisor row ids; its first row is the threshold 80, checked as
        // RancherCounterValue.
        addEditDelete(RancherMgmt_CreateContent.class, RancherMgmt_EditContent.class, "47", R.id.cadvisormgmt_displayname, "RancherCounterValue",
                R.id.cadvisormgmt_limit, "80", R.id.cadvisormgmt_container, "Production", R.id.cadvisormgmt_monitor_stack, "web");
    }

    @Test
    public void userDefinePushMessageApi() {
        CommonFunction.NodeIdentityKey = "node-key-0001"; // MainActivity reads it from Versions before the control panel opens
        // The first row is the same display-name row passed as nameRow, so Order events is both
        // the key value and the name later renamed.
        addEditDelete(UserDefinePushMessageMgmt_CreateContent.class, UserDefinePushMessageMgmt_EditContent.class, "16",
                R.id.userdefinepushmessagemgmt_display_name, "DisplayServiceName", R.id.userdefinepushmessagemgmt_display_name, "Order events");
    }

    @Test
    public void userDefinePushMessageDB() {
        // The database name row gets MySQL as typed text rather than through its picker.
        addEditDelete(UserDefinePushMessageDBMgmt_CreateContent.class, UserDefinePushMessageDBMgmt_EditContent.class, "34",
                R.id.sqlexecutemgmt_display_name, "DBExecuteCmd", R.id.sqlexecutemgmt_database_executeline, "select msg from alerts",
                R.id.sqlexecutemgmt_database_name, "MySQL");
    }

    @Test
    public void userDefinePushMessageODBC() {
        // DSN name and query are filled; AlertsDSN is the checked ODBCDSNName.
        addEditDelete(UserDefinePushMessageODBCMgmt_CreateContent.class, UserDefinePushMessageODBCMgmt_EditContent.class, "35",
                R.id.odbcconnectmgmt_display_name, "ODBCDSNName", R.id.odbcconnectmgmt_dsn_name, "AlertsDSN", R.id.odbcconnectmgmt_syntax, "select msg from alerts");
    }

    @Test
    public void userDefinePushMessageTxt() {
        addEditDelete(UserDefinePushMessageTxtMgmt_CreateContent.class, UserDefinePushMessageTxtMgmt_EditContent.class, "36",
                R.id.filetimemgmt_displayname, "FileTimeFolderPath", R.id.filetimemgmt_folderpath, "/var/log/app");
    }

    @Test
    public void slashedFolderPathKeepsItsDraftUntilStored() {
        UserDefinePushMessageTxtMgmt_CreateContent c = (UserDefinePushMessageTxtMgmt_CreateContent) start(UserDefinePushMessageTxtMgmt_CreateContent.class, "36");
        field(c, R.id.filetimemgmt_folderpath).setText("/var/log/app");
        // The click starts ScheduleTemplate_SelectContent and also leaves a draft that can be read
        // below.
        c.findViewById(R.id.lnl_schedule_template).performClick();
        assertEquals(ScheduleTemplate_SelectContent.class.getName(), shadowOf(c).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The draft key is 1 followed by the folder path with its slashes kept, read for type 36.
        assertTrue(c.read("1/var/log/app", 36).contains("/var/log/app"));
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        // Once the monitor is saved, the draft under that key reads as an empty string.
        TestApp.waitFor(() -> c.read("1/var/log/app", 36).equals(""));
        // The new monitor is row 2, after the seeded row 1.
        assertEquals("/var/log/app", stored("2").get("FileTimeFolderPath").getAsString());
    }

    @Test
    public void userDefinePushMessageMail() {
        addEditDelete(UserDefinePushMessageMailMgmt_CreateContent.class, UserDefinePushMessageMailMgmt_EditContent.class, "40",
                R.id.odbcconnectmgmt_display_name, "MailAddress", R.id.mailmgmt_email_address, "alerts@example.com", R.id.mailmgmt_server_name, "mail.example.com",
                R.id.mailmgmt_user_name, "alerts", R.id.mailmgmt_user_pwd, "secret", R.id.mailmgmt_user_domain, "EXAMPLE", R.id.mailmgmt_port, "993");
    }

    /**
     * Mail fields as id and text pairs without the server name, so each test types or picks the
     * server itself.
     */
    static final Object[] MAIL = {R.id.mailmgmt_email_address, "alerts@example.com", R.id.mailmgmt_user_name, "alerts",
            R.id.mailmgmt_user_pwd, "secret", R.id.mailmgmt_user_domain, "EXAMPLE", R.id.mailmgmt_port, "993"};

    /**
     * Opens a type 40 Create screen with every MAIL pair typed in; nothing is saved here.
     */
    Activity mail() {
        Activity c = start(UserDefinePushMessageMailMgmt_CreateContent.class, "40");
        for (int i = 0; i < MAIL.length; i += 2) field(c, (Integer) MAIL[i]).setText((String) MAIL[i + 1]);
        return c;
    }

    @Test
    public void mailAddressThatIsNoAddressIsRefused() {
        Activity c = mail();
        field(c, R.id.mailmgmt_server_name).setText("mail.example.com");
        // This value has no @, and must be refused with the field's title followed by the
        // wrong-format text as its error.
        field(c, R.id.mailmgmt_email_address).setText("alerts.example.com");
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        assertEquals(c.getString(R.string.title_userdefinepushmessagemgmt_mail_address) + c.getString(R.string.validate_wrong_format),
                String.valueOf(field(c, R.id.mailmgmt_email_address).getError()));
        // Only the seeded row remains, so the refused save sent nothing.
        assertEquals(1, server.server.store.table("ServiceInfos").size());
    }

    @Test
    public void picksMailServerAndSenderFilter() {
        Activity c = mail();
        c.findViewById(R.id.mailmgmt_server_name).findViewById(R.id.btn_add).performClick();
        sub(c, UserDefinePushMessageMailMgmt_SelectContent.class, pick -> {
            ((android.view.ViewGroup) pick.findViewById(R.id.lnl_select_list)).getChildAt(0).performClick();
            shadowOf(pick).clickMenuItem(android.R.id.home);
        });
        assertEquals("imap.gmail.com", field(c, R.id.mailmgmt_server_name).getText().toString());
        // Picking the entry fills both server and port, replacing the 993 typed from MAIL with
        // 443.
        assertEquals("443", field(c, R.id.mailmgmt_port).getText().toString());

        c.findViewById(R.id.mailmgmt_filter_conditions).performClick();
        sub(c, UserDefinePushMessageMailMgmt_Filter_CreateContent.class, filter -> {
            ((android.widget.Spinner) filter.findViewById(R.id.sp_filter_content_type)).setSelection(1);
            android.widget.EditText from = filter.findViewById(R.id.edt_filter);
            from.setText("boss");
            // This first home press is refused because boss is not an address, so the screen stays
            // open with an error.
            shadowOf(filter).clickMenuItem(android.R.id.home);
            assertEquals(filter.getString(R.string.field__spinner_userdefinepushmessagemailmgmt_filter_from) + filter.getString(R.string.validate_wrong_format),
                    String.valueOf(from.getError()));
            from.setText("boss@example.com");
            // With a full address the second home press returns the filter.
            shadowOf(filter).clickMenuItem(android.R.id.home);
        });
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        TestApp.waitFor(() -> server.server.store.table("ServiceInfos").size() == 2);
        JsonObject added = stored("2");
        assertEquals("imap.gmail.com", added.get("MailServerAddress").getAsString());
        assertEquals("boss@example.com", added.get("MailFrom").getAsString());
    }

    @Test
    public void picksRancherEnvironmentAndStack() {
        Activity c = start(RancherMgmt_CreateContent.class, "47");
        // Both rows open MonitorDetailContent_SelectList, and in each list the entry with ID 1a5
        // is clicked.
        for (int row : new int[]{R.id.cadvisormgmt_container, R.id.cadvisormgmt_monitor_stack}) {
            c.findViewById(row).performClick();
            sub(c, MonitorDetailContent_SelectList.class, list -> {
                ListView v = list.findViewById(R.id.listView);
                // The list loads asynchronously, so the test waits for an adapter holding more
                // than two items before searching it.
                TestApp.waitFor(() -> v.getAdapter() != null && v.getCount() > 2);
                // Only _fieldValueModel items are compared; items of any other kind are skipped.
                for (int i = 0; i < v.getCount(); i++)
                    if (v.getItemAtPosition(i) instanceof com.dordeza.nimbuswatch.model._fieldValueModel
                            && "1a5".equals(((com.dordeza.nimbuswatch.model._fieldValueModel) v.getItemAtPosition(i)).getID()))
                        v.performItemClick(null, i, 0);
            });
        }
        // The row shows the name Production even though the entry was picked by its ID 1a5.
        assertEquals("Production", field(c, R.id.cadvisormgmt_container).getText().toString());
        field(c, R.id.cadvisormgmt_limit).setText("90");
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        TestApp.waitFor(() -> server.server.store.table("ServiceInfos").size() == 2);
        // The stored value joins name and ID with <BR>: Production and 1a5 give Production<BR>1a5.
        assertEquals("Production<BR>1a5", stored("2").get("RancherEnviroId").getAsString());
    }

    @Test
    public void containerPickerListsTheCAdvisorHostsContainers() {
        Activity c = start(cAdvisorMgmt_CreateContent.class, "38");
        field(c, R.id.cadvisormgmt_port).setText("8080");
        field(c, R.id.webpostmgmt_success_conditions).setText("ops01");
        // Clicking the conditions row after typing ops01 adds it as a host before the container
        // picker opens.
        c.findViewById(R.id.webpostmgmt_success_conditions).performClick();
        c.findViewById(R.id.cadvisormgmt_container).performClick();
        // pick chooses web and returns the listed entries, which here are web alone.
        assertEquals(List.of("web"), DatabaseMonitorsTest.pick(c, "web"));
        assertEquals("web", field(c, R.id.cadvisormgmt_container).getText().toString());
    }

    @Test
    public void databaseTypePickerNeedsNoHost() {
        Activity c = start(UserDefinePushMessageDBMgmt_CreateContent.class, "34");
        c.findViewById(R.id.sqlexecutemgmt_database_name).findViewById(R.id.btn_add).performClick();
        // No host is set on this screen, yet the picker lists 02 and 03, and choosing 03 fills the
        // row with Oracle.
        assertEquals(List.of("02", "03"), DatabaseMonitorsTest.pick(c, "03"));
        assertEquals("Oracle", field(c, R.id.sqlexecutemgmt_database_name).getText().toString());
    }

    @Test
    public void viewModeShowsLastCheck() {
        JsonObject cpu = stored("1");
        // With isViewMode the screen shows seeded row 1's last check, which the test waits for
        // because it loads in the background.
        Activity v = Robolectric.buildActivity(RancherMgmt_EditContent.class, edit(RancherMgmt_EditContent.class, cpu, "ops01").putExtra("isViewMode", true)).setup().get();
        TestApp.waitFor(() -> "CPU 93 % > 80 %".equals(field(v, R.id.websitemgmt_last_message).getText().toString()));
        assertEquals("Error", field(v, R.id.websitemgmt_last_status).getText().toString());
    }

    /** Renaming a Rancher monitor that is switched off keeps it off. */
    @Test
    public void renamingAStoppedRancherMonitorKeepsItOff() {
        // Switches the seeded row off directly in the store before the Edit screen loads it.
        stored("1").addProperty("EnableMonitor", "N");
        Activity e = Robolectric.buildActivity(RancherMgmt_EditContent.class, edit(RancherMgmt_EditContent.class, stored("1"), "ops01")).setup().get();
        TestApp.waitFor(() -> field(e, R.id.cadvisormgmt_displayname).getText().toString().equals("Production CPU"));
        field(e, R.id.cadvisormgmt_displayname).setText("Renamed");
        shadowOf(e).clickMenuItem(android.R.id.home);
        TestApp.waitFor(() -> "Renamed".equals(stored("1").get("DisplayServiceName").getAsString()));
        // The rename must leave EnableMonitor at N instead of turning the monitor back on.
        assertEquals("N", stored("1").get("EnableMonitor").getAsString());
    }

    /** Renaming a mail monitor that does not use SSL keeps it without SSL. */
    @Test
    public void renamingAMailMonitorKeepsItsSslChoice() {
        Activity c = mail();
        field(c, R.id.mailmgmt_server_name).setText("mail.example.com");
        ((android.widget.Spinner) c.findViewById(R.id.mailmgmt_ssl).findViewById(R.id.sp_select)).setSelection(1);
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        TestApp.waitFor(() -> server.server.store.table("ServiceInfos").size() == 2);
        assertEquals("N", stored("2").get("MailUseSSL").getAsString());

        Activity e = Robolectric.buildActivity(UserDefinePushMessageMailMgmt_EditContent.class,
                edit(UserDefinePushMessageMailMgmt_EditContent.class, stored("2"), "ops01")).setup().get();
        TestApp.waitFor(() -> field(e, R.id.odbcconnectmgmt_display_name).getText().toString().equals(stored("2").get("DisplayServiceName").getAsString()));
        field(e, R.id.odbcconnectmgmt_display_name).setText("Renamed");
        shadowOf(e).clickMenuItem(android.R.id.home);
        TestApp.waitFor(() -> "Renamed".equals(stored("2").get("DisplayServiceName").getAsString()));
        // The rename must leave MailUseSSL at N.
        assertEquals("N", stored("2").get("MailUseSSL").getAsString());
    }

    /** Renaming a cAdvisor monitor that is switched off keeps it off. */
    @Test
    public void renamingAStoppedCAdvisorMonitorKeepsItOff() {
        Activity c = start(cAdvisorMgmt_CreateContent.class, "38");
        field(c, R.id.cadvisormgmt_port).setText("8080");
        field(c, R.id.cadvisormgmt_limit).setText("80");
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        TestApp.waitFor(() -> server.server.store.table("ServiceInfos").size() == 2);
        // Switched off in the store after the save and before the Edit screen loads the row.
        stored("2").addProperty("EnableMonitor", "N");
        String name = stored("2").get("DisplayServiceName").getAsString();
        Activity e = Robolectric.buildActivity(cAdvisorMgmt_EditContent.class, edit(cAdvisorMgmt_EditContent.class, stored("2"), "ops01")).setup().get();
        TestApp.waitFor(() -> field(e, R.id.cadvisormgmt_displayname).getText().toString().equals(name));
        field(e, R.id.cadvisormgmt_displayname).setText("Renamed");
        shadowOf(e).clickMenuItem(android.R.id.home);
        // The null check keeps the poll from throwing if stored returns null while it waits.
        TestApp.waitFor(() -> stored("2") != null && "Renamed".equals(stored("2").get("DisplayServiceName").getAsString()));
        assertEquals("N", stored("2").get("EnableMonitor").getAsString());
    }

    /** A cAdvisor monitor reopened from its draft keeps the draft's servers and robot skill when saved as it is. */
    @Test
    public void cAdvisorDraftKeepsItsServersAndSkill() {
        CommonFunction cf = new CommonFunction(RuntimeEnvironment.getApplication());
        _loginModel login = cf.getLoginModel();
        login.setRPAEnable("Y");
        cf.saveLoginModel(login);
        JsonObject draft = JsonParser.parseString("{\"cAdvisorPort\":\"8080\",\"cAdvisorCounterValue\":\"80\",\"cAdvisorPerformanceName\":\"memory\","
                + "\"cAdvisorCounterOperator\":\">\",\"cAdvisorContainer\":\"web\",\"cAdvisorServer\":[\"ops01\",\"ops02\"],\"DisplayServiceName\":\"Web memory\",\"EnableRPA\":\"Y\","
                + "\"SkillId\":\"s7\",\"SkillName\":\"Restart web\",\"Skillkeywords\":\"web\",\"RobotId\":\"r1\",\"RobotName\":\"Robot\"}").getAsJsonObject();
        // Saves the draft under key 1Memory for type 38; the Create screen opened below with
        // Application_Pool Memory reads it back.
        cf.save(draft, "", "1Memory", 38);
        Activity c = Robolectric.buildActivity(cAdvisorMgmt_CreateContent.class,
                create(cAdvisorMgmt_CreateContent.class, "38").putExtra("Application_Pool", "Memory")).setup().get();
        // Saved without touching any field, so every stored value has to come from the draft.
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        TestApp.waitFor(() -> server.server.store.table("ServiceInfos").size() == 2);
        JsonObject added = stored("2");
        // Both draft servers, ops01 and ops02, must be stored, not only the screen's own host.
        assertEquals(2, added.getAsJsonArray("cAdvisorServer").size());
        assertTrue(added.getAsJsonArray("cAdvisorServer").contains(new com.google.gson.JsonPrimitive("ops02")));
        assertEquals("Restart web", added.get("SkillName").getAsString());
        assertEquals("s7", added.get("SkillId").getAsString());
        assertEquals("r1", added.get("RobotId").getAsString());
        assertEquals("Robot", added.get("RobotName").getAsString());
    }

    /** Adds a monitor in the add-server wizard and opens its Edit screen there. */
    Activity wizardEdit(Class<? extends Activity> create, Class<? extends Activity> edit, String type, Object... rows) {
        Activity c = Robolectric.buildActivity(create, create(create, type).putExtra("isCreateMode", true)).setup().get();
        for (int i = 0; i < rows.length; i += 2) field(c, (Integer) rows[i]).setText((String) rows[i + 1]);
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        // Waits for the wizard's Create screen to finish so its result intent holds the
        // ServiceInfo JSON.
        TestApp.waitFor(c::isFinishing);
        JsonObject added = JsonParser.parseString(shadowOf(c).getResultIntent().getStringExtra("ServiceInfo")).getAsJsonObject();
        // The Edit screen is built from that JSON with draft key ops01 and is also in create mode.
        return Robolectric.buildActivity(edit, edit(edit, added, "ops01").putExtra("isCreateMode", true)).setup().get();
    }

    /** In the wizard a Zabbix monitor whose name is cleared is named after its Zabbix server, as on the Create screen. */
    @Test
    public void wizardZabbixWithoutNameIsNamedAfterItsServer() {
        Activity e = wizardEdit(ZabbixAlertMgmt_CreateContent.class, ZabbixAlertMgmt_EditContent.class, "28",
                R.id.zabbixmgmt_server_ip, "zbx01", R.id.zabbixmgmt_account, "Admin", R.id.zabbixmgmt_password, "zabbix");
        // A cleared name must fall back to the server plus _Zabbix, so zbx01 gives zbx01_Zabbix.
        field(e, R.id.zabbixmgmt_display_name).setText("");
        shadowOf(e).clickMenuItem(android.R.id.home);
        TestApp.waitFor(e::isFinishing);
        String back = shadowOf(e).getResultIntent().getStringExtra("ServiceInfo");
        assertEquals("zbx01_Zabbix", JsonParser.parseString(back).getAsJsonObject().get("DisplayServiceName").getAsString());
    }

    /** In the wizard the ODBC user id typed on the Edit screen survives a trip to the schedule picker. */
    @Test
    public void wizardOdbcKeepsTheTypedUserIdAfterASubScreen() {
        Activity e = wizardEdit(UserDefinePushMessageODBCMgmt_CreateContent.class, UserDefinePushMessageODBCMgmt_EditContent.class, "35",
                R.id.odbcconnectmgmt_dsn_name, "AlertsDSN", R.id.odbcconnectmgmt_syntax, "select msg from alerts");
        field(e, R.id.odbcconnectmgmt_userid).setText("reporter");
        e.findViewById(R.id.lnl_schedule_template).performClick();
        Intent picker = shadowOf(e).getNextStartedActivityForResult().intent;
        // The picker answers with an empty schedule array; afterwards the typed user id must still
        // be in the field.
        shadowOf(e).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("TemplateScheduleStringArray", new String[0]));
        assertEquals("reporter", field(e, R.id.odbcconnectmgmt_userid).getText().toString());
    }

    /** In the wizard the cAdvisor port, threshold, item and servers set on the Edit screen survive a trip to the schedule picker. */
    @Test
    public void wizardCAdvisorKeepsTheTypedFormAfterASubScreen() {
        Activity e = wizardEdit(cAdvisorMgmt_CreateContent.class, cAdvisorMgmt_EditContent.class, "38",
                R.id.cadvisormgmt_port, "8080", R.id.cadvisormgmt_limit, "80");
        // Changes made after the wizard save: port 9090, threshold 70, item position 2 and an
        // added host ops02.
        field(e, R.id.cadvisormgmt_port).setText("9090");
        field(e, R.id.cadvisormgmt_limit).setText("70");
        ((android.widget.Spinner) e.findViewById(R.id.cadvisormgmt_item).findViewById(R.id.sp_select)).setSelection(2);
        field(e, R.id.webpostmgmt_success_conditions).setText("ops02");
        e.findViewById(R.id.webpostmgmt_success_conditions).performClick();
        e.findViewById(R.id.lnl_schedule_template).performClick();
        Intent picker = shadowOf(e).getNextStartedActivityForResult().intent;
        shadowOf(e).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("TemplateScheduleStringArray", new String[0]));
        assertEquals("9090", field(e, R.id.cadvisormgmt_port).getText().toString());
        // Two host rows: ops02 joins the host already listed.
        assertEquals(2, ((android.view.ViewGroup) e.findViewById(R.id.webpostmgmt_conditions)).getChildCount());
        shadowOf(e).clickMenuItem(android.R.id.home);
        TestApp.waitFor(e::isFinishing);
        JsonObject back = JsonParser.parseString(shadowOf(e).getResultIntent().getStringExtra("ServiceInfo")).getAsJsonObject();
        assertEquals("70", back.get("cAdvisorCounterValue").getAsString());
        // Item position 2 comes back as memory in the returned JSON.
        assertEquals("memory", back.get("cAdvisorPerformanceName").getAsString());
        assertEquals(2, back.getAsJsonArray("cAdvisorServer").size());
    }

    /** In the wizard the mail password typed on the Edit screen survives a trip to the schedule picker. */
    @Test
    public void wizardMailKeepsTheTypedPassword() {
        // Copies MAIL with two extra slots for the server name, which MAIL leaves out.
        Object[] rows = java.util.Arrays.copyOf(MAIL, MAIL.length + 2);
        rows[MAIL.length] = R.id.mailmgmt_server_name;
        rows[MAIL.length + 1] = "mail.example.com";
        Activity e = wizardEdit(UserDefinePushMessageMailMgmt_CreateContent.class, UserDefinePushMessageMailMgmt_EditContent.class, "40", rows);
        field(e, R.id.mailmgmt_user_pwd).setText("n3wsecret");
        e.findViewById(R.id.lnl_schedule_template).performClick();
        Intent picker = shadowOf(e).getNextStartedActivityForResult().intent;
        shadowOf(e).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("TemplateScheduleStringArray", new String[0]));
        // The password typed after the wizard save must survive the return from the schedule
        // picker.
        assertEquals("n3wsecret", field(e, R.id.mailmgmt_user_pwd).getText().toString());
    }
}
