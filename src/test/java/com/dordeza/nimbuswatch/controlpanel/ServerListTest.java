package com.dordeza.nimbuswatch.controlpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.control.ControlPanelContent_View;
import com.dordeza.nimbuswatch.control.ServerMgmt_CreateServerContent;
import com.dordeza.nimbuswatch.fragment.ControlPanelFragment_ViewContent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the drawer's "monitor results" page lists the servers, filters them by group and text; a tap opens one. */
@RunWith(RobolectricTestRunner.class)
public class ServerListTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-controlpanel.json");

    /**
     * Shared by every test: the activity hosting the page, and the page's server list.
     */
    MainActivity main;
    _mainListView list;

    @Before
    public void openFromDrawer() {
        TestApp.signIn(server);
        // The Position extra of 1 selects the drawer page under test.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("Position", 1)).setup().get();
        // The fragment can be attached after setup() returns, so the test polls for it and does
        // not look it up right away.
        TestApp.waitFor(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof ControlPanelFragment_ViewContent);
        list = main.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.listView);
        // The seed holds two servers; both must have loaded before any test runs.
        TestApp.waitFor(() -> list.getMyAdapter() != null && list.getMyAdapter().getCount() == 2);
    }

    /** The list takes the screen's room; the tapped row is the one shown (position 2: below the pull header and the first server). */
    @Test
    public void listsServersWithTheirStateAndOpensOne() {
        assertEquals("Web server", list.getMyAdapter().getItem(0).getField());
        // The first server shows no alert and the second does, so the rows carry each server's own
        // state.
        assertFalse(list.getMyAdapter().getItem(0).isShowAlert());
        assertTrue(list.getMyAdapter().getItem(1).isShowAlert());
        // The list has to lay out at least three children (the header and both servers) before row
        // 2 can be read.
        TestApp.waitFor(() -> list.getChildCount() > 2);
        // The child index is the list position minus the first visible position; for example,
        // position 2 with nothing scrolled is child 2.
        View row = list.getChildAt(2 - list.getFirstVisiblePosition());
        // A real tap needs a row that takes room and is visible, not one that is only in the
        // adapter.
        assertTrue(list.getHeight() > 0 && row.getHeight() > 0 && row.isShown());
        assertEquals("Database server", ((TextView) row.findViewById(R.id.txt_field)).getText().toString());
        // Passing the row view and its item id mimics the call a touch makes.
        list.performItemClick(row, 2, list.getItemIdAtPosition(2));
        Intent open = TestApp.nextStarted(main);
        assertEquals(ControlPanelContent_View.class.getName(), open.getComponent().getClassName());
        // The opened summary gets the id as an int (2) and the whole server row as JSON, which
        // names "db01".
        assertEquals(2, open.getIntExtra("ServerSeqId", 0));
        assertTrue(open.getStringExtra("ServerJSONObject").contains("db01"));
    }

    @Test
    public void theNewServerRowShowsAndOpensTheWizard() {
        View row = main.findViewById(R.id.lnl_new_server);
        assertTrue(row.getHeight() > 0 && row.isShown());
        row.performClick();
        Intent open;
        // Intents without a component are skipped until the wizard's intent comes up.
        do open = TestApp.nextStarted(main); while (open.getComponent() == null); // MainActivity's permission request comes first
        assertEquals(ServerMgmt_CreateServerContent.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void filtersByGroupAndBySearchText() {
        Spinner groups = main.getFragmentManager().findFragmentById(R.id.container).getView().findViewById(R.id.sp_groups);
        // There are three spinner entries: entry 0 shows every server (two rows), and entry 2
        // shows only the database server.
        TestApp.waitFor(() -> groups.getAdapter().getCount() == 3);
        groups.setSelection(2);
        TestApp.waitFor(() -> list.getMyAdapter().getCount() == 1);
        assertEquals("Database server", list.getMyAdapter().getItem(0).getField());
        groups.setSelection(0);
        TestApp.waitFor(() -> list.getMyAdapter().getCount() == 2);
        ((ControlPanelFragment_ViewContent) main.getFragmentManager().findFragmentById(R.id.container)).onQueryTextSubmit("WEB");
        assertEquals(1, list.getMyAdapter().getCount());
        assertEquals("Web server", list.getMyAdapter().getItem(0).getField());
    }

    @Test
    public void aGroupNameWithAnAmpersandFiltersTheReload() {
        ControlPanelFragment_ViewContent page = (ControlPanelFragment_ViewContent) main.getFragmentManager().findFragmentById(R.id.container);
        // Renames group 1 in the store to "R&D" and moves server 2 into it under a new display
        // name.
        server.server.store.table("ServerGroups").set(1, new com.google.gson.JsonPrimitive("R&D"));
        server.server.store.find("ServerInfos", "2").addProperty("ServerGroupName", "R&D");
        server.server.store.find("ServerInfos", "2").addProperty("DisplayServerName", "Lab server");
        // RefreshGroups reloads the spinner entries and onRefresh reloads the rows; the wait
        // checks that both show the new names.
        page.RefreshGroups();
        page.onRefresh();
        Spinner groups = page.getView().findViewById(R.id.sp_groups);
        // Table index 1 shows up as spinner entry 2, one place down because entry 0 comes first.
        TestApp.waitFor(() -> "R&D".equals(groups.getAdapter().getItem(2)) && "Lab server".equals(list.getMyAdapter().getItem(1).getField()));
        groups.setSelection(2);
        TestApp.waitFor(() -> list.getMyAdapter().getCount() == 1);
        // Adds a third server (id 3) in the same "R&D" group, so the filtered reload should return
        // two rows.
        com.google.gson.JsonObject lab = server.server.store.find("ServerInfos", "2").deepCopy();
        lab.addProperty("ServerSeqId", 3);
        server.server.store.table("ServerInfos").add(lab);
        page.onRefresh(); // the pull-refresh asks the server for the group
        TestApp.waitFor(() -> list.getMyAdapter().getCount() == 2);
    }

    @Test
    public void loadMoreShowsTheAddedServers() {
        // Copies server 1 as a new id 3 named "Lab server", added after the list has already
        // loaded two rows.
        com.google.gson.JsonObject lab = server.server.store.find("ServerInfos", "1").deepCopy();
        lab.addProperty("ServerSeqId", 3);
        lab.addProperty("DisplayServerName", "Lab server");
        server.server.store.table("ServerInfos").add(lab);
        ((ControlPanelFragment_ViewContent) main.getFragmentManager().findFragmentById(R.id.container)).onLoadMoreEvent();
        // The load-more event has to pick up the added row and bring the count to three.
        TestApp.waitFor(() -> list.getMyAdapter().getCount() == 3);
    }
}
