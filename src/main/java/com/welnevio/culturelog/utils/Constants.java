/*
 * Holds the app-wide constants: the database name, tab page indices, category, state, mode and
 * sort-order codes, keys for arguments and preferences, and the date formatters that Utils uses
 * for parsing, display and file names.
 */
package com.welnevio.culturelog.utils;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class Constants {

    public static final String DATABASE_NAME = "CultureDatabase";
    /**
     * PAGES counts the three page indices below, and each state code is one more than the page
     * index of the same name.
     */
    public static final int PAGES = 3;
    public static final int PAGE_FINISHED = 0;
    public static final int PAGE_PROGRESS = 1;
    public static final int PAGE_PENDING = 2;
    public static final int CATEGORY_MOVIES = 1;
    public static final int CATEGORY_BOOKS = 2;
    public static final int CATEGORY_GAMES = 3;
    public static final int CATEGORY_SHOWS = 4;
    public static final String PREFS_YEAR = "year";
    public static final String ARG_MODE = "mode";
    public static final String ARG_ITEM_ID = "item_id";
    public static final String PREFS_CODE = "code";
    public static final String EVENT_CREATE = "Create";
    public static final int REQUEST_CODE = 1000;
    public static final int MODE_CREATE = 1;
    public static final int MODE_UPDATE = 2;
    public static final String ARG_CATEGORY = "category";
    public static final String ARG_COVER = "cover";
    public static final String ARG_NAME = "name";
    public static final String ARG_STATE = "item_state";
    public static final int STATE_FINISHED = 1;
    public static final int GALLERY_REQUEST = 2;
    /**
     * MODE_IMPORT and MODE_CREATE share 1, and MODE_EXPORT and MODE_UPDATE share 2, so a mode
     * value only has meaning once it is known which pair it belongs to.
     */
    public static final int MODE_IMPORT = 1;
    public static final int MODE_EXPORT = 2;
    public static final String IMAGE_PATTERN = "%s.png";
    public static final String PATH_TO_FILES = "culture_log";
    /**
     * ItemsComparator switches on these three values, and any other value makes it treat all items
     * as equal.
     */
    public static final int ORDER_RATING = 0;
    public static final int ORDER_TITLE = 1;
    public static final int ORDER_DATE = 2;
    public static final int STATE_PROGRESS = 2;
    public static final int STATE_PENDING = 3;
    public static final String ARG_START_DATE = "start_date";
    public static final String ARG_END_DATE = "end_date";
    public static final String ARG_ORDER_BY = "order_by";
    static final SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
    static final SimpleDateFormat LONGDATE_FORMATTER = new SimpleDateFormat("d MMMM", Locale.getDefault());
    /**
     * The fields run hour, minute, day, second, month and year as 14 digits, so file names made
     * within the same second come out identical.
     */
    static final SimpleDateFormat FILE_DATE_FORMATTER = new SimpleDateFormat("HHmmddssMMyyyy", Locale.getDefault());
}
