package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Replacement for uCrop's crop screen; see UCrop. Crops the largest centred rectangle of the
 * aspect ratio out of the source image and writes it as PNG to the destination file.
 */
public class UCropActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri source = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri destination = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Without a ratio this crops a square, whereas uCrop lets the user choose the crop freely.
        float x = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1);
        float y = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1);
        try {
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in);
            }
            if (bitmap == null) {
                throw new IOException("Cannot decode the image " + source);
            }
            int width = Math.min(bitmap.getWidth(), Math.round(bitmap.getHeight() * x / y));
            int height = Math.min(bitmap.getHeight(), Math.round(bitmap.getWidth() * y / x));
            Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2,
                    (bitmap.getHeight() - height) / 2, width, height);
            try (OutputStream out = new FileOutputStream(destination.getPath())) {
                // Always writes PNG, whereas uCrop by default writes JPEG at quality 90 unless its
                // options change that.
                cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, destination));
        } catch (IOException | RuntimeException e) {
            setResult(UCrop.RESULT_ERROR, new Intent().putExtra(UCrop.EXTRA_ERROR, e));
        }
        finish();
    }
}
