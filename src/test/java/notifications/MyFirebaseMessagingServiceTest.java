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

import abc.activities.SplashAdvanced;
import app.royalwin.Easywin.R;
import testutil.AppTest;

import static abc.activities.SplashAdvancedTest.inDays;
import static abc.activities.SplashAdvancedTest.ownerRecordsPayment;
import static abc.activities.SplashAdvancedTest.uploadDraw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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

    @Test
    public void resultPublishedOpensTheSplashAndBadMessagesPostNothing() {
        Notification result = receive("/topics/agents", Map.of("title", "Result Published", "body", "Draw AK-101"));
        Intent tap = shadowOf(result.contentIntent).getSavedIntent();
        assertEquals(SplashAdvanced.class.getName(), tap.getComponent().getClassName());

        Notification offer = receive("/topics/agents", Map.of("title", "Offer", "body", "Pay 2 = get 1"));
        assertEquals("Pay 2 = get 1", shadowOf(offer).getContentText().toString());
        assertNull(receive("/topics/agents", Map.of("title", "No body")));
        assertNotNull(receive("abc", Map.of("title", "Short", "body", "sender")));
    }

    private String splashEntry() {
        SplashAdvanced splash = launch(SplashAdvanced.class);
        String loading = ((TextView) splash.findViewById(R.id.txtLoading)).getText().toString();
        nextStarted(splash);
        return loading.startsWith("LOADING OFFLINE") ? "offline" : "online";
    }

    @Test
    public void messageFromLottoappSenderMakesTheNextLaunchGoOnline() {
        uploadDraw("AK-101", inDays(-1));
        assertEquals("online", splashEntry());
        ownerRecordsPayment(inDays(30));
        assertEquals("online", splashEntry());
        assertEquals("offline", splashEntry());

        receive("/topics/agents", Map.of("title", "News", "body", "Hello"));
        assertEquals("offline", splashEntry());
        receive("/topics/lottoapp", Map.of("title", "Result Published", "body", "Draw AK-101"));
        assertEquals("online", splashEntry());
        assertEquals("offline", splashEntry());
    }
}
