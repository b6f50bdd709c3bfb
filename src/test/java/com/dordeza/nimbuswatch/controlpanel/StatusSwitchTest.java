/*
 * Robolectric tests for two monitoring-switch screens, run against a StandInServerRule server
 * seeded from a JSON file, checking the stored EnableMonitor field after a switch flips. Each test
 * builds its activity from intent extras and waits until the list adapter shows the expected
 * number of rows. It then flips a Switch and polls the server's store until the change appears.
 * Some tests swap the handler in the server's endpoint map, before or after the screen loads, to
 * make a request fail or to alter a listing. JUnit creates a new test instance, and so a new rule,
 * for each test.
 */
package com.dordeza.nimbuswatch.controlpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Switch;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.control.ControlPanelServer_StatusSwitch;
import com.dordeza.nimbuswatch.control.ControlPanelService_StatusSwitch;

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

import standin.StandInServer;

/** Job 3: monitoring on/off for all listed servers, and for the monitors of one server. */
@RunWith(RobolectricTestRunner.class)
public class StatusSwitchTest {
    /**
     * Tests reach the record store and the endpoint map through the inner server field.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-controlpanel.json");

    /**
     * Runs before every test, so each screen starts with a stored login.
     */
    @Before
    public void signIn() {
        TestApp.signIn(server);
    }

    /**
     * Reads one field of a stored record as a string; it throws if the record or the field is
     * absent.
     */
    String enable(String resource, String id, String field) {
        return server.server.store.find(resource, id).get(field).getAsString();
    }

    @Test
    public void switchesAllServersOfTheGroupOff() {
        // The SearchGroup and SearchString extras narrow the list to the single matching server
        // that the next wait expects.
        ControlPanelServer_StatusSwitch s = Robolectric.buildActivity(ControlPanelServer_StatusSwitch.class,
                new Intent(RuntimeEnvironment.getApplication(), ControlPanelServer_StatusSwitch.class)
                        .putExtra("SearchGroup", "Web").putExtra("SearchString", "web")).setup().get();
        _mainListView list = s.findViewById(R.id.listView);
        // Polls until the adapter exists and holds exactly one row; reading the count before the
        // list loads would fail.
        TestApp.waitFor(() -> list.getMyAdapter() != null && list.getMyAdapter().getCount() == 1);
        // The header row's switch acts on every listed server at once.
        Switch all = s.findViewById(R.id.status_all).findViewById(R.id.swh_active);
        all.setChecked(false);
        // Server 1, the listed one, must turn to N.
        TestApp.waitFor(() -> enable("ServerInfos", "1", "EnableMonitor").equals("N"));
        // Server 2 was not listed, so it must keep Y.
        assertEquals("Y", enable("ServerInfos", "2", "EnableMonitor"));
    }

    @Test
    public void switchesOneMonitorOfAServer() {
        // The screen gets the server record as a JSON string, plus its name and its current
        // EnableMonitor value.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ControlPanelService_StatusSwitch.class)
                .putExtra("instanceName", "Web server").putExtra("EnableMonitor", "Y")
                .putExtra("ServerJSONObject", server.server.store.find("ServerInfos", "1").toString());
        ControlPanelService_StatusSwitch s = Robolectric.buildActivity(ControlPanelService_StatusSwitch.class, in).setup().get();
        _mainListView list = s.findViewById(R.id.listView);
        // Server 1 has three monitors in the seed.
        TestApp.waitFor(() -> list.getMyAdapter() != null && list.getMyAdapter().getCount() == 3);
        ((Switch) list.getMyAdapter().getView(0, null, list).findViewById(R.id.swh_item)).setChecked(false);
        // The first row maps to ServiceInfos 1.
        TestApp.waitFor(() -> enable("ServiceInfos", "1", "EnableMonitor").equals("N"));
    }

    @Test
    public void aRefusedSwitchOfAllMonitorsOfAServerTurnsBackAndCanBeUsedAgain() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ControlPanelService_StatusSwitch.class)
                .putExtra("instanceName", "Web server").putExtra("EnableMonitor", "Y")
                .putExtra("ServerJSONObject", server.server.store.find("ServerInfos", "1").toString());
        ControlPanelService_StatusSwitch s = Robolectric.buildActivity(ControlPanelService_StatusSwitch.class, in).setup().get();
        _mainListView list = s.findViewById(R.id.listView);
        TestApp.waitFor(() -> list.getMyAdapter() != null && list.getMyAdapter().getCount() == 3);
        // The handler is swapped only after the list has loaded, so the listing succeeds and only
        // the update returns 500.
        server.server.endpoints.put("serverinfos", (sv, q) -> new StandInServer.Reply(500, StandInServer.message("Database offline")));
        Switch all = s.findViewById(R.id.status_all).findViewById(R.id.swh_active);
        all.setChecked(false);
        // A refused switch must become enabled again and turn back to checked.
        TestApp.waitFor(() -> all.isEnabled() && all.isChecked());
        // The stored value is unchanged.
        assertEquals("Y", enable("ServerInfos", "1", "EnableMonitor"));
        // The server's error is shown in a dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        s.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back returns the unchanged Y to the caller in the result intent.
        assertEquals("Y", shadowOf(s).getResultIntent().getStringExtra("EnableMonitor"));
    }

    @Test
    public void aMonitorLeftOutOfTheListDoesNotShiftWhichMonitorTheRowsBelowSwitch() {
        // Keeps the real handler so the wrapper can delegate to it.
        StandInServer.Endpoint real = server.server.endpoints.get("monitorenables");
        server.server.endpoints.put("monitorenables", (sv, q) -> {
            StandInServer.Reply r = real.serve(sv, q);
            // Updates pass through untouched; only the GET listing is altered.
            if (!q.method.equals("GET"))
                return r;
            JsonObject listed = JsonParser.parseString(r.body).getAsJsonObject();
            // Dropping Interval from the first listed monitor leaves that monitor out, so the list
            // shows two rows instead of three.
            listed.getAsJsonArray("Result").get(0).getAsJsonObject().remove("Interval");
            return new StandInServer.Reply(r.status, listed);
        });
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ControlPanelService_StatusSwitch.class)
                .putExtra("instanceName", "Web server").putExtra("EnableMonitor", "Y")
                .putExtra("ServerJSONObject", server.server.store.find("ServerInfos", "1").toString());
        ControlPanelService_StatusSwitch s = Robolectric.buildActivity(ControlPanelService_StatusSwitch.class, in).setup().get();
        _mainListView list = s.findViewById(R.id.listView);
        TestApp.waitFor(() -> list.getMyAdapter() != null && list.getMyAdapter().getCount() == 2);
        ((Switch) list.getMyAdapter().getView(1, null, list).findViewById(R.id.swh_item)).setChecked(false);
        // Switching the second shown row must change ServiceInfos 2, so each row keeps its own
        // monitor rather than its index into the full result.
        TestApp.waitFor(() -> enable("ServiceInfos", "2", "EnableMonitor").equals("N"));
        assertEquals("N", enable("ServiceInfos", "3", "EnableMonitor"));
    }

    @Test
    public void aRefusedListOfAServersMonitorsShowsTheErrorAndAnEmptyList() {
        // The monitor listing fails from the start.
        server.server.endpoints.put("monitorenables", (sv, q) -> new StandInServer.Reply(500, StandInServer.message("Database offline")));
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ControlPanelService_StatusSwitch.class)
                .putExtra("instanceName", "Web server").putExtra("EnableMonitor", "Y")
                .putExtra("ServerJSONObject", server.server.store.find("ServerInfos", "1").toString());
        ControlPanelService_StatusSwitch s = Robolectric.buildActivity(ControlPanelService_StatusSwitch.class, in).setup().get();
        _mainListView list = s.findViewById(R.id.listView);
        // Waits only for an adapter, because no rows will ever arrive.
        TestApp.waitFor(() -> list.getMyAdapter() != null);
        // The failed load gives an empty adapter.
        assertEquals(0, list.getMyAdapter().getCount());
        // The error is shown in a dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
