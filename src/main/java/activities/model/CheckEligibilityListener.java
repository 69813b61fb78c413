/*
 * Runs when the slot entry already exists on the position-0 path with a freshly loaded user. It
 * reads the user record again and, if that record has at least 10 unused invites, overwrites the
 * slot entry with the new number. The write's completion goes to RecordPlayListener, which charges
 * the invites; otherwise an Already Played dialog is shown. The adapter, holder and position are
 * reached through the outer chain CheckLotteryListener, LoadUserListener, ApplyClickListener.
 */
package activities.model;

import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import logger.util.AmrMethods;

public class CheckEligibilityListener implements ValueEventListener {
    public final CheckLotteryListener outer;

    public CheckEligibilityListener(CheckLotteryListener checkLotteryListener) {
        outer = checkLotteryListener;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        Log.d("ERROR", error.getMessage());
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        // Deserialises the fresh User record; checkEligible needs it non-null with numeric invited
        // and invitedUsed strings, or it throws.
        User user = snapshot.getValue(User.class);
        if (RecyclerApplyLottery.checkEligible(outer.outer.outer.outer, user)) {
            // Builds the entry from the adapter's date, the clicked slot time and the raw input
            // text, then stamps it with Common.user's phone.
            LotteryDetails details = new LotteryDetails(outer.outer.outer.outer.date,
                    outer.outer.outer.outer.times.get(outer.outer.outer.position),
                    outer.outer.outer.holder.numberInput.getText().toString(), "");
            details.setPhone(Common.user.getPhone());

            // setValue replaces whatever is stored at Lottery/date/time/phone, so the earlier
            // number for this slot is overwritten; the snapshot user is passed on because the
            // charge is computed from its invitedUsed.
            FirebaseDatabase.getInstance().getReference("Lottery")
                    .child(outer.outer.outer.outer.date)
                    .child(outer.outer.outer.outer.times.get(outer.outer.outer.position))
                    .child(Common.user.getPhone())
                    .setValue(details.toMap())
                    .addOnCompleteListener(new RecordPlayListener(CheckEligibilityListener.this, details, user));

        } else
            AmrMethods.CustomDialog(outer.outer.outer.outer.context, "Already Played",
                    "Today this lottery is already played!\n" +
                            "Please try tomorrow.", false)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AmrMethods.customDialog.dismiss();
                        }
                    });
    }
}
