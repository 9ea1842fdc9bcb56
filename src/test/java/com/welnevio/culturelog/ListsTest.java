package com.welnevio.culturelog;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.welnevio.culturelog.utils.Constants;
import com.welnevio.culturelog.utils.Utils;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/**
 * Browsing a category: the three tabs, their order and date range.
 */
public class ListsTest extends AppTestBase {

    @Test
    public void categoryButtonOpensItsThreeTabsByState() {
        item(1, "Alien", "01-02-2020", "03-02-2020", 72, "");
        item(1, "Brazil", "", "10-05-2021", 95, "");
        item(1, "Casablanca", "01-06-2021", "", -1, "");
        item(2, "Dune", "", "10-05-2021", 40, "");

        ListActivity list = openCategory(R.id.btnMovies);

        ViewPager pager = list.findViewById(R.id.viewPager);
        assertEquals("Finished", pager.getAdapter().getPageTitle(0));
        assertEquals(Arrays.asList("95", "72"), ratings(grid(list, 1)));
        assertEquals(Arrays.asList(""), ratings(grid(list, 2)));
        pager.setCurrentItem(2);
        idle();
        assertEquals(Collections.emptyList(), ratings(grid(list, 3)));
        View noItems = ((View) grid(list, 3).getParent()).findViewById(R.id.tvNoItems);
        assertEquals(View.VISIBLE, noItems.getVisibility());
    }

    @Test
    public void orderAndDateRangeReachTheLists() {
        item(3, "Alien", "", "03-02-2020", 72, "");
        item(3, "Brazil", "", "10-05-2021", 95, "");
        item(3, "Zulu", "", "01-01-2022", 10, "");
        ListActivity list = openCategory(R.id.btnGames);
        assertEquals(Arrays.asList("95", "72", "10"), ratings(grid(list, 1)));

        Spinner order = list.findViewById(R.id.spnOrder);
        order.setSelection(Constants.ORDER_TITLE);
        idle();
        assertEquals(Arrays.asList("72", "95", "10"), ratings(grid(list, 1)));
        order.setSelection(Constants.ORDER_DATE);
        idle();
        assertEquals(Arrays.asList("10", "95", "72"), ratings(grid(list, 1)));

        pickDate(list, R.id.tvFrom, 2021, 0, 1);
        assertEquals(Arrays.asList("10", "95"), ratings(grid(list, 1)));
        // the bound's own day is in the range
        pickDate(list, R.id.tvTo, 2021, 4, 10);
        assertEquals(Arrays.asList("95"), ratings(grid(list, 1)));
        assertEquals(Utils.dateToLongString(Utils.stringToDate("10-05-2021")),
                ((TextView) list.findViewById(R.id.tvTo)).getText().toString());
    }

}
