/*
 * Stand-in for Firebase phone sign-in (a plain sign-in service, no SMS). verifyPhoneNumber
 * accepts only a number of the form +<digits>: it makes a verification id and a random 6-digit
 * code, "sends" the code to the number and calls onCodeSent(id, token) on the main thread; any
 * other number gets onVerificationFailed(FirebaseException). There is no automatic code
 * retrieval, so onVerificationCompleted is never called and the timeout is not used.
 * FirebaseAuth.signInWithCredential(getCredential(id, code)) succeeds only with the code sent for
 * that id (once).
 *
 * Host hook (the phone that receives the SMS): PhoneAuthProvider.lastSentCode("+91...") gives the
 * code last sent to that number, or null.
 */
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {

    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final SecureRandom RANDOM = new SecureRandom();
    /** verification id -> {phone number, code} */
    private static final Map<String, String[]> pending = new HashMap<>();
    /** phone number -> last code sent to it */
    private static final Map<String, String> inbox = new HashMap<>();

    /**
     * This stub lacks onCodeAutoRetrievalTimeOut(String), which Firebase's callbacks class offers
     * as an overridable method.
     */
    public abstract static class OnVerificationStateChangedCallbacks {

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }
    }

    public static class ForceResendingToken {

        ForceResendingToken() {
        }
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    /**
     * Callbacks are not delivered to an activity that has been destroyed by then (a null activity
     * is allowed: the host can sign in without a screen).
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[0-9]+")) {
            // An invalid number gets a plain FirebaseException here, while Firebase reports it as
            // FirebaseAuthInvalidCredentialsException, which callers often test with instanceof.
            FirebaseException error = new FirebaseException("Invalid phone number: " + phoneNumber);
            main.post(() -> {
                if (activity == null || !activity.isDestroyed()) callbacks.onVerificationFailed(error);
            });
            return;
        }
        String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.US, "%06d", RANDOM.nextInt(1000000));
        pending.put(verificationId, new String[]{phoneNumber, code});
        inbox.put(phoneNumber, code);
        main.post(() -> {
            if (activity == null || !activity.isDestroyed()) callbacks.onCodeSent(verificationId, new ForceResendingToken());
        });
    }

    public static PhoneAuthCredential getCredential(String verificationId, String code) {
        return new PhoneAuthCredential(verificationId, code);
    }

    public static String lastSentCode(String phoneNumber) {
        return inbox.get(phoneNumber);
    }

    /** The phone number the credential proves (its session is then used up), or null. */
    static String redeem(PhoneAuthCredential credential) {
        String[] session = pending.get(credential.getVerificationId());
        if (session == null || !session[1].equals(credential.getSmsCode())) return null;
        pending.remove(credential.getVerificationId());
        return session[0];
    }
}
