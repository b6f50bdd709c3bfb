/*
 * Drives the administrator panel end to end: each test signs in through the app, opens
 * MainActivity on the panel, acts on its rows or on the child screens those rows start, then
 * checks both the server's in-memory store and the panel's text. openPanel sets the shared main
 * and page fields that every helper reads, so it must run before any row is touched. Child screens
 * are built by hand from the intent the panel asked for, and back() passes their result to the
 * panel's onActivityResult itself. Failure cases stop the server, or swap one endpoint's handler,
 * just before the action under test.
 */
package com.dordeza.nimbuswatch.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.control.AdminConfigDelete_SelectMember;
import com.dordeza.nimbuswatch.control.AdminConfiguation_LicenseKey;
import com.dordeza.nimbuswatch.control.AdminConfiguation_SMTP_Setting;
import com.dordeza.nimbuswatch.fragment.AdminConfigurePanelFragment;
import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Administrator (drawer menu 14, row 8 for an admin) against the stand-in: authority, timeout, licence keys, admin list, SMTP, proxy, user deletion. */
@RunWith(RobolectricTestRunner.class)
public class AdminTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-admin.json");

    /**
     * Replaced on each openPanel call, so helpers always act on the latest activity and fragment.
     */
    MainActivity main;
    AdminConfigurePanelFragment page;

    @Before
    public void open() {
        // signIn leaves a stored login behind, and the MainActivity built next opens with it.
        TestApp.signIn(server);
        openPanel();
    }

    void openPanel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Position", 8);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The panel is a platform fragment, so it is looked up with getFragmentManager rather than
        // the support manager.
        TestApp.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof AdminConfigurePanelFragment);
        page = (AdminConfigurePanelFragment) main.getFragmentManager().findFragmentById(R.id.container);
        // Waiting for the seed's key "KEY-A" in its row proves the panel's load from the server
        // has been applied; a resumed page alone could still show empty rows.
        TestApp.waitFor(() -> page.isResumed() && text(R.id.configurepanel_license_key).equals("KEY-A"));
    }

    /**
     * Each panel row is a compound view; its shown value sits in the inner txt_value label.
     */
    String text(int row) {
        return ((TextView) page.getView().findViewById(row).findViewById(R.id.txt_value)).getText().toString();
    }

    JsonObject stored() {
        // The AdminSettings table holds a single record at index 0; every read goes to the live
        // store, so it reflects the server's state at the moment of the call.
        return server.server.store.table("AdminSettings").get(0).getAsJsonObject();
    }

    Spinner authority() {
        // The authority choice is the sp_time spinner nested inside the authority row.
        return page.getView().findViewById(R.id.configurepanel_authority_mode).findViewById(R.id.sp_time);
    }

    <T extends Activity> T child(int row, Class<T> type) {
        // MainActivity is the host, so the panel's starts are read from its shadow.
        return child(main, page.getView().findViewById(row), type);
    }

    /** Clicks a panel row and starts the child screen it asks for (other starts, such as the host's own, are passed over). */
    static <T extends Activity> T child(Activity host, View row, Class<T> type) {
        row.performClick();
        Intent[] asked = new Intent[1];
        // Each pass drains one started intent and keeps only the one for the wanted class; other
        // starts are consumed and dropped, and waitFor fails if none arrives within 15 seconds.
        TestApp.waitFor(() -> {
            Intent next = shadowOf(host).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) asked[0] = next;
            return asked[0] != null;
        });
        // Building from the asked-for intent carries the panel's extras into the child screen.
        return Robolectric.buildActivity(type, asked[0]).setup().get();
    }

    /** Back to the panel with what the child screen returned. */
    Intent back(Activity child) {
        // The home button is what finishes these child screens and sets their result.
        shadowOf(child).clickMenuItem(android.R.id.home);
        TestApp.waitFor(child::isFinishing);
        // Every child screen returns RESULT_OK, even when its save failed; success is told by the
        // returnResult extra instead.
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        // Hands the child's result intent to the panel as the system would; the panel's rows then
        // show the returned values.
        page.onActivityResult(115, Activity.RESULT_OK, shadowOf(child).getResultIntent());
        return shadowOf(child).getResultIntent();
    }

    EditText row(ListView list, int i) {
        // Rows are added by the adapter after layout, so index i is waited for before it is read.
        TestApp.waitFor(() -> list.getChildCount() > i);
        return list.getChildAt(i).findViewById(R.id.edt_field);
    }

    void type(EditText field, String text) {
        // Giving focus and then clearing it mimics a user leaving the field, so listeners that act
        // on focus loss run as well as text watchers.
        field.setText(text);
        field.requestFocus();
        field.clearFocus();
    }

    @Test
    public void authorityChangeIsReadBackFromTheServer() {
        // Position 1 is stored as "02"; the refused test shows position 0 is "01".
        authority().setSelection(1);
        TestApp.waitFor(() -> stored().get("Authority").getAsString().equals("02"));
        // A fresh MainActivity and panel, so the spinner's position must come from the server's
        // reply and not from the old view.
        openPanel();
        assertEquals(1, authority().getSelectedItemPosition());
    }

    @Test
    public void refusedAuthorityChangeTurnsTheSpinnerBack() {
        // With the server down the save fails, and the spinner is expected back on position 0, the
        // stored "01".
        server.server.stop();
        authority().setSelection(2);
        TestApp.waitFor(() -> authority().getSelectedItemPosition() == 0);
        assertEquals("01", stored().get("Authority").getAsString());
    }

    @Test
    public void messageTimeoutIsSaved() {
        EditText timeout = page.getView().findViewById(R.id.configurepanel_messagetimeout).findViewById(R.id.edt_value);
        // "30" is the seed's timeout, which the store keeps nested under queueSetting.
        assertEquals("30", timeout.getText().toString());
        type(timeout, "45");
        TestApp.waitFor(() -> stored().getAsJsonObject("queueSetting").get("MessageTimeout").getAsString().equals("45"));
    }

    @Test
    public void licenceKeysAndAdminListAreSavedThroughTheirScreen() {
        AdminConfiguation_LicenseKey keys = child(R.id.configurepanel_license_key, AdminConfiguation_LicenseKey.class);
        ListView list = keys.findViewById(R.id.list_servergroup);
        // Waiting for the seed's row first makes the added empty row land at index 1.
        row(list, 0);
        keys.findViewById(R.id.lnl_new_server).performClick();
        type(row(list, 1), "KEY-B");
        // returnResult true is the key screen reporting a successful save.
        assertTrue(back(keys).getBooleanExtra("returnResult", false));
        assertEquals(2, stored().getAsJsonArray("keyList").size());
        // The two keys may come back in either order, so both newline-joined orders pass.
        assertTrue(text(R.id.configurepanel_license_key).matches("KEY-A\nKEY-B|KEY-B\nKEY-A"));

        // The same screen class edits the admin list; the row it is opened from decides which list
        // it edits.
        AdminConfiguation_LicenseKey admins = child(R.id.configurepanel_admin_list, AdminConfiguation_LicenseKey.class);
        // Overwrites row 0 instead of adding one, so the stored admList becomes exactly ["root"].
        type(row(admins.findViewById(R.id.list_servergroup), 0), "root");
        back(admins);
        assertEquals("[\"root\"]", stored().getAsJsonArray("admList").toString());
        assertEquals("root", text(R.id.configurepanel_admin_list));
    }

    @Test
    public void aKeyEditedAfterTheKeyScreenResumesIsSaved() {
        AdminConfiguation_LicenseKey keys = child(R.id.configurepanel_license_key, AdminConfiguation_LicenseKey.class);
        ListView list = keys.findViewById(R.id.list_servergroup);
        row(list, 0);
        // Pausing and resuming makes the screen reload its keys behind a progress dialog; the edit
        // is made only once that dialog closes, so it lands on the reloaded rows.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(keys);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(keys);
        Dialog progress = ShadowDialog.getLatestDialog();
        TestApp.waitFor(() -> !progress.isShowing());
        type(row(list, 0), "KEY-C");
        assertTrue(back(keys).getBooleanExtra("returnResult", false));
        assertEquals("[\"KEY-C\"]", stored().getAsJsonArray("keyList").toString());
    }

    @Test
    public void anEmptyLicenceKeyListIsNotSent() {
        AdminConfiguation_LicenseKey keys = child(R.id.configurepanel_license_key, AdminConfiguation_LicenseKey.class);
        // Clearing the only key leaves an empty list: the result then has no returnResult extra at
        // all, and both the store and the panel keep "KEY-A".
        type(row(keys.findViewById(R.id.list_servergroup), 0), "");
        assertFalse(back(keys).hasExtra("returnResult"));
        assertEquals("[\"KEY-A\"]", stored().getAsJsonArray("keyList").toString());
        assertEquals("KEY-A", text(R.id.configurepanel_license_key));
    }

    /**
     * Text fields on the child screens sit in the edt_value view inside each row.
     */
    EditText field(Activity screen, int row) {
        return screen.findViewById(row).findViewById(R.id.edt_value);
    }

    @Test
    public void smtpAndProxySettingsAreSavedAndShown() {
        AdminConfiguation_SMTP_Setting smtp = child(R.id.configurepanel_smtp, AdminConfiguation_SMTP_Setting.class);
        // The seed has SMTP turned off, so the switch starts unchecked.
        Switch use = smtp.findViewById(R.id.edt_admin_activebutton).findViewById(R.id.swh_active);
        assertFalse(use.isChecked());
        use.setChecked(true);
        // Checking the switch shows the mail-from row, which must be visible before it is filled.
        assertEquals(View.VISIBLE, smtp.findViewById(R.id.edt_admin_mailfrom).getVisibility());
        // On this screen the server-name field lives in the row with id edt_scheduletemplate_name.
        field(smtp, R.id.edt_scheduletemplate_name).setText("mail.example");
        field(smtp, R.id.edt_admin_port).setText("587");
        field(smtp, R.id.edt_admin_mailfrom).setText("watch@example.com");
        back(smtp);
        JsonObject mail = stored().getAsJsonObject("mailSetting");
        assertEquals("mail.example", mail.get("SMTPServer").getAsString());
        assertEquals("watch@example.com", mail.get("MailFrom").getAsString());
        // The panel sums up the saved host and port as "Server : host\nPort : port".
        assertEquals("Server : mail.example\nPort : 587", text(R.id.configurepanel_smtp));

        // The proxy row opens the same screen class; the seed starts with this switch checked.
        AdminConfiguation_SMTP_Setting proxy = child(R.id.configurepanel_proxy, AdminConfiguation_SMTP_Setting.class);
        Switch ie = proxy.findViewById(R.id.edt_admin_activebutton).findViewById(R.id.swh_active);
        assertTrue(ie.isChecked());
        ie.setChecked(false);
        field(proxy, R.id.edt_scheduletemplate_name).setText("proxy.example");
        field(proxy, R.id.edt_admin_port).setText("8080");
        back(proxy);
        assertEquals("proxy.example", stored().getAsJsonObject("proxySetting").get("ProxyServer").getAsString());
        assertEquals("Server : proxy.example\nPort : 8080", text(R.id.configurepanel_proxy));
    }

    @Test
    public void aRefusedSmtpSaveIsReported() {
        AdminConfiguation_SMTP_Setting smtp = child(R.id.configurepanel_smtp, AdminConfiguation_SMTP_Setting.class);
        ((Switch) smtp.findViewById(R.id.edt_admin_activebutton).findViewById(R.id.swh_active)).setChecked(true);
        field(smtp, R.id.edt_scheduletemplate_name).setText("mail.example");
        // Stopped after the edits and before back(), so only the save itself fails.
        server.server.stop();
        // The default is true, so the assertion fails unless the extra is present and false.
        assertFalse(back(smtp).getBooleanExtra("returnResult", true));
        TestApp.waitFor(() -> main.getString(R.string.field_setting_admin_setting_fail_smtp)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // The store keeps the seed's empty server name, proving nothing reached it.
        assertEquals("", stored().getAsJsonObject("mailSetting").get("SMTPServer").getAsString());
    }

    @Test
    public void chosenUsersAreDeleted() {
        AdminConfigDelete_SelectMember pick = child(R.id.configurepanel_delete, AdminConfigDelete_SelectMember.class);
        ListView list = pick.findViewById(R.id.listView);
        // The count comes from the store, so the wait needs a row for every user.
        int users = server.server.store.table("users").size();
        TestApp.waitFor(() -> list.getChildCount() == users);
        // Rows are matched on their shown name, and only the matching row's box is checked.
        for (int i = 0; i < users; i++)
            if (((TextView) list.getChildAt(i).findViewById(R.id.txt_field)).getText().toString().equals("Alice"))
                ((CheckBox) list.getChildAt(i).findViewById(R.id.chk_select)).setChecked(true);
        // Home on the picker asks for confirmation first; the positive button confirms the
        // deletion.
        shadowOf(pick).clickMenuItem(android.R.id.home);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(pick::isFinishing);
        assertEquals(users - 1, server.server.store.table("users").size());
        // The chosen user's lower-case id must no longer appear anywhere in the table's text.
        assertFalse(server.server.store.table("users").toString().contains("alice"));
    }

    @Test
    public void aRefusedUserDeletionIsReportedAndThePickerStaysOpen() {
        AdminConfigDelete_SelectMember pick = child(R.id.configurepanel_delete, AdminConfigDelete_SelectMember.class);
        ListView list = pick.findViewById(R.id.listView);
        int users = server.server.store.table("users").size();
        TestApp.waitFor(() -> list.getChildCount() == users);
        ((CheckBox) list.getChildAt(0).findViewById(R.id.chk_select)).setChecked(true);
        // Every call to the "admin" endpoint now answers 500 with a message while the server stays
        // up, so the request is refused rather than unreachable.
        server.server.endpoints.put("admin", (s, q) -> new standin.StandInServer.Reply(500, standin.StandInServer.message("Database offline")));
        shadowOf(pick).clickMenuItem(android.R.id.home);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(() -> main.getString(R.string.field_setting_fail)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        assertFalse(pick.isFinishing());
        assertEquals(users, server.server.store.table("users").size());
    }

    @Test
    public void theUserPickerClosesWhenItsListFailedToLoad() {
        // Stopped before the picker opens, so loading its user list fails.
        server.server.stop();
        AdminConfigDelete_SelectMember pick = child(R.id.configurepanel_delete, AdminConfigDelete_SelectMember.class);
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && main.getString(R.string.alert_title_error)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        // After the load error, home closes the picker at once with no confirmation dialog.
        shadowOf(pick).clickMenuItem(android.R.id.home);
        assertTrue(pick.isFinishing());
    }
}
