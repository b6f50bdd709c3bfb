package com.dordeza.nimbuswatch.controlpanel;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.control.ControlPanelContent;
import com.dordeza.nimbuswatch.control.MessageMgmt_ServiceTypeFilter;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 6: showing a monitor type on a server, and switching a whole type off. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTypesTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-controlpanel.json");

    ControlPanelContent edit;

    @Before
    public void open() {
        TestApp.signIn(server);
        edit = EditServerTest.open(server, "1");
    }

    JsonObject type(String serviceType) {
        for (JsonElement e : server.server.store.table("ServerServiceTypes")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("ServerSeqId").getAsString().equals("1") && t.get("ServiceType").getAsString().equals(serviceType)) return t;
        }
        return null;
    }

    @Test
    public void showsAnotherMonitorTypeOnTheServer() {
        edit.findViewById(R.id.lnl_create_monitortype).performClick();
        Intent in = TestApp.nextStarted(edit);
        assertEquals(MessageMgmt_ServiceTypeFilter.class.getName(), in.getComponent().getClassName());
        assertEquals("01,03", String.join(",", new java.util.TreeSet<>(java.util.Arrays.asList(in.getStringExtra("selectedServiceItemsString").split(",")))));
        MessageMgmt_ServiceTypeFilter filter = Robolectric.buildActivity(MessageMgmt_ServiceTypeFilter.class, in).setup().get();
        _mainListView basic = filter.findViewById(R.id.listView);
        TestApp.waitFor(() -> basic.getMyAdapter() != null && basic.getMyAdapter().getCount() > 2);
        int port = 0;
        while (!"02".equals(basic.getMyAdapter().getItem(port).getID())) port++;
        ((CheckBox) basic.getMyAdapter().getView(port, null, basic).findViewById(R.id.chk_select)).setChecked(true);
        TestApp.waitFor(() -> type("02").get("Visible").getAsString().equals("Y"));
    }

    @Test
    public void switchesAWholeTypeOff() {
        ListView types = edit.findViewById(R.id.server_monitorView);
        int web = 0;
        while (!"03".equals(((_fieldValueModel) types.getAdapter().getItem(web)).getType())) web++;
        ((Switch) types.getAdapter().getView(web, null, types).findViewById(R.id.swh_item)).setChecked(false);
        TestApp.waitFor(() -> type("03").get("EnableMonitor").getAsString().equals("N"));
    }
}
