/*
 * Handles the slot-entry read for a later slot when Common.user was cached before the click. An
 * existing entry leads to a fresh read of User/phone, checked by CheckExistingSlotListener. A
 * missing entry is written at once, and RecordFirstSlotListener records it in the user's history
 * with no invite charge.
 */
package activities.model;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class FetchUserExistingListener implements ValueEventListener {
    public final ApplyClickListener outer;

    public FetchUserExistingListener(ApplyClickListener applyClickListener) {
        outer = applyClickListener;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        Log.d("ERROR", error.getMessage());
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        // True when this phone already has an entry at Lottery/date/time.
        if (snapshot.exists()) {
            FirebaseDatabase.getInstance().getReference("User").child(Common.user.getPhone()).addListenerForSingleValueEvent(new CheckExistingSlotListener(FetchUserExistingListener.this));
        } else {
            // Entry built from the adapter's date, this row's slot time and the raw input text.
            LotteryDetails details = new LotteryDetails(outer.outer.date, outer.outer.times.get(outer.position), outer.holder.numberInput.getText().toString(), "");
            details.setPhone(Common.user.getPhone());

            FirebaseDatabase.getInstance().getReference("Lottery")
                    .child(outer.outer.date)
                    .child(outer.outer.times.get(outer.position))
                    .child(Common.user.getPhone())
                    .setValue(details.toMap())
                    .addOnCompleteListener(new RecordFirstSlotListener(FetchUserExistingListener.this, details));
        }
    }
}
