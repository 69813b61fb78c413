/*
 * Builds the owner's menu from menuTitles, one row per title with the launcher icon, and on a tap
 * starts the screen at the same position in menuScreens. The two arrays are linked only by index.
 * Adding, removing or reordering an entry in one needs the same change in the other. A shorter
 * menuScreens would throw ArrayIndexOutOfBoundsException when its missing rows are tapped.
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
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import app.royalwin.Easywin.R;

import java.util.ArrayList;

import logger.slidingmenu.adapter.NavDrawerItem;
import logger.slidingmenu.adapter.NavDrawerListAdapter;

/**
 * The owner's home after an admin login. Each row of the menu opens one owner screen.
 */
public class MainActivity extends Activity {

    public ListView menuList;

    /**
     * Titles and screens pair by index.
     */
    public final String[] menuTitles = {
            "Add Prize List",
            "Manage Lottery",
            "Update Lottery Names",
            "Manage News",
            "Search Users",
            "Send Notification",
            "User Statistics",
            "Feedbacks",
            "Change Password" };
    /**
     * Each class must sit at the same index as its title above; the last title, Change Password,
     * opens Settings.
     */
    public final Class<?>[] menuScreens = {
            AddPrizeNumber.class,
            ManageLottery.class,
            UpdateData.class,
            ManageNews.class,
            SearchUsers.class,
            SendNotification.class,
            UserStatistics.class,
            FeedBacks.class,
            Settings.class };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.owner_home);
        setTitle("Owner Home");

        menuList = (ListView) findViewById(R.id.listOwnerMenu);

        // Rows are added in menuTitles order, so a row's position equals its title's index.
        ArrayList<NavDrawerItem> items = new ArrayList<>();
        for (String title : menuTitles) {
            items.add(new NavDrawerItem(title, R.drawable.ic_launcher));
        }
        menuList.setAdapter(new NavDrawerListAdapter(this, items));

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the tapped row's index in the adapter's list, which is also the
                // index into menuScreens; the id argument is not used.
                startActivity(new Intent(MainActivity.this, menuScreens[position]));
            }
        });
    }
}
