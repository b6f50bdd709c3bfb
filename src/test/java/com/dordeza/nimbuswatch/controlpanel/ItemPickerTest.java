package com.dordeza.nimbuswatch.controlpanel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.control.MonitorDetailContent_MultiSelectList;
import com.dordeza.nimbuswatch.control.MonitorDetailContent_SelectList;
import com.dordeza.nimbuswatch.control.PerformanceMgmt_CreateContent;
import com.dordeza.nimbuswatch.monitors.DatabaseMonitorsTest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Job 9: picking items of a host (here its Windows services) for a monitor. */
@RunWith(RobolectricTestRunner.class)
public class ItemPickerTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-controlpanel.json");

    /**
     * The pickers load their rows from the server, so every test needs a signed-in session before
     * it builds a screen.
     */
    @Before
    public void signIn() {
        TestApp.signIn(server);
    }

    /** The extras a Windows-service monitor screen passes; the server as its edit page loaded it. */
    Intent picker(Class<?> screen, boolean createMode) {
        // The deep copy keeps the edits below off the stored row, so the store's "ServerInfos"
        // entry 1 stays as seeded.
        JsonObject host = server.server.store.find("ServerInfos", "1").deepCopy();
        // The three domain credential fields go out blank on the copy.
        for (String f : new String[]{"DomainUserId", "DomainPWD", "Domain"}) host.addProperty(f, "");
        // Only create mode sets ServerName to "db01"; edit mode keeps the name the stored row
        // already has.
        if (createMode) host.addProperty("ServerName", "db01");
        // SelectedItems is empty, so the picker starts with nothing chosen.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", "Service").putExtra("MonitorType", 4)
                .putExtra("ServerInfo", host.toString()).putExtra("isCreateMode", createMode).putExtra("SelectedItems", "");
    }

    @Test
    public void picksOneItemOfAKeptServer() {
        // setup() runs the activity through create, start and resume, which starts the load; the
        // rows arrive later, hence the wait.
        Activity a = Robolectric.buildActivity(MonitorDetailContent_SelectList.class, picker(MonitorDetailContent_SelectList.class, false)).setup().get();
        _mainListView list = a.findViewById(R.id.listView);
        TestApp.waitFor(() -> list.getMyAdapter() != null && list.getMyAdapter().getCount() == 2);
        // Position 0 is the list's header row, so position 2 is the second of the two loaded
        // items, and its name comes back as RequestValue.
        list.performItemClick(null, 2, 0);
        assertEquals("Spooler", shadowOf(a).getResultIntent().getStringExtra("RequestValue"));
    }

    @Test
    public void picksSeveralItemsOfAHostInTheWizard() {
        Activity a = Robolectric.buildActivity(MonitorDetailContent_MultiSelectList.class, picker(MonitorDetailContent_MultiSelectList.class, true)).setup().get();
        _mainListView list = a.findViewById(R.id.listView);
        // In create mode the host yields a single row.
        TestApp.waitFor(() -> list.getMyAdapter() != null && list.getMyAdapter().getCount() == 1);
        ((CheckBox) list.getMyAdapter().getView(0, null, list).findViewById(R.id.chk_select)).setChecked(true);
        // "Finish" returns the ticked names in SelectedItems; with one tick that is just
        // "MSSQLSERVER".
        shadowOf(a).clickMenuItem(R.id.action_content_finish);
        assertEquals("MSSQLSERVER", shadowOf(a).getResultIntent().getStringExtra("SelectedItems"));
    }

    @Test
    public void performancePickersGoFromCategoryToInstanceToCounter() throws Exception {
        Activity a = Robolectric.buildActivity(PerformanceMgmt_CreateContent.class, DatabaseMonitorsTest.create(PerformanceMgmt_CreateContent.class,
                "13", "web01", DatabaseMonitorsTest.serverInfo(server))).setup().get();
        // The test walks category, then instance, then counter, and expects each call to
        // DatabaseMonitorsTest.pick to give back only the chosen name.
        a.findViewById(R.id.performancemgmt_category_name).performClick();
        assertEquals(List.of("Processor"), DatabaseMonitorsTest.pick(a, "Processor"));
        a.findViewById(R.id.performancemgmt_instance_name).performClick();
        assertEquals(List.of("_Total"), DatabaseMonitorsTest.pick(a, "_Total"));
        a.findViewById(R.id.performancemgmt_counter_name).performClick();
        assertEquals(List.of("% Processor Time"), DatabaseMonitorsTest.pick(a, "% Processor Time"));
        // The chosen counter must also show in the counter field's own txt_value text.
        assertEquals("% Processor Time", ((TextView) a.findViewById(R.id.performancemgmt_counter_name).findViewById(R.id.txt_value)).getText().toString());
    }
}
