/*
 * Drives the database monitor screens under Robolectric against a test server seeded from
 * seed-database.json, and checks what those screens write to its ServiceInfos table. Before each
 * test, signIn signs in and caches the server JSON. Tests then build Create or Edit screens from
 * intents built by the create and edit helpers, fill form rows through field, and click menu
 * items. Sub-screens that a click opens for a result are run by sub and pick, which replay the
 * started intent and hand the result back to the calling screen. Many assertions assume the seeded
 * table holds two rows, so a newly saved monitor gets ServiceSeqId "3".
 */
package com.dordeza.nimbuswatch.monitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.control.*;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.dordeza.nimbuswatch.model._loginModel;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/** Database monitors: add each type through its Create screen, edit and delete it through its Edit screen. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseMonitorsTest {
    /**
     * JUnit makes a new test instance, and so a new rule built from the seed file, for each test
     * method. Tests that expect two rows, or a new row "3", depend on that.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-database.json");

    /**
     * Server JSON body that the short create and edit helpers pass as the ServerInfo extra. It is
     * null until signIn has run.
     */
    String serverInfo;

    /**
     * Runs before each test. It signs in through TestApp first, then reads the server JSON that
     * the helpers hand to every screen they build.
     */
    @Before
    public void signIn() throws Exception {
        TestApp.signIn(server);
        serverInfo = serverInfo(server);
    }

    /** The server as the monitor list passes it (GET ServerInfos/1). */
    public static String serverInfo(StandInServerRule server) throws Exception {
        // Reads the whole body of GET apiUrl + "ServerInfos/1". Try-with-resources closes the
        // stream even if the read fails, and any I/O error surfaces as a test failure.
        try (InputStream in = new URL(server.apiUrl() + "ServerInfos/1").openStream()) {
            // The bytes are decoded as UTF-8 and kept as raw text, not parsed, because the screens
            // receive the body as a string extra.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Short form for this class: server name "db01" and the cached serverInfo. The type is a
     * two-digit service type string such as "08", and it travels in the instanceName extra.
     */
    Intent create(Class<?> screen, String type) {
        return create(screen, type, "db01", serverInfo);
    }

    /**
     * Short form that always shows "Database server" as the display name. The draftKey is passed
     * on as Application_Pool.
     */
    Intent edit(Class<?> screen, JsonObject service, String draftKey) {
        return edit(screen, service, draftKey, "Database server", serverInfo);
    }

    /** The extras the monitor list's Create dispatch passes. */
    public static Intent create(Class<?> screen, String type, String serverName, String serverInfo) {
        // isCreateMode is false here, so Save posts to the server. Tests that need wizard mode
        // call putExtra("isCreateMode", true) afterwards, which replaces this value because Intent
        // extras are keyed by name. Application_Pool stays empty unless overridden, as
        // savesDraftsSkill does with its draft key.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Application_Pool", "").putExtra("ServerName", serverName)
                .putExtra("ServerSeqId", "1").putExtra("instanceName", type).putExtra("level", "1").putExtra("ServerInfo", serverInfo)
                .putExtra("isCreateMode", false).putExtra("UsedItems", new ArrayList<String>());
    }

    /** The extras the monitor list's Edit dispatch passes. */
    static Intent edit(Class<?> screen, JsonObject service, String draftKey, String displayServerName, String serverInfo) {
        // ServiceSeqId is read with getAsInt and passed as an int, unlike the string ServerSeqId.
        // A service JSON lacking ServiceSeqId or DisplayServiceName fails here with a
        // NullPointerException. ServiceInfo carries the whole object serialized, and isViewMode
        // false opens the editable form unless a test overrides it.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ServiceSeqId", service.get("ServiceSeqId").getAsInt())
                .putExtra("ServerSeqId", "1").putExtra("DisplayServerName", displayServerName).putExtra("ServiceInfo", service.toString())
                .putExtra("Application_Pool", draftKey).putExtra("isViewMode", false).putExtra("instanceName", service.get("DisplayServiceName").getAsString())
                .putExtra("ServerInfo", serverInfo).putExtra("level", "1").putExtra("isCreateMode", false).putExtra("ServicePosition", 0);
    }

    /**
     * Each form row is a container holding either an edit box (edt_value) or a read-only text
     * (txt_value). This returns the edit box when there is one, otherwise the text. A row with
     * neither yields null, and the caller then fails on its next call.
     */
    static TextView field(Activity a, int row) {
        TextView v = a.findViewById(row).findViewById(R.id.edt_value);
        return v != null ? v : a.findViewById(row).findViewById(R.id.txt_value);
    }

    /**
     * Finds the row by its ServiceSeqId string in the rule's store. It returns null once the row
     * is deleted, which is what the delete step waits for.
     */
    JsonObject stored(String id) {
        return server.server.store.find("ServiceInfos", id);
    }

    /**
     * Adds a monitor of the type with the rows' values (row id, text, ...), checks the stored key field, renames it
     * through the Edit screen and deletes it there.
     */
    void addEditDelete(Class<? extends Activity> create, Class<? extends Activity> edit, String type, int nameRow,
                             String keyField, Object... rows) {
        // The wait below reads this same array again, so it only sees the new row if the store
        // appends to it in place.
        com.google.gson.JsonArray table = server.server.store.table("ServiceInfos");
        int before = table.size();
        // setup() runs the create, start and resume lifecycle, so the form rows exist before they
        // are filled.
        Activity c = Robolectric.buildActivity(create, create(create, type)).setup().get();
        // rows holds pairs: an Integer row id at each even index, followed by its String text. An
        // odd-length array throws ArrayIndexOutOfBoundsException on the last pair, and a swapped
        // pair throws ClassCastException.
        for (int i = 0; i < rows.length; i += 2) field(c, (Integer) rows[i]).setText((String) rows[i + 1]);
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        // The new monitor is expected at index before, that is appended after the existing rows.
        // With the two seeded rows it is table.get(2).
        TestApp.waitFor(() -> table.size() > before);
        JsonObject added = table.get(before).getAsJsonObject();
        // The Edit screen's draft key comes from a type-specific field: ODBCDSNName for "19",
        // MySQLIndicator for "32", and DBName for every other type.
        String id = added.get("ServiceSeqId").getAsString(), draft = type.equals("19") ? "ODBCDSNName" : type.equals("32") ? "MySQLIndicator" : "DBName";
        // Dots are removed from the key, so "sales" stays "sales" and "a.b" becomes "ab". If the
        // added row lacks that field, the key is empty.
        String key = added.has(draft) ? added.get(draft).getAsString().replace(".", "") : "";
        assertEquals(type, added.get("ServiceType").getAsString());
        // rows[1] is the text of the first pair, so each caller must list the row that fills
        // keyField first. For sqlConnect that is "sales" against DBName; for mySQLIndicator it is
        // "100" against MySQLLimitValue.
        assertEquals(rows[1], added.get(keyField).getAsString());

        Activity e = Robolectric.buildActivity(edit, edit(edit, added, key)).setup().get();
        // Waits until the loaded display name is shown before typing, so the rename is not
        // overwritten by values that are still loading.
        TestApp.waitFor(() -> field(e, nameRow).getText().toString().equals(added.get("DisplayServiceName").getAsString()));
        field(e, nameRow).setText("Renamed");
        // Home on the Edit screen sends the change. The following wait passes only once the stored
        // row carries the new name.
        shadowOf(e).clickMenuItem(android.R.id.home);
        TestApp.waitFor(() -> "Renamed".equals(stored(id).get("DisplayServiceName").getAsString()));

        // The screen is reopened from stored(id), the row as it is after the rename, so it shows
        // "Renamed" and the delete acts on current data.
        Activity d = Robolectric.buildActivity(edit, edit(edit, stored(id), key)).setup().get();
        TestApp.waitFor(() -> field(d, nameRow).getText().toString().equals("Renamed"));
        shadowOf(d).clickMenuItem(R.id.action_content_delete);
        // Delete asks for confirmation. Pressing the positive button confirms it, after which
        // stored(id) returns null.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> stored(id) == null);
    }

    @Test
    public void sqlConnect() {
        // Type "08": the database row "sales" goes first because it must land in DBName. The table
        // row "orders" follows.
        addEditDelete(SQLConnectMgmt_CreateContent.class, SQLConnectMgmt_EditContent.class, "08", R.id.sqlconnectmgmt_display_name, "DBName",
                R.id.sqlconnectmgmt_database_name, "sales", R.id.sqlconnectmgmt_database_table_name, "orders");
    }

    @Test
    public void sqlLogfile() {
        addEditDelete(SQLLogfileMgmt_CreateContent.class, SQLLogfileMgmt_EditContent.class, "09", R.id.sqllogfilemgmt_display_name, "DBName",
                R.id.sqllogfilemgmt_database_name, "sales", R.id.sqllogfilemgmt_database_sizemb, "100");
    }

    @Test
    public void sqlJob() {
        // Job types are checked on DBJobName. Their draft key still comes from DBName and is empty
        // when the saved row has none.
        addEditDelete(SQLJobMgmt_CreateContent.class, SQLJobMgmt_EditContent.class, "10", R.id.sqljobmgmt_display_name, "DBJobName",
                R.id.sqljobmgmt_database_jobname, "ImportJob");
    }

    @Test
    public void sqlLock() {
        addEditDelete(SQLLockMgmt_CreateContent.class, SQLLockMgmt_EditContent.class, "11", R.id.sqllockmgmt_display_name, "DBName",
                R.id.sqllockmgmt_database_name, "sales", R.id.sqllockmgmt_locktime, "30", R.id.sqllockmgmt_locknumber, "5");
    }

    @Test
    public void sqlExecute() {
        addEditDelete(SQLExecuteMgmt_CreateContent.class, SQLExecuteMgmt_EditContent.class, "12", R.id.sqlexecutemgmt_display_name, "DBName",
                R.id.sqlexecutemgmt_database_name, "sales", R.id.sqlexecutemgmt_database_executeline, "select count(*) from orders",
                R.id.sqlexecutemgmt_database_validatecount, "10");
    }

    @Test
    public void odbcConnect() {
        // "19" is the one type whose draft key comes from ODBCDSNName, so the DSN row "SalesDSN"
        // is listed first.
        addEditDelete(ODBCConnectMgmt_CreateContent.class, ODBCConnectMgmt_EditContent.class, "19", R.id.odbcconnectmgmt_display_name, "ODBCDSNName",
                R.id.odbcconnectmgmt_dsn_name, "SalesDSN", R.id.odbcconnectmgmt_userid, "reader", R.id.odbcconnectmgmt_pwd, "secret",
                R.id.odbcconnectmgmt_syntax, "select 1", R.id.odbcconnectmgmt_response_time, "5");
    }

    @Test
    public void mySQLConnect() {
        // The MySQL connect screens reuse the SQL connect row ids; only the screen classes and
        // type "29" differ.
        addEditDelete(MySQLConnectMgmt_CreateContent.class, MySQLConnectMgmt_EditContent.class, "29", R.id.sqlconnectmgmt_display_name, "DBName",
                R.id.sqlconnectmgmt_database_name, "shop", R.id.sqlconnectmgmt_database_table_name, "orders");
    }

    @Test
    public void mySQLLock() {
        addEditDelete(MySQLLockMgmt_CreateContent.class, MySQLLockMgmt_EditContent.class, "30", R.id.sqllockmgmt_display_name, "DBName",
                R.id.sqllockmgmt_database_name, "shop", R.id.sqllockmgmt_locktime, "30", R.id.sqllockmgmt_locknumber, "5");
    }

    @Test
    public void mySQLEvent() {
        addEditDelete(MySQLEventMgmt_CreateContent.class, MySQLEventMgmt_EditContent.class, "31", R.id.sqljobmgmt_display_name, "DBJobName",
                R.id.sqljobmgmt_database_jobname, "purge_sessions");
    }

    @Test
    public void mySQLIndicator() {
        // Type "32" is checked on MySQLLimitValue, filled with "100". No indicator is picked, so
        // the draft key is empty unless the saved row carries a MySQLIndicator.
        addEditDelete(MySQLIndicatorMgmt_CreateContent.class, MySQLIndicatorMgmt_EditContent.class, "32", R.id.fixperformancemgmt_display_name,
                "MySQLLimitValue", R.id.fixperformancemgmt_limit_value, "100");
    }

    @Test
    public void oracleConnect() {
        addEditDelete(OracleConnectMgmt_CreateContent.class, OracleConnectMgmt_EditContent.class, "41", R.id.sqlconnectmgmt_display_name, "DBName",
                R.id.sqlconnectmgmt_database_name, "ORCL", R.id.sqlconnectmgmt_database_table_name, "orders");
    }

    @Test
    public void oracleDatafile() {
        // The metric is typed straight into its row as "read". The threshold "80" goes into the
        // row whose id is sqlconnectmgmt_database_table_name, which the Oracle datafile layout
        // reuses.
        addEditDelete(OracleDatafileMgmt_CreateContent.class, OracleDatafileMgmt_EditContent.class, "42", R.id.sqlconnectmgmt_display_name, "DBName",
                R.id.sqlconnectmgmt_database_name, "ORCL", R.id.sqlconnectmgmt_datafiles_name, "users01.dbf", R.id.sqlconnectmgmt_metrics, "read",
                R.id.sqlconnectmgmt_database_table_name, "80");
    }

    @Test
    public void oracleTablespace() {
        addEditDelete(OracleTablespaceMgmt_CreateContent.class, OracleTablespaceMgmt_EditContent.class, "43", R.id.sqlconnectmgmt_display_name, "DBName",
                R.id.sqlconnectmgmt_database_name, "ORCL", R.id.sqlconnectmgmt_datafiles_name, "USERS", R.id.sqlconnectmgmt_metrics, "used",
                R.id.sqlconnectmgmt_database_table_name, "80");
    }

    @Test
    public void oracleJob() {
        // The SID row comes first, so its text "ORCL" is what must land in DBName.
        addEditDelete(OracleJobMgmt_CreateContent.class, OracleJobMgmt_EditContent.class, "44", R.id.sqljobmgmt_display_name, "DBName",
                R.id.oraclejobmgmt_sid, "ORCL", R.id.sqljobmgmt_database_jobname, "PURGE_LOG");
    }

    @Test
    public void oracleLock() {
        addEditDelete(OracleLockMgmt_CreateContent.class, OracleLockMgmt_EditContent.class, "45", R.id.sqllockmgmt_display_name, "DBName",
                R.id.sqllockmgmt_database_name, "ORCL", R.id.sqllockmgmt_locktime, "30", R.id.sqllockmgmt_locknumber, "5");
    }

    @Test
    public void oracleExecute() {
        addEditDelete(OracleExecuteMgmt_CreateContent.class, OracleExecuteMgmt_EditContent.class, "46", R.id.sqlexecutemgmt_display_name, "DBName",
                R.id.sqlexecutemgmt_database_name, "ORCL", R.id.sqlexecutemgmt_database_executeline, "select 1 from dual",
                R.id.sqlexecutemgmt_database_validatecount, "1");
    }

    /** Runs the sub-screen the last click started for a result, lets act work in it, and hands its result back. */
    static <T extends Activity> void sub(Activity from, Class<T> screen, Consumer<T> act) {
        // Consumes the next intent the caller started for a result. If none is pending this is
        // null and the next line throws, so sub must follow the click that opened the sub-screen,
        // once per opening.
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        // Fails the test when the click opened a different screen class than expected.
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // The sub-screen is built from the exact intent that was started, so it sees the extras
        // the caller packed.
        T s = Robolectric.buildActivity(screen, started.intent).setup().get();
        act.accept(s);
        // act must finish the screen, for example through an item click or Home; otherwise this
        // wait does not succeed.
        TestApp.waitFor(s::isFinishing);
        // Delivers the sub-screen's result code and data to the caller as onActivityResult would,
        // matched by the original intent.
        shadowOf(from).receiveResult(started.intent, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
    }

    /** In the item list the last click opened: taps the item with this value; returns the values the list showed. */
    public static List<String> pick(Activity from, String value) {
        // Filled inside the lambda, in the order of list positions.
        List<String> shown = new ArrayList<>();
        sub(from, MonitorDetailContent_SelectList.class, list -> {
            ListView v = list.findViewById(R.id.listView);
            // Waits until the adapter is set and holds more than two entries, so the loaded items
            // are there before scanning.
            TestApp.waitFor(() -> v.getAdapter() != null && v.getCount() > 2);
            int at = -1;
            // Only _fieldValueModel entries count as values; any other entries are skipped and
            // left out of the returned list. If several entries match, at ends up at the last one
            // equal to value.
            for (int i = 0; i < v.getCount(); i++)
                if (v.getItemAtPosition(i) instanceof _fieldValueModel) {
                    shown.add(((_fieldValueModel) v.getItemAtPosition(i)).getID());
                    if (value.equals(shown.get(shown.size() - 1))) at = i;
                }
            // This click on position at finishes the list and returns the picked item to from.
            v.performItemClick(null, at, 0);
        });
        // shown was filled inside sub, which has completed by this point, so the caller receives
        // the whole list.
        return shown;
    }

    @Test
    public void viewAndDatafilePickersListTheNamedDatabasesItems() {
        // On the SQL execute screen, clicking the execute line opens the list of views in the
        // typed database. Picking v_orders rewrites the line into a count query that wraps that
        // view, as the expected string shows.
        Activity x = Robolectric.buildActivity(SQLExecuteMgmt_CreateContent.class, create(SQLExecuteMgmt_CreateContent.class, "12")).setup().get();
        field(x, R.id.sqlexecutemgmt_database_name).setText("sales");
        x.findViewById(R.id.sqlexecutemgmt_database_executeline).performClick();
        assertEquals(List.of("v_orders"), pick(x, "v_orders"));
        assertEquals("Select Count(*) from (Select * from v_orders) as QueryResult", field(x, R.id.sqlexecutemgmt_database_executeline).getText().toString());

        // On the Oracle datafile screen, the picker is opened by the row's add button and lists
        // only the files of the typed SID "TEST". The chosen file is copied into the row
        // unchanged.
        Activity o = Robolectric.buildActivity(OracleDatafileMgmt_CreateContent.class, create(OracleDatafileMgmt_CreateContent.class, "42")).setup().get();
        field(o, R.id.sqlconnectmgmt_database_name).setText("TEST");
        o.findViewById(R.id.sqlconnectmgmt_datafiles_name).findViewById(R.id.btn_add).performClick();
        assertEquals(List.of("test01.dbf"), pick(o, "test01.dbf"));
        assertEquals("test01.dbf", field(o, R.id.sqlconnectmgmt_datafiles_name).getText().toString());
    }

    @Test
    public void datafilePickerListsEachSidsOwnFiles() {
        Activity o = Robolectric.buildActivity(OracleDatafileMgmt_CreateContent.class, create(OracleDatafileMgmt_CreateContent.class, "42")).setup().get();
        // Both SIDs are picked in turn on one screen, so the list must be loaded for each SID
        // rather than reused: ORCL lists only users01.dbf, and TEST lists only test01.dbf.
        for (String[] sid : new String[][]{{"ORCL", "users01.dbf"}, {"TEST", "test01.dbf"}}) {
            field(o, R.id.sqlconnectmgmt_database_name).setText(sid[0]);
            o.findViewById(R.id.sqlconnectmgmt_datafiles_name).findViewById(R.id.btn_add).performClick();
            assertEquals(List.of(sid[1]), pick(o, sid[1]));
        }
    }

    @Test
    public void sizeThatIsNoNumberIsRefused() {
        Activity c = Robolectric.buildActivity(SQLLogfileMgmt_CreateContent.class, create(SQLLogfileMgmt_CreateContent.class, "09")).setup().get();
        field(c, R.id.sqllogfilemgmt_database_name).setText("sales");
        field(c, R.id.sqllogfilemgmt_database_sizemb).setText("ten");
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        // Checked right after the click, with no wait. The size row's error is the limit-value
        // title followed by the wrong-format text.
        assertEquals(c.getString(R.string.field_title_limit_value) + c.getString(R.string.validate_wrong_format),
                String.valueOf(field(c, R.id.sqllogfilemgmt_database_sizemb).getError()));
        // The table still holds only the two seeded rows, so nothing was posted.
        assertEquals(2, server.server.store.table("ServiceInfos").size());
    }

    @Test
    public void picksDatabaseFromTheHost() {
        Activity c = Robolectric.buildActivity(SQLConnectMgmt_CreateContent.class, create(SQLConnectMgmt_CreateContent.class, "08")).setup().get();
        // The add button inside the database row opens the list of the host's databases.
        c.findViewById(R.id.sqlconnectmgmt_database_name).findViewById(R.id.btn_add).performClick();
        sub(c, MonitorDetailContent_SelectList.class, list -> {
            ListView v = list.findViewById(R.id.listView);
            TestApp.waitFor(() -> v.getAdapter() != null && v.getCount() > 2);
            // Clicks each entry whose ID is "sales". Unlike pick, this does not collect or check
            // the other values.
            for (int i = 0; i < v.getCount(); i++)
                if (v.getItemAtPosition(i) instanceof _fieldValueModel && "sales".equals(((_fieldValueModel) v.getItemAtPosition(i)).getID()))
                    v.performItemClick(null, i, 0);
        });
        assertEquals("sales", field(c, R.id.sqlconnectmgmt_database_name).getText().toString());
    }

    @Test
    public void picksMySQLIndicator() {
        Activity c = Robolectric.buildActivity(MySQLIndicatorMgmt_CreateContent.class, create(MySQLIndicatorMgmt_CreateContent.class, "32")).setup().get();
        // Tapping the performance row opens the indicator chooser.
        c.findViewById(R.id.fixperformancemgmt_performance_name).performClick();
        // Taps the third child of the chooser list, which the final assertion expects to be stored
        // as "currentconnection". Home then closes the chooser and returns the choice.
        sub(c, MySQLIndicatorMgmt_SelectItemContent.class, pick -> {
            ((android.view.ViewGroup) pick.findViewById(R.id.lnl_select_list)).getChildAt(2).performClick();
            shadowOf(pick).clickMenuItem(android.R.id.home);
        });
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        // Three rows means the two seeded ones plus this save, and the new row's id is "3".
        TestApp.waitFor(() -> server.server.store.table("ServiceInfos").size() == 3);
        assertEquals("currentconnection", server.server.store.find("ServiceInfos", "3").get("MySQLIndicator").getAsString());
    }

    @Test
    public void statusMetricNeedsNoThreshold() {
        Activity c = Robolectric.buildActivity(OracleDatafileMgmt_CreateContent.class, create(OracleDatafileMgmt_CreateContent.class, "42")).setup().get();
        field(c, R.id.sqlconnectmgmt_database_name).setText("ORCL");
        field(c, R.id.sqlconnectmgmt_datafiles_name).setText("users01.dbf");
        // Opens the metric chooser from the row's add button. The threshold row is deliberately
        // left empty.
        c.findViewById(R.id.sqlconnectmgmt_metrics).findViewById(R.id.btn_add).performClick();
        // The third child is the status metric, whose label the next assertion checks.
        sub(c, OracleDatafileMgmt_SelectItemContent.class, pick -> {
            ((android.view.ViewGroup) pick.findViewById(R.id.lnl_select_list)).getChildAt(2).performClick();
            shadowOf(pick).clickMenuItem(android.R.id.home);
        });
        assertEquals(c.getString(R.string.field__oracledatafilemgmt_metrics_status), field(c, R.id.sqlconnectmgmt_metrics).getText().toString());
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        TestApp.waitFor(() -> server.server.store.table("ServiceInfos").size() == 3);
        // Saved without any threshold, the status metric is stored as "06".
        assertEquals("06", server.server.store.find("ServiceInfos", "3").get("OracleMetrics").getAsString());
    }

    @Test
    public void writesCommandsInTheirOwnScreens() {
        Activity o = Robolectric.buildActivity(OracleExecuteMgmt_CreateContent.class, create(OracleExecuteMgmt_CreateContent.class, "46")).setup().get();
        // On the Oracle execute screen, the same row opens a free-text command screen instead of
        // the view picker the SQL screen uses. Text typed there comes back when Home closes it.
        o.findViewById(R.id.sqlexecutemgmt_database_executeline).performClick();
        sub(o, OracleExecuteMgmt_CommandContent.class, cmd -> {
            ((TextView) cmd.findViewById(R.id.edt_command)).setText("select count(*) from v$session");
            shadowOf(cmd).clickMenuItem(android.R.id.home);
        });
        assertEquals("select count(*) from v$session", field(o, R.id.sqlexecutemgmt_database_executeline).getText().toString());

        Activity d = Robolectric.buildActivity(ODBCConnectMgmt_CreateContent.class, create(ODBCConnectMgmt_CreateContent.class, "19")).setup().get();
        // The ODBC syntax row has its own command screen, with a text box named edt_syntax.
        d.findViewById(R.id.odbcconnectmgmt_syntax).performClick();
        sub(d, ODBCConnectMgmt_CommandContent.class, cmd -> {
            ((TextView) cmd.findViewById(R.id.edt_syntax)).setText("select 1");
            shadowOf(cmd).clickMenuItem(android.R.id.home);
        });
        assertEquals("select 1", field(d, R.id.odbcconnectmgmt_syntax).getText().toString());
    }

    @Test
    public void viewModeShowsLastStatusAndLockDetail() {
        // Seeded row "2" is opened here as a SQL lock monitor with draft key "sales".
        JsonObject lock = server.server.store.find("ServiceInfos", "2");
        // This putExtra replaces the false set by edit, so the screen opens in read-only view with
        // the last check and the lock list.
        Activity v = Robolectric.buildActivity(SQLLockMgmt_EditContent.class, edit(SQLLockMgmt_EditContent.class, lock, "sales").putExtra("isViewMode", true)).setup().get();
        ListView locks = v.findViewById(R.id.lv_locklist);
        // Waiting for exactly one entry also waits for the lock list load to finish.
        TestApp.waitFor(() -> locks.getAdapter() != null && locks.getAdapter().getCount() == 1);
        assertEquals("Error", ((TextView) v.findViewById(R.id.sqllockmgmt_last_check_status).findViewById(R.id.txt_value)).getText().toString());
        // The entry starts its detail screen with a plain start, so getNextStartedActivity picks
        // it up, not the for-result variant.
        locks.performItemClick(null, 0, 0);
        Intent detail = shadowOf(v).getNextStartedActivity();
        Activity d = Robolectric.buildActivity(SQLLockMgmt_LockDetail_ViewContent.class, detail).setup().get();
        // The host name is found inside the lnl_spid section, through its txt_hostname row and
        // that row's txt_value.
        assertEquals("app01", ((TextView) d.findViewById(R.id.lnl_spid).findViewById(R.id.txt_hostname).findViewById(R.id.txt_value)).getText().toString());
    }

    @Test
    public void cancelledDeleteKeepsTheDraft() {
        Activity e = Robolectric.buildActivity(SQLLockMgmt_EditContent.class, edit(SQLLockMgmt_EditContent.class, stored("2"), "sales")).setup().get();
        // Waits for the load so the draft is written from loaded values.
        TestApp.waitFor(() -> field(e, R.id.sqllockmgmt_database_name).getText().toString().equals("sales"));
        // Opening the schedule template writes the draft file checked next.
        e.findViewById(R.id.lnl_schedule_template).performClick();
        // The expected file name is "1", the draft key "sales" and "11" joined together. These are
        // the same pieces savesDraftsSkill passes to save.
        java.io.File draft = new java.io.File(e.getFilesDir(), "1sales11.txt");
        assertTrue(draft.exists());
        shadowOf(e).clickMenuItem(R.id.action_content_delete);
        // The negative button cancels the delete, and the draft must survive it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(draft.exists());
    }

    @Test
    public void startsStoppedJob() {
        // job is the seeded row object itself. The final wait reads it again without another find,
        // so it passes only if the store updates this object in place.
        JsonObject job = server.server.store.find("ServiceInfos", "1");
        Activity e = Robolectric.buildActivity(SQLJobMgmt_EditContent.class, edit(SQLJobMgmt_EditContent.class, job, "")).setup().get();
        android.view.View run = e.findViewById(R.id.sqljobmgmt_action).findViewById(R.id.btn_run);
        // The click is held until the loaded state has enabled the run button.
        TestApp.waitFor(run::isEnabled);
        run.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // After confirming, the job's LastStatus is expected to become "Running".
        TestApp.waitFor(() -> "Running".equals(job.get("LastStatus").getAsString()));
    }

    @Test
    public void wizardTestsConnectionAndReturnsMonitor() {
        // In wizard mode Save does not post. The screen finishes with RESULT_OK and returns the
        // built monitor in the ServiceInfo extra.
        Activity c = Robolectric.buildActivity(SQLConnectMgmt_CreateContent.class, create(SQLConnectMgmt_CreateContent.class, "08").putExtra("isCreateMode", true)).setup().get();
        field(c, R.id.sqlconnectmgmt_database_name).setText("sales");
        field(c, R.id.sqlconnectmgmt_database_table_name).setText("orders");
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        TestApp.waitFor(c::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        // The display name is built as database, dot, table, then "_SQLConnect", so "sales" and
        // "orders" give "sales.orders_SQLConnect".
        assertEquals("sales.orders_SQLConnect", com.google.gson.JsonParser.parseString(shadowOf(c).getResultIntent().getStringExtra("ServiceInfo"))
                .getAsJsonObject().get("DisplayServiceName").getAsString());
        // Still only the two seeded rows, so the wizard wrote nothing to the server.
        assertEquals(2, server.server.store.table("ServiceInfos").size());
    }

    @Test
    public void indicatorLimitFieldsTakeNumbers() {
        Activity c = Robolectric.buildActivity(MySQLIndicatorMgmt_CreateContent.class, create(MySQLIndicatorMgmt_CreateContent.class, "32")).setup().get();
        // Masking with TYPE_MASK_CLASS keeps only the class bits, so flags such as signed or
        // decimal do not affect the comparison.
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, field(c, R.id.fixperformancemgmt_limit_value).getInputType() & android.text.InputType.TYPE_MASK_CLASS);
        // A hand-built monitor with ServiceSeqId 0 and an empty schedule set, as a wizard would
        // hold before anything is saved.
        JsonObject wizard = com.google.gson.JsonParser.parseString("{\"ServiceSeqId\":0,\"DisplayServiceName\":\"conn\",\"ServerIP\":\"db01\","
                + "\"MySQLIndicator\":\"currentconnection\",\"MySQLLimitValue\":\"85\",\"TemplateScheduleModelSet\":[]}").getAsJsonObject();
        // Opened with isCreateMode true, the way a wizard reopens a monitor it built. The limit
        // row must accept only numbers here too.
        Activity e = Robolectric.buildActivity(MySQLIndicatorMgmt_EditContent.class, edit(MySQLIndicatorMgmt_EditContent.class, wizard, "").putExtra("isCreateMode", true)).setup().get();
        assertEquals(android.text.InputType.TYPE_CLASS_NUMBER, field(e, R.id.fixperformancemgmt_limit_value).getInputType() & android.text.InputType.TYPE_MASK_CLASS);
    }

    @Test
    public void odbcPasswordStaysMasked() {
        Activity c = Robolectric.buildActivity(ODBCConnectMgmt_CreateContent.class, create(ODBCConnectMgmt_CreateContent.class, "19")).setup().get();
        // The password row is masked on the Create screen before anything is typed.
        assertTrue(field(c, R.id.odbcconnectmgmt_pwd).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        // Only the DSN is typed; the user, password and other rows stay empty.
        field(c, R.id.odbcconnectmgmt_dsn_name).setText("SalesDSN");
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        TestApp.waitFor(() -> server.server.store.table("ServiceInfos").size() == 3);
        // Reopened from saved row "3" with its DSN as the draft key. The loaded password row must
        // stay masked as well.
        Activity e = Robolectric.buildActivity(ODBCConnectMgmt_EditContent.class, edit(ODBCConnectMgmt_EditContent.class, stored("3"), "SalesDSN")).setup().get();
        TestApp.waitFor(() -> field(e, R.id.odbcconnectmgmt_dsn_name).getText().toString().equals("SalesDSN"));
        assertTrue(field(e, R.id.odbcconnectmgmt_pwd).getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
    }

    /** In the add-server wizard, confirming RPA for an account that has it off turns it on and shows the skill row. */
    @Test
    public void wizardsTurnRpaOnWhenConfirmed() {
        // Each call first sets the login model's RPA flag back to "N", so the second screen starts
        // from the same state as the first.
        turnsRpaOnWhenConfirmed(ODBCConnectMgmt_CreateContent.class, "19");
        turnsRpaOnWhenConfirmed(MySQLEventMgmt_CreateContent.class, "31");
    }

    void turnsRpaOnWhenConfirmed(Class<? extends Activity> screen, String type) {
        // The login model is saved through CommonFunction before the screen is built, so the
        // screen starts with RPA off.
        CommonFunction cf = new CommonFunction(RuntimeEnvironment.getApplication());
        _loginModel login = cf.getLoginModel();
        login.setUserSeqId(1);
        login.setRPAEnable("N");
        cf.saveLoginModel(login);
        Activity c = Robolectric.buildActivity(screen, create(screen, type).putExtra("isCreateMode", true)).setup().get();
        // Turning on the RPA row's switch while the account has RPA off raises a confirmation.
        View row = c.findViewById(R.id.configurepanel_rpaenable);
        ((Switch) row.findViewById(R.id.swh_active)).setChecked(true);
        // ProgressDialog extends AlertDialog, so a progress dialog can also be the latest alert.
        // It is skipped, and the wait holds until a non-progress alert is showing.
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The skill text in the RPA row becomes visible only after the confirmation turns RPA on.
        TestApp.waitFor(() -> row.findViewById(R.id.txt_value).getVisibility() == View.VISIBLE);
        // A freshly fetched login model now reports RPA as "Y".
        assertEquals("Y", cf.getLoginModel().getRPAEnable());
    }

    /** Opened on a draft whose skill was picked before, the screen saves that skill's id and robot along with its name. */
    @Test
    public void draftsSkillAndRobotAreSavedWithoutRepicking() {
        CommonFunction cf = new CommonFunction(RuntimeEnvironment.getApplication());
        _loginModel login = cf.getLoginModel();
        // With RPA on for the account, the screens handle skill fields.
        login.setRPAEnable("Y");
        cf.saveLoginModel(login);
        // fields must end with a comma when it is not empty, because it is placed directly before
        // "EnableRPA" inside one JSON literal.
        savesDraftsSkill(SQLLockMgmt_CreateContent.class, "11", "sales", "\"DBName\":\"sales\",\"DBWaitTimeSec\":\"30\",\"DBLockCount\":\"5\",");
        // The job and event types take their key from the job-name row rather than from draft
        // fields.
        savesDraftsSkill(SQLJobMgmt_CreateContent.class, "10", "ImportJob", "");
        savesDraftsSkill(MySQLEventMgmt_CreateContent.class, "31", "purge_sessions", "");
    }

    void savesDraftsSkill(Class<? extends Activity> screen, String type, String key, String fields) {
        // Writes a draft under "1" + key and the numeric type, for example "1sales" and 11. It
        // holds a previously picked skill "Restart" with id "7", and robot "bot1" with id "3".
        new CommonFunction(RuntimeEnvironment.getApplication()).save(com.google.gson.JsonParser.parseString("{" + fields
                + "\"EnableRPA\":\"Y\",\"SkillName\":\"Restart\",\"SkillId\":\"7\",\"RobotId\":\"3\",\"RobotName\":\"bot1\"}"), "", "1" + key, Integer.parseInt(type));
        com.google.gson.JsonArray table = server.server.store.table("ServiceInfos");
        int before = table.size();
        // Application_Pool carries the draft key, so the screen opens on that draft.
        Activity c = Robolectric.buildActivity(screen, create(screen, type).putExtra("Application_Pool", key)).setup().get();
        // Only type "11" gets its database, wait time and lock count from the draft. The other
        // types need their job name typed.
        if (!type.equals("11")) field(c, R.id.sqljobmgmt_database_jobname).setText(key);
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        // Same append-then-index pattern as addEditDelete.
        TestApp.waitFor(() -> table.size() > before);
        JsonObject added = table.get(before).getAsJsonObject();
        // All four skill fields must come from the draft, because no skill is picked on this
        // screen.
        assertEquals("Restart", added.get("SkillName").getAsString());
        assertEquals("7", added.get("SkillId").getAsString());
        assertEquals("3", added.get("RobotId").getAsString());
        assertEquals("bot1", added.get("RobotName").getAsString());
    }

    @Test
    public void wizardKeepsTheTypedNameOverTheCommandPage() {
        // In wizard mode Save returns the monitor in the result instead of posting it.
        Activity c = Robolectric.buildActivity(OracleExecuteMgmt_CreateContent.class, create(OracleExecuteMgmt_CreateContent.class, "46").putExtra("isCreateMode", true)).setup().get();
        field(c, R.id.sqlexecutemgmt_database_name).setText("ORCL");
        field(c, R.id.sqlexecutemgmt_database_executeline).setText("select 1 from dual");
        field(c, R.id.sqlexecutemgmt_database_validatecount).setText("1");
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        TestApp.waitFor(c::isFinishing);
        // The returned monitor is then reopened in wizard mode on the Edit screen.
        JsonObject added = com.google.gson.JsonParser.parseString(shadowOf(c).getResultIntent().getStringExtra("ServiceInfo")).getAsJsonObject();

        Activity e = Robolectric.buildActivity(OracleExecuteMgmt_EditContent.class, edit(OracleExecuteMgmt_EditContent.class, added, "").putExtra("isCreateMode", true)).setup().get();
        // The typed name must survive the trip to the command page and back.
        field(e, R.id.sqlexecutemgmt_display_name).setText("Sessions");
        e.findViewById(R.id.sqlexecutemgmt_database_executeline).performClick();
        sub(e, OracleExecuteMgmt_CommandContent.class, cmd -> {
            ((TextView) cmd.findViewById(R.id.edt_command)).setText("select count(*) from v$session");
            shadowOf(cmd).clickMenuItem(android.R.id.home);
        });
        assertEquals("select count(*) from v$session", field(e, R.id.sqlexecutemgmt_database_executeline).getText().toString());
        assertEquals("Sessions", field(e, R.id.sqlexecutemgmt_display_name).getText().toString());
    }

    /** The edit screen of a monitor gone from the server (removed elsewhere) opens without a crash, and Back closes it. */
    @Test
    public void aMonitorGoneFromTheServerOpensAndBackClosesIt() {
        // ServiceSeqId 99 is not in the store, so the Edit screen's load finds nothing.
        JsonObject gone = com.google.gson.JsonParser.parseString("{\"ServiceSeqId\":99,\"ServiceType\":\"12\",\"DisplayServiceName\":\"Gone\",\"DBName\":\"sales\"}").getAsJsonObject();
        Activity e = Robolectric.buildActivity(SQLExecuteMgmt_EditContent.class, edit(SQLExecuteMgmt_EditContent.class, gone, "sales")).setup().get();
        // Waits until no progress dialog is showing, so the load attempt has ended before Back is
        // pressed.
        TestApp.waitFor(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof android.app.ProgressDialog && d.isShowing()));
        shadowOf(e).clickMenuItem(android.R.id.home);
        TestApp.waitFor(e::isFinishing);
        // Back must not create the missing monitor: the table still has two rows.
        assertEquals(2, server.server.store.table("ServiceInfos").size());
    }

    @Test
    public void tablespaceEditKeepsTheFreePercentageMetric() {
        Activity c = Robolectric.buildActivity(OracleTablespaceMgmt_CreateContent.class, create(OracleTablespaceMgmt_CreateContent.class, "43")).setup().get();
        field(c, R.id.sqlconnectmgmt_database_name).setText("ORCL");
        field(c, R.id.sqlconnectmgmt_datafiles_name).setText("USERS");
        // "20" is the threshold, typed into the row whose id is
        // sqlconnectmgmt_database_table_name.
        field(c, R.id.sqlconnectmgmt_database_table_name).setText("20");
        c.findViewById(R.id.sqlconnectmgmt_metrics).findViewById(R.id.btn_add).performClick();
        // Taps the second child of the chooser, which the check after saving expects to be stored
        // as "02".
        sub(c, OracleTablespaceMgmt_SelectItemContent.class, pick -> {
            ((android.view.ViewGroup) pick.findViewById(R.id.lnl_select_list)).getChildAt(1).performClick();
            shadowOf(pick).clickMenuItem(android.R.id.home);
        });
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        TestApp.waitFor(() -> server.server.store.table("ServiceInfos").size() == 3);
        assertEquals("02", stored("3").get("OracleMetrics").getAsString());

        Activity e = Robolectric.buildActivity(OracleTablespaceMgmt_EditContent.class, edit(OracleTablespaceMgmt_EditContent.class, stored("3"), "ORCL")).setup().get();
        TestApp.waitFor(() -> field(e, R.id.sqlconnectmgmt_database_name).getText().toString().equals("ORCL"));
        field(e, R.id.sqlconnectmgmt_display_name).setText("Renamed");
        // Home saves the rename. The metric must still be "02" afterwards rather than being
        // changed by the edit screen's load and save.
        shadowOf(e).clickMenuItem(android.R.id.home);
        TestApp.waitFor(() -> "Renamed".equals(stored("3").get("DisplayServiceName").getAsString()));
        assertEquals("02", stored("3").get("OracleMetrics").getAsString());
    }

    @Test
    public void lockEditClosesAfterAFailedLoad() {
        JsonObject lock = stored("2");
        // Requests the rule routes to "serviceinfos" now get status 500 with the message "Database
        // offline", so the edit screen's load fails.
        server.server.endpoints.put("serviceinfos", (s, q) -> new standin.StandInServer.Reply(500, standin.StandInServer.message("Database offline")));
        Activity e = Robolectric.buildActivity(OracleLockMgmt_EditContent.class, edit(OracleLockMgmt_EditContent.class, lock, "sales")).setup().get();
        // An alert reports the failed load.
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        TestApp.waitFor(() -> true);
        // Home must still close the screen straight away, with RESULT_CANCELED because nothing was
        // saved.
        shadowOf(e).clickMenuItem(android.R.id.home);
        assertTrue(e.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(e).getResultCode());
    }
}
