package com.dordeza.nimbuswatch.monitors;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.control.*;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/** Network, web and hardware monitors: add each type through its Create screen, edit and delete it through its Edit screen. */
@RunWith(RobolectricTestRunner.class)
public class NetworkMonitorsTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-network.json");

    String serverInfo;

    @Before
    public void signIn() throws Exception {
        TestApp.signIn(server);
        try (InputStream in = new URL(server.apiUrl() + "ServerInfos/1").openStream()) {
            serverInfo = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The extras the monitor list's Create dispatch passes. */
    Intent create(Class<?> screen, String type) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Application_Pool", "").putExtra("ServerName", "net01")
                .putExtra("ServerSeqId", "1").putExtra("instanceName", type).putExtra("level", "1").putExtra("ServerInfo", serverInfo)
                .putExtra("isCreateMode", false).putExtra("UsedItems", new ArrayList<String>());
    }

    /** The extras the monitor list's Edit dispatch passes (no draft kept). */
    Intent edit(Class<?> screen, JsonObject service) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ServiceSeqId", service.get("ServiceSeqId").getAsInt())
                .putExtra("ServerSeqId", "1").putExtra("DisplayServerName", "Network server").putExtra("ServiceInfo", service.toString())
                .putExtra("Application_Pool", "").putExtra("isViewMode", false).putExtra("instanceName", service.get("DisplayServiceName").getAsString())
                .putExtra("ServerInfo", serverInfo).putExtra("level", "1").putExtra("isCreateMode", false).putExtra("ServicePosition", 0);
    }

    static TextView field(Activity a, int row) {
        TextView v = a.findViewById(row).findViewById(R.id.edt_value);
        return v != null ? v : a.findViewById(row).findViewById(R.id.txt_value);
    }

    JsonObject stored(String id) {
        return server.server.store.find("ServiceInfos", id);
    }

    /** The type's Create screen with the rows (row id, text, ...) filled. */
    Activity open(Class<? extends Activity> create, String type, Object... rows) {
        Activity c = Robolectric.buildActivity(create, create(create, type)).setup().get();
        for (int i = 0; i < rows.length; i += 2) field(c, (Integer) rows[i]).setText((String) rows[i + 1]);
        return c;
    }

    /** Saves the Create screen; returns the monitor the stand-in kept. */
    JsonObject save(Activity c) {
        JsonArray table = server.server.store.table("ServiceInfos");
        int before = table.size();
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        TestApp.waitFor(() -> table.size() > before);
        return table.get(before).getAsJsonObject();
    }

    JsonObject add(Class<? extends Activity> create, String type, Object... rows) {
        JsonObject added = save(open(create, type, rows));
        assertEquals(type, added.get("ServiceType").getAsString());
        return added;
    }

    /** Renames the monitor through its Edit screen (saved on leaving), then deletes it there. */
    void renameAndDelete(Class<? extends Activity> edit, JsonObject added, int nameRow) {
        String id = added.get("ServiceSeqId").getAsString();
        Activity e = Robolectric.buildActivity(edit, edit(edit, added)).setup().get();
        TestApp.waitFor(() -> field(e, nameRow).getText().toString().equals(added.get("DisplayServiceName").getAsString()));
        field(e, nameRow).setText("Renamed");
        shadowOf(e).clickMenuItem(android.R.id.home);
        TestApp.waitFor(() -> "Renamed".equals(stored(id).get("DisplayServiceName").getAsString()));

        Activity d = Robolectric.buildActivity(edit, edit(edit, stored(id))).setup().get();
        TestApp.waitFor(() -> field(d, nameRow).getText().toString().equals("Renamed"));
        shadowOf(d).clickMenuItem(R.id.action_content_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> stored(id) == null);
    }

    @Test
    public void ping() {
        JsonObject m = add(PingServiceMgmt_CreateContent.class, "01", R.id.pingmgmt_server_ip, "192.0.2.21", R.id.pingmgmt_display_name, "Gateway");
        assertEquals("192.0.2.21", m.get("ServerIP").getAsString());
        renameAndDelete(PingServiceMgmt_EditContent.class, m, R.id.pingmgmt_display_name);
    }

    @Test
    public void port() {
        JsonObject m = add(IPMonitorMgmt_CreateContent.class, "02", R.id.ipmgmt_server, "net01", R.id.ipmgmt_server_port, "8080");
        assertEquals("8080", m.get("ServerPort").getAsString());
        renameAndDelete(IPMonitorMgmt_EditContent.class, m, R.id.ipmgmt_display_name);
    }

    @Test
    public void webSite() {
        Activity c = open(WebSiteMgmt_CreateContent.class, "03", R.id.websitemgmt_url, "net01/shop");
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        assertEquals(c.getString(R.string.alert_notice_success_conditions),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        c.findViewById(R.id.websitemgmt_success_conditions).performClick();
        DatabaseMonitorsTest.sub(c, WebSiteMgmt_Condition_CreateContent.class, cond -> {
            ((TextView) cond.findViewById(R.id.lnl_code_number).findViewById(R.id.edt_value)).setText("200");
            shadowOf(cond).clickMenuItem(android.R.id.home);
        });
        JsonObject m = save(c);
        assertEquals("200", server.server.store.table("WebSuccessConditions").get(0).getAsJsonObject().get("CodeNumber").getAsString());
        assertEquals("net01/shop", m.get("WebURL").getAsString());
        renameAndDelete(WebSiteMgmt_EditContent.class, m, R.id.websitemgmt_monitor_name);
    }

    @Test
    public void smtp() {
        JsonObject m = add(SMTPMgmt_CreateContent.class, "33", R.id.smtpmgmt_port, "25", R.id.smtpmgmt_mailto_optional, "ops@example.com");
        assertEquals("25", m.get("SMTPPort").getAsString());
        renameAndDelete(SMTPMgmt_EditContent.class, m, R.id.iismgmt_display_name);
    }

    @Test
    public void healthCheck() {
        JsonObject m = add(HealthCheckServiceMgmt_CreateContent.class, "50", R.id.healthcheckmgmt_port, "9000", R.id.healthcheckmgmt_container, "shop-api");
        assertEquals("shop-api", m.get("cAdvisorPerformanceName").getAsString());
        renameAndDelete(HealthCheckServiceMgmt_EditContent.class, m, R.id.pingmgmt_display_name);
    }
}
