/*
 * Serves as the home screen, where each of four category buttons opens ListActivity with that
 * category's constant under the extra key "category". After launching the list, the screen tries
 * to show an interstitial ad; the shown flag limits this to at most one ad per activity instance.
 * onCreate loads a single interstitial and registers the rate-app prompt. The options menu opens
 * the preferences, import/export and stats screens.
 */
package com.welnevio.culturelog;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.welnevio.culturelog.utils.Constants;

import hotchemi.android.rate.AppRate;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Variable used to show only one interstitial ad
     */
    private boolean shown;

    /**
     * Created and loaded once in onCreate and never reloaded, so after it is shown no further ad
     * is requested until onCreate runs again.
     */
    private InterstitialAd interstitialAd;

    /**
     * Creation of the activity
     * @param savedInstanceState State of the activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        /*
         * Remove the elevation of the Toolbar
         */
        if(getSupportActionBar() != null)
            getSupportActionBar().setElevation(0);

        /*
         * Initialize the components
         */
        findViewById(R.id.btnMovies).setOnClickListener(this);
        findViewById(R.id.btnBooks).setOnClickListener(this);
        findViewById(R.id.btnGames).setOnClickListener(this);
        findViewById(R.id.btnShows).setOnClickListener(this);

        /*
         * Initialize the advertisements and load an ad
         */
        shown = false;
        // The SDK is initialized with the app id resource, while the interstitial below uses a
        // separate ad unit id resource.
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));
        this.interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.admob_intersticial));
        // The load completes in the background, so taps that happen before it finishes find
        // isLoaded false and show nothing.
        interstitialAd.loadAd(new AdRequest.Builder().build());

        /*
         * Show rate dialog
         */
        AppRate.with(this)
                .setMessage(R.string.rate_message)
                .setTextRateNow(R.string.rate_now)
                .setTextNever(R.string.no_thanks)
                .setTextLater(R.string.remind_me_later)
                .setInstallDays(10)
                .setLaunchTimes(5)
                .setRemindInterval(3)
                .setShowLaterButton(true)
                .monitor();
        // monitor() runs first so that this launch is counted. The dialog then appears only once
        // the install is at least 10 days old and the app has been launched 5 times, and choosing
        // "later" waits 3 days before asking again.
        AppRate.showRateDialogIfMeetsConditions(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each known entry starts its screen and returns true to consume the event; any other id
        // is passed to the superclass.
        switch (item.getItemId()) {
            case R.id.action_preferences:
                Intent intent = new Intent(MainActivity.this, PreferencesActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_import_export:
                startActivity(new Intent(MainActivity.this, ImportExportActivity.class));
                return true;
            case R.id.action_stats:
                startActivity(new Intent(MainActivity.this, StatsActivity.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        Bundle bundle;
        Intent intent;

        // The four cases differ only in the category constant they put in the bundle.
        switch (view.getId()) {
            case R.id.btnMovies:
                bundle = new Bundle();
                bundle.putInt("category", Constants.CATEGORY_MOVIES);
                intent = new Intent(MainActivity.this, ListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // Called after startActivity, so the ad is requested only once the list screen has
                // already been launched.
                showAd();
                break;
            case R.id.btnBooks:
                bundle = new Bundle();
                bundle.putInt("category", Constants.CATEGORY_BOOKS);
                intent = new Intent(MainActivity.this, ListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                showAd();
                break;
            case R.id.btnGames:
                bundle = new Bundle();
                bundle.putInt("category", Constants.CATEGORY_GAMES);
                intent = new Intent(MainActivity.this, ListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                showAd();
                break;
            case R.id.btnShows:
                bundle = new Bundle();
                bundle.putInt("category", Constants.CATEGORY_SHOWS);
                intent = new Intent(MainActivity.this, ListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                showAd();
                break;
        }
    }

    /**
     * Shows a loaded ad
     */
    private void showAd() {
        // Both checks are needed: isLoaded avoids showing an ad that has not arrived yet. Because
        // shown is set only after a real show, taps made before loading finishes keep retrying on
        // later clicks.
        if (!shown && interstitialAd.isLoaded()) {
            interstitialAd.show();
            shown = true;
        }
    }
}
