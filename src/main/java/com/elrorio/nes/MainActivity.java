/*
 * Sets a single TextView holding the app name as the whole content view, with no layout file.
 */
package com.elrorio.nes;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Stand-in for the game screen: the emulator engine it would run is not part of this project, so
 * the screen only shows the app's name.
 */
public class MainActivity extends Activity {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.app_name);
        // The TextView becomes the only child of android.R.id.content, which is where the
        // lite-build test looks for the title.
        setContentView(title);
    }

}
