/*
 * Checks that the owner's home menu has exactly one row per owner screen, in the order listed.
 * Clicking each row must start that screen with an intent it can be launched from.
 */
package activities;

import activities.lottery.ManageLottery;
import activities.main.UpdateData;
import activities.owner.FeedBacks;
import activities.owner.ManageNews;
import activities.owner.SearchUsers;
import activities.owner.SendNotification;
import activities.owner.UserStatistics;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;

public class MainActivityTest extends AppTest {

    @Test
    public void eachRowOpensItsScreen() {
        Class<?>[] screens = {AddPrizeNumber.class, ManageLottery.class, UpdateData.class, ManageNews.class,
                SearchUsers.class, SendNotification.class, UserStatistics.class, FeedBacks.class, Settings.class};
        MainActivity home = launch(MainActivity.class);
        ListView menu = home.menuList;
        assertEquals(screens.length, menu.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            // Clicks row i with a freshly built view, passing i as both the position and the id.
            menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
            Intent next = nextStarted(home);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            // Launching with the captured intent checks that the target screen actually starts
            // from it.
            launch(screens[i].asSubclass(Activity.class), next);
        }
    }
}
