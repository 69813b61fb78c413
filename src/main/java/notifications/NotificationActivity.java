/*
 * Shows the title and body of a tapped notification. onCreate reads the "messageValue" extra set
 * by MyFirebaseMessagingService, applies the same "=" to ":" replace and fills the two text views.
 * If the extra is missing or its JSON lacks a key, the views keep their layout text.
 * onClickOpenApplication starts SplashAdvanced.
 */
package notifications;

import abc.activities.MasterActivity;
import abc.activities.SplashAdvanced;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.royalwin.Easywin.R;

import org.json.JSONObject;

public class NotificationActivity extends MasterActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setTitle("Notification");
        setContentView(R.layout.notifications);
        TextView head = (TextView) findViewById(R.id.txtNotificationHead);
        TextView message = (TextView) findViewById(R.id.txtNotificationMessage);
        try {
            Intent intent = getIntent();
            if(intent.getStringExtra("messageValue")!=null) {
                String msg = intent.getStringExtra("messageValue");
                if (msg != null) {
                    String data = msg.replace("=", ":");
                    System.out.println(data + "  =======&&======");
                    String title = new JSONObject(data).getString("title");
                    String body = new JSONObject(data).getString("body");
                    head.setText(title);
                    message.setText(body);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void onClickOpenApplication(View view)
    {
        startActivity(new Intent(context, SplashAdvanced.class));
        // Finishing here takes this screen off the back stack, so Back from the splash does not
        // return to it.
        finish();
    }


}
