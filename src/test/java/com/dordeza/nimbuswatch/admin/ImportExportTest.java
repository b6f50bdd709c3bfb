/*
 * Exercises the administrator panel's export, import and history rows against the test server's
 * store. An export adds a record to the ExportFiles table; the test then empties ServerInfos,
 * imports that file from the import screen, and waits for the table to hold one record again
 * before reading the history list. Child screens are started through AdminTest.child, so intents
 * are matched and built the same way, and list rows are read from the adapter's models rather than
 * from views. Each test signs in and opens MainActivity on the panel first.
 */
package com.dordeza.nimbuswatch.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.control.ImportExportSetting_LogContent;
import com.dordeza.nimbuswatch.control.ImportSetting_ListContent;
import com.dordeza.nimbuswatch.fragment.AdminConfigurePanelFragment;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Export, import and their history, from the administrator panel's rows, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImportExportTest {
    /**
     * A fresh server per test, so the export and cleared table in one test never reach the other.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-admin.json");

    MainActivity main;
    AdminConfigurePanelFragment page;

    @Before
    public void open() {
        TestApp.signIn(server);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Position", 8);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        TestApp.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof AdminConfigurePanelFragment);
        page = (AdminConfigurePanelFragment) main.getFragmentManager().findFragmentById(R.id.container);
        // Resumed alone is not enough; the wait after this one also lets the page's loading
        // progress close.
        TestApp.waitFor(page::isResumed);
        // the rows answer once the page's load has closed its progress, as for a user
        TestApp.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    <T extends Activity> T child(int row, Class<T> type) {
        // Reuses AdminTest's helper, with MainActivity as the host whose starts are read.
        return AdminTest.child(main, page.getView().findViewById(row), type);
    }

    void confirm() {
        // Confirms the most recent alert; callers first click something that opens a confirmation.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    _fieldValueModel row(_mainListView list, int i) {
        // _mainListView has no adapter until its load finishes, so both the adapter and enough
        // items are waited for.
        TestApp.waitFor(() -> list.getMyAdapter() != null && list.getMyAdapter().getCount() > i);
        return (_fieldValueModel) list.getMyAdapter().getItem(i);
    }

    @Test
    public void anExportIsListedImportedBackAndLogged() {
        // The export row asks for confirmation before it runs.
        page.getView().findViewById(R.id.configurepanel_export).performClick();
        confirm();
        TestApp.waitFor(() -> main.getString(R.string.title_setting_export_success).equals(ShadowToast.getTextOfLatestToast()));
        // The file name of the first export record, read back from the store to compare with the
        // lists.
        String file = server.server.store.table("ExportFiles").get(0).getAsJsonObject().get("FileName").getAsString();

        // Emptying the live table makes a successful import show up as its size going from 0 to 1.
        server.server.store.table("ServerInfos").asList().clear();
        ImportSetting_ListContent files = child(R.id.configurepanel_import, ImportSetting_ListContent.class);
        _mainListView list = files.findViewById(R.id.listView);
        assertEquals(file, row(list, 0).getField());
        list.performItemClick(null, 1, 0);
        confirm();
        // The store is checked first, then the import screen's success toast.
        TestApp.waitFor(() -> server.server.store.table("ServerInfos").size() == 1);
        TestApp.waitFor(() -> files.getString(R.string.title_setting_import_success).equals(ShadowToast.getTextOfLatestToast()));

        ImportExportSetting_LogContent log = child(R.id.configurepanel_history, ImportExportSetting_LogContent.class);
        _mainListView history = log.findViewById(R.id.listView);
        // History row 0 is the export, with its file name as the value; row 1 is the import, its
        // label ending in the clear option in parentheses.
        assertEquals(main.getString(R.string.title_setting_export), row(history, 0).getField());
        assertEquals(file, row(history, 0).getValue());
        assertEquals(main.getString(R.string.title_setting_import) + "(" + main.getString(R.string.title_setting_import_clear) + ")",
                row(history, 1).getField());
    }

    @Test
    public void theFileListClosesItsProgressWhenTheServerFails() {
        // Stopped before the screen opens, so loading its file list fails.
        server.server.stop();
        ImportSetting_ListContent files = child(R.id.configurepanel_import, ImportSetting_ListContent.class);
        // The latest dialog right after the start is the list's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        TestApp.waitFor(() -> !progress.isShowing());
        // On failure the list gets no adapter and the screen stays open.
        assertEquals(null, ((_mainListView) files.findViewById(R.id.listView)).getMyAdapter());
        assertFalse(files.isFinishing());
    }
}
