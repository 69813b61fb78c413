/*
 * Collects a first and last name plus an optional email, saves them as a User record keyed by the
 * signed-in phone number, and then opens the Dashboard. The button's click handler chains
 * asynchronous database calls. First it writes the new user's record. If the shared
 * Common.invitedBy is set, it then reads the inviter's record, raises its invited count and writes
 * it back. Only then does it navigate. The static phoneNumber and Common.invitedBy are shared
 * state read across these callbacks, and a failed write at any step leaves the screen open.
 */
package activities;

import abc.activities.Dashboard;

import activities.model.Common;
import activities.model.User;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import app.royalwin.Easywin.R;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;

import logger.util.AmrMethods;

public class RegisterActivity extends AppCompatActivity {

    public EditText firstNameField, lastNameField, emailField;
    public Button registerButton;
    /**
     * Static, so its value outlives this activity and is shared by every instance; it is the
     * database key for the new record.
     */
    public static String phoneNumber;


    @Override
    public void onBackPressed() {
        // A back press does not leave at once: the dialog's returned view gets a click listener
        // that dismisses the dialog held in AmrMethods.customDialog and only then finishes the
        // activity.
        AmrMethods.CustomDialog(this, "Exit", "Do you want to exit ?", true)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AmrMethods.customDialog.dismiss();
                        finish();
                    }
                });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        firstNameField = findViewById(R.id.edt_first_name);
        lastNameField = findViewById(R.id.edt_last_name);
        emailField = findViewById(R.id.edt_email);
        registerButton = findViewById(R.id.btnRegister);

        // An existing value is kept, and the phone number of the signed-in account is used only as
        // a fallback. The "" + concatenation turns a null phone number into the text "null" rather
        // than a null key.
        if (phoneNumber == null)
        {
            phoneNumber = "" + FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        }


        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The second test strips spaces, so a name of only spaces such as "   " is
                // rejected as well; other whitespace such as tabs is not stripped.
                if (firstNameField.getText().toString().isEmpty() || firstNameField.getText().toString().replace(" ", "").isEmpty()) {
                    firstNameField.setError("Enter first name");
                    firstNameField.requestFocus();
                    return;
                }

                if (lastNameField.getText().toString().isEmpty() || lastNameField.getText().toString().replace(" ", "").isEmpty()) {
                    lastNameField.setError("Enter last name");
                    lastNameField.requestFocus();
                    return;
                }

                // Spaces become '+', so " 15550100" becomes "+15550100", the form of the phone
                // number used as a User key below; this mutates the shared value itself.
                if(Common.invitedBy != null){
                    Common.invitedBy  = Common.invitedBy.replace(" ", "+");
                }


                // An empty email is stored as a single space " " rather than an empty string.
                User user = new User(phoneNumber, firstNameField.getText().toString(), lastNameField.getText().toString(),
                        !emailField.getText().toString().isEmpty() ? emailField.getText().toString() : " ", Common.invitedBy, "0", "0", new ArrayList<>());
                // setValue replaces whatever is stored under User/<phoneNumber>. If the write
                // fails, nothing is shown and the user stays on this screen.
                FirebaseDatabase.getInstance().getReference("User").child(phoneNumber).setValue(user.toMap())
                        .addOnCompleteListener(new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(@NonNull Task<Void> task) {
                                if (task.isSuccessful()) {
                                    // Without an inviter, navigation happens straight away; with
                                    // one, it waits for the inviter update below.
                                    if (Common.invitedBy != null) {
                                        FirebaseDatabase.getInstance().getReference("User")
                                                .child(Common.invitedBy)
                                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError error) {
                                                        // A cancelled read is only logged, so the user is
                                                        // not moved to the Dashboard.
                                                        Log.d("ERROR", error.getMessage());
                                                    }

                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                        User inviter = snapshot.getValue(User.class);
                                                        if (inviter == null) {
                                                            // The inviter has no record, so there is no invite count to raise.
                                                            startActivity(new Intent(RegisterActivity.this, Dashboard.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                                            return;
                                                        }
                                                        // The count is kept as text: "4" is parsed,
                                                        // incremented and stored as "5". A non-numeric value
                                                        // makes Integer.parseInt throw
                                                        // NumberFormatException.
                                                        inviter.setInvited(""+ (Integer.parseInt(inviter.getInvited())+1));
                                                        // The write goes to the phone stored inside the
                                                        // inviter's record, not to the invitedBy key used
                                                        // for the read.
                                                        FirebaseDatabase.getInstance().getReference("User")
                                                                .child(inviter.getPhone())
                                                                .setValue(inviter.toMap())
                                                                .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                                    @Override
                                                                    public void onComplete(@NonNull Task<Void> task) {
                                                                        // Navigation happens only after the inviter's count
                                                                        // is saved; a failed write leaves the user here.
                                                                        if(task.isSuccessful()){
                                                                            Intent dashboardIntent = new Intent(RegisterActivity.this, Dashboard.class);
                                                                            // FLAG_ACTIVITY_CLEAR_TOP reuses an existing
                                                                            // Dashboard in the task and clears the activities
                                                                            // above it.
                                                                            dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                                                            startActivity(dashboardIntent);
                                                                        }

                                                                    }
                                                                });
                                                    }
                                                });
                                    } else {
                                        Intent dashboardIntent = new Intent(RegisterActivity.this, Dashboard.class);
                                        dashboardIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(dashboardIntent);
                                    }
                                }
                            }
                        });
            }
        });
    }

}
