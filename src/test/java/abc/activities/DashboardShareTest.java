package abc.activities;

import activities.model.User;

import android.content.Intent;
import android.net.Uri;

import app.royalwin.Easywin.R;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DashboardShareTest extends AppTest {

    @Before
    public void clearPlayer() {
        resetPlayerState();
    }

    @Test
    public void drawerShareSendsALinkThatCreditsTheSignedInPlayer() {
        registerPlayer("+919555555555", "Kiran", "Bose");
        Dashboard dashboard = launch(Dashboard.class);
        settle();

        dashboard.onClickOpenMenu(null);
        ((NavigationView) dashboard.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = nextStarted(dashboard);
        String message = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        String prefix = "Let's play Easywin together! Use my referrer link: ";
        assertTrue(message, message.startsWith(prefix));

        FirebaseAuth.getInstance().signOut();
        SplashAdvanced splash = launch(SplashAdvanced.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(message.substring(prefix.length()))));
        nextStarted(splash);
        registerPlayer("+919666666666", "Joy", "Sen");

        assertEquals("+919555555555", read("User/+919666666666", User.class).invitedBy);
        assertEquals("1", read("User/+919555555555", User.class).invited);
    }
}
