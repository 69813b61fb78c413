/*
 * After a first entry for slot 0 is stored with a cached user, appends it to Common.user's history
 * and saves the whole user record; invites are not charged on this path. FirstPlaySuccessListener
 * then shows the dialog.
 */
package activities.model;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.database.FirebaseDatabase;

import java.util.ArrayList;

public class RecordFirstPlayListener implements OnCompleteListener<Void> {
    public final CheckExistingPlayListener outer;
    public final LotteryDetails details;

    public RecordFirstPlayListener(CheckExistingPlayListener checkExistingPlayListener, LotteryDetails details) {
        outer = checkExistingPlayListener;
        this.details = details;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        // A failed entry write leaves the user untouched and shows nothing.
        if (task.isSuccessful()) {
            // Created on first use because the deserialised record may have no list.
            if (Common.user.lotteryDetailsList == null)
                Common.user.lotteryDetailsList = new ArrayList<>();
            Common.user.lotteryDetailsList.add(details);

            FirebaseDatabase.getInstance().getReference("User").child(Common.user.getPhone()).setValue(Common.user.toMap()).addOnCompleteListener(new FirstPlaySuccessListener(RecordFirstPlayListener.this));
        }
    }
}
