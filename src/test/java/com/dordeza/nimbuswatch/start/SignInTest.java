package com.dordeza.nimbuswatch.start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.control.Login_First_Page;
import com.dordeza.nimbuswatch.control.Login_Second_Page;
import com.dordeza.nimbuswatch.control.Login_Third_Page;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public StandInServerRule server = new StandInServerRule();

    private static EditText field(android.app.Activity a, int area) {
        return (EditText) a.findViewById(area).findViewById(R.id.edt_value);
    }

    @Test
    public void signsInThroughThreePagesToTheDrawer() {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Login_First_Page first = Robolectric.buildActivity(Login_First_Page.class,
                new Intent(RuntimeEnvironment.getApplication(), Login_First_Page.class).putExtra("linkInfo", "")).setup().get();
        ((Spinner) first.findViewById(R.id.inputArea_login_potocol).findViewById(R.id.sp_time)).setSelection(1);
        field(first, R.id.inputArea_login_hostname).setText("localhost");
        field(first, R.id.inputArea_login_port).setText(String.valueOf(server.port));
        first.findViewById(R.id.connectButton).performClick();
        Intent toSecond = TestApp.nextStarted(first);
        assertEquals("http://localhost:" + server.port + "/NIMBUSWatch/api/v1_14", toSecond.getStringExtra("urlApiPath"));

        Login_Second_Page second = Robolectric.buildActivity(Login_Second_Page.class, toSecond).setup().get();
        field(second, R.id.inputArea_login_account).setText("admin");
        field(second, R.id.inputArea_login_password).setText("admin123");
        second.findViewById(R.id.ConfirmButton).performClick();
        Intent toThird = TestApp.nextStarted(second);
        assertEquals(Login_Third_Page.class.getName(), toThird.getComponent().getClassName());
        assertEquals(2, server.server.store.table("UserAccounts").size());

        Login_Third_Page third = Robolectric.buildActivity(Login_Third_Page.class, toThird).setup().get();
        third.findViewById(R.id.myNextOrSkipButton).performClick();
        Intent toMain = TestApp.nextStarted(third);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        TestApp.waitFor(() -> main.mNavigationDrawerFragment.getSelectItemPosition() >= 0 && main.findViewById(R.id.container) != null);
    }
}
