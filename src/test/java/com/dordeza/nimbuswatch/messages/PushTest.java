/*
 * Drives one server push through MyFirebaseMessagingService under Robolectric and checks the
 * notification it posts, against a StandInServerRule seeded from /seed-messages.json. The @Before
 * method signs in and keeps the shadow notification manager. receive builds the push and hands it
 * to onMessageReceived, and each test then reads what was posted. The first test follows the
 * notification's tap intent into MessageMgmt_ViewContent and waits for stored AlertMessages row 1
 * to be marked read. The second shows that a push for a different accountID posts nothing.
 */
package com.dordeza.nimbuswatch.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.dordeza.ccasd.cmp.MyFirebaseMessagingService;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.control.MessageMgmt_ViewContent;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

/** A push from the server: the notification it shows and the message its tap opens. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-messages.json");
    private final Application app = RuntimeEnvironment.getApplication();
    private ShadowNotificationManager notifications;

    @Before
    public void signIn() {
        TestApp.signIn(server);
        // The shadow of the application's notification manager; the tests read posted
        // notifications from it rather than from a real status bar.
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private void receive(String account) {
        RemoteMessage.Builder push = new RemoteMessage.Builder("server").addData("alert", "SQL connection failed")
                .addData("appparameter", "(MessageSeqId:1;UserId:admin;NodeIP:localhost)");
        // A null account leaves the accountID key out of the payload, so only alert and
        // appparameter are sent.
        if (account != null) push.addData("accountID", account);
        // onMessageReceived is called directly on a freshly created service, so nothing passes
        // through real Firebase delivery.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(push.build());
    }

    @Test
    public void showsTheAlertAndItsTapOpensTheMessage() {
        receive("10103001");
        // The posted alert is looked up under notification id 1.
        Notification shown = notifications.getNotification(1);
        assertEquals("my_channel_01", shown.getChannelId());
        assertEquals("SQL connection failed", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(MessageMgmt_ViewContent.class.getName(), tap.getComponent().getClassName());
        MessageMgmt_ViewContent view = Robolectric.buildActivity(MessageMgmt_ViewContent.class, tap).setup().get();
        // Polled rather than asserted once, because the stored IsRead flag changes only after the
        // opened screen's request reaches the server.
        TestApp.waitFor(() -> "Y".equals(server.server.store.find("AlertMessages", "1").get("IsRead").getAsString()));
        assertEquals("SQL connection failed", ((TextView) view.findViewById(R.id.txt_title)).getText().toString());
    }

    @Test
    public void dropsAPushForAnotherAccount() {
        receive("20202002");
        // Account 20202002 differs from 10103001 in the first test, so the service must drop this
        // push before posting anything.
        assertTrue(notifications.getAllNotifications().isEmpty());
    }
}
