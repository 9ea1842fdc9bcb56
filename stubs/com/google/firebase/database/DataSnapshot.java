package com.google.firebase.database;

/** Replacement for the value read from a Realtime Database key; see FirebaseDatabase. */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
