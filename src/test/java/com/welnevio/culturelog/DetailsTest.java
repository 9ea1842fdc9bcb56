/*
 * Drives the details dialog of a list card from end to end. Items are inserted straight into the
 * database, the category screen is opened from the main screen, and a card in the finished tab is
 * tapped. The tests then press the dialog's buttons and check the title, state and cover, the form
 * that edit opens, and the confirmation that delete shows. Afterwards they read the database and
 * the reloaded grid. Every item is given a finish date, so all of them land in the tab of state 1.
 */
package com.welnevio.culturelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welnevio.culturelog.database.DatabaseUtils;
import com.welnevio.culturelog.models.Item;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/**
 * The details dialog of a card: stepping through the tab, edit and delete.
 */
public class DetailsTest extends AppTestBase {


    /**
     * The dialog is taken as the latest one shown, so this assumes the tap opened it.
     */
    static Dialog openDetails(ListActivity list, int state, int position) {
        grid(list, state).getChildAt(position).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void nextAndPreviousWrapAroundAndShowEachItemsOwnCover() {
        // Ratings 90, 80 and 70 put the cards in the order Alpha, Beta, Gamma, so position 0 opens
        // Alpha.
        item(4, "Alpha", "", "01-01-2021", 90, cover(Color.RED));
        item(4, "Beta", "", "01-01-2021", 80, "");
        item(4, "Gamma", "", "01-01-2021", 70, "");
        Dialog details = openDetails(openCategory(R.id.btnShows), 1, 0);
        TextView title = details.findViewById(R.id.tvTitle);
        ImageView cover = details.findViewById(R.id.ivThumbnail);
        assertEquals("Alpha", title.getText().toString());
        assertEquals("Finished", ((TextView) details.findViewById(R.id.tvState)).getText().toString());
        assertEquals(Color.RED, centreColour(cover));

        details.findViewById(R.id.btnNext).performClick();
        idle();
        assertEquals("Beta", title.getText().toString());
        // Beta has no image, so the cover must change from Alpha's red to this grey, which shows
        // the view does not keep the previous cover.
        assertEquals(0xFF9E9E9E, centreColour(cover));
        details.findViewById(R.id.btnNext).performClick();
        // From Beta, two steps go to Gamma and then Alpha, so next wraps from the last card to the
        // first.
        details.findViewById(R.id.btnNext).performClick();
        assertEquals("Alpha", title.getText().toString());
        details.findViewById(R.id.btnPrevious).performClick();
        // Previous from the first card wraps to the last.
        assertEquals("Gamma", title.getText().toString());
    }

    @Test
    public void editSavesTheChangeAndTheListReloads() {
        Item item = item(1, "Alien", "", "01-01-2021", 50, "");
        ListActivity list = openCategory(R.id.btnMovies);
        openDetails(list, 1, 0).findViewById(R.id.btnEdit).performClick();

        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(1000, request.requestCode);
        FormActivity form = start(FormActivity.class, request.intent);
        assertEquals("Alien", ((EditText) form.findViewById(R.id.etTitle)).getText().toString());
        ((EditText) form.findViewById(R.id.etRating)).setText("85");
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
        assertTrue(form.isFinishing());
        // The form sets no result, so the list gets a cancelled result with no data; it reloads on
        // the request code alone.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();

        assertEquals(85, DatabaseUtils.getItemById(app().getDaoSession(), item.getId()).getRating());
        assertEquals(Arrays.asList("85"), ratings(grid(list, 1)));
    }

    @Test
    public void deleteAsksThenRemovesTheItemAndItsImage() {
        String image = cover(Color.BLUE);
        Item item = item(2, "Dune", "", "01-01-2021", 50, image);
        item(2, "Emma", "", "01-01-2021", 60, "");
        ListActivity list = openCategory(R.id.btnBooks);
        // Emma's 60 ranks above Dune's 50, so position 1 is Dune.
        openDetails(list, 1, 1).findViewById(R.id.btnDelete).performClick();

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Confirming deletes the item's image file as well as its row, and the grid then shows
        // only Emma.
        assertFalse(new File(image).exists());
        assertNull(DatabaseUtils.getItemById(app().getDaoSession(), item.getId()));
        assertEquals(Arrays.asList("60"), ratings(grid(list, 1)));
    }
}
