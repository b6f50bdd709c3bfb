/*
 * Runs the company flavour under CampRunner, so its manifest and resources replace the internal
 * flavour's, with the launcher classes from the ccasd package. The launcher MainActivity starts
 * sign-in, welcome and activation screens for a result; each test builds the started screen from
 * its intent, acts on it, then hands its result back with receiveResult, after which the launcher
 * starts the next screen. A successful sign-in ends in the nimbuswatch MainActivity drawer. Each
 * test gets a fresh server from the camp seed, and the static API base is cleared before it.
 */
package com.dordeza.nimbuswatch.camp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.ccasd.ActivateActivity;
import com.dordeza.ccasd.LoginNewActivity;
import com.dordeza.ccasd.MainActivity;
import com.dordeza.ccasd.WelcomeNew2Activity;
import com.dordeza.ccasd.library.AppSharedSystemPreference;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The company flavour from its launcher: company sign-in into the drawer, and activating a company. */
@RunWith(CampRunner.class)
public class CompanySignInTest {
    /**
     * A fresh server per test, so an activated company or stored login stays within one test.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-camp.json");

    @Before
    public void cloudServer() {
        // the API base is static: drop one another test class may have pinned, so the fixed cloud base is used
        new CommonFunction(RuntimeEnvironment.getApplication()).setApiUrl(null);
    }

    /** Starts the screen the launcher opened for a result. */
    private static <T extends Activity> T open(Intent started, Class<T> type) {
        // The started intent must target the expected class before it is built.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Hands a finished screen's result back to the launcher, as the system does. */
    private static void back(MainActivity main, Intent started, Activity done) {
        // The result is read only after finishing, once the screen has set it.
        TestApp.waitFor(done::isFinishing);
        // receiveResult runs the launcher's onActivityResult for the same intent it started.
        shadowOf(main).receiveResult(started, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static LoginNewActivity signIn(Intent started, String company, String account, String password) {
        // Fills company id, account and password and clicks sign-in; it returns the screen
        // unfinished, so callers decide what to wait for.
        LoginNewActivity login = open(started, LoginNewActivity.class);
        type(login, R.id.companyId, company);
        type(login, R.id.account, account);
        type(login, R.id.password, password);
        login.findViewById(R.id.sign_in).performClick();
        return login;
    }

    /** From the launcher's unbranded sign-in, "activate a company". */
    private static Intent toActivate(MainActivity main) {
        // The launcher's first start is the unbranded sign-in.
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        LoginNewActivity login = open(toLogin, LoginNewActivity.class);
        // A gone companyInfo view shows that no company is activated yet.
        assertEquals(View.GONE, login.findViewById(R.id.companyInfo).getVisibility());
        login.findViewById(R.id.activate).performClick();
        back(main, toLogin, login);
        // Once the sign-in's result is handed back, the launcher's next start is the activation
        // screen.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void companySignInOpensTheDrawerOnTheCloudServer() {
        // Built with no intent, as from the launcher icon.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent toLogin = shadowOf(main).getNextStartedActivity();
        // A correct company id, account and password finish the sign-in; the launcher then starts
        // the welcome screen.
        back(main, toLogin, signIn(toLogin, "DORDEZA", "alice", "alice123"));
        Intent toWelcome = shadowOf(main).getNextStartedActivity();
        back(main, toWelcome, open(toWelcome, WelcomeNew2Activity.class));

        assertEquals("com.dordeza.nimbuswatch.camp", main.getPackageName());
        // Past the welcome screen, the launcher starts the nimbuswatch drawer activity, a
        // different class from itself.
        com.dordeza.nimbuswatch.MainActivity drawer = open(shadowOf(main).getNextStartedActivity(), com.dordeza.nimbuswatch.MainActivity.class);
        TestApp.waitFor(() -> drawer.findViewById(R.id.lnl_normal) != null);
        TestApp.cancelPlayServicesDialogs(drawer);
        // Account source "camp" marks a company sign-in, and the user id is the account typed.
        assertEquals("camp", drawer.getLoginModel().getAccountSource());
        assertEquals("alice", drawer.getLoginModel().getUserId());
        // the name comes from the cloud server's users record
        TextView name = drawer.findViewById(R.id.lnl_profile).findViewById(R.id.txt_field);
        // The name arrives later, from the server, so it is waited for.
        TestApp.waitFor(() -> name.getText().toString().equals("Alice C."));
        ListView rows = drawer.findViewById(R.id.lv_drawer1);
        List<String> ids = new ArrayList<>();
        // Collects the drawer entries' IDs: entry "0" must be present and "5" absent.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) ids.add(((_fieldValueModel) rows.getAdapter().getItem(i)).getID());
        assertTrue(ids.contains("0"));
        assertFalse(ids.contains("5")); // no push groups in this flavour
    }

    @Test
    public void aWrongPasswordIsRefusedAndNothingIsStored() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginNewActivity login = signIn(shadowOf(main).getNextStartedActivity(), "DORDEZA", "alice", "wrong");
        // A wrong password gives a toast, keeps the sign-in open, and saves no current user.
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong company, account or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals("", new AppSharedSystemPreference(login).getCurrentUser());
    }

    @Test
    public void activatingACompanyBrandsTheSignIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent toActivate = toActivate(main);
        ActivateActivity activate = open(toActivate, ActivateActivity.class);
        type(activate, R.id.account, "dordeza");
        activate.findViewById(R.id.activate).performClick();
        back(main, toActivate, activate);
        // Activation stores the company's information in shared preferences.
        assertEquals("Dordeza Ltd", new AppSharedSystemPreference(main).getCompanyInformation().getCompanyName());

        // The sign-in started next shows the stored company's name and description.
        LoginNewActivity branded = open(shadowOf(main).getNextStartedActivity(), LoginNewActivity.class);
        assertEquals("Dordeza Ltd", ((TextView) branded.findViewById(R.id.companyName)).getText().toString());
        assertEquals("Dordeza staff sign-in", ((TextView) branded.findViewById(R.id.loginShortDescription)).getText().toString());
    }

    @Test
    public void activationNeedsAKnownIdAndSkipCloses() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent toActivate = toActivate(main);
        ActivateActivity activate = open(toActivate, ActivateActivity.class);
        // An empty id sets the required-field error on the field itself.
        activate.findViewById(R.id.activate).performClick();
        assertEquals(activate.getString(R.string.error_field_required), String.valueOf(((EditText) activate.findViewById(R.id.account)).getError()));

        type(activate, R.id.account, "NOSUCH");
        activate.findViewById(R.id.activate).performClick();
        // An unknown id gives the activation-failed toast and keeps the screen open.
        TestApp.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activate.getString(R.string.activate_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(activate.isFinishing());

        // Skip finishes the activation screen, and once its result is handed back the launcher
        // finishes too.
        activate.findViewById(R.id.skip).performClick();
        back(main, toActivate, activate);
        assertTrue(main.isFinishing());
    }
}
