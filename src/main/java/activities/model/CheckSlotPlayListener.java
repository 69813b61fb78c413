/*
 * Handles the slot-entry read for a later slot after FetchUserListener has loaded Common.user. An
 * existing entry leads to a fresh user read checked by CheckSlotEligibilityListener. A missing
 * entry is written directly. An inline completion listener then appends it to Common.user's
 * history and saves the whole user record, with no invite charge and no success dialog.
 */
package activities.model;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

public class CheckSlotPlayListener implements ValueEventListener {
    public final FetchUserListener outer;

    public CheckSlotPlayListener(FetchUserListener fetchUserListener) {
        outer = fetchUserListener;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        Log.d("ERROR", error.getMessage());
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        // exists() is true when this phone already has an entry for the slot.
        if (snapshot.exists()) {
            FirebaseDatabase.getInstance().getReference("User").child(Common.user.getPhone()).addListenerForSingleValueEvent(new CheckSlotEligibilityListener(CheckSlotPlayListener.this));
        } else {
            // details is never reassigned, which lets the anonymous completion listener below
            // capture it.
            LotteryDetails details = new LotteryDetails(outer.outer.outer.date, outer.outer.outer.times.get(outer.outer.position), outer.outer.holder.numberInput.getText().toString(), "");
            details.setPhone(Common.user.getPhone());

            FirebaseDatabase.getInstance()
                    .getReference("Lottery")
                    .child(outer.outer.outer.date)
                    .child(outer.outer.outer.times.get(outer.outer.position))
                    .child(Common.user.getPhone())
                    .setValue(details.toMap())
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            // Only a successful entry write updates the user; a failed write
                            // leaves Common.user and the stored record unchanged.
                            if (task.isSuccessful()) {
                                // The list may be absent on a deserialised user, so it is created
                                // on first use before appending.
                                if (Common.user.lotteryDetailsList == null)
                                    Common.user.lotteryDetailsList = new ArrayList<>();
                                Common.user.lotteryDetailsList.add(details);

                                // Writes the whole user map from Common.user; no completion
                                // listener is attached, so no dialog follows.
                                FirebaseDatabase.getInstance()
                                        .getReference("User")
                                        .child(Common.user.getPhone())
                                        .setValue(Common.user.toMap());
                            }
                        }
                    });
        }
    }
}
