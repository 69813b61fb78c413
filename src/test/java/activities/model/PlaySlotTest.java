package activities.model;

import activities.PlayersPageActivity;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.royalwin.Easywin.R;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;

public class PlaySlotTest extends AppTest {

    static final String PHONE = "+919333333333";

    @Before
    public void clearPlayer() {
        resetPlayerState();
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Opens the players page, types the number in a slot's row, presses Submit and gives the dialog shown. */
    static String play(int position, String number) {
        PlayersPageActivity page = launch(PlayersPageActivity.class);
        waitFor(() -> page.lotteryView.getAdapter() != null);
        RecyclerView list = page.lotteryView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        RecyclerApplyLottery.ApplyViewHolder row =
                (RecyclerApplyLottery.ApplyViewHolder) list.findViewHolderForAdapterPosition(position);
        Dialog before = ShadowDialog.getLatestDialog();
        row.numberInput.setText(number);
        row.applyButton.performClick();
        if (number.trim().isEmpty()) {
            settle();
        } else {
            waitFor(() -> ShadowDialog.getLatestDialog() != before);
        }
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown == before ? null : ((TextView) shown.findViewById(R.id.txtAlertCustomTitle)).getText().toString();
    }

    @Test
    public void numberPlayedInTheFirstSlotIsStored() {
        setLocalTime(12, 0);
        FirebaseDatabase.getInstance().getReference("schedule").setValue(Arrays.asList("02:00 PM", "06:00 PM"));
        registerPlayer(PHONE, "Gita", "Shah");

        assertEquals("Play Successful", play(0, "4711"));

        LotteryDetails stored = read("Lottery/" + today() + "/02:00 PM/" + PHONE, LotteryDetails.class);
        assertEquals("4711 " + PHONE, stored.lotteryNumber + " " + stored.phone);
        User user = read("User/" + PHONE, User.class);
        assertEquals("4711", user.lotteryDetailsList.get(0).lotteryNumber);
    }
}
