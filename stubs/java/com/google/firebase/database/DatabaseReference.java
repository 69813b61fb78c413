/*
 * Stand-in for a Realtime Database reference: a path ("User/+911234567890") into the stand-in's
 * in-process tree (see FirebaseDatabase).
 */
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * This stub has no push(), updateChildren(), removeValue() or getKey(), which Firebase's
 * DatabaseReference offers.
 */
public class DatabaseReference {

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, TreeValues.split(pathString, new ArrayList<>(path)));
    }

    /** Stores a map, list, String or model object here; null removes the data. */
    public Task<Void> setValue(Object value) {
        return database.write(path, value);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        database.readOnce(path, listener);
    }

    /** Delivers the current data, then again after every write that changes the data here. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.addLive(path, listener);
        return listener;
    }

    /** Stops the deliveries to a listener added here. */
    public void removeEventListener(ValueEventListener listener) {
        database.removeLive(path, listener);
    }
}
