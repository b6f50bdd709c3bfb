package com.dordeza.nimbuswatch.controlpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.control.ControlPanelContent;
import com.dordeza.nimbuswatch.control.ServerGroup_SelectContent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 5: editing a server's credentials, display name and group (and the groups), and deleting it. */
@RunWith(RobolectricTestRunner.class)
public class EditServerTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-controlpanel.json");

    ControlPanelContent edit;

    /** ControlPanelContent as the server summary's edit item opens it, loaded. */
    static ControlPanelContent open(StandInServerRule server, String id) {
        // ServerSeqId goes in as an int, parsed from the id, with the stored row as JSON text, the
        // admin role and level 0.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ControlPanelContent.class)
                .putExtra("ServerSeqId", Integer.parseInt(id)).putExtra("ServerJSONObject", server.server.store.find("ServerInfos", id).toString())
                .putExtra("RoleType", "admin").putExtra("level", "0");
        ControlPanelContent c = Robolectric.buildActivity(ControlPanelContent.class, in).setup().get();
        ListView types = c.findViewById(R.id.server_monitorView);
        // Waits for at least one monitor-type row, so the page's data has loaded before a test
        // touches it.
        TestApp.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() > 0);
        return c;
    }

    @Before
    public void signIn() {
        TestApp.signIn(server);
        edit = open(server, "1");
    }

    /**
     * Reads one field of server 1 as a string; this throws if the stored row lacks that field.
     */
    String stored(String field) {
        return server.server.store.find("ServerInfos", "1").get(field).getAsString();
    }

    @Test
    public void savesWindowsCredentialsOnLeaving() {
        ((EditText) edit.findViewById(R.id.edt_account).findViewById(R.id.edt_value)).setText("administrator");
        // Pressing Back starts the save; the wait passes only once DomainUserId is stored and
        // decrypts with DecryptAES to the typed account.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        TestApp.waitFor(() -> server.server.store.find("ServerInfos", "1").has("DomainUserId")
                && "administrator".equals(CommonFunction.DecryptAES(stored("DomainUserId"))));
        // The page closes only after the save.
        TestApp.waitFor(edit::isFinishing);
    }

    @Test
    public void changesDisplayNameAndGroup() {
        // Tapping the server info row opens the dialog with the display name and group fields.
        edit.findViewById(R.id.lnl_serverinfo).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.edt_serverdisplayname).findViewById(R.id.edt_value)).setText("Front web");
        ((EditText) d.findViewById(R.id.edt_servergroup).findViewById(R.id.edt_value)).setText("Database");
        d.findViewById(R.id.btn_dialog_submit).performClick();
        TestApp.waitFor(() -> stored("DisplayServerName").equals("Front web"));
        assertEquals("Database", stored("ServerGroupName"));
        // FuncMode stays "01" after the name and group change.
        assertEquals("01", stored("FuncMode"));
    }

    @Test
    public void deletesTheServerWithItsMonitors() {
        // Delete asks for confirmation; after the positive answer the app returns to MainActivity.
        shadowOf(edit).clickMenuItem(R.id.action_content_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent home = TestApp.nextStarted(edit);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertNull(server.server.store.find("ServerInfos", "1"));
        // Server 1's monitors, ids 1 and 2, are removed along with the server.
        assertTrue(server.server.store.find("ServiceInfos", "1") == null && server.server.store.find("ServiceInfos", "2") == null);
    }

    @Test
    public void picksAServerGroupAndRenamesOne() {
        // The same Intent is used again for the rename screen below.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ServerGroup_SelectContent.class).putExtra("ServerGroupID", "Web");
        ServerGroup_SelectContent pick = Robolectric.buildActivity(ServerGroup_SelectContent.class, in).setup().get();
        ListView groups = pick.findViewById(R.id.list_servergroup);
        // The seed has two groups; row 1 is Database.
        TestApp.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() == 2);
        ((RadioButton) groups.getAdapter().getView(1, null, groups).findViewById(R.id.rdo_select)).setChecked(true);
        // Pressing Up returns the checked group's name as the result.
        shadowOf(pick).clickMenuItem(android.R.id.home);
        assertEquals("Database", shadowOf(pick).getResultIntent().getStringExtra("ServerGroupName"));

        ServerGroup_SelectContent rename = Robolectric.buildActivity(ServerGroup_SelectContent.class, in).setup().get();
        ListView rows = rename.findViewById(R.id.list_servergroup);
        TestApp.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        // Edit mode turns each group row into a text field.
        shadowOf(rename).clickMenuItem(R.id.action_content_edit);
        EditText web = rows.getAdapter().getView(0, null, rows).findViewById(R.id.edt_field);
        web.setText("Frontend");
        // The rename is sent when the field loses focus, so the test calls the focus listener
        // itself after setText.
        web.getOnFocusChangeListener().onFocusChange(web, false);
        TestApp.waitFor(() -> stored("ServerGroupName").equals("Frontend"));
        // Renaming a group updates server 1's ServerGroupName and the group's entry in
        // ServerGroups.
        assertEquals("Frontend", server.server.store.table("ServerGroups").get(0).getAsString());
    }

    @Test
    public void theServerPasswordIsMasked() {
        EditText password = edit.findViewById(R.id.edt_password).findViewById(R.id.edt_value);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void clearsTwoGroupNamesOneAfterTheOther() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), ServerGroup_SelectContent.class).putExtra("ServerGroupID", "Web");
        ServerGroup_SelectContent groups = Robolectric.buildActivity(ServerGroup_SelectContent.class, in).setup().get();
        ListView rows = groups.findViewById(R.id.list_servergroup);
        TestApp.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        shadowOf(groups).clickMenuItem(R.id.action_content_edit);
        EditText web = rows.getAdapter().getView(0, null, rows).findViewById(R.id.edt_field);
        EditText database = rows.getAdapter().getView(1, null, rows).findViewById(R.id.edt_field);
        // Clearing a name and leaving the field removes that group; the wait for one row left
        // keeps the two removals in order.
        web.setText("");
        web.getOnFocusChangeListener().onFocusChange(web, false);
        TestApp.waitFor(() -> server.server.store.table("ServerGroups").size() == 1);
        database.setText("");
        database.getOnFocusChangeListener().onFocusChange(database, false);
        TestApp.waitFor(() -> server.server.store.table("ServerGroups").size() == 0);
        // With its group removed, server 1's ServerGroupName is stored as the empty string.
        assertEquals("", stored("ServerGroupName"));
    }

    @Test
    public void theServerEditorClosesAfterDeletingTheServer() {
        // Server 2 is the seeded db01, and the name field filling in shows the editor has loaded.
        Intent in = new Intent(RuntimeEnvironment.getApplication(), com.dordeza.nimbuswatch.control.ServerMgmt_EditContent.class).putExtra("ServerSeqId", 2);
        com.dordeza.nimbuswatch.control.ServerMgmt_EditContent editor = Robolectric.buildActivity(com.dordeza.nimbuswatch.control.ServerMgmt_EditContent.class, in).setup().get();
        EditText name = editor.findViewById(R.id.edt_servername).findViewById(R.id.edt_value);
        TestApp.waitFor(() -> name.getText().toString().equals("db01"));
        shadowOf(editor).clickMenuItem(R.id.action_content_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.waitFor(editor::isFinishing);
        // After a confirmed delete, the editor finishes with result code 3 and server 2's row is
        // gone.
        assertEquals(3, shadowOf(editor).getResultCode());
        assertNull(server.server.store.find("ServerInfos", "2"));
    }

    @Test
    public void theServerNotificationPageLoadsWithoutADraft() {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), com.dordeza.nimbuswatch.control.ServerMgmt_Common_NotificationContent.class)
                .putExtra("ServerSeqId", 1).putExtra("isCreateMode", false);
        com.dordeza.nimbuswatch.control.ServerMgmt_Common_NotificationContent page =
                Robolectric.buildActivity(com.dordeza.nimbuswatch.control.ServerMgmt_Common_NotificationContent.class, in).setup().get();
        // Click listeners on the push row are set once loading is done; without a draft the
        // progress dialog is then hidden.
        TestApp.waitFor(() -> page.findViewById(R.id.iismgmt_notification_push).hasOnClickListeners());
        assertTrue(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theServerNotificationPageSendsThePickedTries() throws Exception {
        // Saves a blank _iismgmtCofigModel under the file name 1create_server, so the page opened
        // in create mode below has a draft to load.
        new CommonFunction(RuntimeEnvironment.getApplication()).save(new com.dordeza.nimbuswatch.model._iismgmtCofigModel(), "", "1create_server", 99);
        Intent in = new Intent(RuntimeEnvironment.getApplication(), com.dordeza.nimbuswatch.control.ServerMgmt_Common_NotificationContent.class)
                .putExtra("ServerSeqId", 1).putExtra("isCreateMode", true);
        com.dordeza.nimbuswatch.control.ServerMgmt_Common_NotificationContent page =
                Robolectric.buildActivity(com.dordeza.nimbuswatch.control.ServerMgmt_Common_NotificationContent.class, in).setup().get();
        TestApp.waitFor(() -> page.findViewById(R.id.iismgmt_notification_push).hasOnClickListeners());
        ((android.widget.Switch) page.findViewById(R.id.iismgmt_notification_continue).findViewById(R.id.swh_active)).setChecked(true);
        ((android.widget.Spinner) page.findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.sp_type)).setSelection(2);
        ((android.widget.Spinner) page.findViewById(R.id.iismgmt_notification_continue_config).findViewById(R.id.txt_field)).setSelection(2);
        // Turning re-notify on, with count spinner position 2, returns JSON in the
        // ServerNotification extra whose ReNotifyError is 2.
        shadowOf(page).clickMenuItem(R.id.action_content_save);
        TestApp.waitFor(page::isFinishing);
        assertEquals(2, new org.json.JSONObject(shadowOf(page).getResultIntent().getStringExtra("ServerNotification")).getInt("ReNotifyError"));
    }
}
