/*
 * Picks the first screen at launch and records a one-time install event. onCreate first runs
 * doFirstRun, which sends a DOWNLOAD event only while a stored flag is unset. It then reads the
 * ad_type string resource: "lite" goes straight to MainActivity, and any other value goes to the
 * install-type chooser with extras. nextActivity closes this activity and starts the target.
 */
package com.elrorio.nes;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.elrorio.adsdk.adpath.ChooseInstallTypeActivity;
import com.elrorio.analytics.EventTracker;
import com.elrorio.nes.analytics.AnalyticsHelper;
import com.adsdk.sdk.Log;

public class StartupActivity extends Activity {

    private static final String TAG_PARAMETER_TWO = "PARAMETER_TWO";
    private static final String TAG_PARAMETER_ONE = "PARAMETER_ONE";
    private static final String TAG_PARAMETER_THREE = "PARAMETER_THREE";
    private static final String TYPE_BUILD_LITE = "lite";


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        doFirstRun();

        // Check what build is it.

        // If it is lite - start main activity.
        if (!getString(R.string.ad_type).equals(TYPE_BUILD_LITE)) {
            // Non-lite path: the chooser gets an APPWALL_ACTION extra built from the application
            // ID plus ".MainActivity", and three fixed text extras.
            Intent intent = new Intent (this, ChooseInstallTypeActivity.class);
            intent.putExtra("APPWALL_ACTION", BuildConfig.APPLICATION_ID + ".MainActivity");
            intent.putExtra(TAG_PARAMETER_ONE, "Text one");
            intent.putExtra(TAG_PARAMETER_TWO, "Text two");
            intent.putExtra(TAG_PARAMETER_THREE, "Text three");
            nextActivity(intent);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            nextActivity(intent);
        }
    }

    private void nextActivity(Intent intent) {
        // Finishing first keeps this activity out of the back stack, so Back from the next screen
        // does not return here.
        finish();
        startActivity(intent);
    }

    /**
     * Check if it is the first run of application.
     * Send notification to server only if application just installed.
     */
    private void doFirstRun() {

        SharedPreferences settings = getSharedPreferences("PREFERENCE", MODE_PRIVATE);

        // The default of true makes a missing key count as a first run.
        if (settings.getBoolean("isFirstRun", true)) {

            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("isFirstRun", false);
            // commit writes synchronously, so the flag is stored before the event is sent, and a
            // failed send is never retried on later launches.
            editor.commit();
            Log.d("Interstitial", "download...");
            EventTracker.getInstance(this).sendEvent(EventTracker.Event.DOWNLOAD, AnalyticsHelper.constructParams(this));
        }

    }

}
