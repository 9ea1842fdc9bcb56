package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/** Replacement for a Realtime Database key; see FirebaseDatabase. */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public Task<DataSnapshot> get() {
        // The whole path is one flat key here; Firebase resolves slashes into nested children.
        return Tasks.forResult(new DataSnapshot(database.values.get(path)));
    }

    public Task<Void> setValue(Object value) {
        database.values.put(path, value);
        return Tasks.forResult(null);
    }
}
