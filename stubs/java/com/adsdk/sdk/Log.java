package com.adsdk.sdk;

/**
 * Stand-in for the logger of a third-party ad SDK that no registry here serves: hands on to
 * android.util.Log.
 */
public final class Log {

    private Log() {
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, message);
    }

}
