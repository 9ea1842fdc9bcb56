/*
 * Base screen for the app's activities: it finishes on the Up arrow and hands out the shared
 * CultureApplication, so subclasses reach its database and Firebase handles.
 */
package com.welnevio.culturelog;

import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The action bar's Up/Home button closes the screen
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public CultureApplication getCultureApplication() {
        // Throws ClassCastException unless the process's Application object is a
        // CultureApplication.
        return (CultureApplication) getApplication();
    }
}
