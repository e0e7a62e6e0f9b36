/*
 * Walks the app screen by screen inside Robolectric. Each pass resolves an intent to an activity
 * class, builds it through its whole start-up, prints its texts, optionally clicks one view, and
 * follows the intent that screen started. The chain stops when a screen starts nothing. The outer
 * loop starts again from the launcher intent within one test, so whatever the app stored in an
 * earlier run is still there in later runs.
 */
package com.elrorio.nes;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start in its host: launches the manifest's launcher activity and, as Android would,
 * opens each activity that a screen asks for, printing every screen and its texts.
 * -Dstarts=N starts the app N times; -Dtap=ID presses the view with that id where a screen has it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The starts property defaults to 1; zero or a negative value runs nothing.
        for (int run = Integer.getInteger("starts", 1); run > 0; run--) {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The launcher finds its activity by category; startActivity then takes DEFAULT ones only.
            int flags = 0;
            while (intent != null) {
                // resolveActivity gives null when nothing matches, so an intent that resolves to
                // nothing ends the run with a NullPointerException.
                String name = RuntimeEnvironment.getApplication().getPackageManager()
                        .resolveActivity(intent, flags).activityInfo.name;
                flags = PackageManager.MATCH_DEFAULT_ONLY;
                // setup() takes the activity through create, start, resume and visible. The layout
                // therefore exists before printing, and the resolved intent with its extras
                // reaches the screen.
                Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                        .setup().get();
                System.out.println("screen: " + name);
                print(activity.getWindow().getDecorView());
                // The same id name is tried on every screen; a screen without that view is printed
                // and not clicked.
                String tap = System.getProperty("tap");
                View button = tap == null ? null : activity.findViewById(
                        activity.getResources().getIdentifier(tap, "id", activity.getPackageName()));
                if (button != null) {
                    System.out.println("tap: " + tap);
                    button.performClick();
                }
                // Takes the oldest intent this screen started, or null, which ends the chain.
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        // The process lives on after the screens, as on a device, while the app's sends finish.
        Thread.sleep(1000);
    }

    /**
     * Depth-first walk that prints every TextView, Buttons included since they extend TextView.
     * Any other view that is not a ViewGroup prints nothing.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

}
