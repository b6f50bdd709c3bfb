/*
 * Checks the RPA robot-skill picker RPADetailContent_SelectList against a server seeded from
 * /seed-messages.json. Each test signs in, sets camp01 as the saved login's CAMPID, opens the
 * picker in create mode and waits for its list to show the single row "Restart SQL(BotA)". The
 * first test taps that row and reads robot id, skill, keywords and name from the result intent.
 * The second replaces the server's watch endpoint with a 500 reply, refreshes, and waits until no
 * ProgressDialog is still showing.
 */
package com.dordeza.nimbuswatch.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.control.RPADetailContent_SelectList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The RPA robot-skill picker of the monitor screens, answered by the fixed robots host. */
@RunWith(RobolectricTestRunner.class)
public class RobotSkillTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-messages.json");

    @Test
    public void listsTheActiveSkillsOfTheUsersRobotsAndReturnsThePicked() {
        TestApp.signIn(server);
        // Set before buildActivity, so the picker's first load already runs with camp01.
        Pages.changeLogin(l -> l.setCAMPID("camp01"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RPADetailContent_SelectList.class)
                .putExtra("title", "Robot skill").putExtra("isCreateMode", true);
        RPADetailContent_SelectList picker = Robolectric.buildActivity(RPADetailContent_SelectList.class, i).setup().get();
        _mainListView rows = picker.findViewById(R.id.listView);
        // The list fills from a background request, so the test polls for this exact one-row list
        // of titles.
        TestApp.waitFor(() -> Pages.titles(rows).equals(java.util.List.of("Restart SQL(BotA)")));

        Pages.tap(rows, 0);
        // Tapping a row finishes the picker with RESULT_OK and the chosen robot packed into
        // extras, which the shadow keeps for reading.
        Intent picked = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("bot1", picked.getStringExtra("robot_id"));
        assertEquals("s1", picked.getStringExtra("robot_skill"));
        assertEquals("restart sql", picked.getStringExtra("robot_skill_keywords"));
        assertEquals("BotA", picked.getStringExtra("robot_name"));
    }

    @Test
    public void aFailedRefreshOfTheSkillsLeavesNoProgressShowing() {
        TestApp.signIn(server);
        Pages.changeLogin(l -> l.setCAMPID("camp01"));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RPADetailContent_SelectList.class)
                .putExtra("title", "Robot skill").putExtra("isCreateMode", true);
        RPADetailContent_SelectList picker = Robolectric.buildActivity(RPADetailContent_SelectList.class, i).setup().get();
        _mainListView rows = picker.findViewById(R.id.listView);
        TestApp.waitFor(() -> Pages.titles(rows).equals(java.util.List.of("Restart SQL(BotA)")));

        // Only the watch endpoint is swapped; every later call to it gets status 500 with the
        // message Robots offline.
        server.server.endpoints.put("watch", (s, q) -> new StandInServer.Reply(500, StandInServer.message("Robots offline")));
        picker.onRefreshEvent();
        // Passes only once no shown ProgressDialog is still showing, so a dialog left open after
        // the failed refresh keeps this wait from ever succeeding.
        TestApp.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }
}
