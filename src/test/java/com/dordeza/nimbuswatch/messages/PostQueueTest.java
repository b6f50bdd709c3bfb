/*
 * Tests for the offline post queue: posts are kept as a JSON list of strings under "PostQueue",
 * read and saved through CommonFunction. networkBack sends CONNECTIVITY_ACTION, idles the main
 * looper so the declared receiver runs, and then runs the QueueService it started. Tests stop or
 * restart the server, or swap endpoint handlers, to control which posts succeed. They check the
 * store, the queue contents, the service's stop state and its log lines.
 */
package com.dordeza.nimbuswatch.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dordeza.nimbuswatch.MainActivity;
import com.dordeza.nimbuswatch.QueueService;
import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.adapter._mainListView;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/** Posts kept in the PostQueue file go out when the network comes back. */
@RunWith(RobolectricTestRunner.class)
public class PostQueueTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-messages.json");
    /**
     * Shared with the app, so cf reads and writes the same queue file that the app uses.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final CommonFunction cf = new CommonFunction(app);

    private String post(String resource, String userId) {
        // Builds one queued entry; for example, post("outbox","ops") gives
        // {"TargetAPI":"<apiUrl>outbox","UserId":"ops","EnablePush":"N"}.
        return "{\"TargetAPI\":\"" + server.apiUrl() + resource + "\",\"UserId\":\"" + userId + "\",\"EnablePush\":\"N\"}";
    }

    /** The network comes back: the declared receiver starts the queue service, which runs. */
    private ServiceController<QueueService> networkBack() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper lets the receiver handle the broadcast before the started service
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        // The receiver must have started QueueService.
        assertEquals(QueueService.class.getName(), started.getComponent().getClassName());
        // Start id 1; a later start in a test uses 2.
        return Robolectric.buildService(QueueService.class, started).create().startCommand(0, 1);
    }

    /** Server down: "Mark as read" is kept, and the server gets it once the network is back. */
    @Test
    public void marksReadWhileTheServerIsDownAndSendsItWhenTheNetworkIsBack() throws Exception {
        TestApp.signIn(server);
        MainActivity main = Pages.open(2).get();
        // The list loads while the server is up; the server stops only after, so that the
        // mark-read post fails.
        Pages.waitForTitles(main, "SQL connection failed", "Ping lost");
        server.server.stop();
        _mainListView list = Pages.list(main);
        // The child index skips the header rows, giving the first data row's checkbox, which is
        // message 1.
        list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).findViewById(R.id.chk_select).performClick();
        shadowOf(main).clickMenuItem(R.id.action_setread);
        // Waits until the failed post has been queued.
        TestApp.waitFor(() -> !cf.read("PostQueue", 0).isEmpty());
        List<?> queued = new Gson().fromJson(cf.read("PostQueue", 0), List.class);
        assertEquals(1, queued.size());
        // The queued post targets AllAlertMessages with a query string.
        assertTrue(new JSONObject((String) queued.get(0)).getString("TargetAPI").startsWith(server.apiUrl() + "AllAlertMessages?"));

        // Restarting on the same port keeps the queued URL valid.
        server.server.start(server.port);
        ServiceController<QueueService> service = networkBack();
        // The service stops itself after its pass.
        TestApp.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // Message 1 is read; message 3 is untouched.
        assertEquals("Y", server.server.store.find("AlertMessages", "1").get("IsRead").getAsString());
        assertEquals("N", server.server.store.find("AlertMessages", "3").get("IsRead").getAsString());
        // The sent post leaves the queue; the queue is saved as an empty list.
        assertEquals("[]", cf.read("PostQueue", 0).trim());
    }

    /** QueueService's own resend, failing while the server is still down, is not kept a second time. */
    @Test
    public void keepsOneCopyWhenTheResendFindsTheServerDown() {
        // The server is down before the entry is queued, so the resend fails.
        server.server.stop();
        cf.save(List.of(post("userDevices", "ops")), "", "PostQueue", 0);
        networkBack();
        // QueueService logs this once a whole pass has failed, before it pauses
        TestApp.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(l -> "wait 10 sec".equals(l.msg)));
        // The queue still holds exactly one copy of the entry.
        assertEquals(List.of(post("userDevices", "ops")), new Gson().fromJson(cf.read("PostQueue", 0), List.class));
    }

    /** The network comes back twice in a row: the second start, during the first pass, posts nothing again. */
    @Test
    public void aSecondStartDuringAPassPostsNothingTwice() throws Exception {
        // Counts the requests that reach the outbox endpoint.
        AtomicInteger tries = new AtomicInteger();
        CountDownLatch secondStart = new CountDownLatch(1);
        // Blocks each request on the latch for up to 5 seconds, holding the first pass in flight.
        server.server.endpoints.put("outbox", (s, q) -> {
            tries.incrementAndGet();
            try {
                secondStart.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return new StandInServer.Reply(200, new JsonObject());
        });
        cf.save(List.of(post("outbox", "ops")), "", "PostQueue", 0);
        ServiceController<QueueService> service = networkBack();
        // The first pass has sent its one post.
        TestApp.waitFor(() -> tries.get() == 1);
        // A second start arrives while the first pass is still blocked.
        service.startCommand(0, 2);
        // the second pass has read the queue by now
        TestApp.waitFor(() -> ShadowLog.getLogs().stream().filter(l -> QueueService.class.getName().equals(l.msg) && "Debug".equals(l.tag)).count() == 2);
        // Gives the second pass time to post; if it did, tries would reach 2.
        Thread.sleep(500);
        // Releases the blocked request.
        secondStart.countDown();
        TestApp.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        // Only one request was made in all.
        assertEquals(1, tries.get());
    }

    @Test
    public void keepsAPostTheServerRefuses() {
        AtomicInteger tries = new AtomicInteger();
        // The outbox endpoint always answers 503.
        server.server.endpoints.put("outbox", (s, q) -> {
            tries.incrementAndGet();
            return new StandInServer.Reply(503, StandInServer.message("Busy"));
        });
        String refused = post("outbox", "ops");
        // Queues one post that will succeed and one that will be refused.
        cf.save(List.of(post("userDevices", "dev"), refused), "", "PostQueue", 0);
        networkBack();
        TestApp.waitFor(() -> tries.get() > 0);
        // The dev post lands, leaving two userDevices records.
        assertEquals(2, server.server.store.table("userDevices").size());
        // Only the refused post remains in the queue.
        assertEquals(List.of(refused), new Gson().fromJson(cf.read("PostQueue", 0), List.class));
    }
}
