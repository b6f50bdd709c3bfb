/*
 * Opens the About and FAQ pages of MainActivity and the subscriptions screen after a sign-in, and
 * checks what they show. start builds MainActivity at a drawer position, cancels the Play services
 * error dialogs, and waits until the container holds the requested fragment class. One test sets
 * static version state on _dialogCommonFunction and resets it in a finally block, since that state
 * outlives the test. The subscriptions test builds its screen with no intent and checks every row
 * against ICommonValues.allSkuList.
 */
package com.dordeza.nimbuswatch.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.adapter._fieldValueAdapter;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.dordeza.nimbuswatch.control.Subscription_SelectContent;
import com.dordeza.nimbuswatch.fragment.AboutPanelFragment;
import com.dordeza.nimbuswatch.fragment.FAQPanelFragment;
import com.dordeza.nimbuswatch.interfaces.ICommonValues;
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

/** About (menu 9, drawer row 10), FAQ (menu 7, row 9) and the subscriptions screen on the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {
    /**
     * A fresh server per test.
     */
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-admin.json");

    @Before
    public void signIn() {
        // The stored login from this sign-in is what each MainActivity built afterwards opens
        // with.
        TestApp.signIn(server);
    }

    /**
     * Takes android.app.Fragment because the container is read through the platform
     * getFragmentManager.
     */
    static MainActivity start(int position, Class<? extends Fragment> page) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Position", position);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Blocks until both error dialogs are shown, then cancels them, before the page is
        // checked.
        TestApp.cancelPlayServicesDialogs(main);
        TestApp.waitFor(() -> page.isInstance(main.getFragmentManager().findFragmentById(R.id.container)));
        return main;
    }

    static String field(MainActivity main, int row) {
        // Reads the txt_field label inside the given row.
        return ((TextView) main.findViewById(row).findViewById(R.id.txt_field)).getText().toString();
    }

    @Test
    public void aboutShowsTheInstalledApiAndNodeVersions() {
        MainActivity main = start(10, AboutPanelFragment.class);
        // Each label is a string resource with the version appended: "1.0" for the app, "1.14" for
        // the node and supported API, matching the serverVersion that secondPage passes at
        // sign-in.
        assertEquals(main.getString(R.string.about_app_nowversion) + "1.0", field(main, R.id.lnl_app_oldversion));
        assertEquals(main.getString(R.string.about_api_nodeversion) + "1.14", field(main, R.id.lnl_api_oldversion));
        assertEquals(main.getString(R.string.about_api_supportversion) + "1.14", field(main, R.id.lnl_api_newversion));
        // No store answers here: the check ends with its notice.
        TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && main.getString(R.string.alert_checking_version_field)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    public void faqLoadsThisFlavoursPageClosesItsProgressAndSharesTheUrl() {
        MainActivity main = start(9, FAQPanelFragment.class);
        WebView web = main.findViewById(R.id.wv_webview);
        // The expected URL is this flavour's FAQ page plus the app's language resource.
        String url = "https://faq.example/FAQ/FAQ_PrivateCloud.html?language=" + main.getString(R.string.language);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // reduce keeps the last match, so this is the most recently shown progress dialog.
        Dialog progress = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog).reduce((a, b) -> b).get();
        assertTrue(progress.isShowing());
        // The shadow WebView never finishes a load by itself, so the client's onPageFinished is
        // called directly.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        TestApp.waitFor(() -> !progress.isShowing());

        shadowOf(main).clickMenuItem(R.id.action_share);
        // Share starts a chooser; the wrapped intent in EXTRA_INTENT carries the URL as
        // EXTRA_TEXT.
        Intent chooser = TestApp.nextStarted(main);
        assertEquals(url, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void subscriptionsListTheModulesUnpaid() {
        Subscription_SelectContent subs = Robolectric.buildActivity(Subscription_SelectContent.class).setup().get();
        _mainListView list = subs.findViewById(R.id.listView);
        TestApp.waitFor(() -> list.getMyAdapter() != null);
        _fieldValueAdapter rows = list.getMyAdapter();
        // One row per SKU, in allSkuList order, titled from typeSubcriptionTitleMap and marked "N"
        // while nothing is bought.
        assertEquals(ICommonValues.allSkuList.size(), rows.getCount());
        for (int i = 0; i < rows.getCount(); i++) {
            _fieldValueModel row = (_fieldValueModel) rows.getItem(i);
            assertEquals(CommonFunction.typeSubcriptionTitleMap.get(ICommonValues.allSkuList.get(i)).getKey(), row.getField());
            assertEquals("N", row.getSelected());
        }
        // After a click on list position 1, the adapter must be the same object and item 0 still
        // "N".
        list.performItemClick(null, 1, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(rows, list.getMyAdapter());
        assertEquals("N", ((_fieldValueModel) rows.getItem(0)).getSelected());
    }

    @Test
    public void aboutKeepsTheUpdateButtonOfACachedNewerVersion() {
        // Static state survives between tests in the same process, so both fields are reset to
        // null in the finally block.
        com.dordeza.nimbuswatch.common._dialogCommonFunction.onlineVersion = "9.9";
        com.dordeza.nimbuswatch.common._dialogCommonFunction.resultVersionStatus = ICommonValues.ResultVersionStatus.NEW_VERSION;
        try {
            MainActivity main = start(10, AboutPanelFragment.class);
            // The store lookup fails here; the cached newer version still offers the update.
            TestApp.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            // The app version row keeps its update button visible.
            assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.lnl_app_oldversion).findViewById(R.id.btn_action).getVisibility());
        } finally {
            com.dordeza.nimbuswatch.common._dialogCommonFunction.onlineVersion = null;
            com.dordeza.nimbuswatch.common._dialogCommonFunction.resultVersionStatus = null;
        }
    }
}
