/*
 * Checks two actions of the settings screen. Reloading the prize list starts ManageButtonTimer on
 * success and then refuses further reloads with the minutes left. Sending feedback is refused
 * until the agent has registered through the shop form. The static ManageButtonTimer.duration
 * carries the cool-down across calls, so the reload tests set it to zero first.
 */
package abc.activities;

import android.content.Intent;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import activities.owner.FeedBacksTest;
import offline.db.manage.DbManager;
import testutil.AppTest;

import static abc.activities.SplashAdvancedTest.enterOnline;
import static abc.activities.SplashAdvancedTest.inDays;
import static abc.activities.SplashAdvancedTest.uploadDraw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SettingsMainTest extends AppTest {

    /** Reloads and runs the cool-down service the screen starts (the host's part). */
    private Intent reload(SettingsMain settings) {
        settings.onClickReloadPrizeList(null);
        // A one-element array lets the waitFor lambda keep the intent it found, since a lambda
        // cannot assign a local variable.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(ManageButtonTimer.class.getName(), started[0].getComponent().getClassName());
        // Robolectric only records a started service, so the service is built and given a start
        // command here to begin the cool-down.
        Robolectric.buildService(ManageButtonTimer.class, started[0]).create().startCommand(0, 1);
        return started[0];
    }

    @Test
    public void reloadFetchesPrizeListThenCoolsDown() {
        ManageButtonTimer.duration = 0;
        uploadDraw("AK-101", inDays(-1));
        SettingsMain settings = launch(SettingsMain.class);
        reload(settings);
        assertNotNull(new DbManager(app).getSinglePrize("AK-101"));

        uploadDraw("AK-102", inDays(0));
        settings.onClickReloadPrizeList(null);
        // The cool-down is 15 minutes. After 5 minutes of looper time the message drops to 10, and
        // 10 more minutes bring duration back to 0, so a reload works again.
        assertEquals("Please try after 15 minutes.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        settings.onClickReloadPrizeList(null);
        assertEquals("Please try after 10 minutes.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(0, ManageButtonTimer.duration);
        reload(settings);
        assertNotNull(new DbManager(app).getSinglePrize("AK-102"));
    }

    @Test
    public void feedbackIsRefusedUntilTheAgentRegistered() throws Exception {
        enterOnline();
        SettingsMain settings = launch(SettingsMain.class);
        settings.onClickSendFeedBack(null);
        assertEquals("Please Enter Your Feedback", String.valueOf(settings.feedbackInput.getError()));
        // Once the text passes the empty check, the unregistered agent is still refused.
        settings.feedbackInput.setText("Add more draws");
        settings.onClickSendFeedBack(null);
        assertEquals("Sorry. You are not a registered/paid user.", ShadowToast.getTextOfLatestToast());

        nextStarted(sendShopForm("Ravi Kumar", "ravi@shop.example"));

        FeedBacksTest.feedback(settings, "Add more draws");
        // A successful send clears the input, and the server's feedback list records the text with
        // the agent name given in the shop form.
        assertEquals("", settings.feedbackInput.getText().toString());
        JSONObject sent = new JSONArray(request("android_get_feedbacks.php")).getJSONObject(0);
        assertEquals("Add more draws", sent.getString("feedback"));
        assertEquals("Ravi Kumar", sent.getString("agent_name"));
    }

    @Test
    public void serverDownOrHtmlReplyKeepsTheListAndStartsNoCoolDown() throws Exception {
        ManageButtonTimer.duration = 0;
        uploadDraw("AK-101", inDays(-1));
        SettingsMain settings = launch(SettingsMain.class);
        settings.onClickReloadPrizeList(null);
        // Taking the service this successful reload started empties the queue, so the later
        // assertNull shows the HTML reply started none.
        waitFor(() -> shadowOf(app).getNextStartedService() != null);

        server.stop();
        settings.onClickReloadPrizeList(null);
        waitFor(() -> "Server is down. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));
        settings.feedbackInput.setText("Add more draws");
        // Resetting the toasts makes the next wait prove that the feedback send, not the earlier
        // reload, reported the server down.
        ShadowToast.reset();
        settings.onClickSendFeedBack(null);
        waitFor(() -> "Server is down. Please try again later.".equals(ShadowToast.getTextOfLatestToast()));

        answerWithHtml();
        settings.onClickReloadPrizeList(null);
        // The HTML reply is shown after "Problem Found...", starts no cool-down and leaves the
        // stored AK-101 prize list in place.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Problem Found...\n<html>"));
        assertNull(shadowOf(app).getNextStartedService());
        assertNotNull(new DbManager(app).getSinglePrize("AK-101"));

        answerWith("prize_list unavailable");
        settings.onClickReloadPrizeList(null);
        settle();
        assertNotNull(new DbManager(app).getSinglePrize("AK-101"));
    }
}
