package activities.main;

import activities.lottery.ManageLotteryTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog;

public class UpdateDataTest extends AppTest {

    /** Fetches the lottery names on UpdateData and waits until they are stored. */
    public static UpdateData updateNames() {
        UpdateData screen = launch(UpdateData.class);
        ShadowToast.reset();
        screen.updateButton.performClick();
        waitForToast(" Updated");
        return screen;
    }

    static String storedCopy(UpdateData screen) {
        screen.updateButton.performLongClick();
        return String.valueOf(shadowOf(getLatestAlertDialog()).getMessage());
    }

    @Test
    public void fetchesAndStoresLotteryNamesAndLongPressShowsTheStoredCopy() {
        ManageLotteryTest.firstLottery("Akshaya", "7000000", 2);

        UpdateData screen = updateNames();
        assertEquals(request("android_update_get_lotteryName.php"), storedCopy(screen));
        assertTrue(storedCopy(screen).contains("\"name\":\"Akshaya\""));
    }

    @Test
    public void emptyTableIsStoredAsNoDataAndServerDownKeepsTheStoredCopy() {
        UpdateData screen = updateNames();
        assertTrue(ShadowToast.showedToast("Lottery Names -  No Data Found. Table is Empty"));
        assertEquals("no_data", storedCopy(screen));
        server.stop();
        screen.updateButton.performClick();
        waitForToast("Server is down. Please try again later.");
        assertEquals("no_data", storedCopy(screen));
    }
}
