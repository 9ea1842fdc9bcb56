package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Replacement for a Firebase Storage path: a file (or folder) under the folder of FirebaseStorage.
 * Uploads and downloads copy the file and complete at once; a missing file fails the download.
 */
public class StorageReference {

    private final File file;

    StorageReference(File file) {
        this.file = file;
    }

    public StorageReference child(String path) {
        return new StorageReference(new File(file, path));
    }

    public Task<Void> putFile(Uri uri) {
        return copy(new File(uri.getPath()), file);
    }

    public Task<Void> getFile(File destination) {
        return copy(file, destination);
    }

    private static Task<Void> copy(File from, File to) {
        try {
            if (!from.isFile()) {
                throw new FileNotFoundException("Object does not exist at location: " + from);
            }
            to.getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(null);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
