package activities;

import abc.activities.Dashboard;

import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;

import org.junit.Before;
import org.junit.Test;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;

public class LoginActivityTest extends AppTest {

    @Before
    public void clearPlayer() {
        resetPlayerState();
    }

    /** Types the number, presses login and waits for the code step. */
    private static LoginActivity sendCode(String typed) {
        LoginActivity login = launch(LoginActivity.class);
        login.phoneInput.setText(typed);
        login.loginButton.performClick();
        waitFor(() -> login.layoutOtp.getVisibility() == View.VISIBLE);
        return login;
    }

    private static void enterCode(LoginActivity login, String code) {
        login.otpInput.setText(code);
        login.verifyButton.performClick();
    }

    @Test
    public void registeredPlayerSignsInWithTheSentCodeAndReachesDashboard() {
        registerPlayer("+919876543210", "Asha", "Rao");
        FirebaseAuth.getInstance().signOut();

        LoginActivity login = sendCode("9876543210");
        enterCode(login, PhoneAuthProvider.lastSentCode("+919876543210"));

        follow(login, Dashboard.class);
        assertEquals("+919876543210", FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
    }
}
