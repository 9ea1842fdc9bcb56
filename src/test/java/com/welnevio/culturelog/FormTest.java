package com.welnevio.culturelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.welnevio.culturelog.models.Item;
import com.welnevio.culturelog.utils.Constants;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * Adding an item by hand: list screen, add, the search screen's manual entry, the form.
 */
public class FormTest extends AppTestBase {

    @Test
    public void manualEntryValidatesThenInsertsWithTheStateOfItsDates() {
        ListActivity list = openCategory(R.id.btnBooks);
        list.findViewById(R.id.btnAdd).performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(Constants.REQUEST_CODE, request.requestCode);
        QueryActivity query = start(QueryActivity.class, request.intent);
        query.onOptionsItemSelected(new RoboMenuItem(R.id.action_manual));
        assertTrue(query.isFinishing());
        FormActivity form = next(query, FormActivity.class);

        EditText title = form.findViewById(R.id.etTitle);
        EditText rating = form.findViewById(R.id.etRating);
        save(form);
        assertNotNull(title.getError());
        rating.setText("101");
        title.setText("Dune");
        save(form);
        assertNotNull(rating.getError());
        assertFalse(form.isFinishing());
        assertEquals(0, app().getDaoSession().getItemDao().count());

        rating.setText("");
        pickDate(form, R.id.etStartDate, 2021, 2, 4);
        pickDate(form, R.id.etFinishDate, 2021, 3, 5);
        form.findViewById(R.id.btnClearFinish).performClick();
        save(form);
        assertTrue(form.isFinishing());

        List<Item> items = app().getDaoSession().getItemDao().loadAll();
        assertEquals(1, items.size());
        Item item = items.get(0);
        assertEquals(Arrays.asList(2, "Dune", "04-03-2021", "", -1, 2), Arrays.<Object>asList(
                item.getCategory(), item.getTitle(), item.getStartDate(), item.getFinishDate(), item.getRating(), item.getState()));

        shadowOf(list).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(Arrays.asList(""), ratings(grid(list, 2)));
    }

    private static void save(FormActivity form) {
        form.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
    }

    private static void pickDate(FormActivity form, int field, int year, int month, int day) {
        form.findViewById(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
