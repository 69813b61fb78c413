/*
 * Stand-in for the Realtime Database listener interface: onDataChange gets a snapshot of the
 * listened path, onCancelled a DatabaseError. Both are called on the main thread.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
