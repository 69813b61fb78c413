/*
 * Tests that the Share item of the dashboard drawer sends a referrer link for the player signed in
 * at that moment. sharedLink takes the text of the send intent wrapped in the chooser and strips
 * PREFIX. resolve turns the short link back into its deep link through Firebase Dynamic Links. The
 * tests check that a player who opens the link through the splash screen and then registers is
 * recorded as invited by the sharer. They also check that the link follows sign-out and a sign-in
 * as another player.
 */
package abc.activities;

import activities.LoginActivity;
import activities.LoginActivityTest;
import activities.model.User;

import android.content.Intent;
import android.net.Uri;

import app.royalwin.Easywin.R;

import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import org.junit.Before;
import org.junit.Test;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DashboardShareTest extends AppTest {

    @Before
    public void clearPlayer() {
        // The shared link depends on which player is loaded, so player state is reset before each
        // test.
        resetPlayerState();
    }

    /**
     * Other tests strip this text to get the bare link, so it has to match the start of the sent
     * message exactly.
     */
    public static final String PREFIX = "Let's play Easywin together! Use my referrer link: ";

    /** Opens the drawer and taps one of its items. */
    static void tapDrawer(Dashboard dashboard, int item) {
        dashboard.onClickOpenMenu(null);
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** Taps Share and gives the link in the message sent. */
    static String sharedLink(Dashboard dashboard) {
        tapDrawer(dashboard, R.id.nav_share);
        Intent chooser = nextStarted(dashboard);
        // The started intent is the chooser. The message sits in the text extra of the intent it
        // wraps.
        String message = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.startsWith(PREFIX));
        return message.substring(PREFIX.length());
    }

    /** The deep link a shared short link resolves to. */
    public static String resolve(String link) {
        Task<PendingDynamicLinkData> opened = FirebaseDynamicLinks.getInstance()
                .getDynamicLink(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // getResult is read only after the task has completed.
        waitFor(opened::isComplete);
        return opened.getResult().getLink().toString();
    }

    @Test
    public void drawerShareSendsALinkThatCreditsTheSignedInPlayer() {
        registerPlayer("+919555555555", "Kiran", "Bose");
        Dashboard dashboard = launch(Dashboard.class);
        settle();

        String link = sharedLink(dashboard);

        // Signing out makes the next registration a new player who arrives through the shared
        // link.
        FirebaseAuth.getInstance().signOut();
        nextStarted(launch(SplashAdvanced.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))));
        registerPlayer("+919666666666", "Joy", "Sen");

        // The new player's record names the sharer. The sharer's invited count becomes "1", stored
        // as text.
        assertEquals("+919555555555", read("User/+919666666666", User.class).invitedBy);
        assertEquals("1", read("User/+919555555555", User.class).invited);
    }

    @Test
    public void shareBeforeTheUserRecordLoadsSendsTheSignedInPhone() {
        signIn("+919888888888");
        // A link is sent even before the user record loads, and it carries the signed-in phone
        // number.
        assertEquals("https://invite.example/?invitedby=+919888888888", resolve(sharedLink(launch(Dashboard.class))));
    }

    @Test
    public void afterLogoutAndAnotherPlayersSignInShareSendsTheNewPlayersLink() {
        registerPlayer("+919777777777", "Bina", "Gupta");
        FirebaseAuth.getInstance().signOut();
        registerPlayer("+919555555555", "Kiran", "Bose");
        Dashboard first = launch(Dashboard.class);
        settle();
        // Logging out and signing in as the other player in the same run must switch the link to
        // that player instead of keeping the first one's.
        tapDrawer(first, R.id.nav_logout);
        LoginActivity login = follow(first, LoginActivity.class);
        LoginActivityTest.signInOnScreen(login, "9777777777");
        Dashboard second = follow(login, Dashboard.class);
        settle();

        assertEquals("https://invite.example/?invitedby=+919777777777", resolve(sharedLink(second)));
    }
}
