package com.dordeza.nimbuswatch.controlpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.control.ControlPanelContent;
import com.dordeza.nimbuswatch.control.ControlPanelContent_Create;
import com.dordeza.nimbuswatch.control.ServerMgmt_CreateServerContent;
import com.dordeza.nimbuswatch.control.ServerMgmt_SelectModeContent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Job 6: the monitor types of a server: giving one with none its first types through the picker, the picker it opens, and switching a whole type off. */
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

    JsonObject type(String serverSeqId, String serviceType) {
        for (JsonElement e : server.server.store.table("ServerServiceTypes")) {
            JsonObject t = e.getAsJsonObject();
            if (t.get("ServerSeqId").getAsString().equals(serverSeqId) && t.get("ServiceType").getAsString().equals(serviceType)) return t;
        }
        return null;
    }

    /** The type picker's laid-out rows (its seven groups), by type: the checkbox of each row view its lists show. */
    public static Map<String, CheckBox> rows(MessageMgmt_ServiceTypeFilter picker) {
        Map<String, CheckBox> rows = new TreeMap<>();
        for (int group : new int[]{R.id.listView, R.id.listView_windows, R.id.listView_sqlserver, R.id.listView_mysql,
                R.id.listView_container, R.id.listView_oracle, R.id.listView_others}) {
            ListView list = picker.findViewById(group);
            for (int i = 0; i < list.getChildCount(); i++)
                if (list.getItemAtPosition(list.getFirstVisiblePosition() + i) instanceof _fieldValueModel m)
                    rows.put(m.getID(), list.getChildAt(i).findViewById(R.id.chk_select));
        }
        return rows;
    }

    /**
     * Opens the type picker as a device shows it: visible, resumed, laid out. Robolectric's test timeout only
     * interrupts the thread, which a layout that never rests would not notice: each layout pass checks for it.
     */
    public static MessageMgmt_ServiceTypeFilter picker(Intent asked) {
        ActivityController<MessageMgmt_ServiceTypeFilter> c = Robolectric.buildActivity(MessageMgmt_ServiceTypeFilter.class, asked);
        c.get().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
                () -> assertFalse("the picker never stops laying out", Thread.currentThread().isInterrupted()));
        return c.setup().get();
    }

    /** "New monitor" on a page whose server shows no type: the picker, laid out, shows a row for each of its 49 types, none ticked; ticks 01 (ping) and 02 (port), then "Done" once kept. */
    static void addPingAndPort(Activity page, BooleanSupplier kept) {
        page.findViewById(R.id.lnl_create_monitortype).performClick();
        Intent asked = TestApp.nextStarted(page);
        MessageMgmt_ServiceTypeFilter picker = picker(asked);
        TestApp.waitFor(() -> rows(picker).size() == 49);
        assertTrue(rows(picker).values().stream().noneMatch(CheckBox::isChecked));
        rows(picker).get("01").performClick();
        rows(picker).get("02").performClick();
        TestApp.waitFor(kept);
        shadowOf(picker).clickMenuItem(R.id.action_content_finish);
        shadowOf(page).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** The monitor types of the rows the page's type list holds. */
    static Set<String> shown(Activity page) {
        ListView types = page.findViewById(R.id.server_monitorView);
        Set<String> t = new TreeSet<>();
        for (int i = 0; i < types.getAdapter().getCount(); i++) t.add(String.valueOf(((_fieldValueModel) types.getAdapter().getItem(i)).getType()));
        return t;
    }

    @Test(timeout = 30000)
    public void givesAServerWithNoMonitorsItsFirstTypes() {
        // db01 without its monitors: every type hidden, only the placeholder row (no type) shown
        server.server.store.table("ServiceInfos").asList().removeIf(e -> e.getAsJsonObject().get("ServerSeqId").getAsInt() == 2);
        ControlPanelContent db = EditServerTest.open(server, "2");
        assertEquals(Set.of("null"), shown(db));
        addPingAndPort(db, () -> "Y".equals(type("2", "01").get("Visible").getAsString()) && "Y".equals(type("2", "02").get("Visible").getAsString()));
        TestApp.waitFor(() -> shown(db).equals(Set.of("01", "02")));
    }

    @Test(timeout = 30000)
    public void givesANewServerItsFirstTypes() {
        ServerMgmt_CreateServerContent create = Robolectric.buildActivity(ServerMgmt_CreateServerContent.class,
                new Intent(RuntimeEnvironment.getApplication(), ServerMgmt_CreateServerContent.class)
                        .putExtra("instanceName", "Server Name").putExtra("level", "1")).setup().get();
        ((EditText) create.findViewById(R.id.edt_servername).findViewById(R.id.edt_value)).setText("app01");
        shadowOf(create).clickMenuItem(R.id.action_content_next);
        ServerMgmt_SelectModeContent mode = Robolectric.buildActivity(ServerMgmt_SelectModeContent.class, TestApp.nextStarted(create)).setup().get();
        shadowOf(mode).clickMenuItem(R.id.action_content_next);
        ControlPanelContent_Create cr = AddServerTest.loaded(TestApp.nextStarted(mode));
        addPingAndPort(cr, () -> true);
        TestApp.waitFor(() -> shown(cr).equals(Set.of("01", "02")));
    }

    @Test
    public void opensTheTypePickerForTheServer() {
        edit.findViewById(R.id.lnl_create_monitortype).performClick();
        Intent in = TestApp.nextStarted(edit);
        assertEquals(MessageMgmt_ServiceTypeFilter.class.getName(), in.getComponent().getClassName());
        assertEquals("01,03", String.join(",", new java.util.TreeSet<>(java.util.Arrays.asList(in.getStringExtra("selectedServiceItemsString").split(",")))));
        assertTrue(in.getBooleanExtra("fromServer", false));
        // The filter (another part's screen) PUTs ServerServiceTypes/{map id} found at the type's index here.
        assertEquals(type("1", "02").get("ServerServiceTypeMapSeqId").getAsInt(),
                com.google.gson.JsonParser.parseString(in.getStringExtra("saveServerServiceTypeResultList")).getAsJsonArray().get(2).getAsJsonObject().get("ServerServiceTypeMapSeqId").getAsInt());
    }

    @Test
    public void switchesAWholeTypeOff() {
        ListView types = edit.findViewById(R.id.server_monitorView);
        int web = 0;
        while (!"03".equals(((_fieldValueModel) types.getAdapter().getItem(web)).getType())) web++;
        ((Switch) types.getAdapter().getView(web, null, types).findViewById(R.id.swh_item)).setChecked(false);
        TestApp.waitFor(() -> type("1", "03").get("EnableMonitor").getAsString().equals("N"));
    }
}
