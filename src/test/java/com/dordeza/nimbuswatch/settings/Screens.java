package com.dordeza.nimbuswatch.settings;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import androidx.appcompat.widget.SearchView;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** What the settings tests share: opening a drawer page, reading and tapping list rows, answering dialogs. */
final class Screens {
    private Screens() {
    }

    /** Signs in, opens the main screen at a drawer page and waits until the page has shown its list. */
    static Fragment page(StandInServerRule server, int position) {
        TestApp.signIn(server);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Position", position)).setup().get();
        Fragment[] page = new Fragment[1];
        TestApp.waitFor(() -> (page[0] = main.getFragmentManager().findFragmentById(R.id.container)) != null && page[0].isResumed());
        idle();
        return page[0];
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup().get();
    }

    /** The fields of a list's rows (blank rows left out). */
    static List<String> fields(ListView list) {
        List<String> out = new ArrayList<>();
        Adapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++)
            if (a.getItem(i) instanceof _fieldValueModel && !" ".equals(((_fieldValueModel) a.getItem(i)).getField()))
                out.add(((_fieldValueModel) a.getItem(i)).getField());
        return out;
    }

    /** The fields of the list's rows as laid out on the screen, each row with room of its own inside the list. */
    static List<String> shownFields(ListView list) {
        TestApp.waitFor(() -> true);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.isShown() && row.getHeight() > 0 && row.getBottom() <= list.getHeight())
                out.add(((TextView) row.findViewById(R.id.txt_field)).getText().toString());
        }
        return out;
    }

    /** Taps a view as a user does: it is laid out on the screen with a size. */
    static void tap(View view) {
        TestApp.waitFor(() -> true);
        assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    static List<String> fieldsWhenLoaded(View root, String expected) {
        ListView list = root.findViewById(R.id.listView);
        TestApp.waitFor(() -> fields(list).contains(expected));
        return fields(list);
    }

    /** Position of the row with that field, as the list's click listener gets it. */
    static int position(ListView list, String field) {
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof _fieldValueModel && field.equals(((_fieldValueModel) list.getAdapter().getItem(i)).getField()))
                return i;
        throw new AssertionError("no row " + field);
    }

    static void tap(ListView list, String field) {
        list.performItemClick(null, position(list, field), 0);
    }

    /** The row's own view, with its listeners bound (for its checkbox or switch). */
    static View rowView(ListView list, String field) {
        int p = position(list, field);
        return list.getAdapter().getView(p, null, list);
    }

    /** The next screen the activity started (other intents, such as permission requests, are passed over). */
    static Intent started(Activity activity) {
        Intent next;
        do next = TestApp.nextStarted(activity); while (next.getComponent() == null);
        return next;
    }

    /** Waits until no progress dialog shows (the page's threads have posted back). */
    static void idle() {
        TestApp.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing() && !finishing(d.getContext())));
    }

    private static boolean finishing(Context c) {
        while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
        return c instanceof Activity && ((Activity) c).isFinishing();
    }

    /** The showing alert with that title (other alerts, such as Play services notices, are passed over). */
    static AlertDialog alert(int titleId) {
        String title = RuntimeEnvironment.getApplication().getString(titleId);
        AlertDialog[] found = new AlertDialog[1];
        TestApp.waitFor(() -> (found[0] = (AlertDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing()
                && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))).reduce((a, b) -> b).orElse(null)) != null);
        return found[0];
    }

    /** Answers OK in the confirm dialog with that title. */
    static void ok(int titleId) {
        alert(titleId).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** The message of the showing alert with that title. */
    static String message(int titleId) {
        return String.valueOf(shadowOf(alert(titleId)).getMessage());
    }

    static void saved(Activity screen) {
        TestApp.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }

    static void menu(Activity screen, int id) {
        shadowOf(screen).clickMenuItem(id);
    }

    /** The search item as the action bar has it, with its SearchView. */
    static void search(Activity screen) {
        RoboMenuItem item = new RoboMenuItem(R.id.action_search);
        item.setActionView(new SearchView(screen));
        screen.onOptionsItemSelected(item);
    }
}
