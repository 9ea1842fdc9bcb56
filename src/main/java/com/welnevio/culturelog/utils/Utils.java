/*
 * Static helpers for dates, images and names. Dates pass through the shared formatters in
 * Constants. Images saved under the private culture_log folder are read back by path, and any
 * other image string is treated as Base64.
 */
package com.welnevio.culturelog.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Date;
import java.util.Random;

public class Utils {

    public static String dateToString(Date date) {
        return Constants.DATE_FORMATTER.format(date);
    }

    public static String dateToLongString(Date date) {
        return Constants.LONGDATE_FORMATTER.format(date);
    }

    /**
     * Returns null when the text does not match dd-MM-yyyy, so callers must check the result.
     */
    public static Date stringToDate(String date) {
        try {
            return Constants.DATE_FORMATTER.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String generateFileName() {
        String currentDateTime = Constants.FILE_DATE_FORMATTER.format(new Date());
        return String.format(Constants.IMAGE_PATTERN, currentDateTime);
    }

    public static Bitmap getBitmapFromString(String s) {
        // Any string that contains the folder name is read as a file, as happens with every path
        // under the folder used by getBitmapUri. Anything else goes to the Base64 decoder.
        if (isPath(s)) {
            return loadImageFromStorage(s);
        } else {
            return getBitmapFromBase64(s);
        }
    }

    private static boolean isPath(String s) {
        return s.contains(Constants.PATH_TO_FILES);
    }

    /**
     * Returns null for invalid Base64 or for bytes that do not decode to an image.
     */
    private static Bitmap getBitmapFromBase64(String s) {
        try {
            byte[] bytes = Base64.decode(s, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.getMessage();
        }
        return null;
    }

    public static Bitmap loadImageFromStorage(String path) {

        Bitmap b;

        File f = new File(path);
        try (FileInputStream in = new FileInputStream(f)) {

            // The try-with-resources block closes the stream, and a missing file returns null
            // through the catch.
            b = BitmapFactory.decodeStream(in);

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        return b;

    }

    public static String generateRandomName() {
        StringBuilder code = new StringBuilder();
        Random random = new Random();
        while (code.length() < 6) {
            // nextFloat lies in [0, 1), so the index runs from 0 to 35 over the 36 symbols, and
            // the loop draws six of them.
            int index = (int) (random.nextFloat() * 36);
            code.append("ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890".charAt(index));
        }
        return code.toString();
    }

    public static int calculateItemHeight(int width) {
        // Each integer step truncates in order. For example, a width of 400 gives 100, then 300,
        // then 150, which is half of three quarters of the width.
        return width / 4 * 3 / 2;
    }

    public static String cleanGameCoverUrl(String s) {
        return s.replace("//", "https://").replace("t_thumb", "t_720p");
    }

    public static String buildMoviePosterUrl(String posterPath) {
        return String.format("https://image.tmdb.org/t/p/original/%s", posterPath);
    }

    public static String buildBookCoverUrl(String url) {
        return url.replace("zoom=1", "zoom=1");
    }

    public static Uri getBitmapUri(Context context, Bitmap bitmap) {

        ContextWrapper cw = new ContextWrapper(context);
        // getDir creates the folder if it does not already exist.
        File directory = cw.getDir(Constants.PATH_TO_FILES, Context.MODE_PRIVATE);

        File file = new File(directory, Utils.generateFileName());
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The Uri is returned even when writing the bitmap fails.
        return Uri.fromFile(file);
    }

    public static Uri generateNewFileUri(Context context) {

        ContextWrapper cw = new ContextWrapper(context);
        File directory = cw.getDir(Constants.PATH_TO_FILES, Context.MODE_PRIVATE);

        // Only the Uri is built here, and no file is created.
        File file = new File(directory, Utils.generateFileName());

        return Uri.fromFile(file);
    }

}
