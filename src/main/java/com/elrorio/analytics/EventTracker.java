/*
 * Keeps one tracker for the whole process. Its endpoint is read once from the app's manifest
 * meta-data, and every event is posted as a URL-encoded form on a new background thread. Only the
 * first getInstance call uses its Context; later calls return the cached object. A failed send is
 * logged and dropped, never retried.
 */
package com.elrorio.analytics;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Sends the app's events to the analytics server named by the manifest's meta-data "analytics_url".
 */
public class EventTracker {

    private static final String TAG = "EventTracker";

    public enum Event {
        DOWNLOAD
    }

    /**
     * Created lazily under the class lock in getInstance and never reset, so the URL cannot change
     * while the process lives.
     */
    private static EventTracker instance;

    private final String url;

    private EventTracker(String url) {
        this.url = url;
    }

    public static synchronized EventTracker getInstance(Context context) {
        if (instance == null) {
            try {
                instance = new EventTracker(context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                        .metaData.getString("analytics_url"));
            } catch (PackageManager.NameNotFoundException e) {
                // A lookup failure for the app's own package becomes an unchecked error and leaves
                // instance null, so the next call tries the lookup again.
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /** Posts the event's name and every parameter as one form, off the calling thread. */
    public void sendEvent(final Event event, final Map<String, String> params) {
        // The form is built on the caller's thread, so the map is read before the send starts. For
        // example, DOWNLOAD with {model=Pixel 7} gives event=DOWNLOAD&model=Pixel+7. A null key or
        // value throws here, not on the worker.
        final StringBuilder form = new StringBuilder("event=").append(event.name());
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.append('&').append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
        }
        // Each call gets its own thread with no pool, so two events may reach the server in either
        // order.
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // With output enabled, the connection switches to POST once the body stream is
                // opened below.
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
                // Asking for the response code finishes the exchange, so the request completes
                // here even though the code is only logged.
                Log.d(TAG, event + " sent: " + connection.getResponseCode());
                connection.disconnect();
            } catch (IOException e) {
                // Only IOException is caught; the event is logged as not sent and lost.
                Log.w(TAG, event + " not sent", e);
            }
        }).start();
    }

}
