/*
 * Robolectric tests for the screen that lists the monitors of one type on one server. They reach
 * that screen either by tapping a type row on the server's edit page or by building the intent
 * that the server summary sends. The tests switch a monitor on and check that the server store
 * took the change. They also check the editor or create screen a tap dispatches to, and that a
 * module type gated by purchase opens a dialog and starts no screen.
 */
package com.dordeza.nimbuswatch.controlpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.control.ControlPanelContent;
import com.dordeza.nimbuswatch.control.ControlPanelContent_ListContent;
import com.dordeza.nimbuswatch.control.WebSiteMgmt_CreateContent;
import com.dordeza.nimbuswatch.control.WebSiteMgmt_EditContent;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Job 7: the monitors of one type: switch one, open one (Edit dispatch), add one (Create dispatch, purchase gate). */
@RunWith(RobolectricTestRunner.class)
public class MonitorListTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-controlpanel.json");

    /**
     * The list and the switches call the server, so each test signs in first.
     */
    @Before
    public void signIn() {
        TestApp.signIn(server);
    }

    /** The list of one type, opened from the server's edit page by tapping the type's row. */
    ControlPanelContent_ListContent openType(String serverId, String serviceType) {
        // Starts from the server's edit page so that the list receives exactly the extras that
        // page puts on its intent.
        ControlPanelContent edit = EditServerTest.open(server, serverId);
        ListView types = edit.findViewById(R.id.server_monitorView);
        // The type must be among the page's rows: the loop stops only when it finds one whose
        // getType equals serviceType.
        int row = 0;
        while (!serviceType.equals(((_fieldValueModel) types.getAdapter().getItem(row)).getType())) row++;
        types.performItemClick(null, row, 0);
        // TestApp.nextStarted gives back the intent the page started; building the list activity
        // from it follows the same path as on a device.
        Intent in = TestApp.nextStarted(edit);
        ControlPanelContent_ListContent list = Robolectric.buildActivity(ControlPanelContent_ListContent.class, in).setup().get();
        _mainListView rows = list.findViewById(R.id.listView);
        // More than one row means the monitors of the type have arrived, and not just a header.
        TestApp.waitFor(() -> rows.getMyAdapter() != null && rows.getMyAdapter().getCount() > 1);
        return list;
    }

    @Test
    public void switchesOneMonitorAndOpensIt() {
        ControlPanelContent_ListContent list = openType("1", "03");
        _mainListView rows = list.findViewById(R.id.listView);
        // Adapter item 0 is the type's first monitor, "Shop page".
        assertEquals("Shop page", rows.getMyAdapter().getItem(0).getField());
        ((Switch) rows.getMyAdapter().getView(0, null, rows).findViewById(R.id.swh_item)).setChecked(true);
        TestApp.waitFor(() -> server.server.store.find("ServiceInfos", "3").get("EnableMonitor").getAsString().equals("Y"));
        // List position 1 is adapter item 0, one past the header, so this opens "Shop page", whose
        // id 3 comes back as ServiceSeqId.
        rows.performItemClick(null, 1, 0);
        Intent edit = TestApp.nextStarted(list);
        assertEquals(WebSiteMgmt_EditContent.class.getName(), edit.getComponent().getClassName());
        assertEquals(3, edit.getIntExtra("ServiceSeqId", 0));
        assertEquals("1", edit.getStringExtra("ServerSeqId"));
        assertTrue(edit.getStringExtra("ServiceInfo").contains("Shop page"));
    }

    @Test
    public void switchesOneMonitorOfATypeOpenedFromTheServerSummary() {
        // The extras the server summary passes for a type row: no parent type mapping.
        Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ControlPanelContent_ListContent.class)
                .putExtra("isViewMode", false).putExtra("ServiceType", "03")
                .putExtra("ServerInfo", server.server.store.find("ServerInfos", "1").toString());
        ControlPanelContent_ListContent list = Robolectric.buildActivity(ControlPanelContent_ListContent.class, in).setup().get();
        _mainListView rows = list.findViewById(R.id.listView);
        TestApp.waitFor(() -> rows.getMyAdapter() != null && rows.getMyAdapter().getCount() > 1);
        ((Switch) rows.getMyAdapter().getView(0, null, rows).findViewById(R.id.swh_item)).setChecked(true);
        // The change has to reach the store as "Y" on ServiceInfos 3, just as it does when the
        // list is opened from the edit page.
        TestApp.waitFor(() -> server.server.store.find("ServiceInfos", "3").get("EnableMonitor").getAsString().equals("Y"));
    }

    @Test
    public void newMonitorOpensTheCreateScreenOfTheType() {
        ControlPanelContent_ListContent list = openType("1", "03");
        // lnl_new is the "new monitor" row; for type "03" it opens the website create screen, with
        // the type in instanceName.
        list.findViewById(R.id.lnl_new).performClick();
        Intent create = TestApp.nextStarted(list);
        assertEquals(WebSiteMgmt_CreateContent.class.getName(), create.getComponent().getClassName());
        assertEquals("03", create.getStringExtra("instanceName"));
        assertEquals("1", create.getStringExtra("ServerSeqId"));
    }

    @Test
    public void thePurchaseGateKeepsAModuleTypeClosed() {
        // The extras the server's edit page passes for a type row (its credentials check aside).
        Intent in = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), ControlPanelContent_ListContent.class)
                .putExtra("isTypeEnable", "Y").putExtra("isViewMode", false).putExtra("ServiceType", "29")
                .putExtra("ServerInfo", server.server.store.find("ServerInfos", "2").toString())
                .putExtra("ServerServiceTypeMap", "{\"ServiceType\":\"29\",\"EnableMonitor\":\"Y\",\"Visible\":\"Y\"}");
        ControlPanelContent_ListContent list = Robolectric.buildActivity(ControlPanelContent_ListContent.class, in).setup().get();
        list.findViewById(R.id.lnl_new).performClick();
        // The gate shows an AlertDialog in place of the create screen, and the next line checks
        // that no activity was started.
        TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(shadowOf(list).getNextStartedActivity());
    }
}
