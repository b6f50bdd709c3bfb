/*
 * Robolectric tests for one server's summary screen, opened with the extras the server list
 * passes. Each test waits until the summary's type list shows the expected number of rows. The
 * tests check each type's monitor count and alert flag, the server's monitoring switch writing "N"
 * to the store, and the unread-messages link. They also check where a tapped type row leads: the
 * type's monitor list, or straight to an editor when the type has one monitored entry. A
 * Rancher-type row leads through its list to the Rancher create screen.
 */
package com.dordeza.nimbuswatch.controlpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.control.ControlPanelContent_ListContent;
import com.dordeza.nimbuswatch.control.ControlPanelContent_View;
import com.dordeza.nimbuswatch.control.SQLConnectMgmt_EditContent;
import com.dordeza.nimbuswatch.control.WebSiteMgmt_EditContent;
import com.dordeza.nimbuswatch.control.MessageMgmt_ListView;
import com.dordeza.nimbuswatch.control.RancherMgmt_CreateContent;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: one server's summary, its monitoring switch, its unread-messages link and the Edit dispatch from it. */
@RunWith(RobolectricTestRunner.class)
public class ServerViewTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-controlpanel.json");

    /**
     * Setup opens server 2's summary, and its type list is shared by the tests that use server 2.
     */
    ControlPanelContent_View view;
    ListView types;

    @Before
    public void open() {
        TestApp.signIn(server);
        // Server 2 is expected to show two type rows.
        view = open("2", 2);
        types = view.findViewById(R.id.server_monitorView);
    }

    /** The summary as the server list opens it (its extras), once its type rows are shown. */
    ControlPanelContent_View open(String id, int rows) {
        // These are the extras the server list sends: the id as an int, the server row as JSON, an
        // admin role, and level "0".
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ControlPanelContent_View.class).putExtra("ServerSeqId", Integer.parseInt(id))
                .putExtra("ServerJSONObject", server.server.store.find("ServerInfos", id).toString()).putExtra("RoleType", "admin").putExtra("level", "0");
        // The rows load after setup(), so the caller's row count is what decides that the screen
        // is ready.
        ControlPanelContent_View v = Robolectric.buildActivity(ControlPanelContent_View.class, in).setup().get();
        ListView list = v.findViewById(R.id.server_monitorView);
        TestApp.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return v;
    }

    /** Row pos of a type list, as laid out on the screen. */
    static View shownRow(ListView list, int pos) {
        // The list must have laid out more children than pos before that child can be read.
        TestApp.waitFor(() -> list.getChildCount() > pos);
        // Converts the list position into a child index by subtracting the first visible position.
        View row = list.getChildAt(pos - list.getFirstVisiblePosition());
        // Requires the row to have real height and be shown, just as a tap on a device would need.
        assertTrue(list.getHeight() > 0 && row.getHeight() > 0 && row.isShown());
        return row;
    }

    @Test
    public void countsMonitorsAndErrorsPerType() {
        // On server 2, row 0 is type "08" with a total of "2" and an alert, and row 1 is type
        // "29".
        _fieldValueModel sql = (_fieldValueModel) types.getAdapter().getItem(0), mysql = (_fieldValueModel) types.getAdapter().getItem(1);
        assertEquals("08", sql.getType());
        assertEquals("2", sql.getTotal());
        assertTrue(sql.isShowAlert());
        // Type 29 lies past the first 18 types and is counted too.
        assertEquals("29", mysql.getType());
    }

    @Test
    public void switchesServerMonitoringOff() {
        ((Switch) view.findViewById(R.id.include_server_content).findViewById(R.id.switch1)).setChecked(false);
        TestApp.waitFor(() -> "N".equals(server.server.store.find("ServerInfos", "2").get("EnableMonitor").getAsString()));
    }

    @Test
    public void opensUnreadMessagesOfTheServer() {
        // The message link passes the server id as a string, "2", while the summary itself
        // received it as an int.
        view.findViewById(R.id.lnl_message).performClick();
        Intent messages = TestApp.nextStarted(view);
        assertEquals(MessageMgmt_ListView.class.getName(), messages.getComponent().getClassName());
        assertEquals("2", messages.getStringExtra("ServerSeqId"));
    }

    @Test
    public void opensTheMonitoredOnesOfATypeAndTheOneTapped() {
        // Row 0, type "08", has two monitors, so the tap opens the list of that type and not an
        // editor.
        types.performItemClick(shownRow(types, 0), 0, 0);
        Intent in = TestApp.nextStarted(view);
        assertEquals(ControlPanelContent_ListContent.class.getName(), in.getComponent().getClassName());
        ControlPanelContent_ListContent list = Robolectric.buildActivity(ControlPanelContent_ListContent.class, in).setup().get();
        _mainListView rows = list.findViewById(R.id.listView);
        TestApp.waitFor(() -> rows.getMyAdapter() != null && rows.getMyAdapter().getCount() == 2);
        // List position 2 is the second monitor, one past the header; it opens the SQL connection
        // editor for ServiceSeqId 7 in view mode.
        rows.performItemClick(null, 2, 0);
        Intent edit = TestApp.nextStarted(list);
        assertEquals(SQLConnectMgmt_EditContent.class.getName(), edit.getComponent().getClassName());
        assertEquals(7, edit.getIntExtra("ServiceSeqId", 0));
        assertTrue(edit.getBooleanExtra("isViewMode", false));
    }

    @Test
    public void aTypeWithOneMonitoredOpensItsEditorDirectly() {
        // Server 1 has two type rows, and type "03" may be either one, so the row is picked by its
        // type.
        ControlPanelContent_View web = open("1", 2);
        ListView webTypes = web.findViewById(R.id.server_monitorView);
        int row = "03".equals(((_fieldValueModel) webTypes.getAdapter().getItem(0)).getType()) ? 0 : 1;
        webTypes.performItemClick(shownRow(webTypes, row), row, 0);
        // The tap skips the list and goes straight to the website editor for ServiceSeqId 2.
        Intent edit = TestApp.nextStarted(web);
        assertEquals(WebSiteMgmt_EditContent.class.getName(), edit.getComponent().getClassName());
        assertEquals(2, edit.getIntExtra("ServiceSeqId", 0));
    }

    /** Type 47 has its name: a server running Rancher monitors shows their row, and through it a new one is created. */
    @Test
    public void aRancherRowLeadsToTheRancherCreateScreen() {
        // Adds two type-"47" monitors to server 1 before it opens, so its summary shows three type
        // rows.
        for (String name : new String[]{"Rancher CPU", "Rancher memory"})
            server.server.store.add("ServiceInfos", JsonParser.parseString("{\"ServerSeqId\":1,\"ServiceType\":\"47\",\"EnableMonitor\":\"Y\","
                    + "\"SignalStatus\":\"00\",\"ServerIP\":\"web01\",\"DisplayServiceName\":\"" + name + "\"}").getAsJsonObject());
        ControlPanelContent_View web = open("1", 3);
        ListView webTypes = web.findViewById(R.id.server_monitorView);
        int row = 0;
        while (!"47".equals(((_fieldValueModel) webTypes.getAdapter().getItem(row)).getType())) row++;
        View rancher = shownRow(webTypes, row);
        // The row's label is the Rancher list title followed by its monitor count in parentheses,
        // "(2)".
        assertEquals(web.getString(R.string.title_ranchermgmt_monitorlist) + "(2)", ((TextView) rancher.findViewById(R.id.txt_field)).getText().toString());
        webTypes.performItemClick(rancher, row, 0);
        // The tap starts the type's monitor list, and its new-monitor row must open the Rancher
        // create screen.
        ControlPanelContent_ListContent list = Robolectric.buildActivity(ControlPanelContent_ListContent.class, TestApp.nextStarted(web)).setup().get();
        list.findViewById(R.id.lnl_new).performClick();
        assertEquals(RancherMgmt_CreateContent.class.getName(), TestApp.nextStarted(list).getComponent().getClassName());
    }
}
