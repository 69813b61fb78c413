/*
 * Checks that the news screen lists the ads stored under AdsShow in the Firebase database, one row
 * per entry with only the section for its type visible. It also checks that the screen keeps
 * listening for new entries until it is destroyed. The shown helper turns a row into one compact
 * string such as "image Banner", so each assertion compares a single value. Each test starts from
 * reset player state.
 */
package abc.activities;

import activities.PlayersPageActivity;
import activities.model.RecyclerServerVideo;
import activities.model.ServerAdsModel;

import android.view.View;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;

public class NewsActivityTest extends AppTest {

    @Before
    public void clearPlayer() {
        resetPlayerState();
    }

    /** Which sections of a row show, and its title. */
    static String shown(NewsActivity news, int position) {
        RecyclerServerVideo.ServerAdsViewHolder row = row(news.adsRecyclerView, position);
        return (row.textLayout.getVisibility() == View.VISIBLE ? "text " : "")
                + (row.imageLayout.getVisibility() == View.VISIBLE ? "image " : "")
                + (row.videoLayout.getVisibility() == View.VISIBLE ? "video " : "") + row.title.getText();
    }

    @Test
    public void showsTheAdsAndItsButtonsLeadToPlayersPageAndDashboard() {
        FirebaseDatabase.getInstance().getReference("AdsShow").setValue(Arrays.asList(
                new ServerAdsModel("text", "Draw at 6 PM today", "Notice"),
                new ServerAdsModel("image", "https://ads.example/banner.png", "Banner"),
                new ServerAdsModel("video", "https://ads.example/clip.mp4", "Clip")));

        NewsActivity news = launch(NewsActivity.class);
        // The list is filled after the database answers, so counting before the adapter exists
        // would fail.
        waitFor(() -> news.adsRecyclerView.getAdapter() != null);
        assertEquals(3, news.adsRecyclerView.getAdapter().getItemCount());
        RecyclerServerVideo.ServerAdsViewHolder text = row(news.adsRecyclerView, 0);
        assertEquals("text Notice: Draw at 6 PM today", shown(news, 0) + ": " + text.textView.getText());
        assertEquals("image Banner", shown(news, 1));
        assertEquals("video Clip", shown(news, 2));
        // Binding the text entry into the holder that last showed the video checks that a reused
        // holder hides the video section again.
        RecyclerServerVideo.ServerAdsViewHolder reused = row(news.adsRecyclerView, 2);
        ((RecyclerServerVideo) news.adsRecyclerView.getAdapter()).onBindViewHolder(reused, 0);
        assertEquals(View.GONE, reused.videoLayout.getVisibility());

        news.onClickPredictMaster(null);
        assertEquals(PlayersPageActivity.class.getName(), nextStarted(news).getComponent().getClassName());
        news.onClickResult(null);
        assertEquals(Dashboard.class.getName(), nextStarted(news).getComponent().getClassName());
    }

    @Test
    public void entryTheOwnerAddsAppearsWhileNewsIsOpen() {
        FirebaseDatabase.getInstance().getReference("AdsShow/0").setValue(new ServerAdsModel("text", "First", "One"));
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class).setup();
        NewsActivity news = controller.get();
        waitFor(() -> news.adsRecyclerView.getAdapter() != null);

        FirebaseDatabase.getInstance().getReference("AdsShow/1").setValue(new ServerAdsModel("text", "Second", "Two"));
        waitFor(() -> news.adsRecyclerView.getAdapter().getItemCount() == 2);
        assertEquals("text Two", shown(news, 1));

        // After the activity is destroyed, a later entry must not reach the list; settle lets any
        // pending callback run before the count is checked.
        controller.pause().stop().destroy();
        FirebaseDatabase.getInstance().getReference("AdsShow/2").setValue(new ServerAdsModel("text", "Third", "Three"));
        settle();
        assertEquals(2, news.adsRecyclerView.getAdapter().getItemCount());
    }
}
