/*
 * Starts the app. On create it registers the notification channel, listens for a dynamic link that
 * may carry an inviter, and shows the app version. Routing needs the phone-state permission;
 * without it, the screen asks and stops, and the answer either starts OnlineEntryTask or closes
 * the screen. With it, DbManager chooses between OnlineEntryTask and offline entry. Offline entry
 * plays a bounce animation on the title and routes when it ends: to login with no Firebase user,
 * otherwise to the dashboard or to registration depending on whether a User record exists for the
 * user's phone number.
 */
package abc.activities;

import activities.LoginActivity;
import activities.RegisterActivity;
import activities.model.Common;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.royalwin.Easywin.R;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;

import offline.db.manage.DbManager;

import unnamed.OnlineEntryTask;

public class SplashAdvanced extends Activity implements Animation.AnimationListener {
    public static String userName;
    /**
     * Holds this activity so the anonymous listeners and OnlineEntryTask can use it as their
     * context.
     */
    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        activity = this;

        // initial phase of notification - Create Notification Channel
        createNotificationChannels();

        // The link is resolved asynchronously; the callback receives null data when the launch
        // carried no dynamic link.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        Uri deepLink = null;
                        if (pendingDynamicLinkData != null) {
                            deepLink = pendingDynamicLinkData.getLink();

                            Log.d("ReferId", "" + deepLink);
                        }

                        // The inviter is recorded only when nobody is signed in and a link with a
                        // non-empty invitedby parameter arrived; otherwise Common.invitedBy keeps
                        // its current value.
                        if (FirebaseAuth.getInstance().getCurrentUser() == null && null != deepLink) {
                            String invitedBy = deepLink.getQueryParameter("invitedby");
                            if (invitedBy != null && !invitedBy.isEmpty()) {
                                // a '+' in the query is decoded as a space
                                Common.invitedBy = invitedBy.replaceAll(" ", "+");
                            }
                        }
                    }
                });

        try {
            String currentVersion = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
            TextView txtVersion = findViewById(R.id.txtVersion);
            txtVersion.setText("Version " + currentVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Below API 23 the permission is granted at install time, so the runtime check applies
        // only from M upward.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // The request code must match the one tested in onRequestPermissionsResult. The
                // return hands the rest of startup to that callback.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 59999);
                return;
            }
        }

        DbManager dbManagerObj = new DbManager(getApplicationContext());
        // When offline entry is allowed, routing waits for the title animation; this activity is
        // its listener, so onAnimationEnd continues the flow.
        if (dbManagerObj.isEligibleForOffline()) {
            System.out.println("######### OFFLINE ENTRY");
            TextView loadingText = (TextView) findViewById(R.id.txtLoading);
            loadingText.setText("LOADING OFFLINE\nWithout Internet");
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
            animation.setAnimationListener(this);
            TextView txtTitle = (TextView) findViewById(R.id.txtHeadTitle);
            txtTitle.startAnimation(animation);
        } else {
            System.out.println("######### ONLINE ENTRY");
            new OnlineEntryTask(activity).execute();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("ERROR", "I Don't know");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 59999) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // A granted permission goes straight to online entry; the offline eligibility
                // check in onCreate is not repeated on this path.
                new OnlineEntryTask(activity).execute();
            } else {
                // On denial the splash closes; the toast uses the application context, so it still
                // shows after finish.
                finish();
                Toast.makeText(getApplicationContext(), "Please Enable Settings to use the Application", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The empty override ignores the back key while the splash is up.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
        if (firebaseUser == null) {
            Intent login = new Intent(activity, LoginActivity.class);
            startActivity(login);
        } else {
            // The key is the phone number turned into a string, so a user without a phone number
            // looks up the child named "null". A single read is enough because the callback only
            // decides which screen to open.
            FirebaseDatabase.getInstance().getReference("User").child("" + firebaseUser.getPhoneNumber()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    // A cancelled read is only logged and no screen is started, so the splash
                    // stays where it is.
                    Log.d("ERROR", databaseError.getMessage());
                }

                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    if (dataSnapshot.exists()) {
                        Intent dashboard = new Intent(activity, Dashboard.class);
                        // CLEAR_TOP removes any activities above an existing Dashboard instance in
                        // the task instead of stacking another on top of them.
                        dashboard.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(dashboard);
                    } else {
                        startActivity(new Intent(activity, RegisterActivity.class));
                    }
                }
            });
        }
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    // Part of Notification
    public final void createNotificationChannels() {

        // Any exception from resource lookup or channel creation is printed and swallowed, so
        // startup continues without the channel.
        try {

            // Create the NotificationChannel, but only on API 26+ because
            // the NotificationChannel class is new and not in the support library
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CharSequence name = getString(R.string.channel_name);
                String description = getString(R.string.channel_description);
                int importance = NotificationManager.IMPORTANCE_HIGH;
                NotificationChannel channel = new NotificationChannel(getString(R.string.channel_id), name, importance);
                channel.setDescription(description);
                // Register the channel with the system; you can't change the importance
                // or other notification behaviors after this
                NotificationManager notificationManager = getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }
        } catch (Exception exp) {
            exp.printStackTrace();
        }
    }
}
