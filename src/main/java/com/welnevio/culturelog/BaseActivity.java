package com.welnevio.culturelog;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Throws ClassCastException unless the running Application is a CultureApplication.
     */
    public CultureApplication getCultureApplication() {
        return (CultureApplication) getApplication();
    }
}
