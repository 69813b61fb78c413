package abc.activities;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import offline.db.manage.DbManager;
import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class SettingsMainTest extends AppTest {

    private void ownerUploadsPrizeList(String draw) {
        assertEquals("success", request("android_add_prize_list.php", "lotteryName", "Akshaya",
                "draw_date", "2026-01-05", "draw_number", draw, "prize_list", "[1st$$$$$7000000#@#@AK 100005]"));
    }

    /** Reloads and runs the cool-down service the screen starts (the host's part). */
    private Intent reload(SettingsMain settings) {
        settings.onClickReloadPrizeList(null);
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals(ManageButtonTimer.class.getName(), started[0].getComponent().getClassName());
        Robolectric.buildService(ManageButtonTimer.class, started[0]).create().startCommand(0, 1);
        return started[0];
    }

    @Test
    public void reloadFetchesPrizeListThenCoolsDown() {
        ManageButtonTimer.duration = 0;
        ownerUploadsPrizeList("AK-101");
        SettingsMain settings = launch(SettingsMain.class);
        reload(settings);
        assertNotNull(new DbManager(app).getSinglePrize("AK-101"));

        ownerUploadsPrizeList("AK-102");
        settings.onClickReloadPrizeList(null);
        assertEquals("Please try after 15 minutes.", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        assertEquals(0, ManageButtonTimer.duration);
        reload(settings);
        assertNotNull(new DbManager(app).getSinglePrize("AK-102"));
    }
}
