/*
 * Checks that the profile screen fills the names and phone from the signed-in player's stored
 * record, and stays blank when that player has no record.
 */
package activities;

import org.junit.Before;
import org.junit.Test;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;

public class ProfileActivityTest extends AppTest {

    @Before
    public void clearPlayer() {
        resetPlayerState();
    }

    @Test
    public void showsTheSignedInPlayersRecord() {
        registerPlayer("+919111111111", "Anil", "Nair");

        ProfileActivity profile = launch(ProfileActivity.class);
        // The fields fill after the record loads, so the phone text appearing marks the load as
        // done.
        waitFor(() -> profile.phoneText.getText().length() > 0);

        assertEquals("Anil Nair +919111111111",
                profile.firstNameText.getText() + " " + profile.lastNameText.getText() + " " + profile.phoneText.getText());
    }

    @Test
    public void aSignedInPlayerWithoutARecordSeesABlankProfile() {
        signIn("+919111111112");
        ProfileActivity profile = launch(ProfileActivity.class);
        // A blank screen gives no condition to wait for, so pending work is settled before
        // checking.
        settle();
        assertEquals("", profile.firstNameText.getText().toString());
    }
}
