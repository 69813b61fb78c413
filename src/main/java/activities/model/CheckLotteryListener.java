/*
 * Handles the slot-entry read on the position-0 path after LoadUserListener has filled
 * Common.user. An existing entry triggers a fresh read of the user record for
 * CheckEligibilityListener. A missing one is written straight away, and RecordSlotListener appends
 * it to the user's history without charging invites.
 */
package activities.model;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class CheckLotteryListener implements ValueEventListener {
    public final LoadUserListener outer;

    public CheckLotteryListener(LoadUserListener loadUserListener) {
        this.outer = loadUserListener;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        Log.d("ERROR", error.getMessage());
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        // The user record is read again rather than taken from Common.user, so the invite counts
        // used for the check are the stored ones.
        if (snapshot.exists())
            FirebaseDatabase.getInstance().getReference("User").child(Common.user.getPhone()).addListenerForSingleValueEvent(new CheckEligibilityListener(CheckLotteryListener.this));
        else {
            // Entry fields are the adapter date, the clicked slot time, the raw input text, an
            // empty fourth value and the user's phone.
            LotteryDetails details = new LotteryDetails(outer.outer.outer.date, outer.outer.outer.times.get(outer.outer.position), outer.outer.holder.numberInput.getText().toString(), "");
            details.setPhone(Common.user.getPhone());

            FirebaseDatabase.getInstance()
                    .getReference("Lottery")
                    .child(outer.outer.outer.date).child(outer.outer.outer.times.get(outer.outer.position))
                    .child(Common.user.getPhone())
                    .setValue(details.toMap())
                    .addOnCompleteListener(new RecordSlotListener(CheckLotteryListener.this, details));
        }
    }
}
