/*
 * Completes the replay on a later slot after a user load. It appends the entry to Common.user's
 * history, charges 10 invites against the freshly read invitedUsed and saves the user record;
 * SlotEligiblePlaySuccessListener shows the result.
 */
package activities.model;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class RecordSlotEligiblePlayListener implements OnCompleteListener<Void> {
    public final CheckSlotEligibilityListener outer;
    public final LotteryDetails details;
    /**
     * Fresh record from CheckSlotEligibilityListener; only its invitedUsed is read.
     */
    public final User user;

    public RecordSlotEligiblePlayListener(CheckSlotEligibilityListener checkSlotEligibilityListener, LotteryDetails details, User user) {
        outer = checkSlotEligibilityListener;
        this.details = details;
        this.user = user;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        if (task.isSuccessful()) {
            if (Common.user.lotteryDetailsList == null)
                Common.user.lotteryDetailsList = new ArrayList<>();
            Common.user.lotteryDetailsList.add(details);

            // Example: "40" becomes "50"; the value is set on Common.user, which is what toMap
            // serialises below.
            Common.user.setInvitedUsed(String.valueOf(Integer.parseInt(user.invitedUsed) + 10));

            FirebaseDatabase.getInstance().getReference("User").child(Common.user.getPhone()).setValue(Common.user.toMap()).addOnCompleteListener(new SlotEligiblePlaySuccessListener(RecordSlotEligiblePlayListener.this));
        }
    }
}
