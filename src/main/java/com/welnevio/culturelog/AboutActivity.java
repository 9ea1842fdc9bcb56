/*
 * Shows the about screen with an up arrow and fills the version line from the build's version name
 * through a formatted string resource.
 */
package com.welnevio.culturelog;

import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the app's name and version
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // There is no action bar under a theme without one.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.tvVersion)).setText(
                getString(R.string.version, BuildConfig.VERSION_NAME));
    }
}
