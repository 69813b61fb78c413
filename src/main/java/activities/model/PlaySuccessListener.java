/*
 * Shows the Play Successful dialog after RecordPlayListener has saved the charged user record,
 * ending the replay path for slot 0 that began with a user load. Six outer hops lead back to the
 * adapter's context.
 */
package activities.model;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import logger.util.AmrMethods;

public class PlaySuccessListener implements OnCompleteListener<Void> {
    public final RecordPlayListener outer;

    public PlaySuccessListener(RecordPlayListener recordPlayListener) {
        outer = recordPlayListener;
    }

    @Override
    public void onComplete(@NonNull Task<Void> task) {
        // Only a successful user write reaches the dialog.
        if (task.isSuccessful()) {
            AmrMethods.CustomDialog(outer.outer.outer.outer.outer.outer.context,
                    "Play Successful",
                    "Today this lottery is Successfully Played.",
                    false).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AmrMethods.customDialog.dismiss();
                }
            });
        }
    }
}
