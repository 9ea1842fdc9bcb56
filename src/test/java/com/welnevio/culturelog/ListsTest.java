/*
 * Tests, under Robolectric, of a category's list screen. It splits items over three tabs: those
 * with a finish date, those only started, and those with no dates. It also applies the order
 * spinner, the from and to pickers and the stored year to them. Items are seeded with
 * item(category, title, start, finish, rating, cover). Each check reads the rating badges of one
 * tab's grid, where rating -1 shows as an empty string.
 */
package com.welnevio.culturelog;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.welnevio.culturelog.utils.Constants;
import com.welnevio.culturelog.utils.PreferencesUtils;
import com.welnevio.culturelog.utils.Utils;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/**
 * Browsing a category: the three tabs, their badges, order, date range and year.
 */
public class ListsTest extends AppTestBase {

    @Test
    public void categoryButtonOpensItsThreeTabsByState() {
        // Alien and Brazil have finish dates and fill the first tab, highest rating first.
        // Casablanca, only started, fills the second tab, and Dune, in category 2, is absent from
        // the movies.
        item(1, "Alien", "01-02-2020", "03-02-2020", 72, "");
        item(1, "Brazil", "", "10-05-2021", 95, "");
        item(1, "Casablanca", "01-06-2021", "", -1, "");
        item(2, "Dune", "", "10-05-2021", 40, "");

        ListActivity list = openCategory(R.id.btnMovies);

        ViewPager pager = list.findViewById(R.id.viewPager);
        assertEquals("Finished", pager.getAdapter().getPageTitle(0));
        assertEquals(Arrays.asList("95", "72"), ratings(grid(list, 1)));
        assertEquals(Arrays.asList(""), ratings(grid(list, 2)));
        // ViewPager builds only the current page and its neighbours by default, so the third grid
        // exists only after moving there. It is empty and shows tvNoItems.
        pager.setCurrentItem(2);
        idle();
        assertEquals(Collections.emptyList(), ratings(grid(list, 3)));
        View noItems = ((View) grid(list, 3).getParent()).findViewById(R.id.tvNoItems);
        assertEquals(View.VISIBLE, noItems.getVisibility());
    }

    @Test
    public void ratingBadgeColourFollowsItsBandAndHidesOutsideZeroToHundred() {
        int[] ratings = {100, 90, 89, 70, 69, 50, 49, 25, 24, 0, -1};
        for (int rating : ratings) {
            // Each title is 200 minus the rating, padded to three digits, so title order runs from
            // rating 100 down to -1 and child i holds ratings[i].
            item(1, String.format("%03d", 200 - rating), "", "01-01-2021", rating, "");
        }
        ListActivity list = openCategory(R.id.btnMovies);
        ((Spinner) list.findViewById(R.id.spnOrder)).setSelection(Constants.ORDER_TITLE);
        idle();
        RecyclerView grid = grid(list, 1);
        // Each pair sits on both edges of a band: 100–90, 89–70, 69–50, 49–25 and 24–0. The colour
        // is read at the centre of the badge's bitmap, and colours[0] is never indexed.
        int[] bands = {1, 1, 2, 2, 3, 3, 4, 4, 5, 5};
        int[] colours = {0, 0xFF1B5E20, 0xFF558B2F, 0xFF9E7C00, 0xFFE65100, 0xFFB71C1C};
        for (int i = 0; i < bands.length; i++) {
            View badge = grid.getChildAt(i).findViewById(R.id.vCircleRating);
            Bitmap circle = ((BitmapDrawable) badge.getBackground()).getBitmap();
            assertEquals("rating " + ratings[i], colours[bands[i]], circle.getPixel(circle.getWidth() / 2, circle.getHeight() / 2));
        }
        // Rating -1 hides the badge.
        assertEquals(View.GONE, grid.getChildAt(10).findViewById(R.id.vCircleRating).getVisibility());
    }

    @Test
    public void pendingItemsPassEveryYearAndDateRange() {
        item(2, "Alien", "", "03-02-2020", 72, "");
        item(2, "Brazil", "05-05-2021", "", 10, "");
        item(2, "Casablanca", "", "", -1, "");
        // With the year at 2021, Alien, finished in 2020, leaves the finished tab empty.
        PreferencesUtils.storeYearPreference(app().getSharedPreferences(), 2021);
        ListActivity list = openCategory(R.id.btnBooks);
        assertEquals(Collections.emptyList(), ratings(grid(list, 1)));
        // A from date of 2022-01-01 (month zero-based) drops Brazil, started in 2021, from the
        // second tab, while Casablanca, with no dates, stays in the third.
        pickDate(list, R.id.tvFrom, 2022, 0, 1);
        ((ViewPager) list.findViewById(R.id.viewPager)).setCurrentItem(2);
        idle();
        assertEquals(Collections.emptyList(), ratings(grid(list, 2)));
        assertEquals(Arrays.asList(""), ratings(grid(list, 3)));
    }

    @Test
    public void orderAndDateRangeReachTheLists() {
        item(3, "Alien", "", "03-02-2020", 72, "");
        item(3, "Brazil", "", "10-05-2021", 95, "");
        item(3, "Zulu", "", "01-01-2022", 10, "");
        ListActivity list = openCategory(R.id.btnGames);
        // By default the tab is ordered by rating, highest first.
        assertEquals(Arrays.asList("95", "72", "10"), ratings(grid(list, 1)));

        Spinner order = list.findViewById(R.id.spnOrder);
        order.setSelection(Constants.ORDER_TITLE);
        idle();
        // Title order is Alien, Brazil, Zulu.
        assertEquals(Arrays.asList("72", "95", "10"), ratings(grid(list, 1)));
        order.setSelection(Constants.ORDER_DATE);
        idle();
        // Date order puts the latest finish first, from Zulu in 2022 down to Alien in 2020.
        assertEquals(Arrays.asList("10", "95", "72"), ratings(grid(list, 1)));

        // From 2021-01-01 drops Alien.
        pickDate(list, R.id.tvFrom, 2021, 0, 1);
        assertEquals(Arrays.asList("10", "95"), ratings(grid(list, 1)));
        // the bound's own day is in the range
        pickDate(list, R.id.tvTo, 2021, 4, 10);
        // To 2021-05-10 (month 4 is May) drops Zulu, and the to field shows that date in long
        // form.
        assertEquals(Arrays.asList("95"), ratings(grid(list, 1)));
        assertEquals(Utils.dateToLongString(Utils.stringToDate("10-05-2021")),
                ((TextView) list.findViewById(R.id.tvTo)).getText().toString());
    }

}
