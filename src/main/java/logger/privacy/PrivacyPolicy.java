/*
 * Shows a fixed privacy-policy web page in a full-screen activity. onCreate sets the layout, keeps
 * the screen awake and then calls loadPolicyPage, which configures the WebView and starts the
 * load.
 */
package logger.privacy;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import app.royalwin.Easywin.R;

public class PrivacyPolicy extends Activity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacy_policy);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The WebView is looked up in the privacy_policy layout, so this call must come after
        // setContentView.
        loadPolicyPage();

    }

    @SuppressLint("SetJavaScriptEnabled")
    public final void loadPolicyPage() {

        WebView privacyPolicy = (WebView) findViewById(R.id.webViewPayU);

        privacyPolicy.getSettings().setLoadsImagesAutomatically(true);

        // JavaScript and DOM storage are turned on so the remote page's scripts can run and keep
        // local state.
        privacyPolicy.getSettings().setJavaScriptEnabled(true);
        privacyPolicy.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        privacyPolicy.getSettings().setDomStorageEnabled(true);
        privacyPolicy.setWebChromeClient(new WebChromeClient());

        privacyPolicy.loadUrl("https://www.prizehelp.example/help.html?menuId=privacy");
        // The toast only signals that loading has begun; it does not wait for the page to finish.
        Toast.makeText(getApplicationContext(), "Loading...",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // Back closes the whole screen at once; pages opened inside the WebView are not stepped
        // back through.
        finish();
    }

}
