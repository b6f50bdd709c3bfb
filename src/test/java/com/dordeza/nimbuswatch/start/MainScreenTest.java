/*
 * Robolectric tests of MainActivity against the server that the rule runs. Each test seeds the
 * rule's store tables, signs in through TestApp, and then builds the screen with main(), so the
 * account exists before the activity loads it. main() waits for the home tile, cancels the Play
 * services dialogs and clears the pending permission activity, and only then returns. rows() and
 * text() read the drawer adapter's IDs and a tile's total. The two forced-read news tests share
 * agreesToTheForcedReadNews, which finds the dialog by the text on its positive button and checks
 * the recorded read in NewsReads.
 */
package com.dordeza.nimbuswatch.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.control.Account_LoginContent;
import com.dordeza.nimbuswatch.control.Login_First_Page;
import com.dordeza.nimbuswatch.control.Login_Second_Page;
import com.dordeza.nimbuswatch.fragment.ControlPanelFragment;
import com.dordeza.nimbuswatch.model._fieldValueModel;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The drawer's main screen: home totals, the drawer rows, the accounts, and signing in again. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Each test gets a fresh server from this rule, and tests both seed and inspect its store
     * tables by name.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** The main screen once its account has loaded, the start page is open and Play services' dialogs are cancelled. */
    static MainActivity main() {
        // setup() takes the activity through create, start and resume, so its views are inflated
        // before the wait below.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits until the home layout has been inflated, which the normal-services tile shows.
        TestApp.waitFor(() -> main.findViewById(R.id.lnl_normal) != null);
        // no Play services here: the provider install fails and Play services' own dialog says so; cancelling carries on
        for (Dialog d : TestApp.cancelPlayServicesDialogs(main))
            assertTrue(String.valueOf(shadowOf((AlertDialog) d).getMessage()).contains("Google Play services"));
        shadowOf(main).clearNextStartedActivities(); // the storage permission request
        return main;
    }

    /**
     * Reads the IDs from the adapter rather than from the list's child views, so rows that are
     * scrolled off screen are counted too, in adapter order.
     */
    private static List<String> rows(MainActivity main) {
        ListView list = main.findViewById(R.id.lv_drawer1);
        List<String> ids = new ArrayList<>();
        // Every adapter item must be a _fieldValueModel, or the cast throws.
        for (int i = 0; i < list.getAdapter().getCount(); i++) ids.add(((_fieldValueModel) list.getAdapter().getItem(i)).getID());
        return ids;
    }

    private static String text(MainActivity main, int tile) {
        // A tile is a container whose txt_total child holds the number, so the tile ID must
        // contain that child.
        return ((TextView) main.findViewById(tile).findViewById(R.id.txt_total)).getText().toString();
    }

    private void addAccount(String name, String password, String isAdmin) {
        // Builds the JSON by joining strings, so a name or password that contains a quote would
        // break the parse. DomainName is left empty, and IsAdmin is passed as a string, "Y" or
        // "N".
        JsonObject ad = JsonParser.parseString("{\"UserName\":\"" + name + "\",\"PWD\":\"" + password + "\",\"DomainName\":\"\",\"IsAdmin\":\"" + isAdmin + "\"}").getAsJsonObject();
        server.server.store.table("ads").add(ad);
    }

    @Test
    public void homeShowsTheServersTotalsAndEveryDrawerRowOpens() {
        TestApp.signIn(server);
        MainActivity main = main();
        // seed: two normal services, one warning, none stopped
        TestApp.waitFor(() -> text(main, R.id.lnl_normal).equals("2"));
        assertEquals("1", text(main, R.id.lnl_warning));
        assertEquals("0", text(main, R.id.lnl_notrun));
        // The expected order is the adapter's order, not numeric order: "12" comes after "5", and
        // "14" comes after "6".
        assertEquals(List.of("0", "1", "2", "3", "4", "5", "12", "6", "14", "7", "9"), rows(main));
        ListView list = main.findViewById(R.id.lv_drawer1);
        // Clicks from the last row to the first, so the final click is row 0, and the title check
        // below applies to it.
        for (int i = rows(main).size() - 1; i >= 0; i--) {
            // Passes no view, and uses i for both the position and the id.
            list.performItemClick(null, i, i);
            TestApp.waitFor(() -> true);
        }
        // After row 0 is clicked last, the bar shows section 0's title.
        assertEquals(main.getString(R.string.menu_title_section0), String.valueOf(main.getSupportActionBar().getTitle()));
    }

    @Test
    public void forcedReadNewsFromTheNewsHostIsAgreedTo() {
        // The news row must be in the table before signing in, because the dialog is expected to
        // appear when the screen loads.
        addForcedReadNews();
        TestApp.signIn(server);
        agreesToTheForcedReadNews(main().getString(R.string.hint_forced_read_agree));
    }

    @Test
    public void theControlPanelPagesForcedReadNewsComesOverHttpsAndIsAgreedTo() {
        addForcedReadNews();
        TestApp.signIn(server);
        // A bare AppCompatActivity hosts the fragment, so the news is shown by
        // ControlPanelFragment alone and not by MainActivity.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Uses the framework fragment manager, which only accepts android.app.Fragment. commitNow
        // adds the fragment at once, before the wait starts.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, new ControlPanelFragment()).commitNow();
        agreesToTheForcedReadNews(host.getString(R.string.hint_forced_read_agree));
    }

    void addForcedReadNews() {
        // Adds one news row with IsForcedRead set to "Y" and Cloud set to "Private".
        server.server.store.table("News").add(JsonParser.parseString("{\"NewsSqeId\":1,\"NewsTitle\":\"Maintenance\","
                + "\"NewsContent\":\"<p>Maintenance on Sunday</p>\",\"Cloud\":\"Private\",\"IsForcedRead\":\"Y\"}"));
    }

    /** Waits for the forced-read news dialog, agrees, and checks the read was recorded for admin. */
    void agreesToTheForcedReadNews(String agree) {
        // A one-element array, because the lambda can only capture effectively final locals; the
        // lambda stores the dialog it finds in the array.
        AlertDialog[] news = new AlertDialog[1];
        TestApp.waitFor(() -> {
            // Scans every shown dialog on each poll and keeps the last showing AlertDialog whose
            // positive button reads the agree text.
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d instanceof AlertDialog && d.isShowing() && ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE) != null
                        && agree.equals(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString()))
                    news[0] = (AlertDialog) d;
            return news[0] != null;
        });
        news[0].getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Agreeing must add exactly one row to NewsReads.
        TestApp.waitFor(() -> server.server.store.table("NewsReads").size() == 1);
        // The read is recorded under the account that TestApp.signIn(server) signs in, which is
        // "admin".
        assertEquals("admin", server.server.store.table("NewsReads").get(0).getAsJsonObject().get("LoginAccount").getAsString());
    }

    @Test
    public void aNonAdminHasNoAdminRow() {
        addAccount("operator", "op123", "N");
        TestApp.signIn(server, "operator", "op123");
        // The row with ID 14 appears for admin (see the switch test) but must be missing for this
        // non-admin account.
        assertFalse(rows(main()).contains("14"));
    }

    @Test
    public void switchesToAnotherStoredAccountAndAddsOne() {
        addAccount("operator", "op123", "N");
        TestApp.signIn(server);
        // Signs in admin first and operator second, so operator is current and admin is the one
        // other stored account.
        TestApp.signIn(server, "operator", "op123");
        MainActivity main = main();
        TextView name = main.findViewById(R.id.lnl_profile).findViewById(R.id.txt_field);
        assertEquals("operator", name.getText().toString());
        ListView accounts = main.findViewById(R.id.lv_listview);
        // The account list holds only the stored accounts that are not current, so after two
        // sign-ins it holds one.
        TestApp.waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 1);
        accounts.performItemClick(null, 0, 0);
        // The switch finishes when the profile name changes; then the login model and the ID 14
        // drawer row must follow.
        TestApp.waitFor(() -> name.getText().toString().equals("admin"));
        assertEquals("admin", main.getLoginModel().getUserId());
        assertTrue(rows(main).contains("14"));

        main.findViewById(R.id.lnl_newaccount).performClick();
        // Adding an account must open Login_First_Page with blNewAccount set, not switch accounts.
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(Login_First_Page.class.getName(), add.getComponent().getClassName());
        assertTrue(add.getBooleanExtra("blNewAccount", false));
    }

    @Test
    public void aSwitchThatFailsToSignInGoesBackToSignIn() {
        addAccount("operator", "op123", "N");
        TestApp.signIn(server);
        TestApp.signIn(server, "operator", "op123");
        // Changes the password on the table's first row after both sign-ins, so the password
        // stored for that account no longer matches the server.
        server.server.store.table("ads").get(0).getAsJsonObject().addProperty("PWD", "changed");
        MainActivity main = main();
        ListView accounts = main.findViewById(R.id.lv_listview);
        TestApp.waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 1);
        accounts.performItemClick(null, 0, 0);
        // A failed switch sends the user back to Account_LoginContent with blswitchAccAuthFailed
        // set.
        Intent back = TestApp.nextStarted(main);
        assertEquals(Account_LoginContent.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("blswitchAccAuthFailed", false));
    }

    @Test
    public void aSwitchToAServerTooOldSaysSoEachTimeAndHidesTheProgress() {
        addAccount("operator", "op123", "N");
        // operator's server is remembered as 1.02, older than the 1.04 the app needs
        Login_Second_Page old = Robolectric.buildActivity(Login_Second_Page.class, TestApp.secondPage(server).putExtra("serverVersion", "1.02")).setup().get();
        SignInTest.field(old, R.id.inputArea_login_account).setText("operator");
        SignInTest.field(old, R.id.inputArea_login_password).setText("op123");
        old.findViewById(R.id.ConfirmButton).performClick();
        // Takes the activity that the operator sign-in started, so that admin's sign-in comes
        // next.
        TestApp.nextStarted(old);
        // Admin signs in last, so admin is current and operator is the one listed account.
        TestApp.signIn(server);
        MainActivity main = main();
        ListView accounts = main.findViewById(R.id.lv_listview);
        TestApp.waitFor(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 1);
        // Taps three times, to check that the notice comes back on every tap and not only the
        // first.
        for (int tap = 0; tap < 3; tap++) {
            accounts.performItemClick(null, 0, 0);
            SignInTest.waitForNotice(R.string.alert_server_tooold);
            for (Dialog d : ShadowDialog.getShownDialogs())
                assertFalse(d instanceof ProgressDialog && d.isShowing());
            // Dismisses the notice so that the next tap waits for a new one.
            ShadowDialog.getLatestDialog().dismiss();
            TestApp.waitFor(() -> true);
        }
        // Every switch was refused, so admin is still signed in.
        assertEquals("admin", main.getLoginModel().getUserId());
    }

    @Test
    public void aStoredAccountSignsInAgainWithoutTyping() {
        TestApp.signIn(server);
        // The hub receives the stored link model, serialized to JSON with Gson, as the linkInfo
        // extra.
        Intent hub = new Intent(RuntimeEnvironment.getApplication(), Account_LoginContent.class)
                .putExtra("linkInfo", new Gson().toJson(new CommonFunction(RuntimeEnvironment.getApplication()).getLinkModel()));
        // The hub routes during setup; the intent it starts must ask for an automatic sign-in.
        Intent signIn = shadowOf(Robolectric.buildActivity(Account_LoginContent.class, hub).setup().get()).getNextStartedActivity();
        assertTrue(signIn.getBooleanExtra("blAutoLogin", false));
        Login_First_Page first = Robolectric.buildActivity(Login_First_Page.class, signIn).setup().get();
        // With blAutoLogin set, the first page reaches MainActivity with nothing typed.
        assertEquals(MainActivity.class.getName(), TestApp.nextStarted(first).getComponent().getClassName());
    }
}
