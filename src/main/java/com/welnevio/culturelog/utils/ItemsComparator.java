/*
 * Orders items by rating, by title or by date, using the order code passed to the constructor to
 * choose the rule for every comparison.
 */
package com.welnevio.culturelog.utils;

import com.welnevio.culturelog.models.Item;

import java.util.Comparator;
import java.util.Date;

public class ItemsComparator implements Comparator<Item> {

    private int order;

    public ItemsComparator(int order) {
        this.order = order;
    }

    @Override
    public int compare(Item item1, Item item2) {

        switch (order) {
            case Constants.ORDER_RATING:
                // The arguments are swapped so that higher ratings come first.
                return Integer.compare(item2.getRating(), item1.getRating());
            case Constants.ORDER_TITLE:
                return item1.getTitle().compareTo(item2.getTitle());
            case Constants.ORDER_DATE:
                Date date1 = null;
                Date date2 = null;
                // Only the first item's state decides which date field is read, and both items are
                // read from that same field. Pending items read no date and fall through to the
                // title order.
                if (item1.getState() == Constants.STATE_FINISHED) {
                    date1 = Utils.stringToDate(item1.getFinishDate());
                    date2 = Utils.stringToDate(item2.getFinishDate());
                } else if (item1.getState() == Constants.STATE_PROGRESS) {
                    date1 = Utils.stringToDate(item1.getStartDate());
                    date2 = Utils.stringToDate(item2.getStartDate());
                }
                if (date1 != null && date2 != null) {
                    // The arguments are swapped so that later dates come first. stringToDate
                    // yields null for text it cannot parse.
                    return date2.compareTo(date1);
                }
                // An item with a usable date comes before one without
                if (date1 != null || date2 != null) {
                    return date1 != null ? -1 : 1;
                }
                // Without usable dates, fall back to ordering by title
                return item1.getTitle().compareTo(item2.getTitle());
        }

        // An order code outside the three cases makes every pair compare equal.
        return 0;

    }

}
