/*
 * Covers the player page with the local clock set. Today's slots are listed, and the referral and
 * chance counts come from the player's record. The terms text comes from the "T&C" database value,
 * and refer starts a share chooser whose message carries an invite link. The second test plays
 * eleven slots and checks that only the ten newest plays are shown.
 */
package activities;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.royalwin.Easywin.R;

import com.google.firebase.database.FirebaseDatabase;

import abc.activities.DashboardShareTest;
import activities.model.PlaySlotTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class PlayersPageActivityTest extends AppTest {

    @Before
    public void clearPlayer() {
        resetPlayerState();
    }

    /**
     * Reads the text of the view with the given id in the row at that position of the list.
     */
    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTodaysSlotsAndRecordWithTermsAndReferLink() {
        // Noon falls after the first slot and before the other two.
        setLocalTime(12, 0);
        PlaySlotTest.schedule("10:00 AM", "02:00 PM", "06:00 PM");
        FirebaseDatabase.getInstance().getReference("T&C").setValue("Play fair, one number a slot.");
        registerPlayer("+919222222222", "Uma", "Iyer");

        ActivityController<PlayersPageActivity> controller = Robolectric.buildActivity(PlayersPageActivity.class).setup();
        PlayersPageActivity page = controller.get();
        waitFor(() -> page.lotteryView.getAdapter() != null);
        assertEquals(PlaySlotTest.today(), page.todayDateButton.getText().toString());
        assertEquals(3, page.lotteryView.getAdapter().getItemCount());
        assertEquals("06:00 PM", text(page.lotteryView, 2, R.id.txt_time));
        assertEquals("Total Referred earned 0 / Total chance used 0", page.referralText.getText().toString());
        // The chances line is checked only after pending work has settled.
        settle();
        assertEquals("Chances you have 1", page.chancesText.getText().toString());

        page.OnClickTAndC(null);
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog terms = ShadowDialog.getLatestDialog();
        assertEquals("Terms and Conditions: Play fair, one number a slot.",
                ((TextView) terms.findViewById(R.id.txtAlertCustomTitle)).getText() + ": "
                        + ((TextView) terms.findViewById(R.id.txtAlertCustomMessage)).getText());

        page.onClickRefer(null);
        // Refer starts a chooser, and the share intent sits inside it as EXTRA_INTENT.
        Intent send = nextStarted(page).getParcelableExtra(Intent.EXTRA_INTENT);
        String message = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(message, message.startsWith(DashboardShareTest.PREFIX + "https://invite.example/"));
        // The link in the message resolves to one that names the player's phone as the inviter.
        assertEquals("https://invite.example/?invitedby=+919222222222",
                DashboardShareTest.resolve(message.substring(DashboardShareTest.PREFIX.length())));

        // once the page is gone its listeners no longer redraw it
        controller.pause().stop().destroy();
        // Raising the invite count after the page is destroyed must leave the shown text at 0.
        FirebaseDatabase.getInstance().getReference("User/+919222222222/invited").setValue("5");
        settle();
        assertEquals("Total Referred earned 0 / Total chance used 0", page.referralText.getText().toString());
    }

    @Test
    public void earlierPlaysShowTheLastTenNewestFirst() {
        String[] times = {"01:00 AM", "03:00 AM", "05:00 AM", "07:00 AM", "09:00 AM", "11:00 AM",
                "01:00 PM", "03:00 PM", "05:00 PM", "07:00 PM", "09:00 PM"};
        PlaySlotTest.schedule(times);
        registerPlayer("+919222222222", "Uma", "Iyer");
        // Each play is made one hour before its slot: slot 0 at 00:30, and slot k at 2k o'clock.
        // For example, slot 3 is played at 06:00 for 07:00 AM. The number played is the slot
        // index.
        for (int slot = 0; slot < times.length; slot++) {
            if (slot == 0) setLocalTime(0, 30);
            else setLocalTime(2 * slot, 0);
            assertEquals("Play Successful", PlaySlotTest.play(slot, "" + slot));
        }

        PlayersPageActivity page = launch(PlayersPageActivity.class);
        waitFor(() -> page.oldRecordsView.getAdapter() != null);
        assertEquals(View.VISIBLE, page.oldRecordLayout.getVisibility());
        // There are eleven plays but only ten rows, so slot 0's play is dropped.
        assertEquals(10, page.oldRecordsView.getAdapter().getItemCount());
        RecyclerView plays = page.oldRecordsView;
        // Newest first: the 09:00 PM play of number 10, shown with status Wait.
        assertEquals("10 Wait", text(plays, 0, R.id.txt_lottery_number) + " " + text(plays, 0, R.id.txt_apply_lottery));
        assertTrue(text(plays, 0, R.id.txt_time).endsWith("\n09:00 PM"));
        // Row 9 holds slot 1's number, the oldest play kept.
        assertEquals("1", text(plays, 9, R.id.txt_lottery_number));
    }
}
