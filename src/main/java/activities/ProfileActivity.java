/*
 * Reads the signed-in user's User record once and copies the first name, last name, phone and
 * email into four text views. The read is made with a single-value listener, so it does not track
 * later changes and needs no removal when the activity closes.
 */
package activities;

import abc.activities.MasterActivity;

import activities.model.User;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.royalwin.Easywin.R;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class ProfileActivity extends MasterActivity {

    public TextView firstNameText;
    public TextView lastNameText;
    public TextView phoneText;
    public TextView emailText;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        firstNameText = findViewById(R.id.txt_first_name);
        lastNameText = findViewById(R.id.txt_last_name);
        phoneText = findViewById(R.id.txt_phone);
        emailText = findViewById(R.id.txt_email);


        // The record is keyed by the signed-in account's phone number, the same key
        // PlayersPageActivity reads under.
        String phoneNumber = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        FirebaseDatabase.getInstance().getReference("User")
                .child("" + phoneNumber)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Log.d("ERROR Profile", error.getMessage());
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // A missing record gives null; an empty User then leaves the fields blank.
                        // No defaults are applied here, unlike PlayersPageActivity.
                        User user = dataSnapshot.getValue(User.class);
                        if (user == null) user = new User();
                        // Any field absent from the record shows as empty text, because the getter
                        // returns null for it.
                        firstNameText.setText(user.getFirstName());
                        lastNameText.setText(user.getLastName());
                        phoneText.setText(user.getPhone());
                        emailText.setText(user.getEmail());
                    }
                });



    }
}
