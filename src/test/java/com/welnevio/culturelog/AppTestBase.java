package com.welnevio.culturelog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welnevio.culturelog.database.DatabaseUtils;
import com.welnevio.culturelog.models.Item;
import com.welnevio.culturelog.utils.Utils;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for driving the app as a user would: start at MainActivity, follow the intents each
 * screen starts, and read what the lists show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    CultureApplication app() {
        return (CultureApplication) RuntimeEnvironment.getApplication();
    }

    Item item(int category, String title, String start, String finish, int rating, String thumbnail) {
        int state = start.isEmpty() && finish.isEmpty() ? 3 : finish.isEmpty() ? 2 : 1;
        Item item = new Item(null, category, thumbnail, title, start, finish, "", rating, state);
        DatabaseUtils.insertItem(app().getDaoSession(), item);
        return item;
    }

    static <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().visible().get();
        idle();
        return activity;
    }

    /** Starts the activity that the given one asked for last. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return start(expected, intent);
    }

    /** Opens the list screen of a category from the main screen's button. */
    ListActivity openCategory(int button) {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(button).performClick();
        return next(main, ListActivity.class);
    }

    /** Picks a date in the picker that the view opens. */
    static void pickDate(Activity activity, int view, int year, int month, int day) {
        activity.findViewById(view).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** An image file of one colour in the app's image folder. */
    String cover(int color) {
        Bitmap bitmap = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return Utils.getBitmapUri(app(), bitmap).getPath();
    }

    static int centreColour(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** Runs the crop screen the form asked for and hands its result back to the form. */
    static void crop(FormActivity form) {
        ShadowActivity.IntentForResult request = null;
        for (int i = 0; i < 50 && request == null; i++) {
            idle();
            request = shadowOf(form).getNextStartedActivityForResult();
        }
        assertEquals(UCrop.REQUEST_CROP, request.requestCode);
        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, request.intent).create().get();
        shadowOf(form).receiveResult(request.intent, shadowOf(cropScreen).getResultCode(),
                shadowOf(cropScreen).getResultIntent());
        idle();
    }

    /** Lets the main looper and background work (images, network) run for a while. */
    static void idle() {
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The grid of the tab that shows the given state. */
    static RecyclerView grid(ListActivity list, int state) {
        for (Fragment fragment : list.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("item_state") == state && fragment.getView() != null) {
                return fragment.getView().findViewById(R.id.rvItems);
            }
        }
        throw new AssertionError("no tab of state " + state);
    }

    /** The ratings shown on the grid's cards, in order; "" where no rating shows. */
    static List<String> ratings(RecyclerView grid) {
        List<String> ratings = new ArrayList<>();
        for (int i = 0; grid.getVisibility() == View.VISIBLE && i < grid.getChildCount(); i++) {
            TextView rating = grid.getChildAt(i).findViewById(R.id.tvRating);
            ratings.add(rating.getVisibility() == View.VISIBLE ? rating.getText().toString() : "");
        }
        return ratings;
    }
}
