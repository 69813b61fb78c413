/*
 * Covers the owner password change. The button opens a dialog with old, new and confirm fields,
 * and its update button checks them against the stored password before saving on the server. After
 * a change, the new password logs in and the old one is refused.
 */
package activities;

import static abc.activities.LoginTest.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import app.royalwin.Easywin.R;

import org.junit.Test;

import testutil.AppTest;

public class SettingsTest extends AppTest {

    static void change(Settings settings, String old, String fresh, String confirm) {
        settings.changePasswordButton.performClick();
        // The screen keeps the dialog in a field, so its inputs can be filled here.
        Dialog d = settings.changePasswordDialog;
        ((EditText) d.findViewById(R.id.edOldPassword)).setText(old);
        ((EditText) d.findViewById(R.id.edNewPassword)).setText(fresh);
        ((EditText) d.findViewById(R.id.edConfirmPassword)).setText(confirm);
        d.findViewById(R.id.btnUpdatePassword).performClick();
    }

    @Test
    public void ownerChangesPasswordAndLogsInWithTheNewOne() {
        follow(login("admin", "admin123"), MainActivity.class);
        Settings settings = launch(Settings.class);
        change(settings, "admin123", "newPass7", "newPass7");
        // Confirming the success alert restarts Settings.
        waitForAlert("Password Changed Successfully").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        follow(settings, Settings.class);

        follow(login("admin", "newPass7"), MainActivity.class);
        login("admin", "admin123");
        waitForAlert("Invalid Credentials");
    }

    @Test
    public void oldPasswordMustMatchAndNewOneBeAlphanumericAndConfirmed() {
        follow(login("admin", "admin123"), MainActivity.class);
        Settings settings = launch(Settings.class);
        // The checks run in this order: old empty, old wrong, new empty, confirm empty, new not
        // alphanumeric, confirm differs. The dash in "a-1" is what fails the alphanumeric rule.
        change(settings, "", "a1", "a1");
        waitForAlert("Enter Old Password");
        change(settings, "admin12", "a1", "a1");
        waitForAlert("Old Password Not Correct");
        change(settings, "admin123", "", "a1");
        waitForAlert("Enter New Password");
        change(settings, "admin123", "a1", "");
        waitForAlert("Confirm Password");
        change(settings, "admin123", "a-1", "a-1");
        waitForAlert("Please Enter Valid Password");
        change(settings, "admin123", "a1", "a2");
        waitForAlert("Password Not Matching");
        // Valid input with the server stopped ends in the server-down alert.
        server.stop();
        change(settings, "admin123", "a1", "a1");
        waitForAlert("Server Is Down. Please Try Again Later");
    }
}
