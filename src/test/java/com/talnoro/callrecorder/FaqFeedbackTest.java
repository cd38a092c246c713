/*
 * Tests the FAQ and Feedback screens against a local VendorServer. setUp starts the server and
 * routes HTTPS through it with the proxy properties. It also makes the server's TLS socket factory
 * the default, and tearDown undoes all three so later tests in the same JVM reach the JDK
 * defaults. Assertions read what the server collected in messages, the latest toast, and the
 * activity started next.
 */
package com.talnoro.callrecorder;

import static com.talnoro.callrecorder.TestHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import vendor.VendorServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = TestHost.UpNavigation.class)
public class FaqFeedbackTest {
    /**
     * Captured when the class loads, before any setUp replaces it, so that tearDown can restore
     * the original factory.
     */
    private static final SSLSocketFactory JDK_SOCKETS = HttpsURLConnection.getDefaultSSLSocketFactory();
    private VendorServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.freshProcess();
        // Port 0 is passed and the real port is read back later with port().
        server = new VendorServer(0).start();
        // the settings that point the app's vendor.example URLs at the stand-in and trust it
        System.setProperty("https.proxyHost", "127.0.0.1");
        // String concatenation turns the int port into the property's string value.
        System.setProperty("https.proxyPort", "" + server.port());
        HttpsURLConnection.setDefaultSSLSocketFactory(server.tls().getSocketFactory());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        HttpsURLConnection.setDefaultSSLSocketFactory(JDK_SOCKETS);
    }

    private static String shownFaq(FAQActivity faq) {
        // Idling lets the fetched result reach the web view on the main thread. The return value
        // is the HTML last handed to loadData.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(faq.webView).getLastLoadData().data;
    }

    @Test
    public void faqIsFetchedCachedAndShownFromTheCacheWhenTheServerIsGone() {
        FAQActivity faq = Robolectric.buildActivity(FAQActivity.class).setup().get();
        assertEquals(VendorServer.FAQ, shownFaq(faq));
        // The first fetch also caches the page under DATA in faqPrefs. A second screen built after
        // the server stops shows that cached copy.
        assertEquals(VendorServer.FAQ, faq.faqPrefs.getString("DATA", null));
        server.stop();
        assertEquals(VendorServer.FAQ, shownFaq(Robolectric.buildActivity(FAQActivity.class).setup().get()));
    }

    private Feedback submit(String name, String email, String message) {
        // Fills the three fields, clicks submit, and idles the main looper so that the post's
        // toast and any navigation have happened before the caller asserts.
        Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
        feedback.nameField.setText(name);
        feedback.emailField.setText(email);
        feedback.messageField.setText(message);
        feedback.findViewById(R.id.submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return feedback;
    }

    @Test
    public void goodFeedbackIsPostedAndNameAndEmailAreRemembered() {
        // The accented letter, plus signs, ampersand and semicolon check that form encoding
        // round-trips: the server must receive exactly these strings.
        Feedback feedback = submit("Ann Lée", "ann+calls@example.com", "Inbox & Saved tabs work; 1+1 calls kept");
        assertEquals(1, server.messages.size());
        assertEquals(Map.of("name", "Ann Lée", "email", "ann+calls@example.com", "message", "Inbox & Saved tabs work; 1+1 calls kept"),
                server.messages.get(0));
        assertEquals("Your Message Submitted Successfully..", ShadowToast.getTextOfLatestToast());
        // A successful post shows the success toast and returns to MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(feedback).getNextStartedActivity().getComponent().getClassName());

        // A new Feedback screen is prefilled with the name and email from the successful post.
        Feedback again = Robolectric.buildActivity(Feedback.class).setup().get();
        assertEquals("Ann Lée", again.nameField.getText().toString());
        assertEquals("ann+calls@example.com", again.emailField.getText().toString());
    }

    @Test
    public void badInputAndNoConnectionPostNothing() {
        // Three rejections in turn, none of which reaches the server. A malformed email fails
        // first. A whitespace-only name counts as empty and marks the name field with Required.
        // With no active network the connectivity toast is shown.
        submit("Ann", "not-an-email", "Hi");
        assertEquals("Check your email id", ShadowToast.getTextOfLatestToast());
        Feedback feedback = submit(" ", "ann@example.com", "Hi");
        assertEquals("Name and Email must not be empty", ShadowToast.getTextOfLatestToast());
        assertEquals("Required", feedback.nameField.getError().toString());
        // Clearing the active network info makes the connectivity check see no connection.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        submit("Ann", "ann@example.com", "Hi");
        assertEquals("Check your internet connectivity", ShadowToast.getTextOfLatestToast());
        assertTrue(server.messages.isEmpty());
    }

    @Test
    public void aMissingServerShowsTheServerError() {
        server.stop();
        submit("Ann", "ann@example.com", "Hi");
        assertEquals("Server Error Retry After Sometime", ShadowToast.getTextOfLatestToast());
        // After a failed post the name is not stored in UserPrefs, so only a successful submit
        // remembers it.
        assertNull(app().getSharedPreferences("UserPrefs", 0).getString("UserName", null));
    }

    @Test
    public void resetGoesBackToTheMainScreen() {
        Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
        // Reset leaves the form and starts MainActivity.
        feedback.findViewById(R.id.reset).performClick();
        Intent up = shadowOf(feedback).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
    }
}
