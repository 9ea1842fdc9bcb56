package com.welnevio.culturelog;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.welnevio.culturelog.database.DatabaseUtils;
import com.welnevio.culturelog.models.Item;
import com.welnevio.culturelog.utils.PreferencesUtils;
import com.welnevio.culturelog.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * Activity that allows users to change their preferences
 */
public class PreferencesActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Spinner to choose the year to display
     */
    private Spinner spnYears;

    /**
     * List to store the years to display
     */
    private ArrayList<String> years;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);

        /*
         * Set the back button
         */
        if(getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        /*
         * Initialize components
         */
        spnYears = findViewById(R.id.spnYear);
        // Recolours the text of the selected entry, child 0 of the spinner, each time the
        // selection changes.
        spnYears.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ((TextView) parent.getChildAt(0)).setTextColor(ContextCompat
                        .getColor(getApplicationContext(), R.color.colorAccent));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        loadSpinnerData();
        findViewById(R.id.btnConfirm).setOnClickListener(this);
        findViewById(R.id.tvAbout).setOnClickListener(this);
    }

    /**
     * Loads the items that will be added to the spinner
     */
    private void loadSpinnerData() {
        // -1 means no specific year, so the first entry, "All", is kept.
        int yearPref = PreferencesUtils.getYearPreference(getCultureApplication().getSharedPreferences());

        /*
         * Get the list of the years
         */
        getYears();

        /*
         * Load and display the items
         */
        ArrayAdapter<String> yearsAdapter = new ArrayAdapter<>(
                PreferencesActivity.this, android.R.layout.simple_spinner_item, years);
        yearsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnYears.setAdapter(yearsAdapter);

        /*
         * Select the stored year on the spinner
         */
        if(yearPref > -1) {
            // If the stored year no longer appears among item dates, the selection falls back to
            // 0, the "All" entry.
            int position = 0;
            for(int i = 0; i < years.size(); i++) {
                if(years.get(i).equals(String.valueOf(yearPref))) {
                    position = i;
                    break;
                }
            }
            spnYears.setSelection(position);
        }
    }

    /**
     * Saves the year selected in the spinner
     */
    private void savePreferences() {
        // Position 0 is always the "All" entry inserted by getYears and is stored as -1. Every
        // other position holds a year string parsed back to an int.
        if(spnYears.getSelectedItemPosition() == 0) {
            PreferencesUtils.storeYearPreference(getCultureApplication().getSharedPreferences(),
                    -1);
        } else {
            String year = years.get(spnYears.getSelectedItemPosition());
            PreferencesUtils.storeYearPreference(getCultureApplication().getSharedPreferences(),
                    Integer.valueOf(year));
        }
    }

    /**
     * Retrieves the years of the start and finish dates of the items
     */
    private void getYears() {
        /*
         * Retrieve all the items and store them in itemsAux
         */
        ArrayList<Item> itemsAux = DatabaseUtils.getAllItems(getCultureApplication().getDaoSession());

        //Years
        years = new ArrayList<>();
        Date itemDate;
        // One Calendar is reused for every date; only its YEAR field is read.
        Calendar cal = Calendar.getInstance();
        String year;

        /*
         * For each item retrieve the years of its start and finish dates and store them
         * in years if they weren't already
         */
        for (Item item : itemsAux) {
            //StartDate
            if(!item.getStartDate().isEmpty()) {
                itemDate = Utils.stringToDate(item.getStartDate());
                cal.setTime(itemDate);
                year = String.valueOf(cal.get(Calendar.YEAR));
                // The contains check keeps each year once, even when several items or both dates
                // of one item share it.
                if (!years.contains(year))
                    years.add(year);
            }

            //FinishDate
            if(!item.getFinishDate().isEmpty()) {
                itemDate = Utils.stringToDate(item.getFinishDate());
                cal.setTime(itemDate);
                year = String.valueOf(cal.get(Calendar.YEAR));
                if (!years.contains(year))
                    years.add(year);
            }
        }

        //Order years in descending order
        Collections.sort(years, Collections.reverseOrder());
        // Inserted after sorting so "All" stays first. The reverse string sort orders four-digit
        // years newest first, e.g. "2021" before "2019".
        years.add(0, getResources().getString(R.string.all));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnConfirm:
                // Saved before finish so the choice is stored when the previous screen resumes.
                savePreferences();
                finish();
                break;
            case R.id.tvAbout:
                startActivity(new Intent(PreferencesActivity.this, AboutActivity.class));
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }
}
