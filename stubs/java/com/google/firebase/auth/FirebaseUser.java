/*
 * Stand-in for the signed-in Firebase user: the phone number proved by the phone sign-in
 * stand-in (see PhoneAuthProvider).
 */
package com.google.firebase.auth;

/**
 * Carries only a phone number here, while Firebase's FirebaseUser also offers getUid().
 */
public class FirebaseUser {

    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
