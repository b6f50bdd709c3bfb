/*
 * Robolectric tests for the announcements page, which MainActivity opens at drawer position 6
 * against a server seeded from /seed-messages.json. The first test filters the list by title,
 * clears the filter, opens a row and refreshes. It checks the NewsReads table and each row's raw
 * data. The second test makes the news endpoint fail and checks that no progress dialog stays on
 * screen.
 */
package com.dordeza.nimbuswatch.messages;

import static com.dordeza.nimbuswatch.messages.Pages.list;
import static com.dordeza.nimbuswatch.messages.Pages.waitForTitles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.fragment.AnnouncementPanelFragment;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drawer page "announcements": news from the fixed news host, searched by title, opened and marked read. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-messages.json");

    @Test
    public void listsSearchesAndMarksAnOpenedOneRead() {
        TestApp.signIn(server);
        MainActivity main = Pages.open(6).get(); // the drawer row of announcements in this flavour
        waitForTitles(main, "Maintenance on Sunday", "New release");

        // The cast fails if the container holds a different page.
        AnnouncementPanelFragment page = (AnnouncementPanelFragment) main.getFragmentManager().findFragmentById(R.id.container);
        page.onQueryTextSubmit("release"); // as the action bar's search view passes it
        waitForTitles(main, "New release");
        // An empty query brings back both titles.
        page.onQueryTextSubmit("");
        waitForTitles(main, "Maintenance on Sunday", "New release");

        Pages.tap(list(main), 0);
        // Opening row 0 writes exactly one NewsReads record and shows a dialog.
        TestApp.waitFor(() -> server.server.store.table("NewsReads").size() == 1);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        JsonObject read = server.server.store.table("NewsReads").get(0).getAsJsonObject();
        // The record holds news id 1 and the login admin.
        assertEquals("1", read.get("NewsSqeId").getAsString());
        assertEquals("admin", read.get("LoginAccount").getAsString());

        // Reloads the list so each row's data reflects the new read record.
        page.showRefreshResult();
        // Row data is raw JSON text, so the read flag is matched as a substring.
        TestApp.waitFor(() -> list(main).getMyAdapter().getItem(0).getDatas().contains("\"IsRead\":\"Y\""));
        assertTrue(list(main).getMyAdapter().getItem(1).getDatas().contains("\"IsRead\":\"N\""));
    }

    @Test
    public void aFailedLoadHidesTheProgress() {
        // The flag proves the request reached the server; without it, the dialog check could pass
        // before any progress dialog had appeared.
        java.util.concurrent.atomic.AtomicBoolean asked = new java.util.concurrent.atomic.AtomicBoolean();
        server.server.endpoints.put("news", (s, q) -> {
            asked.set(true);
            return new standin.StandInServer.Reply(500, standin.StandInServer.message("News offline"));
        });
        TestApp.signIn(server);
        Pages.open(6);
        TestApp.waitFor(asked::get);
        // Passes once no shown ProgressDialog is still showing.
        TestApp.waitFor(() -> {
            for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
                if (d instanceof android.app.ProgressDialog && d.isShowing()) return false;
            return true;
        });
    }
}
