/*
 * Starts the app the way the launcher would and checks the first screen. It asks the package
 * manager for the launch intent, builds whatever activity that intent names, and asserts that it
 * is MainActivity. It also asserts that the application's database is open at the expected file
 * and that the four category buttons show their labels. Finally it draws the window into a bitmap
 * and writes it as a PNG.
 */
package com.welnevio.culturelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import apiserver.ApiServer;

/**
 * The app's start as Android does it: the manifest's application and launcher activity. Also the
 * README's start command, which writes target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherShowsTheFourCategoriesWithTheDatabaseOpen() throws Exception {
        ApiServer.start();
        CultureApplication app = (CultureApplication) RuntimeEnvironment.getApplication();
        // Resolving the activity from the launch intent tests the manifest rather than a class
        // named here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // visible() attaches the window, so the views are laid out and have the sizes that the
        // drawing below needs.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
        ShadowLooper.idleMainLooper();

        assertEquals(MainActivity.class, activity.getClass());
        SQLiteDatabase database = (SQLiteDatabase) app.getDaoSession().getDatabase().getRawDatabase();
        assertTrue(database.isOpen());
        assertEquals(app.getDatabasePath("CultureDatabase").getPath(), database.getPath());
        int[] buttons = {R.id.btnMovies, R.id.btnBooks, R.id.btnGames, R.id.btnShows};
        String[] labels = {"Movies", "Books", "Video games", "TV shows"};
        for (int i = 0; i < buttons.length; i++) {
            Button button = activity.findViewById(buttons[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals(labels[i], button.getText().toString());
        }

        View root = activity.getWindow().getDecorView();
        // createBitmap throws on a zero width or height, so this needs the laid-out window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screenshots/main.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
