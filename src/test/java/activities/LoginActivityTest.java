/*
 * Exercises phone sign-in. A ten-digit number is typed, login sends a code and shows the code
 * step, and the code recorded as sent to the +91 form of the number is entered to verify. A known
 * player lands on Dashboard and an unknown one on RegisterActivity. Short numbers, bad codes and
 * numbers the sign-in service refuses all leave the screen ready to retry.
 */
package activities;

import abc.activities.Dashboard;

import android.view.View;

import org.robolectric.shadows.ShadowToast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Before;
import org.junit.Test;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTest {

    @Before
    public void clearPlayer() {
        resetPlayerState();
    }

    /** Types the number, presses login and waits for the code step. */
    private static LoginActivity sendCode(LoginActivity login, String typed) {
        login.phoneInput.setText(typed);
        login.loginButton.performClick();
        // Waiting for the code step makes sure a code has been sent before it is looked up.
        waitFor(() -> login.layoutOtp.getVisibility() == View.VISIBLE);
        return login;
    }

    /** Signs a ten-digit Indian number in on the login screen with the code sent to it. */
    public static void signInOnScreen(LoginActivity login, String digits) {
        // The screen takes ten digits but sends to the +91 form, so the code is looked up under
        // that form.
        enterCode(sendCode(login, digits), PhoneAuthProvider.lastSentCode("+91" + digits));
    }

    private static void enterCode(LoginActivity login, String code) {
        login.otpInput.setText(code);
        login.verifyButton.performClick();
    }

    @Test
    public void registeredPlayerSignsInWithTheSentCodeAndReachesDashboard() {
        registerPlayer("+919876543210", "Asha", "Rao");
        FirebaseAuth.getInstance().signOut();

        LoginActivity login = launch(LoginActivity.class);
        signInOnScreen(login, "9876543210");

        follow(login, Dashboard.class);
        assertEquals("+919876543210", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());

        FirebaseAuth.getInstance().signOut();
        // Spaces in the typed number are dropped, so the same account receives the code.
        LoginActivity spaced = sendCode(launch(LoginActivity.class), "98765 43210");
        enterCode(spaced, PhoneAuthProvider.lastSentCode("+919876543210"));
        follow(spaced, Dashboard.class);
    }

    @Test
    public void wrongOrShortCodeIsRejectedAndTheRightCodeStillSignsIn() {
        LoginActivity login = sendCode(launch(LoginActivity.class), "9876500000");
        String code = PhoneAuthProvider.lastSentCode("+919876500000");

        // A five-digit code fails the screen's own check before any verification is attempted.
        enterCode(login, "12345");
        assertEquals("Check OTP", login.otpInput.getError().toString());
        // Picks a six-digit value that always differs from the real code.
        enterCode(login, code.equals("000000") ? "111111" : "000000");
        waitFor(() -> "Incorrect OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.otpInput.isEnabled() && login.verifyButton.isEnabled());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        // The real code still works after a wrong attempt. This number has no player record, so it
        // leads to RegisterActivity.
        enterCode(login, code);
        follow(login, RegisterActivity.class);
        assertTrue(login.otpInput.isEnabled() && login.verifyButton.isEnabled());
    }

    @Test
    public void numberShorterThanTenDigitsShowsItsErrorAndSendsNoCode() {
        LoginActivity login = launch(LoginActivity.class);
        // Nine digits fail the check, with or without a space.
        for (String typed : new String[]{"987654321", "98765 4321"}) {
            login.phoneInput.setText(typed);
            login.loginButton.performClick();
            settle();
            assertEquals("Enter phone number", login.phoneInput.getError().toString());
            assertTrue(login.loginButton.isEnabled() && login.layoutOtp.getVisibility() == View.GONE);
        }
        // No code was recorded for the nine-digit number.
        assertNull(PhoneAuthProvider.lastSentCode("+91987654321"));
    }

    @Test
    public void numberTheSignInServiceRejectsShowsVerificationFailedAndAllowsRetry() {
        LoginActivity login = launch(LoginActivity.class);
        // The dash passes the screen's check, but the sign-in service rejects the number.
        login.phoneInput.setText("98765-43210");
        login.loginButton.performClick();
        waitFor(() -> "verification failed".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.loginButton.isEnabled() && login.layoutOtp.getVisibility() == View.GONE);
    }
}
