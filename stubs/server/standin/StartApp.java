package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeza.nimbuswatch.common.CommonFunction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

/**
 * The host's part of starting the program: Robolectric stands in for the device. It starts the
 * stand-in server, launches the launcher activity, lets the splash run, follows the screens it
 * opens and prints what the screen shows. Run by the README's start command (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // -Dseed=<file>; by default the test resources' seed.json
        String seed = System.getProperty("seed");
        StandInServer server = new StandInServer(seed != null ? Files.readString(Path.of(seed))
                : new String(StartApp.class.getResourceAsStream("/seed.json").readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
        server.decode = CommonFunction::DecryptAES;
        int port = server.start(Integer.getInteger("port", 8080));
        if (System.getProperty("standin.keystore") != null)
            try {
                server.startTls(Integer.getInteger("standin.httpsPort", 443), System.getProperty("standin.keystore"));
            } catch (java.io.IOException busy) { // the fixed https hosts (news) stay unanswered
                System.out.println("stand-in server: no https on port " + Integer.getInteger("standin.httpsPort", 443) + ": " + busy);
            }
        System.out.println("stand-in server: http://localhost:" + port + "/NIMBUSWatch/api/");
        // the manifest's launcher: control.LogoContent, or com.dordeza.ccasd.MainActivity in the company flavour
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Activity activity = launcher;
        for (int i = 0; i < 5; i++) {
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || !activity.isFinishing() && activity != launcher) break; // the company launcher stays open under its sign-in
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(type, next).setup().get();
        }
        ShadowLooper.idleMainLooper(Duration.ofSeconds(1).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        System.out.println("screen: " + activity.getClass().getName());
        System.out.println("title: " + activity.getTitle());
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    /** The texts of the views on the screen (a pager's other pages are laid out off it). */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
    }
}
