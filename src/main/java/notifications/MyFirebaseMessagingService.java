/*
 * Receives Firebase push messages and turns each one's data map into a system notification whose
 * title and body come from that map. onMessageReceived passes the sender and the map as escaped
 * JSON text to showNotification. That method first sets a stored flag through LoggerDbManager when
 * the sender ends in "lottoapp", then builds the notification with a one-shot PendingIntent that
 * carries the JSON as the "messageValue" extra. Every step catches and prints its exceptions, so a
 * malformed message yields no notification but never a crash.
 */
package notifications;

import abc.activities.SplashAdvanced;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.royalwin.Easywin.R;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import offline.db.manage.LoggerDbManager;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public final void showNotification(String from,String msg) {
        try {
            if(from!=null) {
                // A sender shorter than eight characters makes substring throw; the catch only
                // prints it, so the notification step below still runs.
                // DbManager.isEligibleForOffline reads the "1" set here and resets it to "0" when
                // the network is up.
                if (from.substring(from.length() - 8).equals("lottoapp")) {
                    LoggerDbManager.setNotificationBoolean("1", getApplicationContext());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try {
            if (msg != null) {
                // msg is the data map as JSON text with each "=" in a value given as its JSON
                // unicode escape, so this replace, as in NotificationActivity, changes no value
                String data = msg.replace("=", ":");
                System.out.println(data + "  =======&&======");
                // getString throws when "title" or "body" is absent, which skips the notification
                // entirely; the text is parsed once per key.
                String title = new JSONObject(data).getString("title");
                String body = new JSONObject(data).getString("body");
                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                        this);
                notificationBuilder.setSmallIcon(R.drawable.ic_launcher);
                notificationBuilder.setContentTitle(title);
                notificationBuilder.setContentText(body);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setSound(alarmSound);
                Intent intent = new Intent(MyFirebaseMessagingService.this,
                        NotificationActivity.class);
                // Exact, case-sensitive match: only this title opens SplashAdvanced instead of
                // NotificationActivity.
                if (title.equals("Result Published")) {
                    intent = new Intent(MyFirebaseMessagingService.this,
                            SplashAdvanced.class);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("messageValue",data);
                // Different request codes give separate PendingIntents, so each keeps its own
                // extra; FLAG_ONE_SHOT lets it be sent only once.
                PendingIntent pIntent = PendingIntent.getActivity(this,
                        generateNotificationId(), intent,
                        PendingIntent.FLAG_ONE_SHOT);
                notificationBuilder.setContentIntent(pIntent);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // A notification posted with an id already showing replaces it, and the id changes
                // only once per second.
                notificationManager.notify(generateNotificationId(),
                        notificationBuilder.build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds an id from the current day of month, hour, minute and second. For example, the 5th at
     * 14:03:09 formats as "05140309" and parses to 5140309. The largest value, 31235959, fits in
     * an int. The same id recurs each month, and it falls back to 123 if formatting or parsing
     * fails.
     */
    public final int generateNotificationId() {
        int notificationId = 123;
        try {
            SimpleDateFormat format = new SimpleDateFormat("ddHHmmss",
                    Locale.US);
            Date date = new Date();
            String time = format.format(date);
            notificationId = Integer.parseInt(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notificationId;
    }

    /**
     * Firebase calls this for each incoming message; any failure is printed, and the message is
     * then dropped.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            Log.d("MyFirebaseMsgService", "From: " + remoteMessage.getFrom());
            Log.d("MyFirebaseMsgService",
                    "Notification Message Body: " + remoteMessage.getData().toString());
            // Passed on as JSON text: the map's toString() form does not parse once a value holds
            // a space (e.g. "Result Published"). "=" is escaped so the "=" to ":" replace that
            // follows does not change a value.
            showNotification(remoteMessage.getFrom(),new JSONObject(remoteMessage.getData()).toString().replace("=", "\\u003d"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
