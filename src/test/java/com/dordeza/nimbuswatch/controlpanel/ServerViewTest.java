package com.dordeza.nimbuswatch.controlpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Switch;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.control.ControlPanelContent_View;
import com.dordeza.nimbuswatch.control.MessageMgmt_ListView;
import com.dordeza.nimbuswatch.model._fieldValueModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 2: one server's summary, its monitoring switch and its unread-messages link. */
@RunWith(RobolectricTestRunner.class)
public class ServerViewTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-controlpanel.json");

    ControlPanelContent_View view;
    ListView types;

    @Before
    public void open() {
        TestApp.signIn(server);
        view = Robolectric.buildActivity(ControlPanelContent_View.class, intent(server.server.store.find("ServerInfos", "2").toString())).setup().get();
        types = view.findViewById(R.id.server_monitorView);
        TestApp.waitFor(() -> types.getAdapter() != null && types.getAdapter().getCount() == 2);
    }

    /** The extras the server list passes. */
    static Intent intent(String serverJson) {
        return new Intent(RuntimeEnvironment.getApplication(), ControlPanelContent_View.class).putExtra("ServerSeqId", 2)
                .putExtra("ServerJSONObject", serverJson).putExtra("RoleType", "admin").putExtra("level", "0");
    }

    @Test
    public void countsMonitorsAndErrorsPerType() {
        _fieldValueModel sql = (_fieldValueModel) types.getAdapter().getItem(0), mysql = (_fieldValueModel) types.getAdapter().getItem(1);
        assertEquals("08", sql.getType());
        assertEquals("1", sql.getTotal());
        assertTrue(sql.isShowAlert());
        // Type 29 lies past the first 18 types and is counted too.
        assertEquals("29", mysql.getType());
    }

    @Test
    public void switchesServerMonitoringOff() {
        ((Switch) view.findViewById(R.id.include_server_content).findViewById(R.id.switch1)).setChecked(false);
        TestApp.waitFor(() -> "N".equals(server.server.store.find("ServerInfos", "2").get("EnableMonitor").getAsString()));
    }

    @Test
    public void opensUnreadMessagesOfTheServer() {
        view.findViewById(R.id.lnl_message).performClick();
        Intent messages = TestApp.nextStarted(view);
        assertEquals(MessageMgmt_ListView.class.getName(), messages.getComponent().getClassName());
        assertEquals("2", messages.getStringExtra("ServerSeqId"));
    }
}
