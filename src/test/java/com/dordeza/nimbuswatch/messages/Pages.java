package com.dordeza.nimbuswatch.messages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.model._loginModel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** What the message tests share: the drawer page the app shows, the rows of its list, the stored login. */
final class Pages {
    private Pages() {
    }

    /** Opens MainActivity on a drawer position as the drawer does, once signed in. */
    static ActivityController<MainActivity> open(int position) {
        return Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("Position", position)).setup();
    }

    static _mainListView list(MainActivity main) {
        Fragment f = main.getFragmentManager().findFragmentById(R.id.container);
        return f == null || f.getView() == null ? null : (_mainListView) f.getView().findViewById(R.id.listView);
    }

    /** The row titles a list shows (empty while it has no adapter). */
    static List<String> titles(_mainListView list) {
        List<String> t = new ArrayList<>();
        for (int i = 0; list != null && list.getMyAdapter() != null && i < list.getMyAdapter().getCount(); i++)
            t.add(list.getMyAdapter().getItem(i).getField());
        return t;
    }

    /** Waits until the list shows exactly these titles. */
    static void waitForTitles(MainActivity main, String... titles) {
        TestApp.waitFor(() -> titles(list(main)).equals(List.of(titles)));
    }

    /** Ticks a row's checkbox as the user does. */
    static void tick(_mainListView list, int row) {
        View v = list.getMyAdapter().getView(row, null, list);
        ((CheckBox) v.findViewById(R.id.chk_select)).performClick();
    }

    /** Taps a row (list positions count the pull header first). */
    static void tap(_mainListView list, int row) {
        list.performItemClick(list.getMyAdapter().getView(row, null, list), row + 1, row + 1);
    }

    /** The next screen of this class the activity started (other starts, e.g. Play services prompts, are skipped). */
    static Intent started(Activity from, Class<?> screen) {
        Intent[] hit = new Intent[1];
        TestApp.waitFor(() -> {
            for (Intent i; hit[0] == null && (i = shadowOf(from).getNextStartedActivity()) != null; )
                if (i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName())) hit[0] = i;
            return hit[0] != null;
        });
        return hit[0];
    }

    /** The stored login, changed as the settings page does (e.g. CAMP id, RPA switch). */
    static void changeLogin(java.util.function.Consumer<_loginModel> change) {
        CommonFunction cf = new CommonFunction(RuntimeEnvironment.getApplication());
        _loginModel login = cf.getLoginModel();
        change.accept(login);
        cf.saveLoginModel(login);
    }
}
