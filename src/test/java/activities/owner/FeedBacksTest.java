/*
 * Tests the owner's feedback list. A registered agent who has sent the shop form leaves feedback
 * from SettingsMain, and FeedBacks lists each entry as a map keyed by the ids of its row views.
 * feedback sends one entry and waits for its thank-you toast. feedBacks waits until the list
 * adapter exists.
 */
package activities.owner;

import abc.activities.SettingsMain;

import android.widget.EditText;

import app.royalwin.Easywin.R;

import java.util.Map;

import logger.payments.BuyDaysPayment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FeedBacksTest extends AppTest {

    public static void feedback(SettingsMain settings, String text) {
        ((EditText) settings.findViewById(R.id.edFeedBack)).setText(text);
        // Both sends show the same thank-you text, so the old toast must be cleared or the second
        // wait would pass at once.
        ShadowToast.reset();
        settings.onClickSendFeedBack(null);
        waitForToast("Thank you for your valuable feedback.");
    }

    static FeedBacks feedBacks() {
        FeedBacks screen = launch(FeedBacks.class);
        // The adapter stays null until the list has loaded.
        waitFor(() -> screen.adapter != null);
        return screen;
    }

    @Test
    public void agentsFeedbackIsListedAsStored() {
        registerAgent("Ramesh Kumar", "9876543210", "ramesh@example.com");
        // Checks that the shop form moved on to the payment screen, so the agent is registered
        // before any feedback is sent.
        assertEquals(BuyDaysPayment.class.getName(),
                nextStarted(sendShopForm("Ramesh Kumar", "ramesh@example.com")).getComponent().getClassName());

        SettingsMain settings = launch(SettingsMain.class);
        feedback(settings, "Please add Karunya Plus");
        feedback(settings, "Scanner works well");

        FeedBacks screen = feedBacks();
        assertEquals(2, screen.adapter.getCount());
        // Entries come back in the order they were sent, so position 0 is the first feedback.
        Map<?, ?> first = (Map<?, ?>) screen.adapter.getItem(0);
        assertEquals("Ramesh Kumar", first.get("txtSellerName"));
        assertEquals("Please add Karunya Plus", first.get("txtFeedBackDetails"));
        assertEquals("9876543210", first.get("txtFeedBackPhone"));
        assertEquals("ramesh@example.com", first.get("txtEmailFeedBack"));
        // Only the shape of the stored time is checked, a date and a 24-hour time, because its
        // value depends on when the test runs.
        assertTrue(first.get("txtDateFeedback").toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("Scanner works well", ((Map<?, ?>) screen.adapter.getItem(1)).get("txtFeedBackDetails"));
    }

    @Test
    public void noFeedbackAndServerDownAreReported() {
        launch(FeedBacks.class);
        // With no feedback stored, the screen shows the same alert text the date-based lists use.
        waitForAlert("No Data Found For This Date.");
        server.stop();
        launch(FeedBacks.class);
        waitForAlert("Server is down. Please try again later.");
    }
}
