package logger.privacy;

import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import app.royalwin.Easywin.R;
import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PrivacyPolicyTest extends AppTest {

    @Test
    public void loadsThePolicyPageAndBackCloses() {
        PrivacyPolicy policy = launch(PrivacyPolicy.class);
        WebView page = policy.findViewById(R.id.webViewPayU);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("menuId=privacy"));
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertEquals("Loading...", ShadowToast.getTextOfLatestToast());
        policy.onBackPressed();
        assertTrue(policy.isFinishing());
    }
}
