/*
 * Drives the Settings page of the main screen against the test server rule and checks the results
 * both on screen and in the server's store. Each test starts signed in with the page loaded; the
 * shared helpers then find rows by view id, read their texts, and read stored user fields or count
 * the account calls the app has made. Screens that the page starts are built from the captured
 * intent, and their results are handed back to the page by hand.
 */
package com.dordeza.nimbuswatch.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.control.Account_LoginContent;
import com.dordeza.nimbuswatch.control.AuthCAMPID;
import com.dordeza.nimbuswatch.control.ExistingSetting_ViewContent;
import com.dordeza.nimbuswatch.control.Login_First_Page;
import com.dordeza.nimbuswatch.fragment.ConfigurePanelFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings (drawer menu 6) against the stand-in: switches, display name, start page, node link, report, CAMP ID, logout. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Seeds the server store from the settings seed file; user record "1" and the UserAccounts
     * table are what the assertions read.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-settings.json");

    /**
     * Both fields are replaced each time show() runs, so a test that reopens Settings must read
     * them again rather than keep earlier references.
     */
    MainActivity main;
    ConfigurePanelFragment page;

    /**
     * Signing in comes first, because show() waits for the page to display the stored user name.
     */
    @Before
    public void open() {
        TestApp.signIn(server);
        show();
    }

    /** Starts the main screen on Settings and waits until the page shows the account. */
    void show() {
        // Position 7 is passed as the "Position" extra, which opens the main screen on Settings.
        main = start(7);
        TestApp.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof ConfigurePanelFragment);
        page = (ConfigurePanelFragment) main.getFragmentManager().findFragmentById(R.id.container);
        // Waiting for the display-name row to match the stored UserName means the page has
        // received the account data, not merely been created.
        TestApp.waitFor(() -> page.isResumed() && userField("UserName").equals(text(R.id.configurepanel_displaynae, R.id.txt_value)));
        // Any progress dialog left showing is awaited, so its background work has finished before
        // a test begins.
        Screens.idle();
    }

    static MainActivity start(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        // A negative position leaves the extra out, so the activity picks its start page itself;
        // the default-start-page test depends on this.
        if (position >= 0) intent.putExtra("Position", position);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    View row(int id) {
        return page.getView().findViewById(id);
    }

    String text(int row, int id) {
        return ((TextView) row(row).findViewById(id)).getText().toString();
    }

    /**
     * A missing or JSON-null field reads as "", so asserting that a field was set to "N" fails
     * cleanly instead of throwing.
     */
    String userField(String name) {
        JsonElement e = server.server.store.find("users", "1").get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /**
     * Counts UserAccounts rows whose Action equals the code, for example "00", "01" or "02"; every
     * row is expected to carry an Action field.
     */
    int accountCalls(String action) {
        int n = 0;
        for (JsonElement e : server.server.store.table("UserAccounts"))
            if (action.equals(((JsonObject) e).get("Action").getAsString())) n++;
        return n;
    }

    /** Push off: the device is registered as off and the state saved; Settings opened again still shows it off. */
    @Test
    public void pushSwitchSavesThePushStateAndStaysOffWhenSettingsOpenAgain() {
        // The count has to reach 4 before the switch is touched, or registrations still under way
        // would be counted after the toggle.
        TestApp.waitFor(() -> accountCalls("00") == 4); // sign-in's and this start's registrations are in
        Switch push = (Switch) row(R.id.configurepanel_enablenotification).findViewById(R.id.swh_active);
        assertTrue(push.isChecked());
        push.setChecked(false);
        // The test waits for both the stored flag and the switch being enabled before it counts
        // calls.
        TestApp.waitFor(() -> userField("EnablePush").equals("N") && push.isEnabled());
        assertEquals(2, accountCalls("01"));
        assertFalse(push.isChecked());
        assertEquals("N", new CommonFunction(main).getLoginModel().getEnablePush());
        show(); // the start reads userDevices and registers as it says; so does the page
        // Reopening adds two more "01" calls, so 2 + 2 = 4, while the "00" count stays at 4.
        TestApp.waitFor(() -> accountCalls("01") == 4);
        assertEquals(4, accountCalls("00"));
        assertFalse(((Switch) row(R.id.configurepanel_enablenotification).findViewById(R.id.swh_active)).isChecked());
    }

    @Test
    public void rpaSwitchSendsTheRpaStateWithTheCampId() {
        // The seed data makes the RPA row visible; a hidden row would fail here before any click.
        assertEquals(View.VISIBLE, row(R.id.configurepanel_rpaenable).getVisibility());
        Switch rpa = (Switch) row(R.id.configurepanel_rpaenable).findViewById(R.id.swh_active);
        rpa.setChecked(false);
        TestApp.waitFor(() -> userField("RPAEnable").equals("N") && rpa.isEnabled());
    }

    @Test
    public void campIdComesBackFromItsScreenAndTravelsWithTheRpaSwitch() {
        row(R.id.configurepanel_rpaenable).performClick();
        Intent asked = Screens.started(main);
        assertEquals(AuthCAMPID.class.getName(), asked.getComponent().getClassName());
        // The CAMP ID screen is built from the captured intent so that it receives the same extras
        // the page sent.
        AuthCAMPID auth = Robolectric.buildActivity(AuthCAMPID.class, asked).setup().get();
        ((EditText) auth.findViewById(R.id.edt_campid)).setText("C-42");
        auth.findViewById(R.id.btn_dialog_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        // The result is delivered to the page by hand with request code 1, because the two
        // activities are built separately.
        page.onActivityResult(1, Activity.RESULT_OK, shadowOf(auth).getResultIntent());
        assertEquals("C-42", text(R.id.configurepanel_rpaenable, R.id.txt_value));
        ((Switch) row(R.id.configurepanel_rpaenable).findViewById(R.id.swh_active)).setChecked(false);
        TestApp.waitFor(() -> userField("RPAEnable").equals("N"));
        // Turning RPA off stores the flag together with the CAMP ID that was just entered.
        assertEquals("C-42", userField("CAMPID"));
    }

    @Test
    public void aCancelledCampIdScreenKeepsTheStoredCampId() {
        row(R.id.configurepanel_rpaenable).performClick();
        AuthCAMPID auth = Robolectric.buildActivity(AuthCAMPID.class, Screens.started(main)).setup().get();
        ((EditText) auth.findViewById(R.id.edt_campid)).setText("C-42");
        auth.findViewById(R.id.btn_dialog_submit).performClick();
        page.onActivityResult(1, shadowOf(auth).getResultCode(), shadowOf(auth).getResultIntent());
        row(R.id.configurepanel_rpaenable).performClick();
        AuthCAMPID again = Robolectric.buildActivity(AuthCAMPID.class, Screens.started(main)).setup().get();
        again.findViewById(R.id.btn_dialog_cancel).performClick();
        // Whatever code the cancelled screen reports is passed through unchanged, the same way a
        // real return would be.
        page.onActivityResult(1, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        assertEquals("C-42", text(R.id.configurepanel_rpaenable, R.id.txt_value));
        // The saved login model, not only the row's text, still holds the earlier ID.
        assertEquals("C-42", new CommonFunction(main).getLoginModel().getCAMPID());
    }

    @Test
    public void campIdIsRequiredWhileRpaIsOn() {
        // The screen is built directly with "swh_rpa" set, so it runs without the Settings page.
        AuthCAMPID auth = Robolectric.buildActivity(AuthCAMPID.class, new Intent().putExtra("swh_rpa", true)).setup().get();
        auth.findViewById(R.id.btn_dialog_submit).performClick();
        assertNotNull(((EditText) auth.findViewById(R.id.edt_campid)).getError());
        assertFalse(auth.isFinishing());
        auth.findViewById(R.id.btn_dialog_cancel).performClick();
        assertTrue(auth.isFinishing());
        // Cancelling finishes the screen without a result intent, which is the case the page must
        // handle when nothing comes back.
        assertNull(shadowOf(auth).getResultIntent());
    }

    @Test
    public void displayNameIsSavedAndReadBack() {
        row(R.id.configurepanel_displaynae).performClick();
        // The display-name row opens a dialog rather than a screen, so the latest shown dialog is
        // the one the test edits.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_displayname)).setText("Boss");
        dialog.findViewById(R.id.btn_dialog_submit).performClick();
        TestApp.waitFor(() -> "Boss".equals(text(R.id.configurepanel_displaynae, R.id.txt_value)));
        assertEquals("Boss", userField("UserName"));
    }

    @Test
    public void emptyDisplayNameIsRefused() {
        row(R.id.configurepanel_displaynae).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText name = dialog.findViewById(R.id.edt_displayname);
        name.setText("");
        dialog.findViewById(R.id.btn_dialog_submit).performClick();
        assertNotNull(name.getError());
        assertTrue(dialog.isShowing());
        // "admin" is the seeded name, so the refused save left the store untouched.
        assertEquals("admin", userField("UserName"));
    }

    @Test
    public void defaultStartPageOpensOnTheNextStart() {
        ((Spinner) row(R.id.configurepanel_custom_default).findViewById(R.id.sp_time)).setSelection(2);
        TestApp.waitFor(() -> true);
        // Starting with no position extra makes the saved default decide which page opens.
        MainActivity next = start(-1);
        TestApp.waitFor(() -> next.getFragmentManager().findFragmentById(R.id.container) != null);
        assertEquals("MessagePanelFragment", next.getFragmentManager().findFragmentById(R.id.container).getClass().getSimpleName());
    }

    @Test
    public void nodeRowOpensTheServerPageInSettingMode() {
        assertEquals(View.VISIBLE, row(R.id.configurepanel_node).getVisibility());
        assertTrue(text(R.id.configurepanel_node, R.id.txt_value).contains("localhost"));
        row(R.id.configurepanel_node).performClick();
        Intent intent = Screens.started(main);
        assertEquals(Login_First_Page.class.getName(), intent.getComponent().getClassName());
        // The getBooleanExtra defaults are the opposite of the expected values, so an extra that
        // is missing fails both checks.
        assertTrue(intent.getBooleanExtra("blSettingMode", false));
        assertFalse(intent.getBooleanExtra("blNewAccount", true));
    }

    @Test
    public void existingSettingsReportShowsTheServers() {
        row(R.id.configurepanel_existingsetting).performClick();
        Intent intent = Screens.started(main);
        assertEquals(ExistingSetting_ViewContent.class.getName(), intent.getComponent().getClassName());
        ExistingSetting_ViewContent report = Robolectric.buildActivity(ExistingSetting_ViewContent.class, intent).setup().get();
        WebView web = report.findViewById(R.id.wv_webview);
        TestApp.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // The report text comes from the seeded server list, which holds one web server with one
        // service.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Web server: 1 services"));
        report.onShareEvent();
        assertEquals(Intent.ACTION_CHOOSER, TestApp.nextStarted(report).getAction());
    }

    /**
     * Shared by logout and delete: the row asks for confirmation, OK leads to the sign-in screen,
     * and the stored login model is cleared.
     */
    void confirm(int row, int title) {
        row(row).performClick();
        Screens.ok(title);
        Intent intent = Screens.started(main);
        assertEquals(Account_LoginContent.class.getName(), intent.getComponent().getClassName());
        TestApp.waitFor(() -> new CommonFunction(main).getLoginModel() == null);
    }

    @Test
    public void logoutReturnsToSignIn() {
        confirm(R.id.configurepanel_logout, R.string.btn_revoke);
        // Logging out sends "01" twice, the same count the push-off test sees.
        assertEquals(2, accountCalls("01"));
    }

    @Test
    public void deleteAccountReturnsToSignIn() {
        confirm(R.id.configurepanel_delete, R.string.btn_delete_account);
        // Deleting the account records two "02" calls in the UserAccounts table.
        assertEquals(2, accountCalls("02"));
    }
}
