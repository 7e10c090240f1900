/*
 * Checks the user agent two ways under Robolectric: once taken from the host's WebView after the
 * event handler starts, and once built from the device's Build fields. setUp resets the shared
 * TestHost state before each test, so a value cached by an earlier test cannot carry over.
 */
package com.ucweb.union.net;

import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.webkit.WebSettings;

import com.ucweb.union.TestHost;
import com.ucweb.union.ads.AppContextHolder;
import com.ucweb.union.events.EventHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserAgentTest {
    @Before
    public void setUp() throws Exception {
        TestHost.reset();
    }

    @Test
    public void startTakesTheWebViewsUserAgentOnTheMainThread() throws Exception {
        new EventHandler().start();
        final String webView = WebSettings.getDefaultUserAgent(AppContextHolder.context);
        // The agent is not compared at once: start() takes it later, so the test waits until
        // getUserAgent equals the WebView's default.
        TestHost.await(() -> UserAgent.getUserAgent().equals(webView));
    }

    @Test
    public void buildsOneFromTheDevice() {
        final String agent = UserAgent.buildUserAgent();
        // The expected prefix has two spaces after "Android", and the model only has to appear
        // somewhere in the agent.
        assertTrue(agent, agent.startsWith("Mozilla/5.0 (Linux; U; Android  " + Build.VERSION.RELEASE + " 1.0 1 phone "));
        assertTrue(agent, agent.contains(Build.MODEL));
    }
}
