/*
 * Walks through the start-up screens by touch, on a 360 x 740 dp configuration with native
 * graphics, so views are really measured, laid out and drawn. open() builds whatever activity an
 * intent names, makes it visible and settles queued work. tap() sends a down/up pair at a view's
 * centre through the root and then draws frames, so animated drawers finish moving. assertUsable()
 * goes down the view tree, checking that each visible control has a size and lies in the window.
 * The one test chains these steps: each screen is opened from the intent that the previous screen
 * started.
 */
package com.dordeza.nimbuswatch.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.control.LogoContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The way in by touch on a 360 x 740 dp phone: from the splash through the intro and the sign-in
 * pages to the main screen and each drawer row. Each screen's controls must have a size and lie on
 * it (or in a list or scroll view that brings them in), and each tap lands on the control it aims at.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
    /**
     * The test types this server's port into the first page.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private static Activity open(Intent intent) throws Exception {
        // Loads the class named by the intent's component; asSubclass throws if that class is not
        // an Activity. visible() attaches the window, so views get real sizes and positions.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().visible().get();
        settle();
        return activity;
    }

    private static void settle() {
        TestApp.waitFor(() -> true);
        // Advancing the main looper by one second runs delayed posts that fall due in that time.
        // The waits on either side cover the work queued before and after.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TestApp.waitFor(() -> true);
    }

    /** Every shown control on the screen has a size and lies on it, unless a list or scroll view holds it. */
    private static void assertUsable(String screen, View view, View root, boolean scrolled) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // Since && binds tighter than ||, a TextView counts as a control only when it has text,
        // while an EditText counts even when empty, as does any view with a click listener.
        boolean control = view instanceof TextView && ((TextView) view).getText().length() > 0 || view instanceof EditText
                || view instanceof CompoundButton || view instanceof Spinner || view instanceof AbsListView || view instanceof WebView
                || view.hasOnClickListeners();
        if (control) {
            // The failure name joins the screen, the class, any text and the resource entry name,
            // if the view has a positive ID.
            String name = screen + ": " + view.getClass().getSimpleName() + " " + (view instanceof TextView ? ((TextView) view).getText() : "")
                    + (view.getId() > 0 ? " " + view.getResources().getResourceEntryName(view.getId()) : "");
            // the host has no web engine to give a WebView its frame: its measure says what it gets
            assertTrue(name + " is 0 px", view instanceof WebView ? view.getMeasuredWidth() > 0 && view.getMeasuredHeight() > 0
                    : view.getWidth() > 0 && view.getHeight() > 0);
            // Window coordinates are compared against the decor view's size. For example, in a
            // window 1080 px wide, a view at x 1000 that is 100 px wide ends at 1100 and fails.
            int[] at = new int[2];
            view.getLocationInWindow(at);
            // Once scrolled is true, the bounds check is skipped, because a list or scroll view
            // can hold children outside the window.
            assertTrue(name + " is off the screen", scrolled || at[0] >= 0 && at[1] >= 0
                    && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
        }
        // Goes into ViewGroups but not into AdapterViews that are not lists, such as Spinner,
        // whose children are not checked.
        if (view instanceof ViewGroup && !(view instanceof AdapterView && !(view instanceof AbsListView))) {
            // Once set, the flag passes down to every descendant. DrawerLayout is included because
            // a closed drawer lies off screen, and a ViewPager is matched by class name.
            boolean inside = scrolled || view instanceof ScrollView || view instanceof AbsListView || view instanceof DrawerLayout
                    || view.getClass().getSimpleName().contains("ViewPager");
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) assertUsable(screen, ((ViewGroup) view).getChildAt(i), root, inside);
        }
    }

    private static void assertUsable(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Starts at the decor view, with the root as its own frame, and labels failures with the
        // activity's class and title.
        assertUsable(activity.getClass().getSimpleName() + " " + activity.getTitle(), root, root, false);
    }

    /** Touches the middle of the view, as a finger does: the screen's own views decide who gets it. */
    private static void tap(View view) {
        // isShown needs the view and all its ancestors to be visible, and the size check rules out
        // views that have not been laid out.
        assertTrue(view + " is not shown", view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // The centre in window coordinates; for example, a view at (40, 100) of 200 x 60 px is
        // tapped at (140, 130).
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        // The centre must fall inside the root's width and height, or the touch would land
        // nowhere.
        assertTrue(view + " lies off the screen", x < root.getWidth() && y < root.getHeight());
        // Both events share the same down time; the up event comes 50 ms later, with no meta
        // state.
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        // Dispatching at the root lets the hierarchy's own hit testing pick the receiver, so a
        // view covered by another one does not get the tap.
        root.dispatchTouchEvent(down);
        root.dispatchTouchEvent(up);
        // Returns the events to MotionEvent's pool once they have been dispatched.
        down.recycle();
        up.recycle();
        settle();
        // the host draws no frames, so the walk draws them as the screen does: the drawer slides in its draw
        Bitmap frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // 40 frames of 16 ms each advance the looper 640 ms in all, and each frame is drawn into
        // the bitmap.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            root.draw(new Canvas(frame));
        }
        settle();
    }

    private static EditText field(Activity page, int area) {
        // Each input area wraps its EditText under the ID edt_value.
        return page.findViewById(area).findViewById(R.id.edt_value);
    }

    @Test
    public void signsInAndOpensEachDrawerRowByTouch() throws Exception {
        Activity logo = Robolectric.buildActivity(LogoContent.class).setup().visible().get();
        // Three seconds of looper time let the splash's timed hand-off run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Activity intro = open(shadowOf(logo).getNextStartedActivity());
        assertUsable(intro);
        tap(intro.findViewById(R.id.myNextOrSkipButton));
        // The hub is not checked, because it routes straight on; its started intent opens the
        // first sign-in page.
        Activity hub = open(shadowOf(intro).getNextStartedActivity());

        Activity first = open(shadowOf(hub).getNextStartedActivity());
        assertUsable(first);
        ((Spinner) first.findViewById(R.id.inputArea_login_potocol).findViewById(R.id.sp_time)).setSelection(1);
        field(first, R.id.inputArea_login_hostname).setText("localhost");
        field(first, R.id.inputArea_login_port).setText(String.valueOf(server.port));
        tap(first.findViewById(R.id.connectButton));

        Activity second = open(TestApp.nextStarted(first));
        assertUsable(second);
        field(second, R.id.inputArea_login_account).setText("admin");
        field(second, R.id.inputArea_login_password).setText("admin123");
        tap(second.findViewById(R.id.ConfirmButton));
        Activity third = open(TestApp.nextStarted(second));
        assertUsable(third);
        tap(third.findViewById(R.id.myNextOrSkipButton));

        MainActivity main = (MainActivity) open(TestApp.nextStarted(third));
        // Cancels the Play services dialogs so they don't lie over the screen being checked.
        TestApp.cancelPlayServicesDialogs(main);
        shadowOf(main).clearNextStartedActivities(); // the storage permission request
        settle();
        assertUsable(main);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        ListView rows = main.findViewById(R.id.lv_drawer1);
        // Finds the bar's drawer button as an ImageButton child; if there are several, the last
        // one wins.
        ViewGroup bar = main.findViewById(androidx.appcompat.R.id.action_bar);
        View navigation = null; // the bar's drawer button
        for (int i = 0; i < bar.getChildCount(); i++)
            if (bar.getChildAt(i) instanceof ImageButton) navigation = bar.getChildAt(i);
        // Each row is reached the same way: open the drawer from the bar button, check the screen,
        // then tap the row.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            tap(navigation);
            assertTrue("the drawer opens", drawer.isDrawerOpen(GravityCompat.START));
            assertUsable(main);
            // Child indexes count from the first visible position, so row i must be laid out on
            // screen for this to return it.
            View row = rows.getChildAt(i - rows.getFirstVisiblePosition());
            String name = ((TextView) row.findViewById(R.id.txt_field)).getText().toString();
            tap(row);
            assertFalse(name + " closes the drawer", drawer.isDrawerOpen(GravityCompat.START));
            // The new screen's title must begin with the row's label.
            assertTrue(name + " opens its screen", String.valueOf(main.getSupportActionBar().getTitle()).startsWith(name));
            assertUsable(main);
        }
    }
}
