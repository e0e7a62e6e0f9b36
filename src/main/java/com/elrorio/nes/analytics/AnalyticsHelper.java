/*
 * Builds the fields that EventTracker appends after the event name. They are build identifiers
 * from BuildConfig, model and SDK level from Build, and the first locale of the current
 * configuration.
 */
package com.elrorio.nes.analytics;

import android.content.Context;
import android.os.Build;

import com.elrorio.nes.BuildConfig;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Parameters that go with every analytics event: which build and which device sent it.
 */
public final class AnalyticsHelper {

    private AnalyticsHelper() {
    }

    public static Map<String, String> constructParams(Context context) {
        // LinkedHashMap keeps insertion order, which fixes the order of fields in the posted form.
        // The startup test relies on application_id, version_name, version_code and flavor coming
        // first, in that order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("application_id", BuildConfig.APPLICATION_ID);
        params.put("version_name", BuildConfig.VERSION_NAME);
        params.put("version_code", String.valueOf(BuildConfig.VERSION_CODE));
        params.put("flavor", BuildConfig.FLAVOR);
        params.put("model", Build.MODEL);
        params.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
        // Only the first entry of the locale list is sent, for example en_US.
        params.put("locale", context.getResources().getConfiguration().getLocales().get(0).toString());
        return params;
    }

}
