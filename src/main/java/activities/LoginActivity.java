package activities;

import abc.activities.Dashboard;

import activities.model.Common;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.royalwin.Easywin.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.concurrent.TimeUnit;

/**
 * Phone sign-in screen. The phone layout collects a number, Firebase sends an SMS code, and the
 * OTP layout takes that code. Firebase Auth only proves the phone number; whether the user is
 * registered is decided by a "User" database node keyed by the full phone number.
 */
public class LoginActivity extends AppCompatActivity {

    public LinearLayout layoutLogin;  //phone layout
    public LinearLayout layoutOtp;    //otp layout
    public EditText phoneInput;
    public EditText otpInput;
    public Button loginButton;
    public Button verifyButton;

    public PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks;
    public String verificationId;

    /**
     * The dial code from Common plus the typed text. It is set when login is pressed and later
     * used as the "User" child key and as the number handed to RegisterActivity.
     */
    public String fullPhoneNumber = null;
    /**
     * Set true in onCodeSent and back to false when the user lookup is cancelled. onCreate reads
     * it to pick the visible layout.
     */
    public boolean otpSent = false;
    /**
     * Used by the verify button for a code the user typed. On success it routes to Dashboard or to
     * registration. On failure it re-enables the OTP field and button that the click handler
     * disabled.
     */
    public void SignInWithPhone(PhoneAuthCredential credential) {
        // The listener is bound to this activity, so it is dropped if the activity stops before
        // the task completes.
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(LoginActivity.this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            //Verification was successful. If user is using the app then first time
                            // or if the user is a new user then he/she will be directed to the registration so check from firebase if a user with that
                            // phone number has earlier registered or not.
                            //We are not using firebase auth to register a user. We are storing the user in the database
                            //Firebase auth is just used to authenticate a user's phone number

                            FirebaseDatabase.getInstance().getReference("User").child(fullPhoneNumber)
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {
                                            // Auth succeeded but the lookup did not, so the screen
                                            // returns to the phone step to start over.
                                            Toast.makeText(LoginActivity.this, "try Again!", Toast.LENGTH_SHORT).show();
                                            otpSent = false;
                                            loginButton.setEnabled(true);
                                            layoutLogin.setVisibility(View.VISIBLE);
                                            layoutOtp.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()){
                                                Toast.makeText(LoginActivity.this, "Login successfully !", Toast.LENGTH_SHORT).show();
                                                // Finishing before starting Dashboard keeps this
                                                // screen out of the back stack.
                                                finish();
                                                Intent intent = new Intent(LoginActivity.this, abc.activities.Dashboard.class);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(intent);
                                            } else {
                                                //Phone number does not have an account
                                                RegisterActivity.phoneNumber = fullPhoneNumber; //Send the phone number to register
                                                // Back from registration finds the code step usable.
                                                otpInput.setEnabled(true);
                                                verifyButton.setEnabled(true);
                                                Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                                                registerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(registerIntent);
                                            }
                                        }
                                    });
                        } else {

                            Toast.makeText(LoginActivity.this, "Incorrect OTP", Toast.LENGTH_SHORT).show();
                            // Lets the user retype the code after a rejected attempt.
                            otpInput.setEnabled(true);
                            verifyButton.setEnabled(true);
                        }

                    }
                });
    }
    /**
     * Used by onVerificationCompleted when the code is instant or auto-retrieved. It routes the
     * same way as SignInWithPhone, but its listener is not bound to the activity and a failure
     * leaves the OTP controls untouched.
     */
    public void signInWithPhoneCredential(PhoneAuthCredential credential) {
        FirebaseAuth.getInstance().signInWithCredential(credential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            //Verification was successful. If user is using the app then first time
                            // or if the user is a new user then he/she will be directed to the registration so check from firebase if a user with that
                            // phone number has earlier registered or not.
                            //We are not using firebase auth to register a user. We are storing the user in the database
                            //Firebase auth is just used to authenticate a user's phone number

                            FirebaseDatabase.getInstance().getReference("User").child(fullPhoneNumber)
                                    .addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {
                                            Toast.makeText(LoginActivity.this, "try Again!", Toast.LENGTH_SHORT).show();
                                            otpSent = false;
                                            loginButton.setEnabled(true);
                                            layoutLogin.setVisibility(View.VISIBLE);
                                            layoutOtp.setVisibility(View.GONE);
                                        }

                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                            if (dataSnapshot.exists()){
                                                Toast.makeText(LoginActivity.this, "Login successfully !", Toast.LENGTH_SHORT).show();
                                                finish();
                                                Intent dashboardIntent = new Intent(LoginActivity.this, abc.activities.Dashboard.class);
                                                dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(dashboardIntent);
                                            } else {
                                                //Phone number does not have an account
                                                RegisterActivity.phoneNumber = fullPhoneNumber; //Send the phone number to register
                                                Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                                                registerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                startActivity(registerIntent);
                                            }
                                        }
                                    });
                        } else {

                            Toast.makeText(LoginActivity.this, "Incorrect OTP", Toast.LENGTH_SHORT).show();
                        }

                    }
                });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        layoutLogin = findViewById(R.id.login_layout);
        layoutOtp = findViewById(R.id.otp_layout);
        phoneInput = findViewById(R.id.edPhoneNumber);
        otpInput = findViewById(R.id.edOTP);
        loginButton = findViewById(R.id.btnLogin);
        verifyButton = findViewById(R.id.btVerify);


        // otpSent is an instance field that starts false, so a newly created activity takes the
        // phone-layout branch here.
        if (otpSent){
            layoutLogin.setVisibility(View.GONE);
            layoutOtp.setVisibility(View.VISIBLE);
        } else {
            layoutLogin.setVisibility(View.VISIBLE);
            layoutOtp.setVisibility(View.GONE);
        }


        // Passed to verifyPhoneNumber; these callbacks drive the switch between the phone and OTP
        // layouts.
        verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
            @Override
            public void onVerificationCompleted(PhoneAuthCredential credential) {
                // This callback will be invoked in two situations:
                // 1. Instant verification. In some cases the phone number can be instantly
                //    verified without needing to send or enter a verification code.
                // 2. Auto-retrieval. On some devices Google Play services can automatically
                //    detect the incoming verification SMS and perform verification without
                //    user action.
                otpInput.setText(credential.getSmsCode());
                Toast.makeText(LoginActivity.this, "verification completed", Toast.LENGTH_SHORT).show();
                signInWithPhoneCredential(credential);

            }

            @Override
            public void onVerificationFailed(FirebaseException e) {
                Toast.makeText(LoginActivity.this, "verification failed", Toast.LENGTH_SHORT).show();
                // Re-enables the button disabled in the click handler so the user can retry.
                loginButton.setEnabled(true);
                e.printStackTrace();
                // This callback is invoked in an invalid request for verification is made,
                // for instance if the the phone number format is not valid.
            }

            @Override
            public void onCodeSent(String sentVerificationId, PhoneAuthProvider.ForceResendingToken token) {
                super.onCodeSent(sentVerificationId, token);
                // Paired with the typed code to build the credential in the verify handler.
                verificationId = sentVerificationId;
                otpSent = true;
                layoutLogin.setVisibility(View.GONE);
                layoutOtp.setVisibility(View.VISIBLE);
                Toast.makeText(LoginActivity.this, "OTP sent", Toast.LENGTH_SHORT).show();

            }
        };


        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second request cannot start while one is pending. It is re-enabled
                // on invalid input or on verification failure.
                loginButton.setEnabled(false);

                // Needs at least 10 characters both as typed and with spaces removed. For example,
                // "98765 4321" is 10 characters raw but 9 without the space, so it is rejected.
                if (phoneInput.getText().toString().length() >= 10 && !phoneInput.getText().toString().replaceAll(" ", "").isEmpty() && phoneInput.getText().toString().replaceAll(" ", "").length() >= 10) {
                    // The typed text is appended to the dial code without its spaces, so the number
                    // keys the same user record however it was spaced.
                    fullPhoneNumber = Common.getCountryDialCode(LoginActivity.this) + phoneInput.getText().toString().replaceAll(" ", "");
                    Log.d("Phone number", fullPhoneNumber);
                    // The code timeout is 60 seconds, and the callbacks run against this activity.
                    PhoneAuthProvider.getInstance().verifyPhoneNumber(fullPhoneNumber, 60, TimeUnit.SECONDS, LoginActivity.this, verificationCallbacks);
                } else {
                    phoneInput.setError("Enter phone number");
                    phoneInput.requestFocus();
                    loginButton.setEnabled(true);
                }
            }
        });

        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both controls stay disabled while the code is checked; every failure path
                // re-enables them.
                otpInput.setEnabled(false);
                verifyButton.setEnabled(false);
                // Accepts 6 or more characters; the isEmpty test is already implied by the length
                // test.
                if (otpInput.getText().toString().length() >= 6 && !otpInput.getText().toString().isEmpty()) {
                    PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, otpInput.getText().toString());
                    SignInWithPhone(credential);
                } else {
                    otpInput.setError("Check OTP");
                    otpInput.setEnabled(true);
                    verifyButton.setEnabled(true);
                    otpInput.requestFocus();
                }
            }
        });

    }
}
