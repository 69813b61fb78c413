/*
 * Tests the first-time registration form that the dashboard sends an unregistered device to. The
 * form needs a name, a ten-digit phone number and a user type. Agent and guest save different
 * is_agent values to the local logger store, which savedRecord reads back from its JSON array
 * text. Once a record is saved, the dashboard stops redirecting. A server failure keeps the form
 * open and saves nothing.
 */
package abc.activities;

import android.view.View;

import offline.db.manage.LoggerDbManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FirstRegistrationTest extends AppTest {

    private JSONObject savedRecord() throws Exception {
        // getAgentInfo returns a JSON array as text. When nothing is saved it returns "no_data"
        // instead, so this is called only after a successful save.
        return new JSONArray(new LoggerDbManager().getAgentInfo(app)).getJSONObject(0);
    }

    @Test
    public void agentRegistrationIsSavedAndDashboardStopsSendingThere() throws Exception {
        resetPlayerState();
        registerPlayer("+919876543210", "Ravi", "Kumar");
        Dashboard dashboard = follow(launch(SplashAdvanced.class), Dashboard.class);
        FirstRegistration registration = follow(dashboard, FirstRegistration.class);

        // Filling the form as an agent shows the agency number field, which guest mode hides.
        fillAgentForm(registration, "Ravi Kumar", "9876543210", "");
        assertEquals(View.VISIBLE, registration.agencyNumber_ed.getVisibility());
        registration.onClickNextToDashBoard(null);
        // Submission completes when the form finishes, and only then is the saved record read.
        waitFor(registration::isFinishing);
        assertEquals("1", savedRecord().getString("is_agent"));
        assertEquals("Ravi Kumar", savedRecord().getString("user_name"));

        Dashboard again = launch(Dashboard.class);
        settle();
        // No started activity means the new dashboard no longer sends the device to registration.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertFalse(again.userNameText.getText().toString().contains("Ravi"));   // names only once paid
    }

    @Test
    public void nameTenDigitPhoneAndUserTypeAreRequired() {
        FirstRegistration registration = launch(FirstRegistration.class);
        registration.onClickNextToDashBoard(null);
        assertEquals("Please Enter Your Name", registration.ownerName_ed.getError().toString());

        registration.ownerName_ed.setText("Ravi Kumar");
        // Nine digits are refused, since the phone number must have exactly ten.
        registration.phoneNumber_ed.setText("987654321");
        registration.onClickNextToDashBoard(null);
        assertEquals("Please Enter 10 Digit Phone Number", registration.phoneNumber_ed.getError().toString());

        registration.phoneNumber_ed.setText("9876543210");
        registration.onClickNextToDashBoard(null);
        // With name and phone valid, the missing user type is reported as a toast, not as a field
        // error.
        assertEquals("Please Select the User Type", ShadowToast.getTextOfLatestToast());

        // Back is blocked with a toast until the details are saved.
        registration.onBackPressed();
        assertEquals("Please Update Your Details.", ShadowToast.getTextOfLatestToast());
        assertFalse(registration.isFinishing());
    }

    @Test
    public void guestRegistersWithoutAgencyNumberAndInvalidEmailIsDropped() throws Exception {
        FirstRegistration registration = launch(FirstRegistration.class);
        registration.ownerName_ed.setText("Asha");
        registration.phoneNumber_ed.setText("9876500000");
        // "asha@" is not kept as an email: the record is saved with an empty email and the
        // registration still succeeds.
        registration.email_ed.setText("asha@");
        registration.onClickGuestUser(null);
        assertEquals(View.GONE, registration.agencyNumber_ed.getVisibility());
        registration.onClickNextToDashBoard(null);
        waitFor(registration::isFinishing);
        assertEquals("2", savedRecord().getString("is_agent"));
        assertEquals("", savedRecord().getString("email"));
    }

    @Test
    public void serverDownKeepsTheScreenWithItsMessage() {
        FirstRegistration registration = launch(FirstRegistration.class);
        fillAgentForm(registration, "Ravi Kumar", "9876543210", "");
        // The test server is stopped before submitting, so the submit's request fails.
        server.stop();
        registration.onClickNextToDashBoard(null);
        waitFor(() -> "Server Down".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(registration.isFinishing());
        // Nothing reaches the local store when the server is down, so the store still answers
        // "no_data".
        assertTrue(new LoggerDbManager().getAgentInfo(registration).equals("no_data"));
    }
}
