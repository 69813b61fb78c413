/*
 * Tests that SendNotification sends a message to all users. A sent message is stored by the server
 * and read back through android_get_alerts.php, and the form clears on success. A blank title or
 * message is refused before any request is made.
 */
package activities.owner;

import org.junit.Test;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;

public class SendNotificationTest extends AppTest {

    @Test
    public void notificationToAllIsSentAndTheFormCleared() {
        SendNotification screen = launch(SendNotification.class);
        screen.titleInput.setText("Holiday");
        screen.messageInput.setText("No draw on Onam");
        screen.onClickSendNotification(null);
        waitForToast("Notification Successfully Sent");
        assertEquals("", screen.titleInput.getText().toString());
        assertEquals("", screen.messageInput.getText().toString());
        assertEquals("[{\"alerts_mob\":\"No draw on Onam\"}]", request("android_get_alerts.php"));
    }

    @Test
    public void titleAndMessageAreRequiredAndServerDownIsReported() {
        SendNotification screen = launch(SendNotification.class);
        screen.titleInput.setText("Holiday");
        // Only spaces count as no message.
        screen.messageInput.setText("  ");
        screen.onClickSendNotification(null);
        waitForToast("Enter Message and Title");
        screen.titleInput.setText("");
        screen.messageInput.setText("No draw on Onam");
        screen.onClickSendNotification(null);
        waitForToast("Enter Message and Title");
        // no_data shows that neither refused send reached the server.
        assertEquals("no_data", request("android_get_alerts.php"));
        server.stop();
        screen.titleInput.setText("Holiday");
        // The message field still holds its earlier text, so only the title has to be set again.
        screen.onClickSendNotification(null);
        waitForAlert("Server is down. Please try again later.");
    }
}
