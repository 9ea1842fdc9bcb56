/*
 * Tests, under Robolectric, of the import and export screen reached from the main menu. Export
 * sends the whole log away under a six-character code, and import brings it back after the
 * database, a cover file and the preferences are wiped. importCode opens a fresh screen for each
 * import and idles until it ends, and titles reads the stored items through DatabaseUtils.
 */
package com.welnevio.culturelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import com.welnevio.culturelog.database.DatabaseUtils;
import com.welnevio.culturelog.models.Item;
import com.welnevio.culturelog.utils.Constants;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Export of the log under a code and import of it by the code.
 */
public class ImportExportTest extends AppTestBase {

    private ImportExportActivity openImportExport() {
        MainActivity main = start(MainActivity.class, new Intent());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.action_import_export));
        return next(main, ImportExportActivity.class);
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (Item item : DatabaseUtils.getAllItems(app().getDaoSession())) {
            titles.add(item.getTitle());
        }
        return titles;
    }

    private void importCode(String code) {
        ImportExportActivity screen = openImportExport();
        ((EditText) screen.findViewById(R.id.etCode)).setText(code);
        screen.findViewById(R.id.btnImport).performClick();
        idle();
    }

    @Test
    public void exportedLogComesBackByItsCodeAfterTheDataIsWiped() {
        // The first item has a magenta cover file, so the import must restore images as well as
        // rows.
        String image = cover(Color.MAGENTA);
        item(1, "Alien", "", "01-01-2021", 80, image);
        item(2, "Dune", "01-01-2021", "", -1, "");

        ImportExportActivity screen = openImportExport();
        screen.findViewById(R.id.btnExport).performClick();
        idle();
        String code = ((TextView) screen.findViewById(R.id.tvCode)).getText().toString();
        // The code is six capitals or digits and is kept under PREFS_CODE; a second export reuses
        // it instead of making another.
        assertTrue(code.matches("[A-Z0-9]{6}"));
        assertEquals(code, app().getSharedPreferences().getString(Constants.PREFS_CODE, null));
        screen.findViewById(R.id.btnExport).performClick();
        idle();
        assertEquals(code, ((TextView) screen.findViewById(R.id.tvCode)).getText().toString());

        // wipe the app's data
        app().getDaoSession().getDatabase().close();
        assertTrue(app().deleteDatabase(Constants.DATABASE_NAME));
        assertTrue(new File(image).delete());
        app().getSharedPreferences().edit().clear().commit();
        app().loadDatabase();
        assertEquals(0, titles().size());

        importCode(code);

        assertEquals(Arrays.asList("Alien", "Dune"), titles());
        // The deleted cover is back at the same path with its colour, and the movie keeps its
        // rating of 80.
        assertEquals(Color.MAGENTA, BitmapFactory.decodeFile(image).getPixel(5, 5));
        assertEquals(Arrays.asList("80"), ratings(grid(openCategory(R.id.btnMovies), 1)));
    }

    @Test
    public void emptyOrUnknownCodeIsReportedAndTheLogStays() {
        item(1, "Alien", "", "01-01-2021", 80, "");
        ImportExportActivity screen = openImportExport();
        // With the field empty, import only sets an error on the code field.
        screen.findViewById(R.id.btnImport).performClick();
        assertNotNull(((EditText) screen.findViewById(R.id.etCode)).getError());

        // An unknown code shows code_not_found and leaves the existing item in place.
        importCode("NOSUCH");
        assertEquals(screen.getString(R.string.code_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Alien"), titles());
    }
}
