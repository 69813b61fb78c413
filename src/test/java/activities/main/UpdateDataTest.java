/*
 * Tests that UpdateData fetches the lottery names from the test server and stores the answer as it
 * came. A click starts the fetch. A long press shows the stored copy in an alert dialog. The
 * helpers updateNames and storedCopy are shared with other tests. storedCopy reads the latest
 * alert dialog, so it depends on its own long press having just opened a new one.
 */
package activities.main;

import activities.lottery.ManageLotteryTest;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.time.Duration;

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
        // Clearing earlier toasts lets waitForToast match only the toast this click raises, not
        // one left over from a previous step.
        ShadowToast.reset();
        screen.updateButton.performClick();
        waitForToast(" Updated");
        return screen;
    }

    static String storedCopy(UpdateData screen) {
        screen.updateButton.performLongClick();
        // String.valueOf turns a missing message into the text "null" instead of throwing, so an
        // absent copy fails the assertion with a readable value.
        return String.valueOf(shadowOf(getLatestAlertDialog()).getMessage());
    }

    @Test
    public void fetchesAndStoresLotteryNamesAndLongPressShowsTheStoredCopy() {
        ManageLotteryTest.firstLottery("Akshaya", "7000000", 2);

        UpdateData screen = updateNames();
        // The stored copy must equal, character for character, what the server returns for the
        // same script.
        assertEquals(request("android_update_get_lotteryName.php"), storedCopy(screen));
        assertTrue(storedCopy(screen).contains("\"name\":\"Akshaya\""));

        // a long press held and released with the finger shows the copy and starts no update
        ShadowToast.reset();
        // Both events carry the same down time, so the view treats them as one gesture. Idling the
        // main looper for one second in between passes the long-press timeout, so the long-press
        // handler runs and the release must not also count as a click.
        long down = SystemClock.uptimeMillis();
        screen.updateButton.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.updateButton.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
        assertTrue(getLatestAlertDialog().isShowing());
        // No toast at all shows that the release started no update.
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void emptyTableIsStoredAsNoDataAndServerDownKeepsTheStoredCopy() {
        UpdateData screen = updateNames();
        assertTrue(ShadowToast.showedToast("Lottery Names -  No Data Found. Table is Empty"));
        // An empty table is stored as the marker no_data. After the server stops, the failed
        // update must leave that stored value unchanged.
        assertEquals("no_data", storedCopy(screen));
        server.stop();
        screen.updateButton.performClick();
        waitForToast("Server is down. Please try again later.");
        assertEquals("no_data", storedCopy(screen));
    }
}
