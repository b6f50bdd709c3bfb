/*
 * Robolectric tests of the launch routing. afterSplash() builds LogoContent, advances the main
 * looper three seconds so its timed hand-off runs, asserts that it finishes and returns the intent
 * it started. route() builds Account_LoginContent with the given extras, requires it to finish
 * during setup and returns where it sent the user. Within a test, earlier steps set up later ones:
 * finishing the intro makes the next splash skip it, and TestApp.signIn stores an account so that
 * the hub goes to MainActivity.
 */
package com.dordeza.nimbuswatch.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.control.Account_LoginContent;
import com.dordeza.nimbuswatch.control.LogoContent;
import com.dordeza.nimbuswatch.control.Login_First_Page;
import com.dordeza.nimbuswatch.control.WelcomePage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The launcher: the splash, the intro on a first run, and Account_LoginContent's routing. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /** Where the splash goes once its animation has run. */
    private static Intent afterSplash() {
        LogoContent logo = Robolectric.buildActivity(LogoContent.class).setup().get();
        // Three seconds of looper time let the splash's delayed move run before the checks.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue(logo.isFinishing());
        return shadowOf(logo).getNextStartedActivity();
    }

    private static Intent route(Intent extras) {
        Activity hub = Robolectric.buildActivity(Account_LoginContent.class, extras).setup().get();
        // The hub must finish during setup, so the intent it started is where it routed to.
        assertTrue(hub.isFinishing());
        return shadowOf(hub).getNextStartedActivity();
    }

    private static Intent hub() {
        // A hub intent with no extras, which route() reads as a plain launch.
        return new Intent(RuntimeEnvironment.getApplication(), Account_LoginContent.class);
    }

    @Test
    public void firstRunShowsTheIntroThenSignIn() {
        Intent intro = afterSplash();
        assertEquals(WelcomePage.class.getName(), intro.getComponent().getClassName());
        WelcomePage page = Robolectric.buildActivity(WelcomePage.class, intro).setup().get();
        page.findViewById(R.id.myNextOrSkipButton).performClick();
        assertEquals(Account_LoginContent.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // the intro is skipped from now on; with nothing stored the hub opens the server sign-in
        assertEquals(Account_LoginContent.class.getName(), afterSplash().getComponent().getClassName());
        Intent signIn = route(hub());
        assertEquals(Login_First_Page.class.getName(), signIn.getComponent().getClassName());
        // With nothing stored, linkInfo is empty. Defaulting blAutoLogin to true makes the next
        // check pass only if the extra was set to false.
        assertEquals("", signIn.getStringExtra("linkInfo"));
        assertFalse(signIn.getBooleanExtra("blAutoLogin", true));
    }

    @Test
    public void aStoredSignInGoesStraightToTheMainScreen() {
        TestApp.signIn(server);
        assertEquals(Account_LoginContent.class.getName(), afterSplash().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), route(hub()).getComponent().getClassName());
    }

    @Test
    public void aFailedSwitchSignsTheStoredAccountInAgain() {
        TestApp.signIn(server);
        // Passes the flags that a failed account switch sends; the hub must turn them into a
        // sign-in for the stored account.
        Intent signIn = route(hub().putExtra("blNewAccount", true).putExtra("blRevokeAccount", false)
                .putExtra("blAuthFailed", true).putExtra("blswitchAccAuthFailed", true));
        assertEquals(Login_First_Page.class.getName(), signIn.getComponent().getClassName());
        assertTrue(signIn.getBooleanExtra("blAuthFailed", false));
        // Defaulting to true means this passes only if the hub set blNewAccount to false.
        assertFalse(signIn.getBooleanExtra("blNewAccount", true));
        // The link JSON carries the stored server's port, so the user signs in again to the same
        // server.
        assertTrue(signIn.getStringExtra("linkInfo").contains("\"port\":" + server.port));

        // With only blNewAccount set, the hub opens a fresh server sign-in with an empty linkInfo.
        Intent another = route(hub().putExtra("blNewAccount", true));
        assertTrue(another.getBooleanExtra("blNewAccount", false));
        assertEquals("", another.getStringExtra("linkInfo"));
    }
}
