/*
 * Follows an invite link through sign-in and registration, then checks the stored user records.
 * The new player records who invited them, with both invite counts at "0", and an existing
 * inviter's invited count becomes "1". An invite naming a number without a record is still stored
 * as invitedBy, but no record is created for that number. The second test shows that missing names
 * block registration.
 */
package activities;

import abc.activities.Dashboard;
import abc.activities.SplashAdvancedTest;

import activities.model.User;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class RegisterActivityTest extends AppTest {

    @Before
    public void clearPlayer() {
        resetPlayerState();
    }

    @Test
    public void invitedVisitorRegistersAndTheInviterGainsAnInvite() {
        registerPlayer("+919000000001", "Ravi", "Kumar");
        FirebaseAuth.getInstance().signOut();

        // Opening the invite leads to LoginActivity, and the inviter later shows up in the
        // registered record.
        LoginActivity login = follow(SplashAdvancedTest.openInvite("+919000000001"), LoginActivity.class);
        LoginActivityTest.signInOnScreen(login, "9000000002");

        RegisterActivity register = follow(login, RegisterActivity.class);
        register.firstNameField.setText("Meena");
        register.lastNameField.setText("Das");
        register.emailField.setText("meena@example.com");
        register.registerButton.performClick();
        follow(register, Dashboard.class);

        User user = read("User/+919000000002", User.class);
        assertEquals("+919000000002 Meena Das meena@example.com +919000000001 0 0",
                user.phone + " " + user.firstName + " " + user.lastName + " " + user.email + " "
                        + user.invitedBy + " " + user.invited + " " + user.invitedUsed);
        // The inviter's invited count is now "1".
        assertEquals("1", read("User/+919000000001", User.class).invited);

        // an invite naming a number with no record registers without crediting anyone
        FirebaseAuth.getInstance().signOut();
        // Only the started intent is consumed here, and login is launched directly. The invite is
        // still applied, as the invitedBy check shows.
        nextStarted(SplashAdvancedTest.openInvite("+919000000009"));
        login = launch(LoginActivity.class);
        LoginActivityTest.signInOnScreen(login, "9000000004");
        register = follow(login, RegisterActivity.class);
        register.firstNameField.setText("Ravi");
        register.lastNameField.setText("Sen");
        register.registerButton.performClick();
        follow(register, Dashboard.class);
        assertEquals("+919000000009", read("User/+919000000004", User.class).invitedBy);
        assertNull(read("User/+919000000009", User.class));
    }

    @Test
    public void firstAndLastNameAreRequired() {
        signIn("+919000000003");
        RegisterActivity register = launch(RegisterActivity.class);
        register.lastNameField.setText("Das");
        register.registerButton.performClick();
        assertEquals("Enter first name", register.firstNameField.getError().toString());
        register.firstNameField.setText("Meena");
        // A last name of spaces alone counts as empty.
        register.lastNameField.setText("  ");
        register.registerButton.performClick();
        assertEquals("Enter last name", register.lastNameField.getError().toString());

        // After settling, no record was written and no screen was started.
        settle();
        assertNull(read("User/+919000000003", User.class));
        assertNull(shadowOf(register).getNextStartedActivity());
    }
}
