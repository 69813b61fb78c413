/*
 * Handles the fresh user read for a later slot whose entry already exists, on the cached-user path
 * from FetchUserExistingListener. With at least 10 unused invites the slot entry is overwritten
 * and RecordExistingSlotListener charges 10 invites; otherwise the Already Played dialog ends the
 * flow. The adapter, holder and position come through outer.outer, the ApplyClickListener.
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

public class CheckExistingSlotListener implements ValueEventListener {
    public final FetchUserExistingListener outer;

    public CheckExistingSlotListener(FetchUserExistingListener fetchUserExistingListener) {
        outer = fetchUserExistingListener;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        Log.d("ERROR", error.getMessage());
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        // checkEligible computes invited minus invitedUsed: 30 - 20 = 10 passes, while 30 - 25 = 5
        // fails.
        User user = snapshot.getValue(User.class);
        if (RecyclerApplyLottery.checkEligible(outer.outer.outer, user)) {

            LotteryDetails details = new LotteryDetails(outer.outer.outer.date, outer.outer.outer.times.get(outer.outer.position), outer.outer.holder.numberInput.getText().toString(), "");
            details.setPhone(Common.user.getPhone());

            // Replaces the stored entry for this phone. The snapshot user, not Common.user, is
            // passed on because RecordExistingSlotListener adds 10 to its invitedUsed.
            FirebaseDatabase.getInstance().getReference("Lottery")
                    .child(outer.outer.outer.date)
                    .child(outer.outer.outer.times.get(outer.outer.position))
                    .child(Common.user.getPhone())
                    .setValue(details.toMap())
                    .addOnCompleteListener(new RecordExistingSlotListener(CheckExistingSlotListener.this, details, user));

        } else
            AmrMethods.CustomDialog(outer.outer.outer.context, "Already Played", "Today this lottery is already played!\nPlease try tomorrow. ", false).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AmrMethods.customDialog.dismiss();
                }
            });
    }
}
