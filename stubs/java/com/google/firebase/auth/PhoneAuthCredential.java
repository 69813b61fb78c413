/*
 * Stand-in for a phone sign-in credential: a verification id from
 * PhoneAuthProvider.verifyPhoneNumber paired with the code the user typed.
 */
package com.google.firebase.auth;

/**
 * Not an AuthCredential subclass here, unlike Firebase.
 */
public class PhoneAuthCredential {

    private final String verificationId;
    private final String smsCode;

    PhoneAuthCredential(String verificationId, String smsCode) {
        this.verificationId = verificationId;
        this.smsCode = smsCode;
    }

    String getVerificationId() {
        return verificationId;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
