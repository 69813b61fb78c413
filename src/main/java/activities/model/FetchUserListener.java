/*
 * Loads the user record for a later slot when Common.user was empty and caches it in Common.user.
 * It then reads this phone's entry for the clicked slot and hands the result to
 * CheckSlotPlayListener.
 */
package activities.model;

import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class FetchUserListener implements ValueEventListener {
    public final ApplyClickListener outer;

    public FetchUserListener(ApplyClickListener applyClickListener) {
        outer = applyClickListener;
    }

    @Override
    public void onCancelled(@NonNull DatabaseError error) {
        Log.d("ERROR", error.getMessage());
    }

    @Override
    public void onDataChange(@NonNull DataSnapshot snapshot) {
        // If no record exists, getValue returns null and the getPhone call on the next line
        // throws.
        Common.user = snapshot.getValue(User.class);
        FirebaseDatabase.getInstance().getReference("Lottery").child(outer.outer.date).child(outer.outer.times.get(outer.position)).child(Common.user.getPhone()).addListenerForSingleValueEvent(new CheckSlotPlayListener(FetchUserListener.this));
    }
}
