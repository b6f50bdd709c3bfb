package com.dordeza.nimbuswatch.controlpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.control.ControlPanelContent;
import com.dordeza.nimbuswatch.control.MessageMgmt_ServiceTypeFilter;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: the monitor types of a server: the show/hide picker it opens, and switching a whole type off. */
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
    public void opensTheTypePickerForTheServer() {
        edit.findViewById(R.id.lnl_create_monitortype).performClick();
        Intent in = TestApp.nextStarted(edit);
        assertEquals(MessageMgmt_ServiceTypeFilter.class.getName(), in.getComponent().getClassName());
        assertEquals("01,03", String.join(",", new java.util.TreeSet<>(java.util.Arrays.asList(in.getStringExtra("selectedServiceItemsString").split(",")))));
        assertTrue(in.getBooleanExtra("fromServer", false));
        // The filter (another part's screen) PUTs ServerServiceTypes/{map id} found at the type's index here.
        assertEquals(type("02").get("ServerServiceTypeMapSeqId").getAsInt(),
                com.google.gson.JsonParser.parseString(in.getStringExtra("saveServerServiceTypeResultList")).getAsJsonArray().get(2).getAsJsonObject().get("ServerServiceTypeMapSeqId").getAsInt());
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
