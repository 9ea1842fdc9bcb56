package com.welnevio.culturelog;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import com.welnevio.culturelog.database.DatabaseUtils;
import com.welnevio.culturelog.models.Item;
import com.welnevio.culturelog.utils.Constants;
import com.welnevio.culturelog.utils.PreferencesUtils;

import java.util.Locale;

/**
 * Activity that displays the statistics of the app
 */
public class StatsActivity extends BaseActivity {

    /**
     * Replaced in onCreate by the stored preference. -1 means counts and ratings cover all years.
     */
    private int yearSelectedPrefs = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);

        /*
         * Set the back button
         */
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must be read before the load calls, since every query below is filtered by it.
        yearSelectedPrefs = PreferencesUtils.getYearPreference(getCultureApplication().getSharedPreferences());

        // Each loader fills only its own category's views, so their order does not matter.
        loadMovies();
        loadBooks();
        loadGames();
        loadShows();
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


    /**
     * Loads the stats for the movies
     */
    private void loadMovies() {
        /*
         * Get the number of finished movies and display it
         */
        TextView tvFinishedMovies = findViewById(R.id.tvFinishedMovies);
        // Arguments are category then state: category 1 is movies; state 1 finished, 2 in
        // progress, 3 pending, the same codes ListFragment filters on.
        long number = DatabaseUtils.getItemsCountByCategoryAndStateAndYear(
                getCultureApplication().getDaoSession(), Constants.CATEGORY_MOVIES, Constants.STATE_FINISHED, yearSelectedPrefs);
        tvFinishedMovies.setText(String.valueOf(number));

        /*
         * Get the number of progress movies and display it
         */
        TextView tvProgressMovies = findViewById(R.id.tvProgressMovies);
        number = DatabaseUtils.getItemsCountByCategoryAndStateAndYear(
                getCultureApplication().getDaoSession(), Constants.CATEGORY_MOVIES, Constants.STATE_PROGRESS, yearSelectedPrefs);
        tvProgressMovies.setText(String.valueOf(number));

        /*
         * Get the number of pending movies and display it
         */
        TextView tvPendingMovies = findViewById(R.id.tvPendingMovies);
        number = DatabaseUtils.getItemsCountByCategoryAndStateAndYear(
                getCultureApplication().getDaoSession(), Constants.CATEGORY_MOVIES, Constants.STATE_PENDING, yearSelectedPrefs);
        tvPendingMovies.setText(String.valueOf(number));

        /*
         * Get the best rated movie and display it
         */
        Item item = DatabaseUtils.getBestItemByCategoryAndYear(
                getCultureApplication().getDaoSession(), Constants.CATEGORY_MOVIES, yearSelectedPrefs);

        // A null result, e.g. no movies in the selected year, leaves the view with whatever text
        // the layout gives it.
        if (item != null) {
            TextView tvBestMovie = findViewById(R.id.tvBestMovie);
            // Produces "title (rating)", e.g. "Dune (9)". %d requires an integer rating, and the
            // default locale decides how its digits are written.
            String text = String.format(Locale.getDefault(),"%s (%d)", item.getTitle(), item.getRating());
            tvBestMovie.setText(text);
        }

        /*
         * Get the worst rated movie and display it
         */
        item = DatabaseUtils.getWorstItemByCategoryAndYear(
                getCultureApplication().getDaoSession(), Constants.CATEGORY_MOVIES, yearSelectedPrefs);

        // Same format as the best movie; null again leaves the view unchanged.
        if (item != null) {
            TextView tvWorstMovie = findViewById(R.id.tvWorstMovie);
            String text = String.format(Locale.getDefault(),"%s (%d)", item.getTitle(), item.getRating());
            tvWorstMovie.setText(text);
        }
    }

    /**
     * Loads the stats for the books
     */
    private void loadBooks() {
        /*
         * Get the number of finished books and display it
         */
        TextView tvFinishedBooks = findViewById(R.id.tvFinishedBooks);
        // Category 2 is books; the state codes match the movie counts.
        long number = DatabaseUtils.getItemsCountByCategoryAndStateAndYear(
                getCultureApplication().getDaoSession(), Constants.CATEGORY_BOOKS, Constants.STATE_FINISHED, yearSelectedPrefs);
        tvFinishedBooks.setText(String.valueOf(number));

        /*
         * Get the number of progress books and display it
         */
        TextView tvProgressBooks = findViewById(R.id.tvProgressBooks);
        number = DatabaseUtils.getItemsCountByCategoryAndStateAndYear(
                getCultureApplication().getDaoSession(), Constants.CATEGORY_BOOKS, Constants.STATE_PROGRESS, yearSelectedPrefs);
        tvProgressBooks.setText(String.valueOf(number));

        /*
         * Get the number of pending books and display it
         */
        TextView tvPendingBooks = findViewById(R.id.tvPendingBooks);
        number = DatabaseUtils.getItemsCountByCategoryAndStateAndYear(
                getCultureApplication().getDaoSession(), Constants.CATEGORY_BOOKS, Constants.STATE_PENDING, yearSelectedPrefs);
        tvPendingBooks.setText(String.valueOf(number));

        /*
         * Get the best rated book and display it
         */
        Item item = DatabaseUtils.getBestItemByCategoryAndYear(
                getCultureApplication().getDaoSession(), Constants.CATEGORY_BOOKS, yearSelectedPrefs);

        // Shared by the best and worst lines; each assignment only happens when its item is found.
        String text;
        if (item != null) {
            TextView tvBestBook = findViewById(R.id.tvBestBook);
            text = String.format(Locale.getDefault(),"%s (%d)", item.getTitle(), item.getRating());
            tvBestBook.setText(text);
        }

        /*
         * Get the worst rated book and display it
         */
        item = DatabaseUtils.getWorstItemByCategoryAndYear(
                getCultureApplication().getDaoSession(), Constants.CATEGORY_BOOKS, yearSelectedPrefs);

        if (item != null) {
            TextView tvWorstBook = findViewById(R.id.tvWorstBook);
            text = String.format(Locale.getDefault(),"%s (%d)", item.getTitle(), item.getRating());
            tvWorstBook.setText(text);
        }
    }

    /**
     * Loads the stats for the videogames
     */
    private void loadGames() {
        /*
         * Get the number of finished videogames and display it
         */
        TextView tvFinishedGames = findViewById(R.id.tvFinishedGames);
        // Category 3 is games; the state codes match the movie counts.
        long number = DatabaseUtils.getItemsCountByCategoryAndStateAndYear(
                getCultureApplication().getDaoSession(), Constants.CATEGORY_GAMES, Constants.STATE_FINISHED, yearSelectedPrefs);
        tvFinishedGames.setText(String.valueOf(number));

        /*
         * Get the number of progress videogames and display it
         */
        TextView tvProgressGames = findViewById(R.id.tvProgressGames);
        number = DatabaseUtils.getItemsCountByCategoryAndStateAndYear(
                getCultureApplication().getDaoSession(), Constants.CATEGORY_GAMES, Constants.STATE_PROGRESS, yearSelectedPrefs);
        tvProgressGames.setText(String.valueOf(number));

        /*
         * Get the number of pending videogames and display it
         */
        TextView tvPendingGames = findViewById(R.id.tvPendingGames);
        number = DatabaseUtils.getItemsCountByCategoryAndStateAndYear(
                getCultureApplication().getDaoSession(), Constants.CATEGORY_GAMES, Constants.STATE_PENDING, yearSelectedPrefs);
        tvPendingGames.setText(String.valueOf(number));

        /*
         * Get the best rated videogame and display it
         */
        Item item = DatabaseUtils.getBestItemByCategoryAndYear(
                getCultureApplication().getDaoSession(), Constants.CATEGORY_GAMES, yearSelectedPrefs);

        String text;
        if (item != null) {
            TextView tvBestGame = findViewById(R.id.tvBestGame);
            text = String.format(Locale.getDefault(),"%s (%d)", item.getTitle(), item.getRating());
            tvBestGame.setText(text);
        }

        /*
         * Get the worst rated videogame and display it
         */
        item = DatabaseUtils.getWorstItemByCategoryAndYear(
                getCultureApplication().getDaoSession(), Constants.CATEGORY_GAMES, yearSelectedPrefs);

        if (item != null) {
            TextView tvWorstGame = findViewById(R.id.tvWorstGame);
            text = String.format(Locale.getDefault(),"%s (%d)", item.getTitle(), item.getRating());
            tvWorstGame.setText(text);
        }
    }

    /**
     * Loads the stats for the shows
     */
    private void loadShows() {
        /*
         * Get the number of finished shows and display it
         */
        TextView tvFinishedShows = findViewById(R.id.tvFinishedShows);
        // Category 4 is shows; the state codes match the movie counts.
        long number = DatabaseUtils.getItemsCountByCategoryAndStateAndYear(
                getCultureApplication().getDaoSession(), Constants.CATEGORY_SHOWS, Constants.STATE_FINISHED, yearSelectedPrefs);
        tvFinishedShows.setText(String.valueOf(number));

        /*
         * Get the number of progress shows and display it
         */
        TextView tvProgressShows = findViewById(R.id.tvProgressShows);
        number = DatabaseUtils.getItemsCountByCategoryAndStateAndYear(
                getCultureApplication().getDaoSession(), Constants.CATEGORY_SHOWS, Constants.STATE_PROGRESS, yearSelectedPrefs);
        tvProgressShows.setText(String.valueOf(number));

        /*
         * Get the number of pending shows and display it
         */
        TextView tvPendingShows = findViewById(R.id.tvPendingShows);
        number = DatabaseUtils.getItemsCountByCategoryAndStateAndYear(
                getCultureApplication().getDaoSession(), Constants.CATEGORY_SHOWS, Constants.STATE_PENDING, yearSelectedPrefs);
        tvPendingShows.setText(String.valueOf(number));

        /*
         * Get the best rated show and display it
         */
        Item item = DatabaseUtils.getBestItemByCategoryAndYear(
                getCultureApplication().getDaoSession(), Constants.CATEGORY_SHOWS, yearSelectedPrefs);

        // A null result leaves the layout's default text for the best show.
        if (item != null) {
            TextView tvBestShow = findViewById(R.id.tvBestShow);
            String text = String.format(Locale.getDefault(),"%s (%d)", item.getTitle(), item.getRating());
            tvBestShow.setText(text);
        }

        /*
         * Get the worst rated show and display it
         */
        item = DatabaseUtils.getWorstItemByCategoryAndYear(
                getCultureApplication().getDaoSession(), Constants.CATEGORY_SHOWS, yearSelectedPrefs);

        if (item != null) {
            TextView tvWorstShow = findViewById(R.id.tvWorstShow);
            String text = String.format(Locale.getDefault(),"%s (%d)", item.getTitle(), item.getRating());
            tvWorstShow.setText(text);
        }
    }
}
