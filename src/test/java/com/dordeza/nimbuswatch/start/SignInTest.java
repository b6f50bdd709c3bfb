/*
 * Robolectric tests of the three sign-in pages against the rule's server. firstPage() builds
 * Login_First_Page the way Account_LoginContent opens it, with an empty linkInfo, fills in
 * protocol, host and port, and clicks connect. Each test then reads either the intent the page
 * started or the errors it set on its fields. waitForNotice() polls the shown dialogs for an
 * AlertDialog with a given message, and MainScreenTest uses it and field() as well. The failure
 * tests check that a wrong password, an old server, a stopped server or bad input starts no next
 * page and leaves no progress dialog showing.
 */
package com.dordeza.nimbuswatch.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.control.Login_First_Page;
import com.dordeza.nimbuswatch.control.Login_Help_Page;
import com.dordeza.nimbuswatch.control.Login_Second_Page;
import com.dordeza.nimbuswatch.control.Login_Third_Page;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Signing in to one's own server: Login_First_Page, Login_Second_Page, Login_Third_Page. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Each test gets its own server; its port and store tables are read by the assertions.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    static EditText field(Activity a, int area) {
        // The EditText sits inside the input area under edt_value; the cast needs it to be an
        // EditText.
        return (EditText) a.findViewById(area).findViewById(R.id.edt_value);
    }

    /** The first page as Account_LoginContent opens it, with host, protocol and port typed in. */
    static Login_First_Page firstPage(String host, String port) {
        // An empty linkInfo is what the hub passes when nothing is stored, as StartTest checks.
        Login_First_Page first = Robolectric.buildActivity(Login_First_Page.class,
                new Intent(RuntimeEnvironment.getApplication(), Login_First_Page.class).putExtra("linkInfo", "")).setup().get();
        ((Spinner) first.findViewById(R.id.inputArea_login_potocol).findViewById(R.id.sp_time)).setSelection(1);
        field(first, R.id.inputArea_login_hostname).setText(host);
        field(first, R.id.inputArea_login_port).setText(port);
        // The connect result comes later, so callers wait through TestApp.nextStarted or
        // waitForNotice.
        first.findViewById(R.id.connectButton).performClick();
        return first;
    }

    /** Waits for a notice with this message. */
    static void waitForNotice(int message) {
        // Resolves the message once, outside the polling lambda.
        String text = RuntimeEnvironment.getApplication().getString(message);
        TestApp.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof AlertDialog && d.isShowing() && text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
                    return true;
            return false;
        });
    }

    @Test
    public void signsInThroughThreePagesToTheMainScreen() {
        Login_First_Page first = firstPage("localhost", String.valueOf(server.port));
        Intent toSecond = TestApp.nextStarted(first);
        // Protocol position 1 with host localhost gives an http URL made of the host, the typed
        // port and a fixed API path.
        assertEquals("http://localhost:" + server.port + "/NIMBUSWatch/api/v1_14", toSecond.getStringExtra("urlApiPath"));

        Login_Second_Page second = Robolectric.buildActivity(Login_Second_Page.class, toSecond).setup().get();
        field(second, R.id.inputArea_login_account).setText("admin");
        field(second, R.id.inputArea_login_password).setText("admin123");
        second.findViewById(R.id.ConfirmButton).performClick();
        Intent toThird = TestApp.nextStarted(second);
        assertEquals(Login_Third_Page.class.getName(), toThird.getComponent().getClassName());
        // the device is registered for both push channels, against the new server
        assertEquals(2, server.server.store.table("UserAccounts").size());
        // The second page must keep the server's API URL as its own.
        assertEquals(server.apiUrl(), second.getApiUrl());

        Login_Third_Page third = Robolectric.buildActivity(Login_Third_Page.class, toThird).setup().get();
        third.findViewById(R.id.myNextOrSkipButton).performClick();
        assertEquals(MainActivity.class.getName(), TestApp.nextStarted(third).getComponent().getClassName());
    }

    @Test
    public void aServerOnPort8080IsReachedOnThatPort() throws Exception {
        // Starts the server on 8080, so the typed port really has to be used.
        server.server.start(8080);
        Intent toSecond = TestApp.nextStarted(firstPage("localhost", "8080"));
        assertEquals("http://localhost:8080/NIMBUSWatch/api/v1_14", toSecond.getStringExtra("urlApiPath"));
    }

    @Test
    public void wrongPasswordIsRefused() {
        Login_Second_Page second = Robolectric.buildActivity(Login_Second_Page.class, TestApp.secondPage(server)).setup().get();
        field(second, R.id.inputArea_login_account).setText("admin");
        field(second, R.id.inputArea_login_password).setText("wrong");
        second.findViewById(R.id.ConfirmButton).performClick();
        waitForNotice(R.string.alert_wrong_pwd);
        // A refused password starts no page and, as checked next, registers no push channel.
        assertNull(shadowOf(second).getNextStartedActivity());
        assertEquals(0, server.server.store.table("UserAccounts").size());
    }

    @Test
    public void aWrongPasswordLeavesNoProgressOverThePage() {
        Login_Second_Page second = Robolectric.buildActivity(Login_Second_Page.class, TestApp.secondPage(server)).setup().get();
        field(second, R.id.inputArea_login_account).setText("admin");
        field(second, R.id.inputArea_login_password).setText("wrong");
        second.findViewById(R.id.ConfirmButton).performClick();
        waitForNotice(R.string.alert_wrong_pwd);
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void serverOlderThan104IsRefused() {
        // Sets the first Versions row to 1.02, which is below the 1.04 the app needs.
        server.server.store.table("Versions").get(0).getAsJsonObject().addProperty("Version", "1.02");
        Login_First_Page first = firstPage("localhost", String.valueOf(server.port));
        waitForNotice(R.string.alert_server_tooold);
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void aServerTooOldOrDownLeavesNoProgressOverTheFirstPage() {
        server.server.store.table("Versions").get(0).getAsJsonObject().addProperty("Version", "1.02");
        firstPage("localhost", String.valueOf(server.port));
        waitForNotice(R.string.alert_server_tooold);
        // Lets the queued work run after the notice before checking that the progress dialog is
        // gone.
        TestApp.waitFor(() -> true);
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d instanceof ProgressDialog && d.isShowing());
        // With the server stopped, the same connect attempt must fail with the test-fail notice
        // instead.
        server.server.stop();
        firstPage("localhost", String.valueOf(server.port));
        waitForNotice(R.string.validate_test_fail);
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void emptyHostHttpInHostAndPortZeroAreMarked() {
        // This local shadows the server field; it holds the host field's title, which each error
        // message starts with.
        String server = RuntimeEnvironment.getApplication().getString(R.string.field_title_settinglink_server);
        Login_First_Page first = firstPage("", "80");
        assertEquals(server + first.getString(R.string.validate_notnull_notempty), String.valueOf(field(first, R.id.inputArea_login_hostname).getError()));
        first = firstPage("http://localhost", "80");
        assertEquals(server + first.getString(R.string.validate_wrong_format_http), String.valueOf(field(first, R.id.inputArea_login_hostname).getError()));
        first = firstPage("localhost", "0");
        assertEquals(first.getString(R.string.field_title_settinglink_port) + first.getString(R.string.validate_notzero),
                String.valueOf(field(first, R.id.inputArea_login_port).getError()));
        // Only the last page is checked for a started activity.
        assertNull(shadowOf(first).getNextStartedActivity());
    }

    @Test
    public void helpOpensFromBothPages() {
        Login_First_Page first = Robolectric.buildActivity(Login_First_Page.class,
                new Intent(RuntimeEnvironment.getApplication(), Login_First_Page.class).putExtra("linkInfo", "")).setup().get();
        first.findViewById(R.id.myHelpButton).performClick();
        Intent help = shadowOf(first).getNextStartedActivity();
        assertEquals(Login_Help_Page.class.getName(), help.getComponent().getClassName());
        // Builds the help page to check that it sets up without throwing.
        Robolectric.buildActivity(Login_Help_Page.class, help).setup();
        Login_Second_Page second = Robolectric.buildActivity(Login_Second_Page.class, TestApp.secondPage(server)).setup().get();
        second.findViewById(R.id.myHelpButton).performClick();
        assertEquals(Login_Help_Page.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPasswordTypedAfterAFailedSignInSurvivesAVisitToHelp() {
        // Signs in first so that an account is stored; the blAuthFailed extra then opens the page
        // as a retry after a failed sign-in.
        TestApp.signIn(server);
        ActivityController<Login_Second_Page> page = Robolectric.buildActivity(Login_Second_Page.class,
                TestApp.secondPage(server).putExtra("blAuthFailed", true)).setup();
        field(page.get(), R.id.inputArea_login_password).setText("new-password");
        page.get().findViewById(R.id.myHelpButton).performClick();
        // Takes the page through a stop and restart, as when the user comes back from help, and
        // the typed password must survive it.
        page.pause().stop().restart().start().resume();
        assertEquals("new-password", field(page.get(), R.id.inputArea_login_password).getText().toString());
    }
}
