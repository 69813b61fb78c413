/*
 * Stand-in for Firebase Auth, phone sign-in only: signInWithCredential checks the credential
 * against the codes PhoneAuthProvider sent and completes its Task on the main thread; on success
 * getCurrentUser() is a user with that phone number until signOut(). The host signs out with
 * FirebaseAuth.getInstance().signOut().
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        TaskCompletionSource<AuthResult> result = new TaskCompletionSource<>();
        String phoneNumber = PhoneAuthProvider.redeem(credential);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (phoneNumber == null) {
                // A wrong code fails here with a plain FirebaseException, while Firebase fails it
                // with FirebaseAuthInvalidCredentialsException, a subclass.
                result.setException(new FirebaseException(
                        "The verification code is not the one sent for this verification id."));
                return;
            }
            currentUser = new FirebaseUser(phoneNumber);
            result.setResult(new AuthResult());
        });
        return result.getTask();
    }
}
