/*
 * Tests, under Robolectric, of adding an item by hand. The list's add button opens the query
 * screen for a result, its manual-entry item opens the form, and the form's save item writes an
 * Item through the DAO. manualForm skips the list by starting the query screen with category 1.
 * pickFromGallery grants storage, sends a picked Uri back to the form and runs crop. The
 * permission test refuses storage inside Dexter's own activity and follows the settings dialog it
 * leads to.
 */
package com.welnevio.culturelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.widget.EditText;

import com.karumi.dexter.DexterActivity;
import com.welnevio.culturelog.models.Item;
import com.welnevio.culturelog.utils.Constants;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import java.util.Arrays;
import java.util.List;

/**
 * Adding an item by hand: list screen, add, the search screen's manual entry, the form, and the
 * form's cover from the gallery.
 */
public class FormTest extends AppTestBase {

    @Test
    public void manualEntryValidatesThenInsertsWithTheStateOfItsDates() {
        // The books button opens category 2, as the saved item's category below shows, and the
        // item ends in that list's second tab.
        ListActivity list = openCategory(R.id.btnBooks);
        list.findViewById(R.id.btnAdd).performClick();
        // The add button starts the query screen for a result under Constants.REQUEST_CODE.
        // Starting that same intent by hand carries the list's extras, and the request is kept so
        // the list can be answered later.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Constants.REQUEST_CODE, request.requestCode);
        QueryActivity query = start(QueryActivity.class, request.intent);
        query.onOptionsItemSelected(new RoboMenuItem(R.id.action_manual));
        // Manual entry finishes the query screen as it opens the form, so the search is not left
        // behind the form.
        assertTrue(query.isFinishing());
        FormActivity form = next(query, FormActivity.class);

        EditText title = form.findViewById(R.id.etTitle);
        EditText rating = form.findViewById(R.id.etRating);
        // An empty title sets an error on the title field.
        save(form);
        assertNotNull(title.getError());
        // With a title but a rating of 101, only the rating fails, the form stays open and the
        // count stays 0, so a failed check writes nothing.
        rating.setText("101");
        title.setText("Dune");
        save(form);
        assertNotNull(rating.getError());
        assertFalse(form.isFinishing());
        assertEquals(0, app().getDaoSession().getItemDao().count());

        // An empty rating passes and is stored as -1. The picker's month is zero-based: 2021, 2, 4
        // is stored as 04-03-2021, day first.
        rating.setText("");
        pickDate(form, R.id.etStartDate, 2021, 2, 4);
        pickDate(form, R.id.etFinishDate, 2021, 3, 5);
        // Clearing the finish date leaves only a start date, which gives state 2 and an
        // empty-string finish date.
        form.findViewById(R.id.btnClearFinish).performClick();
        save(form);
        assertTrue(form.isFinishing());

        List<Item> items = app().getDaoSession().getItemDao().loadAll();
        assertEquals(1, items.size());
        Item item = items.get(0);
        assertEquals(Arrays.asList(2, "Dune", "04-03-2021", "", -1, 2), Arrays.<Object>asList(
                item.getCategory(), item.getTitle(), item.getStartDate(), item.getFinishDate(), item.getRating(), item.getState()));

        // The result is answered as cancelled. After idle, the second tab still shows the new item
        // with an empty badge for rating -1, so the list reloads even on a cancelled result.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(Arrays.asList(""), ratings(grid(list, 2)));
    }

    /**
     * Starts the query screen with category 1, the movies category, and returns the form its
     * manual entry opens.
     */
    private FormActivity manualForm() {
        Intent intent = new Intent(app(), QueryActivity.class).putExtra("category", 1);
        QueryActivity query = start(QueryActivity.class, intent);
        query.onOptionsItemSelected(new RoboMenuItem(R.id.action_manual));
        return next(query, FormActivity.class);
    }

    /** The form's gallery button with storage granted and location not, and the picked image cropped. */
    private FormActivity pickFromGallery(Uri picked) {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        FormActivity form = manualForm();
        // The click runs Dexter's permission check, which ends only after idle. The form then
        // starts the ACTION_PICK request under Constants.GALLERY_REQUEST.
        form.findViewById(R.id.btnGallery).performClick();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        assertEquals(Constants.GALLERY_REQUEST, request.requestCode);
        shadowOf(form).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(picked));
        crop(form);
        return form;
    }

    @Test
    public void galleryPickIsCroppedIntoANewFileThatBecomesTheThumbnail() throws Exception {
        // The picture is 400×300 and green, and the saved cover must be 200×300. So the crop keeps
        // the full height and cuts the width to 2:3, and (100, 150) is the cover's centre.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        File picked = new File(app().getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FormActivity form = pickFromGallery(Uri.fromFile(picked));
        ((EditText) form.findViewById(R.id.etTitle)).setText("Holiday");
        save(form);

        String thumbnail = app().getDaoSession().getItemDao().loadAll().get(0).getThumbnail();
        assertTrue(thumbnail.contains("culture_log"));
        Bitmap cover = BitmapFactory.decodeFile(thumbnail);
        assertEquals(Arrays.asList(200, 300, Color.GREEN), Arrays.asList(cover.getWidth(), cover.getHeight(), cover.getPixel(100, 150)));
        // The cover is a new file under a culture_log path while the picked file remains, so the
        // source is not replaced.
        assertTrue(picked.exists());
    }

    @Test
    public void failedCropKeepsNoCoverAndAFinishDateAloneMakesItFinished() throws Exception {
        // Text cannot be decoded as an image, so the crop fails with the unexpected_error toast
        // and the item keeps an empty thumbnail.
        File notAnImage = new File(app().getCacheDir(), "notes.txt");
        Files.write(notAnImage.toPath(), "not an image".getBytes());
        FormActivity form = pickFromGallery(Uri.fromFile(notAnImage));
        assertEquals(form.getString(R.string.unexpected_error), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.etTitle)).setText("Notes");
        // A finish date alone, stored as 05-04-2021, gives state 1 with an empty start date.
        pickDate(form, R.id.etFinishDate, 2021, 3, 5);
        save(form);

        Item item = app().getDaoSession().getItemDao().loadAll().get(0);
        assertEquals(Arrays.asList("", "", "05-04-2021", 1), Arrays.<Object>asList(
                item.getThumbnail(), item.getStartDate(), item.getFinishDate(), item.getState()));
    }

    @Test
    public void permissionRefusedForGoodOffersTheSettings() {
        // Nothing is granted here, so the gallery click starts Dexter's activity to ask for
        // storage.
        FormActivity form = manualForm();
        form.findViewById(R.id.btnGallery).performClick();
        idle();
        DexterActivity prompt = next(form, DexterActivity.class);
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Refusing both storage permissions brings up the need_permissions dialog. Its positive
        // button opens this app's details in the system settings.
        prompt.onRequestPermissionsResult(42, permissions, new int[] {PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED});
        idle();

        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(form.getString(R.string.need_permissions), shadowOf(settings).getTitle().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(form).getNextStartedActivity().getAction());
    }

    /**
     * On success the form finishes; otherwise it stays open with field errors.
     */
    private static void save(FormActivity form) {
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
    }

}
