package com.dordeza.nimbuswatch;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.RuntimeEnvironment;

import com.dordeza.nimbuswatch.control.Login_Second_Page;
import com.dordeza.nimbuswatch.control.Login_Third_Page;
import com.google.android.gms.common.SupportErrorDialogFragment;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** What the tests share: signing in through the app's own sign-in page, and waiting for its threads. */
public final class TestApp {
    private TestApp() {
    }

    /** Runs the main looper until the condition holds (the app's worker threads post back to it). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for Play services' error dialogs on the main screen and cancels them, as a user would
     * (back). There are no Play services here, so each of MainActivity's two provider installs (from
     * both its onCreate methods) fails and shows one. Returns them, cancelled.
     */
    public static List<Dialog> cancelPlayServicesDialogs(FragmentActivity main) {
        List<Dialog> shown = new ArrayList<>();
        waitFor(() -> {
            shown.clear();
            for (Fragment f : main.getSupportFragmentManager().getFragments())
                if (f instanceof SupportErrorDialogFragment && ((SupportErrorDialogFragment) f).getDialog() != null)
                    shown.add(((SupportErrorDialogFragment) f).getDialog());
            return shown.size() == 2;
        });
        for (Dialog dialog : shown) dialog.cancel();
        waitFor(() -> true);
        return shown;
    }

    /** The activity's next start, once one happened. */
    public static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The page-two intent that Login_First_Page builds for the stand-in server. */
    public static Intent secondPage(StandInServerRule server) {
        return new Intent(RuntimeEnvironment.getApplication(), Login_Second_Page.class)
                .putExtra("urlApiPath", "http://localhost:" + server.port + "/NIMBUSWatch/api/v1_14")
                .putExtra("serverIP", "localhost").putExtra("serverPort", String.valueOf(server.port))
                .putExtra("serverPotocaol", "http://").putExtra("serverVersion", "1.14").putExtra("version", "v1_14");
    }

    /** Signs in as the seed's account through Login_Second_Page, as a user does; leaves its stored login behind. */
    public static void signIn(StandInServerRule server, String account, String password) {
        Login_Second_Page page = Robolectric.buildActivity(Login_Second_Page.class, secondPage(server)).setup().get();
        ((EditText) page.findViewById(R.id.inputArea_login_account).findViewById(R.id.edt_value)).setText(account);
        ((EditText) page.findViewById(R.id.inputArea_login_password).findViewById(R.id.edt_value)).setText(password);
        page.findViewById(R.id.ConfirmButton).performClick();
        assertTrue(nextStarted(page).getComponent().getClassName().equals(Login_Third_Page.class.getName()));
    }

    public static void signIn(StandInServerRule server) {
        signIn(server, "admin", "admin123");
    }
}
