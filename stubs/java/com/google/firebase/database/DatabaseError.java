/*
 * Stand-in for the Realtime Database error passed to ValueEventListener.onCancelled. The
 * in-process tree has no access rules and no network, so the stand-in itself never cancels a read.
 */
package com.google.firebase.database;

/**
 * Carries only a message, with no getCode() or toException() here.
 */
public class DatabaseError {

    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
