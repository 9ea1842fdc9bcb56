/*
 * Moves the whole log between devices through cloud storage. A button press signs in anonymously,
 * then either uploads the database file and the image files to a folder named by the code, or
 * downloads them from the folder that the typed code names. Export reuses the one code kept in the
 * shared preferences, so every export from a device writes to the same folder. Import closes the
 * open database, swaps in the downloaded file and reopens it through the application, and only
 * then reads the new items to fetch their images. Results are reported in a long toast.
 */
package com.welnevio.culturelog;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.storage.StorageReference;
import com.welnevio.culturelog.database.DatabaseUtils;
import com.welnevio.culturelog.models.Item;
import com.welnevio.culturelog.utils.Constants;
import com.welnevio.culturelog.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Exports the log (the database file and the items' image files) to the storage server under a
 * six-character code, and imports the log exported under a code over the local one.
 */
public class ImportExportActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the code typed for import, which must be non-empty after trimming.
     */
    private EditText etCode;
    /**
     * Shows the code after a successful export.
     */
    private TextView tvCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import_export);

        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        etCode = findViewById(R.id.etCode);
        tvCode = findViewById(R.id.tvCode);
        findViewById(R.id.btnExport).setOnClickListener(this);
        findViewById(R.id.btnImport).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnExport:
                signIn(Constants.MODE_EXPORT);
                break;
            case R.id.btnImport:
                // Import needs a code, so a blank field shows an error and no sign-in happens;
                // export needs no code.
                if (etCode.getText().toString().trim().isEmpty()) {
                    etCode.setError(getString(R.string.required_field));
                } else {
                    signIn(Constants.MODE_IMPORT);
                }
                break;
        }
    }

    /**
     * The storage server takes signed-in users only; mode is MODE_EXPORT or MODE_IMPORT
     */
    private void signIn(final int mode) {
        // The listener is tied to this activity, so it is dropped if the activity stops before
        // sign-in completes, and no export or import follows.
        getCultureApplication().getAuth().signInAnonymously().addOnCompleteListener(this, task -> {
            if (!task.isSuccessful()) {
                showMessage(getString(R.string.unexpected_error));
            } else if (mode == Constants.MODE_EXPORT) {
                exportLog();
            } else {
                // The typed code is trimmed and uppercased, so " ab12cd " looks up the folder
                // "AB12CD".
                importLog(etCode.getText().toString().trim().toUpperCase());
            }
        });
    }

    /**
     * Uploads the database and every image file under the code kept in the preferences, made the
     * first time, and shows the code
     */
    private void exportLog() {
        SharedPreferences prefs = getCultureApplication().getSharedPreferences();
        String code = prefs.getString(Constants.PREFS_CODE, null);
        // The code is saved before any upload succeeds, so a failed export keeps it and the next
        // export uses the same folder.
        if (code == null) {
            code = Utils.generateRandomName();
            prefs.edit().putString(Constants.PREFS_CODE, code).apply();
        }
        final String exportCode = code;

        StorageReference folder = getCultureApplication().getStorageReference().child(code);
        List<Task<?>> uploads = new ArrayList<>();
        // The database file is uploaded as it sits on disk, under the database name.
        uploads.add(folder.child(Constants.DATABASE_NAME)
                .putFile(Uri.fromFile(getDatabasePath(Constants.DATABASE_NAME))));
        for (Item item : DatabaseUtils.getAllItems(getCultureApplication().getDaoSession())) {
            // Items without an image hold an empty path, and new File("") is not a file, so
            // nothing is uploaded for them; a path whose file is gone is skipped the same way.
            File image = new File(item.getThumbnail());
            if (image.isFile()) {
                uploads.add(folder.child(image.getName()).putFile(Uri.fromFile(image)));
            }
        }

        // whenAll succeeds only if every upload succeeds; one failure reports an error and the
        // code is not shown, though uploads that finished stay on the server.
        Tasks.whenAll(uploads).addOnCompleteListener(this, task -> {
            if (task.isSuccessful()) {
                tvCode.setText(exportCode);
                showMessage(getString(R.string.export_done, exportCode));
            } else {
                showMessage(getString(R.string.unexpected_error));
            }
        });
    }

    /**
     * Downloads the database of the code over the local one, reopens it, then puts each image file
     * back at the path its item names. The local log stays as it was when nothing has that code.
     */
    private void importLog(String code) {
        final StorageReference folder = getCultureApplication().getStorageReference().child(code);
        // The file is downloaded into the cache directory first, so a failed download leaves the
        // local database untouched.
        final File download = new File(getCacheDir(), Constants.DATABASE_NAME);

        folder.child(Constants.DATABASE_NAME).getFile(download).addOnCompleteListener(this, task -> {
            if (!task.isSuccessful()) {
                // Any download failure, not only a missing folder, is reported as a code not
                // found.
                showMessage(getString(R.string.code_not_found));
                return;
            }
            // The database is closed before its file is replaced, then reopened whether or not the
            // rename worked, so the session is open again either way; after a failed rename it
            // holds the old log.
            getCultureApplication().getDaoSession().getDatabase().close();
            boolean replaced = download.renameTo(getDatabasePath(Constants.DATABASE_NAME));
            getCultureApplication().loadDatabase();
            if (!replaced) {
                showMessage(getString(R.string.unexpected_error));
                return;
            }

            List<Task<?>> downloads = new ArrayList<>();
            for (Item item : DatabaseUtils.getAllItems(getCultureApplication().getDaoSession())) {
                // An empty thumbnail means no image; for the other items the parent folder is
                // created so the download can write to the stored path.
                if (!item.getThumbnail().isEmpty()) {
                    File image = new File(item.getThumbnail());
                    image.getParentFile().mkdirs();
                    downloads.add(folder.child(image.getName()).getFile(image));
                }
            }
            // With no images the list is empty and whenAll completes at once with success, so the
            // import still reports done.
            Tasks.whenAll(downloads).addOnCompleteListener(this, imagesTask ->
                    showMessage(getString(imagesTask.isSuccessful() ? R.string.import_done : R.string.unexpected_error)));
        });
    }

    private void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }
}
