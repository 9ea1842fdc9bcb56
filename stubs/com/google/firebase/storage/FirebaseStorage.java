package com.google.firebase.storage;

import java.io.File;

/**
 * Replacement for Firebase Storage (a file server, not served here): keeps the files in a folder
 * outside the app's own data, named by the system property "firebase.storage.dir" (by default
 * firebase-storage in the temporary folder), so that they outlive the app's data.
 */
public class FirebaseStorage {

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(new File(System.getProperty("firebase.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath())));
    }
}
