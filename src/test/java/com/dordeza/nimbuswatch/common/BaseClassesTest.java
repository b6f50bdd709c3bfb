package com.dordeza.nimbuswatch.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.interfaces.ICommonFunction;
import com.dordeza.nimbuswatch.model._loginModel;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** What every screen rests on: local storage, the REST layer against the stand-in, AES, and the pull list. */
@RunWith(RobolectricTestRunner.class)
public class BaseClassesTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    /**
     * JUnit builds a new test object for each method, so each test gets a fresh instance, and only
     * the REST test sets its API URL.
     */
    CommonFunction cf = new CommonFunction(RuntimeEnvironment.getApplication());

    @Test
    public void storedModelsComeBackAndAMissingFileReadsEmpty() {
        // A file that was never written reads back as the empty string, and with no saved login
        // getLoginModel gives null.
        assertEquals("", cf.read("UserProfile", 10));
        assertNull(cf.getLoginModel());
        _loginModel login = new _loginModel();
        login.setUserId("admin");
        login.setNodeIP("localhost");
        cf.saveLoginModel(login);
        // Reading through a second, new CommonFunction shows the login was written to storage, not
        // just held in the first instance.
        assertEquals("localhost", new CommonFunction(RuntimeEnvironment.getApplication()).getLoginModel().getNodeIP());
        // The same file name and the same number are passed to save and to read; the check only
        // needs the stored text of the boolean to contain "true".
        cf.save(true, "", "IntroductionSkip", 19807);
        assertTrue(cf.read("IntroductionSkip", 19807).contains("true"));
    }

    @Test
    public void restCallsListAddAndReportErrors() throws Exception {
        cf.setApiUrl(server.apiUrl());
        // The seeded ServerInfos table is not empty, so Result is a non-empty array.
        JSONObject list = cf.onCallAPIProcess(ICommonFunction.httpType.Get, "ServerInfos", null);
        int before = list.getJSONArray("Result").length();
        assertTrue(before > 0);
        cf.onCallAPIProcess(ICommonFunction.httpType.Post, "ServerInfos", new JSONObject().put("ServerName", "added01"));
        // The ServerName filter makes the row just posted the first element of Result.
        JSONObject after = cf.onCallAPIProcess(ICommonFunction.httpType.Get, "ServerInfos?ServerName=added01", null);
        assertEquals("added01", after.getJSONArray("Result").getJSONObject(0).getString("ServerName"));
        // This four-argument call on a missing id still returns a JSON object, carrying Error and
        // StatusCode 404, rather than throwing out of the test.
        JSONObject missing = cf.onCallAPIProcess(ICommonFunction.httpType.Get, "ServerInfos/999", null, false);
        assertTrue(missing.has("Error"));
        assertEquals(404, missing.getInt("StatusCode"));
    }

    @Test
    public void aesRoundTripsAndRefusesWhatItCannotDecrypt() {
        String sealed = CommonFunction.EncryptAES("secret");
        assertEquals("secret", CommonFunction.DecryptAES(sealed));
        // Text that is not ciphertext, and the empty string, decrypt to null instead of raising.
        assertNull(CommonFunction.DecryptAES("not-a-cipher"));
        assertNull(CommonFunction.DecryptAES(""));
    }

    @Test
    public void thePullListAsksForARefreshAndForMore() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        _mainListView list = new _mainListView(host);
        // One row gives the list content, so the last child clicked below is the item that asks
        // for more.
        list.setAdapter(new android.widget.ArrayAdapter<>(host, android.R.layout.simple_list_item_1, List.of("row")));
        host.setContentView(list);
        List<String> asked = new ArrayList<>();
        // Both directions are enabled so that both callbacks can fire in one test.
        list.setPullRefreshEnable(true);
        list.setPullLoadEnable(true);
        list.setXListViewListener(new _mainListView.IXListViewListener() {
            public void onRefreshEvent() {
                asked.add("refresh");
            }

            public void onLoadMoreEvent() {
                asked.add("more");
            }
        });
        // Runs pending main-thread work so the list is laid out before touch events arrive.
        ShadowLooper.idleMainLooper();
        long t = SystemClock.uptimeMillis();
        // Down at y 10, a drag to y 600 (590 pixels downward), then up: the pull gesture that is
        // expected to record "refresh".
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 600, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
        // Clicking the last child is expected to record "more"; the list compare also requires the
        // order refresh then more, each exactly once.
        list.getChildAt(list.getChildCount() - 1).performClick();
        assertEquals(List.of("refresh", "more"), asked);
    }
}
