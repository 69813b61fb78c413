/*
 * Stand-in for the result of a successful Firebase sign-in. The app only checks that the task
 * succeeded and then reads FirebaseAuth.getCurrentUser(), so it carries nothing.
 */
package com.google.firebase.auth;

/**
 * A class with no members in this stub, while Firebase's AuthResult is an interface offering
 * getUser().
 */
public class AuthResult {

    AuthResult() {
    }
}
