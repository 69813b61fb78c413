/*
 * Drives the Login screen by filling user name and password and pressing OK, then checks where
 * each attempt lands: the owner's home screen, an alert naming the failure, or the saved login
 * used when the back end is down or answers with HTML. The offline and HTML cases first need one
 * successful online login, because the test expects that success to store the login they fall back
 * to.
 */
package abc.activities;

import activities.LoginActivity;
import activities.LoginActivityTest;
import activities.MainActivity;

import app.royalwin.Easywin.R;

import org.junit.Test;

import offline.db.manage.LoggerDbManager;
import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /** Types the owner's user name and password on Login and presses OK. */
    public static Login login(String user, String password) {
        return login(launch(Login.class), user, password);
    }

    /**
     * Works on a screen that is already open, so a caller can reach Login another way first, as
     * the dashboard long-press does.
     */
    static Login login(Login screen, String user, String password) {
        screen.userNameEdit.setText(user);
        screen.passwordEdit.setText(password);
        screen.okButton.performClick();
        return screen;
    }

    @Test
    public void dashboardAdminIconLongPressOpensLoginAndSeededAdminReachesOwnerHome() {
        LoginActivity player = launch(LoginActivity.class);
        LoginActivityTest.signInOnScreen(player, "9876543210");
        nextStarted(player);
        Dashboard dashboard = launch(Dashboard.class);
        dashboard.findViewById(R.id.imgLoginAsAdmin).performLongClick();
        follow(login(follow(dashboard, Login.class), "admin", "admin123"), MainActivity.class);
    }

    @Test
    public void wrongPasswordShowsInvalidCredentials() {
        login("admin", "admin124");
        // The title Online Info shows the credentials were checked against the server.
        assertEquals("Online Info", shadowOf(waitForAlert("Invalid Credentials")).getTitle());
    }

    @Test
    public void savedLoginOfLastSuccessLetsAdminInWhileBackEndIsDown() {
        follow(login("admin", "admin123"), MainActivity.class);
        server.stop();
        Login again = launch(Login.class);
        assertEquals("admin", again.userNameEdit.getText().toString());
        // The password field is left empty, so only the saved login can let OK through.
        again.okButton.performClick();
        follow(again, MainActivity.class);

        login("admin", "admin124");
        // The same wrong password now gets the title Offline Info because the saved login did the
        // check.
        assertEquals("Offline Info", shadowOf(waitForAlert("Invalid Credentials")).getTitle());

        // A saved login stored directly lets a different account in while the server is still
        // down.
        new LoggerDbManager().saveLoginDetails("distpass1@@@Distributor", app);
        follow(login("dist", "pass1"), MainActivity.class);
    }

    @Test
    public void anHtmlErrorPageFallsBackToTheSavedLogin() throws Exception {
        follow(login("admin", "admin123"), MainActivity.class);
        answerWithHtml();
        follow(login("admin", "admin123"), MainActivity.class);
    }

    @Test
    public void emptyFieldsArePrompted() {
        // A single space counts as an empty user name.
        login(" ", "admin123");
        waitForAlert("Please Enter User Name");
        login("admin", "");
        waitForAlert("Please Enter Password");
    }
}
