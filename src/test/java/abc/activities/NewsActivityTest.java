package abc.activities;

import activities.PlayersPageActivity;
import activities.model.RecyclerServerVideo;
import activities.model.ServerAdsModel;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;

public class NewsActivityTest extends AppTest {

    @Before
    public void clearPlayer() {
        resetPlayerState();
    }

    static RecyclerServerVideo.ServerAdsViewHolder row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return (RecyclerServerVideo.ServerAdsViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    static String shown(RecyclerServerVideo.ServerAdsViewHolder row) {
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
        waitFor(() -> news.adsRecyclerView.getAdapter() != null);
        assertEquals(3, news.adsRecyclerView.getAdapter().getItemCount());
        RecyclerServerVideo.ServerAdsViewHolder text = row(news.adsRecyclerView, 0);
        assertEquals("text Notice: Draw at 6 PM today", shown(text) + ": " + text.textView.getText());
        assertEquals("image Banner", shown(row(news.adsRecyclerView, 1)));
        assertEquals("video Clip", shown(row(news.adsRecyclerView, 2)));

        news.onClickPredictMaster(null);
        assertEquals(PlayersPageActivity.class.getName(), nextStarted(news).getComponent().getClassName());
        news.onClickResult(null);
        assertEquals(Dashboard.class.getName(), nextStarted(news).getComponent().getClassName());
    }

    @Test
    public void entryTheOwnerAddsAppearsWhileNewsIsOpen() {
        FirebaseDatabase.getInstance().getReference("AdsShow/0").setValue(new ServerAdsModel("text", "First", "One"));
        NewsActivity news = launch(NewsActivity.class);
        waitFor(() -> news.adsRecyclerView.getAdapter() != null);

        FirebaseDatabase.getInstance().getReference("AdsShow/1").setValue(new ServerAdsModel("text", "Second", "Two"));
        waitFor(() -> news.adsRecyclerView.getAdapter().getItemCount() == 2);
        assertEquals("text Two", shown(row(news.adsRecyclerView, 1)));
    }
}
