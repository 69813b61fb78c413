/*
 * Shows the signed-in player's page: today's schedule slots, a chances count, referral totals and
 * past lottery records. onCreate attaches two live Firebase listeners. The first keeps Common.user
 * filled from the User record and redraws the referral, chances and old-record views. The second
 * rebuilds the schedule list, finds the slot whose window holds the current time, and checks
 * whether the user already has an entry for it under Lottery. That check sets Common.played and
 * redraws the chances line, so both listeners feed showChances. onDestroy removes the two live
 * listeners from the same paths they were added to.
 */
package activities;

import abc.activities.Dashboard;
import abc.activities.MasterActivity;
import abc.activities.NewsActivity;

import activities.model.Common;
import activities.model.RecyclerApplyLottery;
import activities.model.RecyclerViewOldRecord;
import activities.model.User;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.royalwin.Easywin.R;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import logger.util.AmrMethods;

public class PlayersPageActivity extends MasterActivity {

    /**
     * Up navigation takes the same route as Back, so the toolbar arrow also lands on the
     * Dashboard.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    // a date when present
    public String todayDate;

    //Recycler view for today
    public RecyclerView lotteryView;

    //Recycler view for old results
    public RecyclerView oldRecordsView;

    /**
     * Replaced with a new list on each schedule update; the lottery adapter is built from whatever
     * this holds after the loop.
     */
    public List<String> scheduleTimes = new ArrayList<>();

    /**
     * Shows todayDate, which is fixed when onCreate runs and does not roll over while the page
     * stays open.
     */
    public Button todayDateButton;

    public FloatingActionButton fab;
    public LinearLayout oldRecordLayout;
    /**
     * Rebuilt on each user update, but only attached to oldRecordsView when the record list is
     * non-empty.
     */
    public RecyclerViewOldRecord oldRecordAdapter;

    public TextView fabText;
    public TextView referralText;
    /**
     * Written by showChances from both the user listener and the Lottery lookups.
     */
    public TextView chancesText;
    /** The live listeners added in onCreate, and the phone their user record is read under; removed in onDestroy. */
    public ValueEventListener userListener, scheduleListener;
    public String phoneNumber;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be looked up after setContentView, and both listeners below write to them
        // when their data arrives.
        setContentView(R.layout.activity_players_page);

        TextView txt_result = findViewById(R.id.txt_result);
        TextView txt_news = findViewById(R.id.txt_news);
        fabText = findViewById(R.id.txt_fab);

        ImageView img_result = findViewById(R.id.img_result);
        chancesText = findViewById(R.id.txt_chances);
        ImageView img_news = findViewById(R.id.img_news);
        referralText = findViewById(R.id.txt_referral);

        oldRecordLayout = findViewById(R.id.lnRecordView);

        fab = findViewById(R.id.fab);
        //fab animation
        Animation animation = AnimationUtils.loadAnimation(PlayersPageActivity.this, R.anim.fab_button);
        fab.startAnimation(animation);
        fabText.setTextColor(getResources().getColor(in.juspay.godel.R.color.off_white));


        lotteryView = findViewById(R.id.recycler_apply_lottery);
        lotteryView.setLayoutManager(new LinearLayoutManager(this));
        lotteryView.setHasFixedSize(true);


        Calendar calendar = Calendar.getInstance();
        Date today = calendar.getTime();

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        todayDate = dateFormat.format(today);
        // The 12-hour pattern with an AM/PM marker matches the pattern isWithinWindow parses, so
        // todayTime can be joined with todayDate and compared against schedule times.
        SimpleDateFormat timeFormat = new SimpleDateFormat("hh:mm aa");
        String todayTime = timeFormat.format(today);

        oldRecordsView = findViewById(R.id.recycler_old_record);
        oldRecordsView.setLayoutManager(new LinearLayoutManager(this));
        oldRecordsView.setHasFixedSize(true);

        // The phone is kept in a field rather than a local so onDestroy can rebuild the exact User
        // path when it removes the listener.
        phoneNumber = FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();
        userListener = FirebaseDatabase.getInstance().getReference("User")
                .child("" + phoneNumber)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        Log.d("ERROR", error.getMessage());
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // A missing record maps to null; it is replaced by an empty User and then
                        // given defaults, so later getters used with Integer.parseInt, and
                        // getPhone, are never null.
                        Common.user = dataSnapshot.getValue(User.class);
                        if (Common.user == null) Common.user = new User();
                        Common.user = applyUserDefaults(Common.user);

                        // invited is shown as stored, while invitedUsed is divided by 10 with
                        // integer division to show chances used: for example, invitedUsed "25"
                        // shows 2.
                        referralText.setText(Html.fromHtml("Total Referred earned <b><font color=#cc0029>"+ (Common.user.getInvited() == null ? "0" : Common.user.getInvited()) + "</font></b> / Total chance used <b><font color=#cc0029>" +
                        Integer.parseInt(Common.user.getInvitedUsed() != null ?  Common.user.getInvitedUsed() : "0") / 10 + "</font></b>"));

                        // setting chances count dynamically
                        showChances();
                        // Chances are (invited - invitedUsed) / 10 plus Common.played. For
                        // example, invited 35, used 10 and played 1 give 2 + 1 = 3. Common.played
                        // is set by the schedule listener's lookups, which draw the line again.
                        if (Common.user.getLotteryDetailsList() != null && !Common.user.getLotteryDetailsList().isEmpty()) {
                            // applyUserDefaults has already turned a null list into an empty one,
                            // so either branch gives the adapter a non-null list.
                            oldRecordAdapter = new RecyclerViewOldRecord(Common.user.getLotteryDetailsList(), PlayersPageActivity.this);
                        } else {
                            oldRecordAdapter = new RecyclerViewOldRecord(new ArrayList<>(), PlayersPageActivity.this);
                        }

                        // The layout stays hidden and no adapter is attached when there are no
                        // past records, so an empty list never shows an empty section.
                        if (Common.user != null && Common.user.getLotteryDetailsList() != null && Common.user.getLotteryDetailsList().size() != 0) {
                            oldRecordLayout.setVisibility(View.VISIBLE);
                            oldRecordsView.setAdapter(oldRecordAdapter);
                        } else {
                            oldRecordLayout.setVisibility(View.GONE);
                        }


                    }
                });


        // Runs once with the current schedule and again on every change to it, so all the slot
        // logic below is redone on each update.
        scheduleListener = FirebaseDatabase.getInstance().getReference("schedule").addValueEventListener(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.d("Firebase Error", error.getMessage());
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                // A fresh list per update keeps repeated events from adding the same times again.
                scheduleTimes = new ArrayList<>();
                // i indexes scheduleTimes in step with the loop, because each child is added
                // before it is read.
                int i = 0;
                for (DataSnapshot data : dataSnapshot.getChildren()) {
                    scheduleTimes.add(data.getValue(String.class));
                    Log.d("ERROR Chance", Common.played+"");
                    // The first slot's window runs from midnight to its own time. For example,
                    // with a first slot of 10:00 AM and a current time of 09:30 AM, the lookup
                    // below runs for that slot.
                    if (i == 0 && isWithinWindow(todayDate + " 12:00 AM", todayDate + " " + scheduleTimes.get(i), todayDate + " " + todayTime)) {
                        // A one-time read of Lottery/today/slot/phone: an existing node means the
                        // user has an entry for the current slot.
                        FirebaseDatabase.getInstance().getReference("Lottery")
                                .child(todayDate)
                                .child(scheduleTimes.get(i))
                                .child(Common.user.getPhone())
                                .addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                        Log.d("ERROR Chance", error.getMessage());
                                    }

                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.exists()) {
                                            // Common.played is only ever 0 or 1 here, and it is
                                            // added to the chance count, drawn again below as the
                                            // user listener draws it.
                                            Common.played = 0; // already played
                                        } else {
                                            Common.played = 1; // not played
                                        }
                                        showChances();

                                    }
                                });
                    } else {
                        // Later slots open at the previous slot's time. A slot outside its window
                        // is skipped, and i is advanced here because continue bypasses the
                        // increment at the loop's end.
                        if (i == 0 || !isWithinWindow(todayDate + " " + scheduleTimes.get(i - 1), todayDate + " " + scheduleTimes.get(i), todayDate + " " + todayTime)) {
                            i++;
                            continue;
                        }
                        // The same single read as above, made for the one later slot whose window
                        // holds the current time.
                        FirebaseDatabase.getInstance().getReference("Lottery")
                                .child(todayDate)
                                .child(scheduleTimes.get(i))
                                .child(Common.user.getPhone())
                                .addListenerForSingleValueEvent(new ValueEventListener() {

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {
                                        Log.d("ERROR", error.getMessage());
                                    }

                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                        if (dataSnapshot.exists()) {
                                            Common.played = 0;         // already played
                                        } else {
                                            Common.played = 1; // not played
                                        }
                                        showChances();

                                    }
                                });
                    }
                    i++;
                }


                // The adapter gets every slot, not just the current one; the window checks above
                // only decide which slot's entry sets Common.played.
                RecyclerApplyLottery lotteryAdapter = new RecyclerApplyLottery(scheduleTimes, PlayersPageActivity.this);
                lotteryView.setAdapter(lotteryAdapter);
            }
        });

        todayDateButton = findViewById(R.id.txt_today_date);
        todayDateButton.setText(todayDate);

    }

    /**
     * Mutates and returns the same User. It fills only null fields, and also replaces an empty
     * record list with a new one. The phone falls back to the signed-in user's number, so the
     * Lottery lookups and referral link have a key. invited and invitedUsed default to "0" so
     * showChances can parse them.
     */
    public final User applyUserDefaults(User user) {
        if (user.getPhone() == null) user.setPhone(FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber());
        if (user.getLotteryDetailsList() == null || user.getLotteryDetailsList().isEmpty()) user.setLotteryDetailsList(new ArrayList<>());
        if (user.getFirstName() == null) user.setFirstName("No Data");
        if (user.getLastName() == null) user.setLastName("No Data");
        if (user.getEmail() == null) user.setEmail("No Data");
        if (user.getInvitedBy() == null) user.setInvitedBy("No Data");
        if (user.getInvited() == null) user.setInvited("0");
        if (user.getInvitedUsed() == null) user.setInvitedUsed("0");
        return user;
    }

    public void OnClickTAndC(View view) {
        // Reads the terms text once and shows it in a dialog; a cancelled read is only logged.
        FirebaseDatabase.getInstance().getReference("T&C").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.d("ERROR T&C", error.getMessage());
            }

            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                AmrMethods.CustomDialog(PlayersPageActivity.this, "Terms and Conditions", dataSnapshot.getValue(String.class), false);
            }
        });
    }

    public void shareReferralLink() {
        // The inviter's phone is carried as the invitedby query parameter of the long link, which
        // becomes the target of the short dynamic link.
        String referLink = "https://invite.example/?invitedby=" + Common.user.getPhone();

        // The short link is built asynchronously. The share sheet opens only from the success
        // listener, so nothing is shown until a short link exists.
        FirebaseDynamicLinks.getInstance().createDynamicLink().setLink(Uri.parse(referLink)).setDomainUriPrefix("https://invite.example").
                setAndroidParameters(new DynamicLink.AndroidParameters.Builder("app.royalwin.Easywin").setMinimumVersion(2).build()).buildShortDynamicLink().
                addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
                    @Override
                    public void onSuccess(ShortDynamicLink dynamicLink) {

                        String shortLink = dynamicLink.getShortLink().toString();
                        String shareMessage = "Let's play Easywin together! Use my referrer link: " + shortLink;
                        String shareSubject = "Easywin";
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                            intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                            // The chooser lets the user pick the sharing app; any exception from
                            // starting it is printed and ignored.
                            startActivity(Intent.createChooser(intent, "choose one"));

                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }
                });


    }

    public void onClickRefer(View view) {
        shareReferralLink();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super. It brings up the Dashboard with CLEAR_TOP, which pops
        // activities above an existing instance, and then finishes this page.
        Intent intent = new Intent(PlayersPageActivity.this, Dashboard.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /** Draws the chances line: (invited - invitedUsed) / 10 plus Common.played. */
    public void showChances() {
        // Integer division truncates before played is added: invited 19, invitedUsed 0 and played
        // 0 show 1. Both strings must parse as integers, which the "0" defaults ensure only when
        // the fields are missing.
        chancesText.setText(Html.fromHtml("Chances you have <b><font color=#cc0029>"+((Integer.parseInt(Common.user.getInvited()) - Integer.parseInt(Common.user.getInvitedUsed())) / 10 + Common.played)+"</font></b>"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The paths must match the ones used in onCreate, or the listeners stay attached after the
        // page is gone. The single-value Lottery and T&C reads detach on their own after one
        // event.
        FirebaseDatabase.getInstance().getReference("User").child("" + phoneNumber).removeEventListener(userListener);
        FirebaseDatabase.getInstance().getReference("schedule").removeEventListener(scheduleListener);
    }

    public void onClickResult(View view) {
        // Unlike onBackPressed, this opens the Dashboard without CLEAR_TOP and leaves this page on
        // the stack.
        startActivity(new Intent(context, Dashboard.class));
    }

    public void onClickNewsActivity(View view) {
        startActivity(new Intent(context, NewsActivity.class));
    }

    public void onClickPredictMaster(View view) {

    }


    /**
     * Parses the three strings with one "yyyy-MM-dd hh:mm aa" pattern and tests whether curTime
     * lies strictly between start and end. If end is earlier than start, the window is taken to
     * cross midnight and end moves to the next day: start 11:00 PM, end 01:00 AM, now 11:30 PM
     * gives true. A time equal to either bound gives false.
     */
    public final boolean isWithinWindow(String windowStartDate, String windowEndDate, String curTime) {
        boolean output = false;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");

            Date startTime = simpleDateFormat.parse(windowStartDate);
            Date endTime = simpleDateFormat.parse(windowEndDate);
            Date currentTime = simpleDateFormat.parse(curTime);

            if (endTime.before(startTime)) {
                Calendar cal = Calendar.getInstance();
                cal.setTime(endTime);
                cal.add(Calendar.DAY_OF_YEAR, 1);
                endTime.setTime(cal.getTimeInMillis());
            }

            Log.d("curTime", currentTime.toString());
            Log.d("start", startTime.toString());
            Log.d("end", endTime.toString());
            if (currentTime.after(startTime) && currentTime.before(endTime)) {
                output = true;
            } else {
                output = false;
            }

        } catch (ParseException e) {
            e.printStackTrace();
        }

        return output;
    }

}
