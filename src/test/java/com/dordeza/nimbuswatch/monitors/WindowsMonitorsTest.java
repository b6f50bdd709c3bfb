/*
 * Drives the Windows monitor screens in Robolectric against the server held by the
 * StandInServerRule, which is seeded from /seed-windows.json and signed into before each test.
 * Helpers build each screen's launch intent in one of three shapes: Create, Edit, and the
 * add-server wizard's create mode. Other helpers fill rows, open sub-screens for result and feed
 * their answers back, then check the rows kept in the rule's store. Most tests follow one path:
 * fill a Create screen, save, read the stored row, then rename and delete it through its Edit
 * screen. The rest check drafts kept on leaving for the schedule templates, field checks, pickers,
 * view-mode actions and wizard hand-backs.
 */
package com.dordeza.nimbuswatch.monitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.control.*;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.dordeza.nimbuswatch.model._loginModel;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** The Windows monitor types: add through the Create screen, edit and delete through the Edit screen, their checks and pickers. */
@RunWith(RobolectricTestRunner.class)
public class WindowsMonitorsTest {
    /**
     * A fresh rule per test, so rows added or deleted by one test are not seen by the next.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-windows.json");

    @Before
    public void signIn() {
        // Runs before every test, so each screen starts with a signed-in session against this
        // test's server.
        TestApp.signIn(server);
    }

    /** The server as the monitor list passes it (GET ServerInfos/{id}). */
    String serverInfo() {
        // deepCopy keeps the two arrays added below out of the row held in the store, so later
        // lookups of server "1" see it unchanged.
        JsonObject s = server.server.store.find("ServerInfos", "1").deepCopy();
        // Both schedule sets are sent empty, so no screen starts with templates already chosen.
        s.add("TemplateScheduleModelSet", new JsonArray());
        s.add("TemplateScheduleIdSet", new JsonArray());
        // Handed over as JSON text, because every screen takes ServerInfo as a string extra.
        return s.toString();
    }

    /** The Create dispatch's extras (ControlPanelContent_ListContent.createMonitorAction). */
    <T extends Activity> T create(Class<T> c, String type) {
        // Defaults: not from the wizard, and an empty draft name, so no kept draft is asked for.
        return create(c, type, serverInfo(), false, "");
    }

    /** isCreateMode: opened from the add-server wizard; draft: the Application_Pool of a kept draft. */
    <T extends Activity> T create(Class<T> c, String type, String serverInfo, boolean isCreateMode, String draft) {
        // The same draft name goes in Application_Pool and the type code in instanceName;
        // ServerName "win01" is the host later expected in stored rows' ServerIP.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("Application_Pool", draft).putExtra("ServerName", "win01")
                .putExtra("ServerSeqId", "1").putExtra("instanceName", type).putExtra("level", "1").putExtra("ServerInfo", serverInfo)
                .putExtra("isCreateMode", isCreateMode);
        // setup() takes the activity through create, start and resume, so its views exist and its
        // first loads have been started when this returns.
        return Robolectric.buildActivity(c, it).setup().get();
    }

    /** The Edit dispatch's extras for a stored monitor. */
    <T extends Activity> T edit(Class<T> c, JsonObject monitor) {
        // Defaults to edit mode, so the screen opens for changes rather than showing the last
        // check and actions.
        return edit(c, monitor, false);
    }

    /** In view mode (from the server summary) the screen shows the last check and the actions. */
    <T extends Activity> T edit(Class<T> c, JsonObject monitor, boolean viewMode) {
        // ServiceSeqId is read as an int and DisplayServiceName as the instanceName, so the
        // monitor object must carry both or this throws.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("ServiceSeqId", monitor.get("ServiceSeqId").getAsInt())
                .putExtra("ServerSeqId", "1").putExtra("DisplayServerName", "Windows server").putExtra("ServiceInfo", monitor.toString())
                .putExtra("Application_Pool", "").putExtra("isViewMode", viewMode).putExtra("instanceName", monitor.get("DisplayServiceName").getAsString())
                .putExtra("ServerInfo", serverInfo()).putExtra("level", "1").putExtra("isCreateMode", false).putExtra("ServicePosition", 0);
        // The monitor's own JSON is passed as ServiceInfo, so changes made to the object before
        // this call are what the screen sees.
        return Robolectric.buildActivity(c, it).setup().get();
    }

    static void confirm() {
        // Waits for a dialog that is both created and showing, since getLatestAlertDialog can hold
        // one that is not yet up.
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Presses the positive button; tests that need the cancel path press BUTTON_NEGATIVE
        // themselves.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /**
     * Each form row is a container whose editable field has the shared id edt_value, so the row id
     * is looked up first and the field inside it second.
     */
    static void type(Activity a, int row, String text) {
        ((TextView) a.findViewById(row).findViewById(R.id.edt_value)).setText(text);
    }

    static String text(Activity a, int row) {
        // Reads the same inner edit_value field that type writes, as a plain string.
        return ((TextView) a.findViewById(row).findViewById(R.id.edt_value)).getText().toString();
    }

    /**
     * Scans every row of ServiceInfos for the given type code and returns null when none matches.
     */
    JsonObject monitorOfType(String type) {
        JsonObject found = null;
        // found is overwritten on each match, so the last matching row in table order is returned,
        // not the first.
        for (JsonElement e : server.server.store.table("ServiceInfos"))
            if (e.getAsJsonObject().get("ServiceType").getAsString().equals(type)) found = e.getAsJsonObject();
        return found;
    }

    /** Fills the Create screen, saves it and returns the monitor the stand-in stored. */
    <T extends Activity> JsonObject add(Class<T> c, String type, Consumer<T> fill) {
        // Uses the default Create extras: not wizard mode and no draft.
        T a = create(c, type);
        fill.accept(a);
        // The save menu item goes through the activity's own options handling, the same route a
        // user tap takes.
        shadowOf(a).clickMenuItem(R.id.action_content_save);
        // Waits until the screen finishes, which the save does once the server has answered.
        TestApp.waitFor(a::isFinishing);
        // Returns the store's row, not a copy, so later assertions on it see the server's updates
        // to that row.
        return monitorOfType(type);
    }

    /** Renames the monitor through its Edit screen (display name row), then deletes it there. */
    <T extends Activity> void renameAndDelete(Class<T> c, JsonObject monitor, int displayRow) {
        // Opens the Edit screen on the row just stored by add.
        T a = edit(c, monitor);
        // Waits for the screen to load the stored name into the display row before typing, so a
        // later fill of that row cannot overwrite the new text.
        TestApp.waitFor(() -> text(a, displayRow).equals(monitor.get("DisplayServiceName").getAsString()));
        type(a, displayRow, "Renamed");
        // The home item both leaves the screen and saves the edit; the test relies on that save.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        TestApp.waitFor(a::isFinishing);
        // Passes only if the store updated this same row object in place, since the object was
        // fetched before the rename.
        assertEquals("Renamed", monitor.get("DisplayServiceName").getAsString());

        // A second Edit screen, built from the monitor's JSON as it is after the rename.
        T b = edit(c, monitor);
        // Waiting for "Renamed" also shows the saved name reaches a freshly opened screen.
        TestApp.waitFor(() -> text(b, displayRow).equals("Renamed"));
        // Delete asks first; confirm presses OK on that dialog.
        shadowOf(b).clickMenuItem(R.id.action_content_delete);
        confirm();
        TestApp.waitFor(b::isFinishing);
        // find returning null means the row is gone from ServiceInfos, not just hidden.
        assertNull(server.server.store.find("ServiceInfos", monitor.get("ServiceSeqId").getAsString()));
    }

    /** Opens the sub-screen the view starts, lets it be used, and hands its result back to the screen. */
    <S extends Activity> void through(Activity a, View opener, Class<S> c, Consumer<S> use) {
        // Without a done item given, the sub-screen is closed with the home item.
        through(a, opener, c, use, android.R.id.home);
    }

    /** done: the menu item that closes the sub-screen with its answer. */
    <S extends Activity> void through(Activity a, View opener, Class<S> c, Consumer<S> use, int done) {
        // The click must start the sub-screen with startActivityForResult, or the next line finds
        // no intent.
        opener.performClick();
        // Takes the intent the screen started for a result; it is also what is handed back in
        // receiveResult, so the request code matches.
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        // Fails at once if the view opened some other screen.
        assertEquals(c.getName(), next.intent.getComponent().getClassName());
        // The sub-screen is built from the very intent the screen sent, so it gets the same extras
        // the app would pass.
        S sub = Robolectric.buildActivity(c, next.intent).setup().get();
        // The caller works the sub-screen before it is closed; rows chosen after closing would not
        // reach the result.
        use.accept(sub);
        // Closing through the done item is what sets the result code and result intent read on the
        // next line.
        sub.onOptionsItemSelected(new RoboMenuItem(done));
        // Feeds the sub-screen's answer into the screen's onActivityResult, as the system would on
        // return.
        shadowOf(a).receiveResult(next.intent, shadowOf(sub).getResultCode(), shadowOf(sub).getResultIntent());
    }

    /** Taps row i of a radio list sub-screen. */
    static void row(Activity sub, int i) {
        ((ViewGroup) sub.findViewById(R.id.lnl_select_list)).getChildAt(i).performClick();
    }

    @Test
    public void service() {
        // Type code "04" opens the service Create screen; the service name typed here is expected
        // back in the stored row's WindowsService.
        JsonObject m = add(ServiceMgmt_CreateContent.class, "04", a -> {
            type(a, R.id.servicemgmt_service_name, "Spooler");
            type(a, R.id.servicemgmt_display_name, "Print");
        });
        // Checks the typed service name reached the stored row under WindowsService.
        assertEquals("Spooler", m.get("WindowsService").getAsString());
        renameAndDelete(ServiceMgmt_EditContent.class, m, R.id.servicemgmt_display_name);
    }

    @Test
    public void iis() {
        // The pool typed on the Create screen is expected back as ApplicationPool.
        JsonObject m = add(IISMgmt_CreateContent.class, "05", a -> {
            type(a, R.id.iismgmt_application_pool, "DefaultAppPool");
            type(a, R.id.iismgmt_display_name, "Pool");
        });
        assertEquals("DefaultAppPool", m.get("ApplicationPool").getAsString());
        renameAndDelete(IISMgmt_EditContent.class, m, R.id.iismgmt_display_name);
    }

    /** A delete the user cancels leaves the monitor's draft: the rename saved after it keeps the monitor's host. */
    @Test
    public void cancelledDeleteKeepsTheDraft() {
        // Seed row "2" is the stored pool monitor named "Reports pool", on host "win01".
        JsonObject m = server.server.store.find("ServiceInfos", "2");
        IISMgmt_EditContent a = edit(IISMgmt_EditContent.class, m);
        TestApp.waitFor(() -> text(a, R.id.iismgmt_display_name).equals("Reports pool"));
        shadowOf(a).clickMenuItem(R.id.action_content_delete);
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Pressing the negative button cancels the delete, so the screen stays open and keeps what
        // it had loaded.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        type(a, R.id.iismgmt_display_name, "Renamed");
        // The rename is saved through the home item after the cancelled delete.
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        TestApp.waitFor(a::isFinishing);
        assertEquals("Renamed", m.get("DisplayServiceName").getAsString());
        // A ServerIP still "win01" shows the cancelled delete did not clear the host carried into
        // the saved row.
        assertEquals("win01", m.get("ServerIP").getAsString());
    }

    @Test
    public void winSchedule() {
        JsonObject m = add(WinScheduleMgmt_CreateContent.class, "06", a -> {
            type(a, R.id.winschedulemgmt_schedule_name, "Backup");
            // The Java literal "\\" is one backslash, typed as the schedule path.
            type(a, R.id.winschedulemgmt_schedule_path, "\\");
            type(a, R.id.winschedulemgmt_display_name, "Nightly backup");
        });
        assertEquals("Backup", m.get("WindowsSchedule").getAsString());
        renameAndDelete(WinScheduleMgmt_EditContent.class, m, R.id.winschedulemgmt_display_name);
    }

    @Test
    public void eventlog() {
        JsonObject m = add(EventlogMgmt_CreateContent.class, "07", a -> {
            ((Spinner) a.findViewById(R.id.eventlogmgmt_logfile_name).findViewById(R.id.sp_value)).setSelection(1);
            type(a, R.id.eventlogmgmt_source_name, "disk");
            type(a, R.id.eventlogmgmt_display_name, "Disk events");
        });
        // Checks only the source; the chosen log file is not asserted here.
        assertEquals("disk", m.get("EventLogSource").getAsString());
        renameAndDelete(EventlogMgmt_EditContent.class, m, R.id.eventlogmgmt_display_name);
    }

    /** A draft kept on leaving for the schedule templates gives the log, source and id back to the screen opened on it. */
    @Test
    public void eventlogDraftComesBack() {
        // Default Create extras, so no draft is read when this first screen opens.
        EventlogMgmt_CreateContent a = create(EventlogMgmt_CreateContent.class, "07");
        ((Spinner) a.findViewById(R.id.eventlogmgmt_logfile_name).findViewById(R.id.sp_value)).setSelection(3);
        type(a, R.id.eventlogmgmt_source_name, "disk");
        type(a, R.id.eventlogmgmt_logid, "7");
        // Leaving for the schedule templates is the step that keeps the draft.
        a.findViewById(R.id.lnl_schedule_template).performClick();
        // A second screen asks for the draft by the name "System"; the asserts below expect the
        // first screen's draft to be found under that name.
        EventlogMgmt_CreateContent again = create(EventlogMgmt_CreateContent.class, "07", serverInfo(), false, "System");
        // Spinner position 3, source "disk" and id "7" all coming back shows the draft carries the
        // selection and both typed fields.
        assertEquals(3, ((Spinner) again.findViewById(R.id.eventlogmgmt_logfile_name).findViewById(R.id.sp_value)).getSelectedItemPosition());
        assertEquals("disk", text(again, R.id.eventlogmgmt_source_name));
        assertEquals("7", text(again, R.id.eventlogmgmt_logid));
    }

    @Test
    public void eventlogPro() {
        JsonObject m = add(EventlogProMgmt_CreateContent.class, "18", a -> {
            type(a, R.id.eventlogpromgmt_logfile_name, "Application");
            type(a, R.id.eventlogpromgmt_display_name, "App events");
            // The filter condition is added on its own sub-screen and returned to the Create
            // screen before saving.
            through(a, a.findViewById(R.id.eventlog_filter_conditions), EventlogProMgmt_Filter_Condition_CreateContent.class, sub -> {
                type(sub, R.id.lnl_header_key, "Level");
                type(sub, R.id.lnl_header_value, "Error");
            });
        });
        assertEquals("Application", m.get("EventLogFile").getAsString());
        // EventDatas is stored as a JSON text inside the row, so it is checked for the pair by
        // substring.
        assertTrue(m.get("EventDatas").getAsString().contains("\"EventDataValue\":\"Error\""));
        renameAndDelete(EventlogProMgmt_EditContent.class, m, R.id.eventlogpromgmt_display_name);
    }

    @Test
    public void performance() {
        JsonObject m = add(PerformanceMgmt_CreateContent.class, "13", a -> {
            ((TextView) a.findViewById(R.id.performancemgmt_category_name).findViewById(R.id.txt_value)).setText("Processor");
            ((TextView) a.findViewById(R.id.performancemgmt_instance_name).findViewById(R.id.txt_value)).setText("_Total");
            ((TextView) a.findViewById(R.id.performancemgmt_counter_name).findViewById(R.id.txt_value)).setText("% Processor Time");
            type(a, R.id.performancemgmt_limit_value, "90");
            type(a, R.id.performancemgmt_display_name, "CPU");
        });
        assertEquals("Processor", m.get("PerformanceCategoryName").getAsString());
        renameAndDelete(PerformanceMgmt_EditContent.class, m, R.id.performancemgmt_display_name);
    }

    @Test
    public void diskSize() {
        JsonObject m = add(DiskSizeMgmt_CreateContent.class, "14", a -> {
            // Disk name and smallest size are the two values the disk monitor is built from.
            type(a, R.id.disksizemgmt_disk_name, "C:");
            type(a, R.id.disksizemgmt_smallest, "10");
            type(a, R.id.disksizemgmt_display_name, "Disk C");
        });
        assertEquals("C:", m.get("DiskName").getAsString());
        renameAndDelete(DiskSizeMgmt_EditContent.class, m, R.id.disksizemgmt_display_name);
    }

    /** Cancelling the delete keeps the edits buffered on leaving for the schedule templates. */
    @Test
    public void cancelledDeleteKeepsTheBuffer() {
        // Created with no display name typed, so the stored row's name is left to the screen.
        JsonObject m = add(DiskSizeMgmt_CreateContent.class, "14", a -> {
            type(a, R.id.disksizemgmt_disk_name, "C:");
            type(a, R.id.disksizemgmt_smallest, "10");
        });
        DiskSizeMgmt_EditContent a = edit(DiskSizeMgmt_EditContent.class, m);
        // Waits for the stored disk name before typing the new smallest size, so the load cannot
        // overwrite it.
        TestApp.waitFor(() -> text(a, R.id.disksizemgmt_disk_name).equals("C:"));
        type(a, R.id.disksizemgmt_smallest, "20");
        // Leaving for the schedule templates buffers the current fields, including the 20 just
        // typed.
        a.findViewById(R.id.lnl_schedule_template).performClick();
        shadowOf(a).clickMenuItem(R.id.action_content_delete);
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The delete is cancelled, which must leave that buffer in place.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // read is given the key "1C:" and the type code 14 and returns the buffered JSON text; the
        // check looks for the edited 20 in it.
        assertTrue(a.read("1C:", 14).contains("\"DiskSizeMB\":\"20\""));
    }

    /** From the add-server wizard, the limit typed on a disk monitor stays when the schedule templates come back. */
    @Test
    public void wizardKeepsTheTypedLimitOverTheTemplates() {
        // Hand-built wizard row: ServiceSeqId 0 with empty TemplateScheduleModelSet, so nothing is
        // loaded from the store.
        String disk = "{\"ServiceSeqId\":0,\"ServiceType\":\"14\",\"ServerIP\":\"win01\",\"DiskName\":\"C:\",\"DiskSizeMB\":\"10\",\"TemplateScheduleModelSet\":[]}";
        Intent it = new Intent(RuntimeEnvironment.getApplication(), DiskSizeMgmt_EditContent.class).putExtra("ServerSeqId", "1").putExtra("ServiceInfo", disk)
                .putExtra("Application_Pool", "").putExtra("instanceName", "C:").putExtra("ServerInfo", serverInfo()).putExtra("level", "1")
                .putExtra("isCreateMode", true).putExtra("ServicePosition", 0);
        DiskSizeMgmt_EditContent a = Robolectric.buildActivity(DiskSizeMgmt_EditContent.class, it).setup().get();
        type(a, R.id.disksizemgmt_smallest, "25");
        // Opens the schedule templates; the result below plays their return.
        a.findViewById(R.id.lnl_schedule_template).performClick();
        // An empty TemplateScheduleStringArray is the templates screen coming back with no
        // schedules chosen.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("TemplateScheduleStringArray", new String[0]));
        // The 25 typed before leaving must not be reset to the row's 10 once the templates come
        // back.
        assertEquals("25", text(a, R.id.disksizemgmt_smallest));
    }

    /** The item is chosen on FixPerformanceMgmt_SelectItemContent. */
    @Test
    public void fixPerformance() {
        JsonObject m = add(FixPerformanceMgmt_CreateContent.class, "15", a -> {
            // Row 1 of the item picker is what is stored as "memory" in FixPerformanceName.
            through(a, a.findViewById(R.id.fixperformancemgmt_performance_name), FixPerformanceMgmt_SelectItemContent.class, sub -> row(sub, 1));
            type(a, R.id.fixperformancemgmt_limit_value, "80");
            type(a, R.id.fixperformancemgmt_display_name, "Memory");
        });
        assertEquals("memory", m.get("FixPerformanceName").getAsString());
        renameAndDelete(FixPerformanceMgmt_EditContent.class, m, R.id.fixperformancemgmt_display_name);
    }

    /** In the add-server wizard the limit typed on a monitor's Edit screen stays after picking its schedules. */
    @Test
    public void wizardKeepsTheTypedLimit() {
        // Wizard mode: save hands the monitor back in the result instead of storing it.
        FixPerformanceMgmt_CreateContent c = create(FixPerformanceMgmt_CreateContent.class, "15", serverInfo(), true, "");
        through(c, c.findViewById(R.id.fixperformancemgmt_performance_name), FixPerformanceMgmt_SelectItemContent.class, sub -> row(sub, 1));
        type(c, R.id.fixperformancemgmt_limit_value, "80");
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        TestApp.waitFor(c::isFinishing);
        // The handed-back monitor is read from the result's ServiceInfo extra, as the wizard would
        // receive it.
        JsonObject added = JsonParser.parseString(shadowOf(c).getResultIntent().getStringExtra("ServiceInfo")).getAsJsonObject();

        // Reopens that monitor in the Edit screen with the wizard's extras, with ServiceSeqId 0
        // because it was never stored.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), FixPerformanceMgmt_EditContent.class).putExtra("ServiceSeqId", 0)
                .putExtra("ServerSeqId", "1").putExtra("ServiceInfo", added.toString()).putExtra("Application_Pool", "")
                .putExtra("ServerInfo", serverInfo()).putExtra("level", "1").putExtra("isCreateMode", true).putExtra("ServicePosition", 0);
        FixPerformanceMgmt_EditContent e = Robolectric.buildActivity(FixPerformanceMgmt_EditContent.class, in).setup().get();
        // 70 replaces the 80 saved on the Create screen, so the check below tells the typed value
        // apart from the handed-back one.
        type(e, R.id.fixperformancemgmt_limit_value, "70");
        e.findViewById(R.id.lnl_schedule_template).performClick();
        Intent schedules = shadowOf(e).getNextStartedActivityForResult().intent;
        // The templates screen returns with no schedules chosen.
        shadowOf(e).receiveResult(schedules, Activity.RESULT_OK, new Intent().putExtra("TemplateScheduleStringArray", new String[0]));
        // The typed 70 survives; a reload from the handed-back monitor would show 80 instead.
        assertEquals("70", text(e, R.id.fixperformancemgmt_limit_value));
    }

    @Test
    public void fileTime() {
        JsonObject m = add(FileTimeMgmt_CreateContent.class, "20", a -> {
            // The literal "D:\\logs" is the path D:\logs with one backslash.
            type(a, R.id.filetimemgmt_folderpath, "D:\\logs");
            type(a, R.id.filetimemgmt_time, "30");
            type(a, R.id.filetimemgmt_displayname, "Logs");
            // The filter text is typed on the filter sub-screen and returned before saving.
            through(a, a.findViewById(R.id.filetimemgmt_filter_conditions), FileTimeMgmt_Filter_CreateContent.class,
                    sub -> ((TextView) sub.findViewById(R.id.edt_filter)).setText("app"));
        });
        // FileTimeFilterCondition is stored as JSON text, so the filter is checked by substring.
        assertTrue(m.get("FileTimeFilterCondition").getAsString().contains("\"FilterConditionContent\":\"app\""));
        assertEquals("D:\\logs", m.get("FileTimeFolderPath").getAsString());
        renameAndDelete(FileTimeMgmt_EditContent.class, m, R.id.filetimemgmt_displayname);
    }

    @Test
    public void sharedFolder() {
        JsonObject m = add(SharedFolderMgmt_CreateContent.class, "48", a -> {
            // "\\\\win01\\share" in Java is the UNC path \\win01\share, which passes the
            // shared-folder check.
            type(a, R.id.filetimemgmt_folderpath, "\\\\win01\\share");
            type(a, R.id.filetimemgmt_displayname, "Share");
        });
        assertEquals("Share", m.get("DisplayServiceName").getAsString());
        // The shared-folder screens reuse the file-time row ids, so the display row is
        // filetimemgmt_displayname.
        renameAndDelete(SharedFolderMgmt_EditContent.class, m, R.id.filetimemgmt_displayname);
    }

    /** Type and item are chosen on MessageQueueMgmt_SelectItemContent. */
    @Test
    public void messageQueue() {
        JsonObject m = add(MessageQueueMgmt_CreateContent.class, "49", a -> {
            // The type is picked first through its row's add button; the item picker is opened
            // next from the item row.
            through(a, a.findViewById(R.id.messagequeue_mqtype).findViewById(R.id.btn_add), MessageQueueMgmt_SelectItemContent.class, sub -> row(sub, 0));
            through(a, a.findViewById(R.id.messagequeue_mqitem).findViewById(R.id.btn_add), MessageQueueMgmt_SelectItemContent.class, sub -> row(sub, 0));
            type(a, R.id.messagequeuemgmt_display_name, "Queue up");
        });
        // Row 0 of each picker gives type "01" and port "1801" in the stored row.
        assertEquals("01", m.get("MessageQueueType").getAsString());
        assertEquals("1801", m.get("MessageQueuePort").getAsString());
        renameAndDelete(MessageQueueMgmt_EditContent.class, m, R.id.messagequeuemgmt_display_name);
    }

    /** The measured item is chosen on ProcessMgmt_SelectItemContent. */
    @Test
    public void process() {
        JsonObject m = add(ProcessMgmt_CreateContent.class, "51", a -> {
            type(a, R.id.processmgmt_name, "w3wp");
            // Row 1 of the item picker is stored as "02" in PerformanceCategoryName, and the
            // process name goes to PerformanceInstanceName.
            through(a, a.findViewById(R.id.processmgmt_item).findViewById(R.id.btn_add), ProcessMgmt_SelectItemContent.class, sub -> row(sub, 1));
            type(a, R.id.processmgmt_threshold, "512");
            // This screen's display row has the id pingmgmt_display_name, and the rename below
            // uses the same id.
            type(a, R.id.pingmgmt_display_name, "IIS worker");
        });
        assertEquals("w3wp", m.get("PerformanceInstanceName").getAsString());
        assertEquals("02", m.get("PerformanceCategoryName").getAsString());
        renameAndDelete(ProcessMgmt_EditContent.class, m, R.id.pingmgmt_display_name);
    }

    /** The service names come from the host through the multi-select picker (POST ListItems). */
    @Test
    public void servicesPickedFromTheHost() {
        ServiceMgmt_CreateContent a = create(ServiceMgmt_CreateContent.class, "04");
        // This picker closes with action_content_finish, not home, so the five-argument through is
        // used.
        through(a, a.findViewById(R.id.servicemgmt_service_name).findViewById(R.id.btn_add), MonitorDetailContent_MultiSelectList.class, sub -> {
            ListView list = sub.findViewById(R.id.listView);
            // Waits for the host's list to load at least two entries before selecting all, since
            // select-all on an empty list would pick nothing.
            TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2);
            sub.onOptionsItemSelected(new RoboMenuItem(R.id.action_selected_all));
        }, R.id.action_content_finish);
        // All picked names come back in the one field, joined by newlines, in the order W3SVC then
        // Spooler.
        assertEquals("W3SVC\nSpooler", text(a, R.id.servicemgmt_service_name));
    }

    /** A shared folder must be a UNC path: the field says so, nothing is sent and the screen stays. */
    @Test
    public void sharedFolderNeedsAUncPath() {
        SharedFolderMgmt_CreateContent a = create(SharedFolderMgmt_CreateContent.class, "48");
        // A drive path, not a UNC path, so the save must be refused.
        type(a, R.id.filetimemgmt_folderpath, "D:\\share");
        shadowOf(a).clickMenuItem(R.id.action_content_save);
        // waitFor is given a condition that is already true; the checks after it read the screen
        // once the save click has been handled.
        TestApp.waitFor(() -> true);
        TextView path = a.findViewById(R.id.filetimemgmt_folderpath).findViewById(R.id.edt_value);
        // The error is the UNC field's label followed by the wrong-format text, both from string
        // resources.
        assertEquals(a.getString(R.string.field_folder_path_unc) + a.getString(R.string.validate_wrong_format), path.getError().toString());
        assertFalse(a.isFinishing());
        // A null here means no shared-folder row reached the store.
        assertNull(monitorOfType("48"));
    }

    /** A finger's tap at the middle of the view, through the window (the touch goes to whatever takes it there). */
    static void tap(View v) {
        // getLocationInWindow fills [x, y] of the view's top-left corner within its window.
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Adds half the width and height to reach the centre, for example a view at (40, 100) of
        // 80 by 20 is tapped at (80, 110).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The event goes to the root view, so hit testing picks the receiver; performClick would
        // reach the view even if another view covered it.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Same down time and point with a later event time makes the down and up one tap, 50 ms
        // long.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Gives the tap's posted work a turn before the caller checks what was started.
        TestApp.waitFor(() -> true);
    }

    /** "Add" on a performance row opens that row's picker, titled with the row's own label. */
    @Test
    public void performanceAddOpensTheRowsPicker() {
        PerformanceMgmt_CreateContent a = create(PerformanceMgmt_CreateContent.class, "13");
        View add = a.findViewById(R.id.performancemgmt_category_name).findViewById(R.id.btn_add);
        // tap uses real layout coordinates, so the button must be laid out with a height and be
        // shown, or the tap would miss it.
        assertTrue(add.getHeight() > 0 && add.isShown());
        tap(add);
        // getNextStartedActivity, not the for-result form, because the check is on the intent the
        // tap started.
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(MonitorDetailContent_SelectList.class.getName(), picker.getComponent().getClassName());
        // The picker's title extra must match the category row's own label string.
        assertEquals(a.getString(R.string.field_title_category_name), picker.getCharSequenceExtra("title").toString());
    }

    /** A schedule that a monitor of the server already watches (the dispatch's UsedItems) is marked in the picker. */
    @Test
    public void scheduleAlreadyWatchedIsMarkedInThePicker() {
        // Borrows a built Create screen's intent only for its extras and adds UsedItems with the
        // one entry "Backup\\".
        Intent in = create(WinScheduleMgmt_CreateContent.class, "06").getIntent().putExtra("UsedItems", new ArrayList<>(List.of("Backup\\")));
        // A second screen is built from that intent so it starts with UsedItems in its extras.
        WinScheduleMgmt_CreateContent a = Robolectric.buildActivity(WinScheduleMgmt_CreateContent.class, in).setup().get();
        through(a, a.findViewById(R.id.winschedulemgmt_schedule_name).findViewById(R.id.btn_add), MonitorDetailContent_MultiSelectList.class, sub -> {
            ListView list = sub.findViewById(R.id.listView);
            // Waits both for at least two loaded entries and for at least three child views, so
            // the rows are on screen before they are scanned.
            TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2 && list.getChildCount() >= 3);
            List<String> marked = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                // txt_field holds a row's name and txt_value3 its mark; rows without the mark may
                // lack that view, hence the null check.
                TextView field = list.getChildAt(i).findViewById(R.id.txt_field), set = list.getChildAt(i).findViewById(R.id.txt_value3);
                // A mark counts only if it is shown and laid out with a height, so a hidden or
                // empty mark view is not counted.
                if (set != null && set.isShown() && set.getHeight() > 0) marked.add(field.getText() + ": " + set.getText());
            }
            // Exactly one marked row, Backup, with the has-been-set hint; any other marked row
            // fails the test.
            assertEquals(List.of("Backup: " + sub.getString(R.string.hint_has_been_set)), marked);
        }, R.id.action_content_finish);
    }

    /** A monitor of two schedules is kept one per line (as create mode splits it): the type's monitor list shows both. */
    @Test
    public void twoSchedulesOfOneMonitorAreListedOneEach() {
        add(WinScheduleMgmt_CreateContent.class, "06", a -> {
            // Two names on two lines with a path line for each: the Create screen stores one
            // schedule per line.
            type(a, R.id.winschedulemgmt_schedule_name, "Backup\nCleanup");
            type(a, R.id.winschedulemgmt_schedule_path, "\\\n\\");
        });
        // Opens the monitor list for type "06" with the type enabled and visible, as the server's
        // type map would pass it.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ControlPanelContent_ListContent.class).putExtra("isTypeEnable", "Y")
                .putExtra("isViewMode", false).putExtra("ServiceType", "06").putExtra("ServerInfo", serverInfo())
                .putExtra("ServerServiceTypeMap", "{\"ServiceType\":\"06\",\"EnableMonitor\":\"Y\",\"Visible\":\"Y\"}");
        _mainListView rows = Robolectric.buildActivity(ControlPanelContent_ListContent.class, in).setup().get().findViewById(R.id.listView);
        // Waits for more than one row, since a single row would mean both schedules were not
        // listed apart.
        TestApp.waitFor(() -> rows.getMyAdapter() != null && rows.getMyAdapter().getCount() > 1);
        List<String> names = new ArrayList<>();
        // Each list item is a _fieldValueModel, and its field is the name the list shows.
        for (int i = 0; i < rows.getMyAdapter().getCount(); i++) names.add(((_fieldValueModel) rows.getMyAdapter().getItem(i)).getField());
        // The names list is the failure message, so a miss shows what was listed.
        assertTrue(names.toString(), names.contains("Backup") && names.contains("Cleanup"));
    }

    /** A performance counter not yet picked is named in a notice; nothing is sent. */
    @Test
    public void performanceNeedsItsCounter() {
        PerformanceMgmt_CreateContent a = create(PerformanceMgmt_CreateContent.class, "13");
        // Only the limit is filled; the category, instance and counter rows stay empty.
        type(a, R.id.performancemgmt_limit_value, "90");
        shadowOf(a).clickMenuItem(R.id.action_content_save);
        // Here the check answers with a dialog rather than a field error, so the wait is for any
        // latest dialog.
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String category = ((TextView) a.findViewById(R.id.performancemgmt_category_name).findViewById(R.id.txt_field)).getText().toString();
        // The notice must begin with the category row's label plus the not-empty text, so the
        // first missing row is the one named.
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
                .startsWith(category + a.getString(R.string.validate_notnull_notempty)));
        assertNull(monitorOfType("13"));
    }

    /** Stopping the watched service from the view-mode screen (POST WindowsServices). */
    @Test
    public void stopsTheWatchedService() {
        // Seed row "1" is a stored service monitor opened in view mode, which shows the action
        // buttons.
        JsonObject m = server.server.store.find("ServiceInfos", "1");
        ServiceMgmt_EditContent a = edit(ServiceMgmt_EditContent.class, m, true);
        View stop = a.findViewById(R.id.servicemgmt_action).findViewById(R.id.btn_stop);
        // Waits until the screen enables stop, which follows its own loading, before clicking.
        TestApp.waitFor(stop::isEnabled);
        stop.performClick();
        confirm();
        // The server's answer changes the row's LastStatus to "Stopped", and the test waits for
        // that.
        TestApp.waitFor(() -> m.get("LastStatus").getAsString().equals("Stopped"));
    }

    /** Starting the watched application pool from the view-mode screen (POST IISAppPools). */
    @Test
    public void startsTheWatchedPool() {
        JsonObject m = server.server.store.find("ServiceInfos", "2");
        IISMgmt_EditContent a = edit(IISMgmt_EditContent.class, m, true);
        View run = a.findViewById(R.id.iismgmt_action).findViewById(R.id.btn_run);
        // Same pattern as stop: wait for the run button to be enabled, click, confirm, then watch
        // LastStatus.
        TestApp.waitFor(run::isEnabled);
        run.performClick();
        confirm();
        TestApp.waitFor(() -> m.get("LastStatus").getAsString().equals("Started"));
    }

    /** From the add-server wizard the monitor is tested against the host (ServiceTestConnect) and handed back, not stored. */
    @Test
    public void wizardTestsTheMonitorAndHandsItBack() {
        IISMgmt_CreateContent a = create(IISMgmt_CreateContent.class, "05", serverInfo(), true, "");
        type(a, R.id.iismgmt_application_pool, "Intranet");
        shadowOf(a).clickMenuItem(R.id.action_content_save);
        TestApp.waitFor(a::isFinishing);
        // RESULT_OK with the monitor in the result is how the wizard gets it back.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(shadowOf(a).getResultIntent().getStringExtra("ServiceInfo").contains("\"ApplicationPool\":\"Intranet\""));
        // "Reports" is the seed pool's value, still the last type-05 row, which shows the wizard's
        // pool was not stored.
        assertEquals("Reports", monitorOfType("05").get("ApplicationPool").getAsString());
    }

    /** Without a Windows account the host refuses the test: the wizard's screen stays open. */
    @Test
    public void wizardKeepsAMonitorTheHostRefuses() {
        JsonObject noAccount = JsonParser.parseString(serverInfo()).getAsJsonObject();
        // A blank DomainUserId leaves the host without a Windows account, so the connection test
        // is refused.
        noAccount.addProperty("DomainUserId", "");
        IISMgmt_CreateContent a = create(IISMgmt_CreateContent.class, "05", noAccount.toString(), true, "");
        type(a, R.id.iismgmt_application_pool, "Intranet");
        shadowOf(a).clickMenuItem(R.id.action_content_save);
        // A wall-clock limit of 1500 ms, because the expected case is that the screen never
        // finishes, so waiting on isFinishing alone would not end.
        long end = System.currentTimeMillis() + 1500;
        TestApp.waitFor(() -> a.isFinishing() || System.currentTimeMillis() > end);
        // The screen stays open after a refused test, so the user can correct it.
        assertFalse(a.isFinishing());
    }

    /** In the wizard, turning RPA on for an account without it and confirming opens the skill rows. */
    @Test
    public void wizardOpensTheSkillRowsOnceRpaIsConfirmed() {
        CommonFunction cf = new CommonFunction(RuntimeEnvironment.getApplication());
        _loginModel login = cf.getLoginModel();
        // Saving the login with RPA off makes switching RPA on ask for confirmation.
        login.setRPAEnable("N");
        cf.saveLoginModel(login);
        IISMgmt_CreateContent a = create(IISMgmt_CreateContent.class, "05", serverInfo(), true, "");
        View rpa = a.findViewById(R.id.configurepanel_rpaenable);
        ((Switch) rpa.findViewById(R.id.swh_active)).setChecked(true);
        // Pressing OK on that confirmation is what leads to the skill rows being shown.
        confirm();
        // The skill rows' txt_value becoming visible is the sign they opened.
        TestApp.waitFor(() -> rpa.findViewById(R.id.txt_value).getVisibility() == View.VISIBLE);
    }

    /** Leaving for the schedule templates keeps a draft; the screen opened on it gets its fields back. */
    @Test
    public void draftComesBack() {
        ServiceMgmt_CreateContent a = create(ServiceMgmt_CreateContent.class, "04");
        type(a, R.id.servicemgmt_service_name, "Spooler");
        ((Switch) a.findViewById(R.id.servicemgmt_auto_start).findViewById(R.id.swh_active)).setChecked(true);
        a.findViewById(R.id.lnl_schedule_template).performClick();
        // Checks the tap opened the schedule template screen, the step that keeps the draft.
        assertEquals(ScheduleTemplate_SelectContent.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The draft is asked for by the service name typed above.
        ServiceMgmt_CreateContent again = create(ServiceMgmt_CreateContent.class, "04", serverInfo(), false, "Spooler");
        assertTrue(((Switch) again.findViewById(R.id.servicemgmt_auto_start).findViewById(R.id.swh_active)).isChecked());
    }

    /** A file time monitor reopened from its draft keeps the draft's filters and robot skill when saved as it is. */
    @Test
    public void fileTimeDraftKeepsItsFiltersAndSkill() {
        CommonFunction cf = new CommonFunction(RuntimeEnvironment.getApplication());
        _loginModel login = cf.getLoginModel();
        // RPA on in the login, so the screen keeps the draft's robot skill fields instead of
        // dropping them.
        login.setRPAEnable("Y");
        cf.saveLoginModel(login);
        // The draft holds a filter list as JSON text and a full skill and robot set.
        JsonObject draft = JsonParser.parseString("{\"FileTimeFolderPath\":\"D:\\\\logs\",\"FileTimeLimits\":\"30\",\"FileTimeType\":\"01\",\"FileTimeLimitsUnit\":\"min\","
                + "\"FileTimeFilterCondition\":\"[{\\\"FilterConditionContent\\\":\\\"app\\\",\\\"FilterConditionType\\\":\\\"02\\\"}]\","
                + "\"EnableRPA\":\"Y\",\"SkillId\":\"s7\",\"SkillName\":\"Clean logs\",\"Skillkeywords\":\"logs\",\"RobotId\":\"r1\",\"RobotName\":\"Robot\"}").getAsJsonObject();
        // Saved under the key "1D:\\logs" with type code 20, the code the file-time screen is
        // opened with below.
        cf.save(draft, "", "1D:\\logs", 20);
        // The screen is asked for the draft by its folder path, and nothing is typed before
        // saving.
        FileTimeMgmt_CreateContent a = create(FileTimeMgmt_CreateContent.class, "20", serverInfo(), false, "D:\\logs");
        shadowOf(a).clickMenuItem(R.id.action_content_save);
        TestApp.waitFor(a::isFinishing);
        JsonObject m = monitorOfType("20");
        assertEquals("D:\\logs", m.get("FileTimeFolderPath").getAsString());
        assertTrue(m.get("FileTimeFilterCondition").getAsString().contains("\"FilterConditionContent\":\"app\""));
        // Skill and robot ids and the robot name must all come from the draft, since none were
        // entered on screen.
        assertEquals("s7", m.get("SkillId").getAsString());
        assertEquals("r1", m.get("RobotId").getAsString());
        assertEquals("Robot", m.get("RobotName").getAsString());
    }

    /** A process draft kept on leaving for the schedule templates keeps its picked process ids when saved as it is. */
    @Test
    public void processDraftKeepsThePickedIds() {
        ProcessMgmt_CreateContent a = create(ProcessMgmt_CreateContent.class, "51");
        type(a, R.id.processmgmt_name, "w3wp");
        through(a, a.findViewById(R.id.processmgmt_item).findViewById(R.id.btn_add), ProcessMgmt_SelectItemContent.class, sub -> row(sub, 1));
        type(a, R.id.processmgmt_threshold, "512");
        // The details row's add button starts a picker for result; its answer is played below
        // instead of opening it.
        a.findViewById(R.id.processmgmt_details).findViewById(R.id.btn_add).performClick();
        // SelectedItems carries the ids and SelectedItemsText the shown text, each two lines.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("SelectedItems", "101\n102").putExtra("SelectedItemsText", "w3wp 101\nw3wp 102"));
        a.findViewById(R.id.lnl_schedule_template).performClick();
        // The second screen is given the draft by the process name typed above.
        ProcessMgmt_CreateContent again = create(ProcessMgmt_CreateContent.class, "51", serverInfo(), false, "w3wp");
        shadowOf(again).clickMenuItem(R.id.action_content_save);
        TestApp.waitFor(again::isFinishing);
        // The picked text, both lines, is stored in the ZabbixServer field.
        assertEquals("w3wp 101\nw3wp 102", monitorOfType("51").get("ZabbixServer").getAsString());
    }

    /** From the add-server wizard, a process monitor's measured item stays when the schedule templates come back. */
    @Test
    public void wizardKeepsTheProcessItemOverTheTemplates() {
        // Hand-built wizard row with category "02" and limit 512, with no schedules.
        String process = "{\"ServiceSeqId\":0,\"ServiceType\":\"51\",\"ServerIP\":\"win01\",\"PerformanceInstanceName\":\"w3wp\",\"PerformanceCategoryName\":\"02\",\"PerformanceCounterLimitValue\":\"512\",\"TemplateScheduleModelSet\":[]}";
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ProcessMgmt_EditContent.class).putExtra("ServerSeqId", "1").putExtra("ServiceInfo", process)
                .putExtra("Application_Pool", "").putExtra("instanceName", "w3wp").putExtra("ServerInfo", serverInfo()).putExtra("level", "1")
                .putExtra("isCreateMode", true).putExtra("ServicePosition", 0);
        ProcessMgmt_EditContent a = Robolectric.buildActivity(ProcessMgmt_EditContent.class, it).setup().get();
        // Leaving for the templates and coming back with none chosen must not clear the item.
        a.findViewById(R.id.lnl_schedule_template).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("TemplateScheduleStringArray", new String[0]));
        // Category "02" is shown as the memory-usage option's label.
        assertEquals(a.getString(R.string.process_option_memory_usage), text(a, R.id.processmgmt_item));
    }

    /** From the add-server wizard, RPA switched on with its keywords stays when the schedule templates come back. */
    @Test
    public void wizardKeepsTheRpaOverTheTemplates() {
        CommonFunction cf = new CommonFunction(RuntimeEnvironment.getApplication());
        _loginModel login = cf.getLoginModel();
        // RPA on in the login so the RPA switch and keyword rows can be used on both screens.
        login.setRPAEnable("Y");
        cf.saveLoginModel(login);
        // The same check runs on two screen types, shared folder and Windows schedule, each with
        // its own wizard row.
        rpaKeptOverTheTemplates(SharedFolderMgmt_EditContent.class, "{\"ServiceSeqId\":0,\"ServiceType\":\"48\",\"ServerIP\":\"win01\",\"FileTimeFolderPath\":\"\\\\\\\\win01\\\\share\",\"TemplateScheduleModelSet\":[]}");
        rpaKeptOverTheTemplates(WinScheduleMgmt_EditContent.class, "{\"ServiceSeqId\":0,\"ServiceType\":\"06\",\"ServerIP\":\"win01\",\"WindowsSchedule\":\"Backup\",\"WindowsSchedulePath\":\"\\\\\",\"TemplateScheduleModelSet\":[]}");
    }

    <T extends Activity> void rpaKeptOverTheTemplates(Class<T> c, String monitor) {
        // Wizard-mode extras with no ServiceSeqId extra, as for a monitor not stored yet.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("ServerSeqId", "1").putExtra("ServiceInfo", monitor)
                .putExtra("Application_Pool", "").putExtra("instanceName", "wizard").putExtra("ServerInfo", serverInfo()).putExtra("level", "1")
                .putExtra("isCreateMode", true).putExtra("ServicePosition", 0);
        T a = Robolectric.buildActivity(c, it).setup().get();
        ((Switch) a.findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.swh_active)).setChecked(true);
        // Keywords are typed right after switching RPA on.
        type(a, R.id.configurepanel_keywords, "disk full");
        // Waits for the keyword row to be shown, so the RPA state is settled before leaving.
        TestApp.waitFor(() -> a.findViewById(R.id.configurepanel_keywords).getVisibility() == View.VISIBLE);
        a.findViewById(R.id.lnl_schedule_template).performClick();
        // The templates come back with no schedules chosen.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("TemplateScheduleStringArray", new String[0]));
        // Both the switch and the typed keywords must survive the return from the templates.
        assertTrue(((Switch) a.findViewById(R.id.configurepanel_rpaenable).findViewById(R.id.swh_active)).isChecked());
        assertEquals("disk full", text(a, R.id.configurepanel_keywords));
    }
}
