package com.welnevio.culturelog;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.welnevio.culturelog.adapters.ListsPagerAdapter;
import com.welnevio.culturelog.utils.Constants;
import com.welnevio.culturelog.utils.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Items of one category in three tabs (finished, in progress, pending), sorted by the chosen order
 * and filtered by the chosen date range.
 */
public class ListActivity extends BaseActivity implements View.OnClickListener {

    private int category;

    /**
     * One of the ORDER_* constants, the position of the order spinner
     */
    private int orderBy = Constants.ORDER_RATING;

    /**
     * Date range in epoch milliseconds; every date passes until the user picks a bound. Both
     * bounds are midnights, like the parsed item dates, so the days picked are included.
     */
    private long startDate = Long.MIN_VALUE;
    private long endDate = Long.MAX_VALUE;

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        category = getIntent().getIntExtra(Constants.ARG_CATEGORY, Constants.CATEGORY_MOVIES);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getStringArray(R.array.categories)[category - 1]);
        }

        viewPager = findViewById(R.id.viewPager);
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);

        ((Spinner) findViewById(R.id.spnOrder)).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position != orderBy) {
                    orderBy = position;
                    reloadScreens();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
        findViewById(R.id.tvFrom).setOnClickListener(this);
        findViewById(R.id.tvTo).setOnClickListener(this);
        findViewById(R.id.btnAdd).setOnClickListener(this);

        reloadScreens();
    }

    /**
     * Builds the three lists again from the database, keeping the current tab
     */
    public void reloadScreens() {
        int page = viewPager.getCurrentItem();
        viewPager.setAdapter(new ListsPagerAdapter(getSupportFragmentManager(), this, category,
                orderBy, startDate, endDate));
        viewPager.setCurrentItem(page);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd:
                Intent intent = new Intent(ListActivity.this, QueryActivity.class);
                intent.putExtra(Constants.ARG_CATEGORY, category);
                startActivityForResult(intent, Constants.REQUEST_CODE);
                break;
            case R.id.tvFrom:
            case R.id.tvTo:
                pickDate((TextView) v);
                break;
        }
    }

    /**
     * Opens a date picker that sets the bound of the tapped view and shows the date on it
     */
    private void pickDate(final TextView view) {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(new ContextThemeWrapper(this, R.style.date_picker_dialog),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                        Date date = new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime();
                        if (view.getId() == R.id.tvFrom) {
                            startDate = date.getTime();
                        } else {
                            endDate = date.getTime();
                        }
                        view.setText(Utils.dateToLongString(date));
                        reloadScreens();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Request REQUEST_CODE comes back from the form (edit) and from the search (add); the form
     * sets no result, so the lists reload whenever it closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_CODE) {
            reloadScreens();
        }
    }
}
