package abc.activities;

import activities.LoginActivity;

import org.junit.Test;

import testutil.AppTest;

public class SplashAdvancedTest extends AppTest {

    @Test
    public void onlineEntryRoutesSignedOutVisitorToLogin() {
        SplashAdvanced splash = launch(SplashAdvanced.class);
        follow(splash, LoginActivity.class);
    }
}
