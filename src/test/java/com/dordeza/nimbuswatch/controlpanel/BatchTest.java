package com.dordeza.nimbuswatch.controlpanel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.control.Common_NotificationContent_Batch;
import com.dordeza.nimbuswatch.control.Common_SettingContent_Batch;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 8: settings and notifications applied to every monitor of a server. */
@RunWith(RobolectricTestRunner.class)
public class BatchTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-controlpanel.json");

    @Before
    public void signIn() {
        TestApp.signIn(server);
    }

    /** The extras the server summary's batch menu passes. */
    <T extends android.app.Activity> T open(Class<T> screen) {
        // ServerSeqId goes in as an int and ServerInfo as the JSON text of server 1's stored row.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ServerSeqId", 1)
                .putExtra("ServerInfo", server.server.store.find("ServerInfos", "1").toString());
        return Robolectric.buildActivity(screen, in).setup().get();
    }

    /**
     * Save opens a confirmation dialog; the test confirms it and waits until the activity is
     * finishing, which marks the batch as done.
     */
    static void saveAndConfirm(android.app.Activity a) {
        shadowOf(a).clickMenuItem(R.id.action_content_save);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(a::isFinishing);
    }

    JsonObject monitor(String id) {
        return server.server.store.find("ServiceInfos", id);
    }

    @Test
    public void appliesIntervalAndTimeoutToAllMonitors() {
        Common_SettingContent_Batch batch = open(Common_SettingContent_Batch.class);
        ((EditText) batch.findViewById(R.id.iismgmt_setting_interval).findViewById(R.id.edt_value)).setText("15");
        ((Spinner) batch.findViewById(R.id.iismgmt_setting_timeout).findViewById(R.id.sp_time)).setSelection(3);
        // The interval field holds 15, and timeout spinner position 3 is expected to store a
        // Timeout of 60.
        saveAndConfirm(batch);
        for (String id : new String[]{"1", "2", "3"}) {
            assertEquals(15, monitor(id).get("Interval").getAsInt());
            assertEquals(60, monitor(id).get("Timeout").getAsInt());
        }
        // Monitor 4 has no Interval field after the batch, so the change stayed within server 1's
        // monitors.
        assertEquals(false, monitor("4").has("Interval"));
    }

    @Test
    public void appliesRenotifyRuleToAllMonitors() {
        Common_NotificationContent_Batch batch = open(Common_NotificationContent_Batch.class);
        ((android.widget.Switch) batch.findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.swh_active)).setChecked(true);
        ((Spinner) batch.findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_type)).setSelection(2);
        ((Spinner) batch.findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_field)).setSelection(2);
        // Turning on re-notify stores ReNotifyRule "Y". Type spinner position 2 is expected to
        // store "02", and count spinner position 2 a ReNotifyError of 2.
        saveAndConfirm(batch);
        for (String id : new String[]{"1", "2", "3"}) {
            assertEquals("Y", monitor(id).get("ReNotifyRule").getAsString());
            assertEquals("02", monitor(id).get("ReNotifyRuleType").getAsString());
            assertEquals(2, monitor(id).get("ReNotifyError").getAsInt());
        }
    }
}
