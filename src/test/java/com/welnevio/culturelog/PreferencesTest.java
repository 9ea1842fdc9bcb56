/*
 * Tests, under Robolectric, of the screens opened from the main menu. The preferences screen's
 * year spinner stores a year through PreferencesUtils, and the category lists and the statistics
 * then apply it. The statistics screen counts items and names the best and worst, and About shows
 * the version. fromMenu starts the main screen, selects an action and returns the activity that
 * starts. seed writes four movies and two books with dates from 2020 to 2022.
 */
package com.welnevio.culturelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import com.welnevio.culturelog.utils.PreferencesUtils;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The main menu's screens: the year preference (and the lists and statistics it filters), the
 * statistics and About.
 */
public class PreferencesTest extends AppTestBase {

    private <T extends android.app.Activity> T fromMenu(int action, Class<T> screen) {
        MainActivity main = start(MainActivity.class, new Intent());
        main.onOptionsItemSelected(new RoboMenuItem(action));
        return next(main, screen);
    }

    private void seed() {
        item(1, "Alien", "01-02-2020", "03-02-2020", 72, "");
        item(1, "Brazil", "", "10-05-2021", 95, "");
        item(1, "Casablanca", "01-06-2021", "", -1, "");
        item(1, "Dracula", "", "", -1, "");
        item(2, "Dune", "", "10-05-2022", 40, "");
        item(2, "Emma", "", "11-05-2022", 20, "");
    }

    private static String text(android.app.Activity activity, int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    @Test
    public void yearChoiceFiltersListsAndStatisticsAndAllClearsIt() {
        seed();
        PreferencesActivity preferences = fromMenu(R.id.action_preferences, PreferencesActivity.class);
        Spinner years = preferences.findViewById(R.id.spnYear);
        List<Object> entries = new ArrayList<>();
        for (int i = 0; i < years.getCount(); i++) {
            entries.add(years.getItemAtPosition(i));
        }
        // The list holds All, then each year found in the seeded dates, newest first.
        assertEquals(Arrays.asList("All", "2022", "2021", "2020"), entries);

        // Position 2 is 2021; confirming stores it and closes the screen.
        years.setSelection(2);
        idle();
        preferences.findViewById(R.id.btnConfirm).performClick();
        assertTrue(preferences.isFinishing());
        assertEquals(2021, PreferencesUtils.getYearPreference(app().getSharedPreferences()));

        // Only Brazil, finished in 2021, stays in the movies' finished tab. The statistics count
        // one finished movie and no finished book, as both books finished in 2022.
        assertEquals(Arrays.asList("95"), ratings(grid(openCategory(R.id.btnMovies), 1)));
        StatsActivity stats = fromMenu(R.id.action_stats, StatsActivity.class);
        assertEquals("1", text(stats, R.id.tvFinishedMovies));
        assertEquals("0", text(stats, R.id.tvFinishedBooks));

        preferences = fromMenu(R.id.action_preferences, PreferencesActivity.class);
        years = preferences.findViewById(R.id.spnYear);
        // Reopened, the spinner selects the stored year and draws it in the accent colour.
        assertEquals("2021", years.getSelectedItem());
        assertEquals(app().getColor(R.color.colorAccent), ((TextView) years.getChildAt(0)).getCurrentTextColor());
        // All stores -1, which lifts the filter, so Alien is listed again.
        years.setSelection(0);
        idle();
        preferences.findViewById(R.id.btnConfirm).performClick();
        assertEquals(-1, PreferencesUtils.getYearPreference(app().getSharedPreferences()));
        assertEquals(Arrays.asList("95", "72"), ratings(grid(openCategory(R.id.btnMovies), 1)));
    }

    @Test
    public void statisticsCountEachStateAndNameTheBestAndWorst() {
        // Without a year, the movies count 2 finished, 1 only started and 1 undated. Best and
        // worst are the finished items with the highest and lowest ratings, shown as title and
        // rating in brackets.
        seed();
        StatsActivity stats = fromMenu(R.id.action_stats, StatsActivity.class);
        assertEquals(Arrays.asList("2", "1", "1", "Brazil (95)", "Alien (72)"), Arrays.asList(
                text(stats, R.id.tvFinishedMovies), text(stats, R.id.tvProgressMovies),
                text(stats, R.id.tvPendingMovies), text(stats, R.id.tvBestMovie), text(stats, R.id.tvWorstMovie)));
        assertEquals(Arrays.asList("2", "0", "Dune (40)", "Emma (20)"), Arrays.asList(
                text(stats, R.id.tvFinishedBooks), text(stats, R.id.tvPendingBooks),
                text(stats, R.id.tvBestBook), text(stats, R.id.tvWorstBook)));
        // No games were seeded.
        assertEquals("0", text(stats, R.id.tvFinishedGames));
    }

    @Test
    public void aboutOpensFromThePreferencesAndShowsTheVersion() {
        PreferencesActivity preferences = fromMenu(R.id.action_preferences, PreferencesActivity.class);
        // About opens from the preferences screen's tvAbout text.
        preferences.findViewById(R.id.tvAbout).performClick();
        AboutActivity about = next(preferences, AboutActivity.class);
        assertEquals("Version 1.3.1", text(about, R.id.tvVersion));
    }
}
