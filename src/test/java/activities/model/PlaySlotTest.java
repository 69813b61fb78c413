/*
 * Tests playing a number in a slot of the players page. The Firebase database holds the schedule
 * list, each play under Lottery/date/slot time/phone, and the player under User/phone. Each test
 * sets a local time and a schedule, then calls play, which types into the row at the given
 * position, presses Submit and returns the title of the dialog that answers. clearPlayer runs
 * resetPlayerState before every test.
 */
package activities.model;

import abc.activities.SplashAdvancedTest;

import activities.PlayersPageActivity;

import android.app.Dialog;
import android.widget.TextView;

import app.royalwin.Easywin.R;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import testutil.AppTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class PlaySlotTest extends AppTest {

    static final String PHONE = "+919333333333";

    @Before
    public void clearPlayer() {
        resetPlayerState();
    }

    public static String today() {
        // Uses the default time zone and the pattern of four-digit year, two-digit month and
        // two-digit day joined by hyphens. This must match the date segment the app writes into
        // the Lottery path.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** Opens the players page, types the number in a slot's row, presses Submit and gives the dialog shown. */
    public static String play(int position, String number) {
        PlayersPageActivity page = launch(PlayersPageActivity.class);
        // The adapter is set only once the slot list has loaded, so row() would fail without this
        // wait.
        waitFor(() -> page.lotteryView.getAdapter() != null);
        RecyclerApplyLottery.ApplyViewHolder row = row(page.lotteryView, position);
        // The dialog that was latest before the click is remembered. A new one can then be told
        // apart from a dialog left by an earlier play.
        Dialog before = ShadowDialog.getLatestDialog();
        row.numberInput.setText(number);
        row.applyButton.performClick();
        // A blank number raises no dialog, so waiting for a new one would never end. settle just
        // lets pending work run, and the method then returns null.
        if (number.trim().isEmpty()) {
            settle();
        } else {
            waitFor(() -> ShadowDialog.getLatestDialog() != before);
        }
        Dialog shown = ShadowDialog.getLatestDialog();
        return shown == before ? null : ((TextView) shown.findViewById(R.id.txtAlertCustomTitle)).getText().toString();
    }

    public static void schedule(String... times) {
        // Written as a list, so slot position 0 in play is the first time given here and position
        // 1 is the second.
        FirebaseDatabase.getInstance().getReference("schedule").setValue(Arrays.asList(times));
    }

    @Test
    public void numberPlayedInTheFirstSlotIsStored() {
        setLocalTime(12, 0);
        schedule("02:00 PM", "06:00 PM");
        registerPlayer(PHONE, "Gita", "Shah");

        assertEquals("Play Successful", play(0, "4711"));

        LotteryDetails stored = read("Lottery/" + today() + "/02:00 PM/" + PHONE, LotteryDetails.class);
        assertEquals("4711 " + PHONE, stored.lotteryNumber + " " + stored.phone);
        User user = read("User/" + PHONE, User.class);
        assertEquals("4711", user.lotteryDetailsList.get(0).lotteryNumber);
    }

    @Test
    public void emptyNumberIsIgnoredAndASecondPlayWithoutTenInvitesIsAlreadyPlayed() {
        setLocalTime(12, 0);
        schedule("02:00 PM", "06:00 PM");
        registerPlayer(PHONE, "Gita", "Shah");

        // A single space is treated as empty: no dialog appears and nothing is written under
        // Lottery.
        assertNull(play(0, " "));
        assertNull(read("Lottery", Object.class));
        assertEquals("Play Successful", play(0, "4711"));
        // A second play in the same slot is refused. The stored number stays 4711, and the user's
        // list keeps one entry.
        assertEquals("Already Played", play(0, "4712"));

        assertEquals("4711", read("Lottery/" + today() + "/02:00 PM/" + PHONE, LotteryDetails.class).lotteryNumber);
        assertEquals(1, read("User/" + PHONE, User.class).lotteryDetailsList.size());
    }

    @Test
    public void inALaterSlotTenUnusedInvitesBuyOneMorePlayAndAreUsedUp() {
        registerPlayer(PHONE, "Gita", "Shah");
        // Each pass signs out, opens the phone's invite link and registers a new friend. The ten
        // numbers ending in 0 to 9 are distinct, so the phone ends with ten invites.
        for (int i = 0; i < 10; i++) {
            FirebaseAuth.getInstance().signOut();
            nextStarted(SplashAdvancedTest.openInvite(PHONE));
            registerPlayer("+91980000000" + i, "Friend", "No" + i);
        }
        FirebaseAuth.getInstance().signOut();
        signIn(PHONE);
        setLocalTime(12, 0);
        // At 12:00 the 10:00 AM slot is over and the 02:00 PM slot is open, which is why every
        // play below uses position 1.
        schedule("10:00 AM", "02:00 PM");

        assertEquals("Play Successful", play(1, "1111"));
        assertEquals("Play Successful", play(1, "2222"));
        // The first play is the regular one. The second is bought by the ten invites. A third has
        // nothing left to use.
        assertEquals("Already Played", play(1, "3333"));

        assertEquals("2222", read("Lottery/" + today() + "/02:00 PM/" + PHONE, LotteryDetails.class).lotteryNumber);
        User user = read("User/" + PHONE, User.class);
        // Ten invites earned, ten used up by the one extra play, and two stored plays.
        assertEquals("10 10 2", user.invited + " " + user.invitedUsed + " " + user.lotteryDetailsList.size());
        PlayersPageActivity page = launch(PlayersPageActivity.class);
        // The referral line is filled asynchronously, so the test waits until it ends with the one
        // chance used.
        waitFor(() -> page.referralText.getText().toString().endsWith("1"));
        assertEquals("Total Referred earned 10 / Total chance used 1", page.referralText.getText().toString());
    }

    @Test
    public void outsideItsWindowASlotTimesOut() {
        schedule("10:00 AM", "12:00 PM", "12:30 PM");
        registerPlayer(PHONE, "Gita", "Shah");

        for (int slot = 0; slot < 3; slot++) {
            setLocalTime(12, 0); // after the first slot, at the end of the second, at the start of the third
            assertEquals("Time Out", play(slot, "7"));
        }
        // No Time Out play may write anything under Lottery.
        assertNull(read("Lottery", Object.class));
    }

    @Test
    public void slotEndingAfterMidnightIsOpenLateInTheEvening() {
        // The second slot ends at 01:00 AM, after midnight. At 23:30 it must count as open, and
        // the play is stored under today's date, not the next day's.
        schedule("10:00 PM", "01:00 AM");
        registerPlayer(PHONE, "Gita", "Shah");
        setLocalTime(23, 30);

        assertEquals("Play Successful", play(1, "2330"));
        assertEquals("2330", read("Lottery/" + today() + "/01:00 AM/" + PHONE, LotteryDetails.class).lotteryNumber);
    }
}
