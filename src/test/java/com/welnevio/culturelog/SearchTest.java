/*
 * Tests, under Robolectric, of the query screen's online search against the local HTTPS ApiServer.
 * search opens a category, presses add, types the words and presses search, and waitForResults
 * idles until the progress bar hides. column reads one text view from each result row, and pick
 * opens the form from a row. The tests cover movies, show seasons, books, the game API's token,
 * and the cropped cover of a picked result.
 */
package com.welnevio.culturelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.welnevio.culturelog.models.Item;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

/**
 * Searching online from a category's add button, against the web API stand-in, and the cover of
 * the picked result.
 */
public class SearchTest extends AppTestBase {

    @Before
    public void startServer() throws Exception {
        // start returns at once if the port is already taken, so each test can call it.
        ApiServer.start();
        // Retrofit answers on Android's main thread when it runs on a Dalvik VM, which
        // Robolectric's JVM is not: let it see one while it picks its platform
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        // Class.forName initialises the class, so its platform choice is made now and kept after
        // the property is restored.
        Class.forName("retrofit2.Platform");
        System.setProperty("java.vm.name", vm);
    }

    /** From the main screen: the category, its add button, a search. */
    QueryActivity search(int button, String words) {
        ListActivity list = openCategory(button);
        list.findViewById(R.id.btnAdd).performClick();
        QueryActivity query = next(list, QueryActivity.class);
        ((TextView) query.findViewById(R.id.etName)).setText(words);
        query.findViewById(R.id.btSearch).performClick();
        waitForResults(query);
        return query;
    }

    static void waitForResults(QueryActivity query) {
        // Responses come over the network on other threads. Up to 50 idle rounds run while the
        // progress bar shows, then one more so the results are bound.
        for (int i = 0; i < 50 && query.findViewById(R.id.progressBar).getVisibility() == View.VISIBLE; i++) {
            idle();
        }
        idle();
    }

    static List<String> column(QueryActivity query, int view) {
        RecyclerView results = query.findViewById(R.id.rvResults);
        List<String> texts = new ArrayList<>();
        // Only rows the RecyclerView has laid out are read; with no adapter yet, the list is
        // empty.
        for (int i = 0; results.getAdapter() != null && i < results.getChildCount(); i++) {
            texts.add(((TextView) results.getChildAt(i).findViewById(view)).getText().toString());
        }
        return texts;
    }

    static FormActivity pick(QueryActivity query, int position) {
        ((RecyclerView) query.findViewById(R.id.rvResults)).getChildAt(position).performClick();
        return next(query, FormActivity.class);
    }

    static String title(FormActivity form) {
        return ((TextView) form.findViewById(R.id.etTitle)).getText().toString();
    }

    @Test
    public void movieSearchListsTheMatchesAndThePickOpensTheFormNamedAfterIt() {
        QueryActivity query = search(R.id.btnMovies, "matrix");
        assertEquals(Arrays.asList("The Matrix", "The Matrix Reloaded"), column(query, R.id.tvName));
        assertEquals("The Matrix Reloaded", title(pick(query, 1)));
    }

    @Test
    public void showPickListsItsSeasonsAndTheSeasonNamesTheItem() {
        QueryActivity query = search(R.id.btnShows, "breaking");
        assertEquals(Arrays.asList("Breaking Bad"), column(query, R.id.tvName));
        ((RecyclerView) query.findViewById(R.id.rvResults)).getChildAt(0).performClick();
        waitForResults(query);
        assertEquals(Arrays.asList("Season 1", "Season 2"), column(query, R.id.tvName));
        // A season's item title is the show name, a dash and the season name.
        assertEquals("Breaking Bad - Season 2", title(pick(query, 1)));
    }

    @Test
    public void bookSearchListsTitleAndFirstAuthorAndNoMatchListsNothing() {
        QueryActivity query = search(R.id.btnBooks, "dune");
        assertEquals(Arrays.asList("Dune", "Dune Messiah"), column(query, R.id.tvName));
        assertEquals(Arrays.asList("Frank Herbert", "Frank Herbert"), column(query, R.id.tvAuthor));

        // A search with no match gives an empty list, not an error.
        query = search(R.id.btnBooks, "no such book");
        assertEquals(Arrays.asList(), column(query, R.id.tvName));

        // An error status, here for an empty search, is shown
        assertRefused(search(R.id.btnBooks, ""));
    }

    static void assertRefused(QueryActivity query) {
        assertEquals(View.GONE, query.findViewById(R.id.progressBar).getVisibility());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("HTTP 400"));
    }

    @Test
    public void gameSearchRefreshesTheRefusedTokenAndListsGamesWithAndWithoutCover() {
        DatabaseReference token = FirebaseDatabase.getInstance().getReference("token");
        // The search must leave a different token stored than the one read before it, so a refused
        // token is replaced and the search still lists its games.
        Object oldToken = token.get().getResult().getValue();
        QueryActivity query = search(R.id.btnGames, "witcher");
        assertEquals(Arrays.asList("The Witcher 3: Wild Hunt", "The Witcher"), column(query, R.id.tvName));
        assertNotEquals(oldToken, token.get().getResult().getValue());

        // With no token stored, one is fetched
        token.setValue(null);
        assertEquals(Arrays.asList("Portal 2"), column(search(R.id.btnGames, "portal"), R.id.tvName));

        // A search still refused with a fresh token shows the error and stops
        assertRefused(search(R.id.btnGames, "\"portal\" 2"));
    }

    @Test
    public void pickedCoverIsCroppedTwoByThreeAndSavedAsTheThumbnail() {
        FormActivity form = pick(search(R.id.btnMovies, "matrix"), 0);
        crop(form);
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));

        Item item = app().getDaoSession().getItemDao().loadAll().get(0);
        assertEquals("The Matrix", item.getTitle());
        assertTrue(item.getThumbnail().contains("culture_log"));
        Bitmap cover = BitmapFactory.decodeFile(item.getThumbnail());
        // Two heights equal three widths, so the cover is cut to 2:3, width to height.
        assertEquals(2 * cover.getHeight(), 3 * cover.getWidth());
        int colour = cover.getPixel(cover.getWidth() / 2, cover.getHeight() / 2);
        assertNotEquals(0xFF9E9E9E, colour);

        ListActivity list = openCategory(R.id.btnMovies);
        ((ViewPager) list.findViewById(R.id.viewPager)).setCurrentItem(2);
        idle();
        ImageView card = grid(list, 3).getChildAt(0).findViewById(R.id.ivThumbnail);
        assertEquals(colour, centreColour(card));
    }
}
