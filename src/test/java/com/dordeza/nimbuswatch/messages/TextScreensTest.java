/*
 * Opens the plain display screens with the extras each one reads and checks what they show, then
 * runs WebRequest's bitmap download against a local HTTP server. Common_BlankMessageViewContent
 * takes Title and Message, Common_BlankWebViewContent takes either WebUrl or Html, and
 * Provisions_ViewContent gets no extras. No test here signs in or uses a server rule. The download
 * test starts its own com.sun.net.httpserver instance on a loopback port and stops it in finally.
 */
package com.dordeza.nimbuswatch.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.widget.TextView;

import com.dordeza.nimbuswatch.R;
import com.dordeza.nimbuswatch.TestApp;
import com.dordeza.nimbuswatch.WebRequest;
import com.dordeza.nimbuswatch.control.Common_BlankMessageViewContent;
import com.dordeza.nimbuswatch.control.Common_BlankWebViewContent;
import com.dordeza.nimbuswatch.control.Provisions_ViewContent;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

/** The plain text screens, and the avatar download the drawer uses. */
@RunWith(RobolectricTestRunner.class)
public class TextScreensTest {
    /**
     * Builds an explicit intent for the screen on the test application; callers add the extras the
     * screen reads.
     */
    private static Intent to(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void showsALastCheckMessage() {
        Common_BlankMessageViewContent s = Robolectric.buildActivity(Common_BlankMessageViewContent.class,
                to(Common_BlankMessageViewContent.class).putExtra("Title", "Ping web01").putExtra("Message", "Reply in 1 ms")).setup().get();
        assertEquals("Ping web01", s.getTitle().toString());
        assertEquals("Reply in 1 ms", ((TextView) s.findViewById(R.id.txt_content)).getText().toString());
    }

    @Test
    public void showsAPageByAddressOrItsHtml() {
        Common_BlankWebViewContent page = Robolectric.buildActivity(Common_BlankWebViewContent.class,
                to(Common_BlankWebViewContent.class).putExtra("WebUrl", "http://faq.example/FAQ.html").putExtra("Title", "FAQ")).setup().get();
        // Given WebUrl, the screen loads that address as it is, which the shadow records as the
        // last loaded URL.
        assertEquals("http://faq.example/FAQ.html", shadowOf((WebView) page.findViewById(R.id.wv_webview)).getLastLoadedUrl());

        Common_BlankWebViewContent html = Robolectric.buildActivity(Common_BlankWebViewContent.class,
                to(Common_BlankWebViewContent.class).putExtra("Html", "line 1\nline 2").putExtra("Title", "Note")).setup().get();
        // Given Html, the screen loads data with a base URL instead of an address; the newline
        // between the two lines must appear as <p /> in that data.
        assertTrue(shadowOf((WebView) html.findViewById(R.id.wv_webview)).getLastLoadDataWithBaseURL().data.contains("line 1<p />line 2"));
    }

    @Test
    public void showsTheProvisions() {
        Provisions_ViewContent s = Robolectric.buildActivity(Provisions_ViewContent.class, to(Provisions_ViewContent.class)).setup().get();
        assertTrue(((TextView) s.findViewById(R.id.txt_field)).getText().toString().startsWith("Terms of use"));
    }

    @Test
    public void downloadsTheAvatarBitmap() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A 2 by 2 ARGB image encoded as PNG in memory; its width of 2 is what the test checks at
        // the end.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB), "png", out);
        byte[] png = out.toByteArray();
        // Port 0 lets the system pick a free port, and backlog 0 takes the default.
        HttpServer photos = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Every path gets the same PNG with its exact length, so /admin.png needs no route of its
        // own.
        photos.createContext("/", x -> {
            x.sendResponseHeaders(200, png.length);
            x.getResponseBody().write(png);
            x.close();
        });
        photos.start();
        try {
            // A one-element array lets the lambda below store the result, since a lambda can only
            // capture effectively final locals.
            Bitmap[] got = new Bitmap[1];
            // localhost with the port actually bound reaches the server listening on the loopback
            // address.
            WebRequest request = new WebRequest("http://localhost:" + photos.getAddress().getPort() + "/admin.png", WebRequest.RETURN_TYPE_BITMAP);
            request.execute();
            request.setRequestEvent((r, bitmap) -> got[0] = (Bitmap) bitmap);
            // Polls until the callback has delivered the bitmap.
            TestApp.waitFor(() -> got[0] != null);
            assertEquals(2, got[0].getWidth());
        } finally {
            // Stopped with no delay in finally, so the port is released even when an assertion
            // fails.
            photos.stop(0);
        }
    }
}
