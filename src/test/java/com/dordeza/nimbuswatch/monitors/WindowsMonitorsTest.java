package com.dordeza.nimbuswatch.monitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.control.*;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.Consumer;

/** The Windows monitor types: add through the Create screen, edit and delete through the Edit screen, their checks and pickers. */
@RunWith(RobolectricTestRunner.class)
public class WindowsMonitorsTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-windows.json");

    @Before
    public void signIn() {
        TestApp.signIn(server);
    }

    /** The server as the monitor list passes it (GET ServerInfos/{id}). */
    String serverInfo() {
        JsonObject s = server.server.store.find("ServerInfos", "1").deepCopy();
        s.add("TemplateScheduleModelSet", new JsonArray());
        s.add("TemplateScheduleIdSet", new JsonArray());
        return s.toString();
    }

    /** The Create dispatch's extras (ControlPanelContent_ListContent.createMonitorAction). */
    <T extends Activity> T create(Class<T> c, String type) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("Application_Pool", "").putExtra("ServerName", "win01")
                .putExtra("ServerSeqId", "1").putExtra("instanceName", type).putExtra("level", "1").putExtra("ServerInfo", serverInfo())
                .putExtra("isCreateMode", false);
        return Robolectric.buildActivity(c, it).setup().get();
    }

    /** The Edit dispatch's extras for a stored monitor. */
    <T extends Activity> T edit(Class<T> c, JsonObject monitor) {
        Intent it = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("ServiceSeqId", monitor.get("ServiceSeqId").getAsInt())
                .putExtra("ServerSeqId", "1").putExtra("DisplayServerName", "Windows server").putExtra("ServiceInfo", monitor.toString())
                .putExtra("Application_Pool", "").putExtra("isViewMode", false).putExtra("instanceName", monitor.get("DisplayServiceName").getAsString())
                .putExtra("ServerInfo", serverInfo()).putExtra("level", "1").putExtra("isCreateMode", false).putExtra("ServicePosition", 0);
        return Robolectric.buildActivity(c, it).setup().get();
    }

    static void type(Activity a, int row, String text) {
        ((TextView) a.findViewById(row).findViewById(R.id.edt_value)).setText(text);
    }

    static String text(Activity a, int row) {
        return ((TextView) a.findViewById(row).findViewById(R.id.edt_value)).getText().toString();
    }

    JsonObject monitorOfType(String type) {
        JsonObject found = null;
        for (JsonElement e : server.server.store.table("ServiceInfos"))
            if (e.getAsJsonObject().get("ServiceType").getAsString().equals(type)) found = e.getAsJsonObject();
        return found;
    }

    /** Fills the Create screen, saves it and returns the monitor the stand-in stored. */
    <T extends Activity> JsonObject add(Class<T> c, String type, Consumer<T> fill) {
        T a = create(c, type);
        fill.accept(a);
        shadowOf(a).clickMenuItem(R.id.action_content_save);
        TestApp.waitFor(a::isFinishing);
        return monitorOfType(type);
    }

    /** Renames the monitor through its Edit screen (display name row), then deletes it there. */
    <T extends Activity> void renameAndDelete(Class<T> c, JsonObject monitor, int displayRow) {
        T a = edit(c, monitor);
        TestApp.waitFor(() -> text(a, displayRow).equals(monitor.get("DisplayServiceName").getAsString()));
        type(a, displayRow, "Renamed");
        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        TestApp.waitFor(a::isFinishing);
        assertEquals("Renamed", monitor.get("DisplayServiceName").getAsString());

        T b = edit(c, monitor);
        TestApp.waitFor(() -> text(b, displayRow).equals("Renamed"));
        shadowOf(b).clickMenuItem(R.id.action_content_delete);
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(b::isFinishing);
        assertNull(server.server.store.find("ServiceInfos", monitor.get("ServiceSeqId").getAsString()));
    }

    @Test
    public void service() {
        JsonObject m = add(ServiceMgmt_CreateContent.class, "04", a -> {
            type(a, R.id.servicemgmt_service_name, "Spooler");
            type(a, R.id.servicemgmt_display_name, "Print");
        });
        assertEquals("Spooler", m.get("WindowsService").getAsString());
        renameAndDelete(ServiceMgmt_EditContent.class, m, R.id.servicemgmt_display_name);
    }
}
