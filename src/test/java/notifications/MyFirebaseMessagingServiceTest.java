package notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import app.royalwin.Easywin.R;
import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class MyFirebaseMessagingServiceTest extends AppTest {

    private Notification receive(String from, Map<String, String> data) {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        service.onMessageReceived(new RemoteMessage(from, data));
        return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void dataMessagePostsNotificationThatOpensIt() {
        Notification posted = receive("/topics/agents", Map.of("title", "Draw Tomorrow", "body", "Results at 3 PM"));
        assertEquals("Draw Tomorrow", shadowOf(posted).getContentTitle().toString());
        assertEquals("Results at 3 PM", shadowOf(posted).getContentText().toString());
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), tap.getComponent().getClassName());

        NotificationActivity shown = launch(NotificationActivity.class, tap);
        assertEquals("Draw Tomorrow", ((TextView) shown.findViewById(R.id.txtNotificationHead)).getText().toString());
        assertEquals("Results at 3 PM", ((TextView) shown.findViewById(R.id.txtNotificationMessage)).getText().toString());
    }
}
