package com.welnevio.culturelog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.welnevio.culturelog.database.DatabaseUtils;
import com.welnevio.culturelog.models.Item;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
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
