/*
 * Handles a tap on a row's submit button. When the entered number is not blank and the adapter's
 * stored time falls inside that row's draw window, it starts a Firebase read chain that ends in
 * recording the play; otherwise it shows a Time Out dialog. Row 0's window runs from midnight to
 * the first listed time, and every later row's window runs from the previous row's time to its
 * own. When Common.user is null the user record is loaded first. The follow-up listeners reach the
 * adapter, holder and position back through the public fields kept here.
 */
package activities.model;

import android.view.View;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import logger.util.AmrMethods;

public class ApplyClickListener implements View.OnClickListener {
    /**
     * Adapter that bound this row; every listener in the chain reads its date, time, times and
     * context through outer references.
     */
    public final RecyclerApplyLottery outer;
    public final RecyclerApplyLottery.ApplyViewHolder holder;
    /**
     * Row index captured at bind time; it picks both the slot time used as the Firebase key and
     * the window bounds.
     */
    public final int position;

    public ApplyClickListener(RecyclerApplyLottery recyclerApplyLottery, RecyclerApplyLottery.ApplyViewHolder applyViewHolder, int position) {
        this.outer = recyclerApplyLottery;
        holder = applyViewHolder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Input made only of spaces fails the second test, so the tap is ignored with no dialog.
        if (!holder.numberInput.getText().toString().isEmpty() && !holder.numberInput.getText().toString().replace(" ", "").isEmpty()) {
            // Resets the shared Common.played value before any network work begins.
            Common.played = 0;
            if (position == 0) {
                // Window for the first slot runs from 12:00 AM today until times[0], checked
                // against the adapter's stored time; for example, times[0] = 10:00 AM with time
                // 09:15 AM gives true.
                if (RecyclerApplyLottery.checkTimeWindow(outer, outer.date + " " + "12:00 AM",
                        outer.date + " " + outer.times.get(position), outer.date + " " + outer.time)) {
                    // With no cached user, LoadUserListener loads the record keyed by the
                    // signed-in phone number and stores it in Common.user; otherwise the slot
                    // entry Lottery/date/time/phone is read directly.
                    if (Common.user == null)
                        FirebaseDatabase.getInstance().getReference("User")
                                .child("" + FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber())
                                .addListenerForSingleValueEvent(new LoadUserListener(ApplyClickListener.this));
                    else
                        FirebaseDatabase.getInstance().getReference("Lottery")
                                .child(outer.date)
                                .child(outer.times.get(position))
                                .child(Common.user.getPhone())
                                .addListenerForSingleValueEvent(new CheckExistingPlayListener(ApplyClickListener.this));
                } else
                    AmrMethods.CustomDialog(outer.context, "Time Out", "Today this lottery is time out!\nPlease try tomorrow. ", false).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AmrMethods.customDialog.dismiss();
                        }
                    });
            } else {
                // Later slots open at the previous slot's time: times = [10:00 AM, 02:00 PM] and
                // position 1 give the window 10:00 AM to 02:00 PM, with both ends exclusive.
                if (RecyclerApplyLottery.checkTimeWindow(outer, outer.date + " " + outer.times.get(position - 1),
                        outer.date + " " + outer.times.get(position), outer.date + " " + outer.time)) {
                    // Same split as above, but through FetchUserListener and
                    // FetchUserExistingListener, which lead to their own eligibility and record
                    // listeners.
                    if (Common.user == null)
                        FirebaseDatabase.getInstance().getReference("User")
                                .child("" + FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber())
                                .addListenerForSingleValueEvent(new FetchUserListener(ApplyClickListener.this));
                    else
                        FirebaseDatabase.getInstance().getReference("Lottery")
                                .child(outer.date)
                                .child(outer.times.get(position))
                                .child(Common.user.getPhone())
                                .addListenerForSingleValueEvent(new FetchUserExistingListener(ApplyClickListener.this));
                } else
                    AmrMethods.CustomDialog(outer.context, "Time Out", "Today this lottery is time out!\nPlease try tomorrow. ", false).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AmrMethods.customDialog.dismiss();
                        }
                    });
            }
        }
    }
}
