/*
 * Stand-in for Firebase's base exception: the error the Auth stand-in hands to
 * onVerificationFailed and to a failed sign-in task.
 */
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }
}
