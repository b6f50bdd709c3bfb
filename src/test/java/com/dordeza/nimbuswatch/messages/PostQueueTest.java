package com.dordeza.nimbuswatch.messages;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.dordeza.nimbuswatch.QueueService;
import com.dordeza.nimbuswatch.StandInServerRule;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.common.CommonFunction;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

/** Posts kept in the PostQueue file go out when the network comes back. */
@RunWith(RobolectricTestRunner.class)
public class PostQueueTest {
    @Rule
    public StandInServerRule server = new StandInServerRule("/seed-messages.json");
    private final Application app = RuntimeEnvironment.getApplication();
    private final CommonFunction cf = new CommonFunction(app);

    private String post(String resource, String userId) {
        return "{\"TargetAPI\":\"" + server.apiUrl() + resource + "\",\"UserId\":\"" + userId + "\",\"EnablePush\":\"N\"}";
    }

    /** The network comes back: the declared receiver starts the queue service, which runs. */
    private ServiceController<QueueService> networkBack() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(QueueService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(QueueService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void postsEachQueuedBodyAndEmptiesTheQueue() {
        cf.save(List.of(post("userDevices", "ops"), post("userDevices", "dev")), "", "PostQueue", 0);
        ServiceController<QueueService> service = networkBack();
        TestApp.waitFor(() -> shadowOf(service.get()).isStoppedBySelf());
        assertEquals(3, server.server.store.table("userDevices").size());
        assertEquals("[]", cf.read("PostQueue", 0).trim());
    }

    @Test
    public void keepsAPostTheServerRefuses() {
        AtomicInteger tries = new AtomicInteger();
        server.server.endpoints.put("outbox", (s, q) -> {
            tries.incrementAndGet();
            return new StandInServer.Reply(503, StandInServer.message("Busy"));
        });
        String refused = post("outbox", "ops");
        cf.save(List.of(post("userDevices", "dev"), refused), "", "PostQueue", 0);
        networkBack();
        TestApp.waitFor(() -> tries.get() > 0);
        assertEquals(2, server.server.store.table("userDevices").size());
        assertEquals(List.of(refused), new Gson().fromJson(cf.read("PostQueue", 0), List.class));
    }
}
