/*
 * Tests the start flow through StartupActivity in Robolectric. Every start must finish at once and
 * hand off one intent, which start() returns for checking. The tests cover the single DOWNLOAD
 * event seen by a local HTTP server, the extras given to the choose screen in the ad build, the
 * lite build going to MainActivity, and both choose buttons resolving the appwall action to
 * MainActivity.
 */
package com.elrorio.nes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrorio.adsdk.adpath.ChooseInstallTypeActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartupActivityTest {

    /**
     * The action the choose screen gets as APPWALL_ACTION; it must resolve to MainActivity under
     * the default category.
     */
    private static final String MAIN_ACTION = "com.Mario.Bros.free.nes.nintendo.MainActivity";

    /** The lite build: the start screen reads "lite" for R.string.ad_type. */
    public static class LiteStartupActivity extends StartupActivity {
        /**
         * Cached so every getResources call returns the same wrapped object.
         */
        private Resources lite;

        @Override
        public Resources getResources() {
            if (lite == null) {
                Resources base = super.getResources();
                // Wraps the real assets, metrics and configuration and overrides only getString,
                // so R.string.ad_type reads "lite" and every other id is unchanged.
                // Context.getString goes through getResources, so it sees the override too.
                lite = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.ad_type ? "lite" : super.getString(id);
                    }
                };
            }
            return lite;
        }
    }

    private static Intent start(Class<? extends StartupActivity> type) {
        // By the time setup() returns, the activity must already have called finish and started
        // its next screen.
        Activity start = Robolectric.buildActivity(type).setup().get();
        assertTrue(start.isFinishing());
        // Null if nothing was started; callers dereference it, so that case fails with a
        // NullPointerException.
        return shadowOf(start).getNextStartedActivity();
    }

    @Test
    public void firstStartSendsDownloadOnceAndLaterStartsNothing() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Reads the same meta-data as EventTracker, so the test server takes the tracker's real
        // requests on that URL's port and path.
        String url = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
                .metaData.getString("analytics_url");
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        // Bound to loopback; a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Uri.parse(url).getPort()), 0);
        // Each request body goes into a queue so the test thread can wait for the tracker's
        // background send.
        server.createContext(Uri.parse(url).getPath(), exchange -> {
            received.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Status 204 with length -1 answers with no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            start(StartupActivity.class);
            // Waits up to 10 seconds because the send runs on its own thread. On timeout event is
            // null, and startsWith throws.
            String event = received.poll(10, TimeUnit.SECONDS);
            // Only a prefix is checked because model, sdk and locale depend on the environment.
            // The order follows AnalyticsHelper's LinkedHashMap.
            assertTrue(event, event.startsWith("event=DOWNLOAD&application_id=com.Mario.Bros.free.nes.nintendo"
                    + "&version_name=1.0&version_code=1&flavor=nes&"));
            // The default true makes a missing key fail, so the flag must have been stored as
            // false.
            assertFalse(app.getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).getBoolean("isFirstRun", true));

            start(StartupActivity.class);
            // A second start must post nothing within 2 seconds; the check can only show silence
            // in that window.
            assertNull(received.poll(2, TimeUnit.SECONDS));
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void adBuildOpensChooseScreenWithExtras() {
        Intent next = start(StartupActivity.class);
        assertEquals(ChooseInstallTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MAIN_ACTION, next.getStringExtra("APPWALL_ACTION"));
        assertEquals("Text one", next.getStringExtra("PARAMETER_ONE"));
        assertEquals("Text two", next.getStringExtra("PARAMETER_TWO"));
        assertEquals("Text three", next.getStringExtra("PARAMETER_THREE"));
    }

    @Test
    public void liteBuildOpensMainScreen() {
        Intent next = start(LiteStartupActivity.class);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // The title is the content frame's first child because MainActivity passes the TextView
        // itself to setContentView.
        TextView title = (TextView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(main.getString(R.string.app_name), title.getText().toString());
    }

    @Test
    public void eachChoiceOpensTheAppwallActionAndCloses() {
        Intent choose = start(StartupActivity.class);
        // Each choice builds a fresh choose screen from the same intent, because a click finishes
        // the screen.
        for (int choice : new int[] {R.id.buttonApp, R.id.buttonFree}) {
            Activity screen = Robolectric.buildActivity(ChooseInstallTypeActivity.class, choose).setup().get();
            assertEquals("Text one", ((TextView) screen.findViewById(R.id.textViewAdpathOne)).getText().toString());
            assertEquals("Text two", ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
            assertEquals("Text three", ((TextView) screen.findViewById(R.id.textView3)).getText().toString());

            screen.findViewById(choice).performClick();
            Intent next = shadowOf(screen).getNextStartedActivity();
            // Only the action is set. Resolving with MATCH_DEFAULT_ONLY gives the same match
            // startActivity would, and it must be MainActivity.
            assertEquals(MAIN_ACTION, next.getAction());
            assertEquals(MainActivity.class.getName(),
                    screen.getPackageManager().resolveActivity(next, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
            assertTrue(screen.isFinishing());
        }
    }

}
