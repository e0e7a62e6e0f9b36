/*
 * Fills three labels from the launching intent's extras and sends both buttons to one click
 * handler. That handler starts an implicit intent whose action is the APPWALL_ACTION extra, then
 * closes this screen.
 */
package com.elrorio.adsdk.adpath;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elrorio.adsdk.R;

/**
 * Lets the user choose how to install: with an app of the ad network or free. Either choice opens
 * the screen named by the APPWALL_ACTION extra; the network's offers behind them are not part of
 * this project.
 */
public class ChooseInstallTypeActivity extends Activity implements View.OnClickListener {

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adpath_choose_type);

        Intent intent = getIntent();
        ((TextView) findViewById(R.id.textViewAdpathOne)).setText(intent.getStringExtra("PARAMETER_ONE"));
        ((TextView) findViewById(R.id.textView2)).setText(intent.getStringExtra("PARAMETER_TWO"));
        ((TextView) findViewById(R.id.textView3)).setText(intent.getStringExtra("PARAMETER_THREE"));
        findViewById(R.id.buttonApp).setOnClickListener(this);
        findViewById(R.id.buttonFree).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both buttons end up here and the clicked view is ignored, so the two choices behave the
        // same. Only an action is set, so the system picks the target activity, for example
        // MainActivity for the action the tests use.
        startActivity(new Intent(getIntent().getStringExtra("APPWALL_ACTION")));
        // Finishing takes this screen off the back stack, so Back from the opened screen does not
        // come here again.
        finish();
    }

}
