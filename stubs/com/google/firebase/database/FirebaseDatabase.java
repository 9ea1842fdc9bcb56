package com.google.firebase.database;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Replacement for the Firebase Realtime Database (a server, not served here): holds the values in
 * memory, starting from the data file database.json beside this class, as the deployed database
 * holds them.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    final Map<String, Object> values;

    @SuppressWarnings("unchecked")
    private FirebaseDatabase() {
        values = new Gson().fromJson(new InputStreamReader(
                FirebaseDatabase.class.getResourceAsStream("database.json"), StandardCharsets.UTF_8), Map.class);
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }
}
