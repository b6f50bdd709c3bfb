package com.dordeza.nimbuswatch.monitors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.control.*;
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

/** Database monitors: add each type through its Create screen, edit and delete it through its Edit screen. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseMonitorsTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-database.json");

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
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("Application_Pool", "").putExtra("ServerName", "db01")
                .putExtra("ServerSeqId", "1").putExtra("instanceName", type).putExtra("level", "1").putExtra("ServerInfo", serverInfo)
                .putExtra("isCreateMode", false).putExtra("UsedItems", new ArrayList<String>());
    }

    /** The extras the monitor list's Edit dispatch passes. */
    Intent edit(Class<?> screen, JsonObject service, String draftKey) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ServiceSeqId", service.get("ServiceSeqId").getAsInt())
                .putExtra("ServerSeqId", "1").putExtra("DisplayServerName", "Database server").putExtra("ServiceInfo", service.toString())
                .putExtra("Application_Pool", draftKey).putExtra("isViewMode", false).putExtra("instanceName", service.get("DisplayServiceName").getAsString())
                .putExtra("ServerInfo", serverInfo).putExtra("level", "1").putExtra("isCreateMode", false).putExtra("ServicePosition", 0);
    }

    static TextView field(Activity a, int row) {
        TextView v = a.findViewById(row).findViewById(R.id.edt_value);
        return v != null ? v : a.findViewById(row).findViewById(R.id.txt_value);
    }

    JsonObject stored(String id) {
        return server.server.store.find("ServiceInfos", id);
    }

    /**
     * Adds a monitor of the type with the rows' values (row id, text, ...), checks the stored key field, renames it
     * through the Edit screen and deletes it there.
     */
    JsonObject addEditDelete(Class<? extends Activity> create, Class<? extends Activity> edit, String type, int nameRow,
                             String keyField, Object... rows) {
        com.google.gson.JsonArray table = server.server.store.table("ServiceInfos");
        int before = table.size();
        Activity c = Robolectric.buildActivity(create, create(create, type)).setup().get();
        for (int i = 0; i < rows.length; i += 2) field(c, (Integer) rows[i]).setText((String) rows[i + 1]);
        shadowOf(c).clickMenuItem(R.id.action_content_save);
        TestApp.waitFor(() -> table.size() > before);
        JsonObject added = table.get(before).getAsJsonObject();
        String id = added.get("ServiceSeqId").getAsString(), key = ((String) rows[1]).replace(".", "");
        assertEquals(type, added.get("ServiceType").getAsString());
        assertEquals(rows[1], added.get(keyField).getAsString());

        Activity e = Robolectric.buildActivity(edit, edit(edit, added, key)).setup().get();
        TestApp.waitFor(() -> field(e, nameRow).getText().toString().equals(added.get("DisplayServiceName").getAsString()));
        field(e, nameRow).setText("Renamed");
        shadowOf(e).clickMenuItem(android.R.id.home);
        TestApp.waitFor(() -> "Renamed".equals(stored(id).get("DisplayServiceName").getAsString()));

        Activity d = Robolectric.buildActivity(edit, edit(edit, stored(id), key)).setup().get();
        TestApp.waitFor(() -> field(d, nameRow).getText().toString().equals("Renamed"));
        shadowOf(d).clickMenuItem(R.id.action_content_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> stored(id) == null);
        return added;
    }

    @Test
    public void sqlConnect() {
        addEditDelete(SQLConnectMgmt_CreateContent.class, SQLConnectMgmt_EditContent.class, "08", R.id.sqlconnectmgmt_display_name, "DBName",
                R.id.sqlconnectmgmt_database_name, "sales", R.id.sqlconnectmgmt_database_table_name, "orders");
    }
}
