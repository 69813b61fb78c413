/*
 * Runs the app's home screen for a signed-in agent. onCreate wires up the drawer, the bottom bar
 * and the click handlers, and fills the header from the agent record in the local database. It
 * also starts a rotate-then-blink animation chain and, when the local database says an alert is
 * due, runs AlertTask to fetch an alert from the server and show it. The onClick methods and
 * drawer items open other screens, while a barcode scan comes back through onActivityResult, where
 * its text is split into serial and ticket number and matched to draw numbers before a prize
 * check. onResume sends the user to registration whenever isAgent reports the stored record is not
 * an agent.
 */
package abc.activities;

import activities.LoginActivity;
import activities.PlayersPageActivity;
import activities.ProfileActivity;
import activities.model.Common;
import activities.model.User;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.royalwin.Easywin.R;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.ShortDynamicLink;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.ArrayList;
import java.util.HashMap;

import logger.payments.BuyDays;
import logger.privacy.PrivacyPolicy;
import logger.util.AmrMethods;
import logger.util.CheckSinglePrize;
import logger.util.SendRequestServer;

import offline.db.manage.LoggerDbManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Dashboard extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, Animation.AnimationListener {

    /**
     * Set to the current instance in onCreate and read by the click handlers, AlertTask and the
     * helpers it is passed to; a later Dashboard instance replaces it.
     */
    public static Activity context;
    public TextView agencyNameText, userNameText, daysLeftText, alertsText, resultText;

    public BottomAppBar bottomAppBar;
    public FloatingActionButton fab;

    public Animation rotateAnimation, blinkAnimation;
    public ImageView resultImage;

    /**
     * Gates every drawer item in onNavigationItemSelected. onCreate sets it to true, and only
     * while it is false does a tap show the expired dialog instead.
     */
    public boolean subscriptionActive;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_main);
        context = this;

        // The buy-days panel starts hidden, but its click listener below still opens BuyDays if
        // the panel is shown.
        LinearLayout buyDaysLayout=(LinearLayout)findViewById(R.id.linearBuyDays);
        buyDaysLayout.setVisibility(View.GONE);
        LinearLayout linearMain=(LinearLayout)findViewById(R.id.linearLayoutMain);

        daysLeftText = (TextView) findViewById(R.id.txtDaysLeft);
        agencyNameText = (TextView) findViewById(R.id.txtAgencyName);
        userNameText = (TextView) findViewById(R.id.txtUserName);
        resultText = findViewById(R.id.txt_result);
        TextView newsText = findViewById(R.id.txt_news);

        fab = findViewById(R.id.fab);
        Animation fabOpenAnim = AnimationUtils.loadAnimation(this, R.anim.fab_button);
        fab.startAnimation(fabOpenAnim);

        // Loads the user record only when none is cached. The read is asynchronous, so Common.user
        // can still be null after onCreate returns, and on failure it stays null with only a log
        // line written.
        if(Common.user==null){
            DatabaseReference userInfo = FirebaseDatabase.getInstance().getReference("User");
            // User records are keyed by the signed-in user's phone number, so this needs a current
            // user with a phone number.
            userInfo.child(""+ FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber()).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                    User fromFirebase = dataSnapshot.getValue(User.class);
                    Common.user = fromFirebase;
                }

                @Override
                public void onCancelled(@NonNull DatabaseError databaseError) {
                    Log.d("ERROR GETTING USER", databaseError.getMessage());
                }
            });
        }

        TextView fabTxt = findViewById(R.id.txt_fab);

        resultImage = findViewById(R.id.img_result);
        ImageView newsImage = findViewById(R.id.img_news);

        resultImage.setColorFilter(ContextCompat.getColor(context,R.color.off_white), PorterDuff.Mode.MULTIPLY);
        resultText.setTextColor(getResources().getColor(R.color.off_white));

        ImageView menuIcon=(ImageView)findViewById(R.id.imgMenu);
        ImageView adminLoginButton=(ImageView)findViewById(R.id.imgLoginAsAdmin);

        alertsText=(TextView)findViewById(R.id.txtAlerts);
        alertsText.setVisibility(View.GONE);


        // Starts an animation chain: this activity is the listener, so when the rotation ends
        // onAnimationEnd starts a blink on the days-left text.
        rotateAnimation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.rotate);
        rotateAnimation.setAnimationListener(this);
        menuIcon.startAnimation(rotateAnimation);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer,R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        bottomAppBar = findViewById(R.id.bottom_navigation);
        // The bottom bar's navigation button only shows a "Recents" toast.
        bottomAppBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Handle the navigation button click
                Toast.makeText(Dashboard.this, "Recents", Toast.LENGTH_SHORT).show();

            }
        });

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        subscriptionActive=true;

        buyDaysLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(context, BuyDays.class));
            }
        });
        // A long press, not a tap, on the admin icon opens the Login screen.
        adminLoginButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                Intent intentLogin = new Intent(context, Login.class);
                startActivity(intentLogin);
                return true;
            }
        });
        loadAgentInfo();
        LoggerDbManager dbConnection=new LoggerDbManager();
        // The alert request runs only when the local database reports that an alert is due.
        if(dbConnection.showAlert(context)){
            System.out.println("NEED TO SHOW ALERTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTTT");
            AlertTask serverTask=new AlertTask();
            serverTask.execute();
        }

    }

    public void onClickOpenMenu(View view) {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START);
    }

    public void onClickGoToPayment(View view){
        Intent buyDays = new Intent(context, BuyDays.class);
        startActivity(buyDays);
    }
    public void onClickNewsActivity(View view){
        Intent newsActivity = new Intent(context, NewsActivity.class);
        startActivity(newsActivity);
    }
    public void onClickPredictMaster(View view){
        Intent playersActivity = new Intent(context, PlayersPageActivity.class);
        startActivity(playersActivity);
    }

    public void onClickProfile(View view){
        Intent profileActivity = new Intent(context, ProfileActivity.class);
        startActivity(profileActivity);
    }

    public void onClickCheckPrize(View view){
        Intent intentSingle = new Intent(context, CheckPrizeSingle.class);
        startActivity(intentSingle);
    }
    public void onClickCheckPrizeBarcode(View view){
        // Opens the ZXing scanner; its result comes back through onActivityResult.
        new IntentIntegrator(context).initiateScan();
    }

    public void onClickFullLotteries(View view){
        Intent allLotteries = new Intent(context, ViewAllLotteries.class);
        startActivity(allLotteries);
    }

    public void onClickFullPrizeList(View view){
        Intent fullPrizeList = new Intent(context, CheckPrizeFull.class);
        startActivity(fullPrizeList);
    }

    public void onClickGroupSearch(View view){
        Intent groupSearch = new Intent(context, CheckPrizeGroup.class);
        startActivity(groupSearch);
    }

    public void onClickResult(View view){
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        super.onActivityResult(requestCode, resultCode, intent);
        try {
            // Returns null for request codes the scanner did not start, which leads to the
            // "Scanned data not received!" toast. Contents that are null end in the outer catch
            // and the "Reading Failed" toast.
            IntentResult scanningResult = IntentIntegrator
                    .parseActivityResult(requestCode, resultCode, intent);
            if (scanningResult != null && !scanningResult.getContents().trim().isEmpty()) {
                String qrcode = scanningResult.getContents().trim(), drawNumber;
                System.out.println(scanningResult+"  ============================");

                String serial,ticketNumber = "";
                try {
                    String contents = scanningResult.getContents().trim();
                    // Scanned content is "<serial>-<ticket number>"
                    serial = contents.split("-")[0];
                    // For "A123-456789" this gives serial "A123" and ticket "456789", and any
                    // further dash-separated parts are ignored. Content with no dash has no
                    // element 1, so this throws and the catch shows the invalid-number toast and
                    // returns.
                    ticketNumber = contents.split("-")[1];
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),
                            qrcode + "\nInvalid Lottery Number", Toast.LENGTH_LONG).show();
                    Toast.makeText(getApplicationContext(),
                            qrcode + "\nInvalid Lottery Number", Toast.LENGTH_LONG).show();
                    return;
                }

                // A serial can map to several draws. None shows "Serial not matching", exactly one
                // is checked at once, and more than one opens a picker dialog.
                ArrayList<String> drawlist = AmrMethods.getDrawNumberBySerial(
                        context, serial);
                if (drawlist.size() > 0) {
                    if (drawlist.size() == 1) {
                        drawNumber = drawlist.get(0);
                        new CheckSinglePrize(context, serial, ticketNumber, drawNumber).showPizeDetails(false,null,null,null,null,null,null);
                    } else {
                        Toast.makeText(getApplicationContext(),
                                "Multiple Draw Number", Toast.LENGTH_SHORT).show();
                        // Final copies so the anonymous item listener below can capture them.
                        final String finalSerial=serial,finalTicketNumber=ticketNumber;

                        Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.custom_alert_list);
                        dialog.setCancelable(true);

                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                                Color.TRANSPARENT));

                        ListView list = (ListView) dialog
                                .findViewById(R.id.listDrawNumber);
                        TextView title = (TextView) dialog
                                .findViewById(R.id.txtNumberInfo);
                        title.setText(qrcode);
                        ArrayAdapter adapter = new ArrayAdapter(context,
                                R.layout.z_auto_cmpt, R.id.txtAutoFill, drawlist);
                        list.setAdapter(adapter);

                        dialog.show();
                        // Each tap checks the chosen draw. The dialog is not dismissed, so the
                        // user can check further draws in turn until they cancel it.
                        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                String drawNumber = parent.getItemAtPosition(position)
                                        .toString().trim();
                                new CheckSinglePrize(context, finalSerial, finalTicketNumber, drawNumber).showPizeDetails(false,null,null,null,null,null,null);

                            }
                        });

                    }

                } else {
                    Toast.makeText(getApplicationContext(), "Serial not matching", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(getApplicationContext(),
                        "Scanned data not received!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(), "Reading Failed",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handle back button<br>
     * If the user confirms, the activity is finished
     */
    @Override
    public void onBackPressed() {

        // There is no call to super, so Back finishes the activity only after a click on the view
        // CustomDialog returns, which also dismisses the shared dialog.
        AmrMethods.CustomDialog(context, "Exit",
                "Do you want to exit ?", true).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AmrMethods.customDialog.dismiss();
                context.finish();
            }
        });
    }

    /**
     * Only an is_agent value of "0" in the first stored record gives false. Any other value, and
     * any failure to read it (empty array, missing key, bad JSON), gives true, so read errors
     * never trigger the registration redirect.
     */
    public final boolean isAgent() {
        LoggerDbManager dbConnection=new LoggerDbManager();
        try {
            JSONArray resultArray = new JSONArray(dbConnection.getAgentInfo(context));
            String value=resultArray.getJSONObject(0).getString("is_agent").trim();
            System.out.println(value +"=====");
            if(value.equals("0")){
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Fills the header only for a record whose activated value is "1". Any other value, or any
     * parsing failure, leaves the layout's default texts in place.
     */
    public final void loadAgentInfo(){
        LoggerDbManager dbConnection=new LoggerDbManager();
        try {
            JSONArray resultArray = new JSONArray(dbConnection.getAgentInfo(context));
            JSONObject resultObj=resultArray.getJSONObject(0);
            String agentActiveValue=resultObj.getString("activated").trim();
            if(agentActiveValue.equals("1")){
                String agencyName=resultObj.getString("agency_name");
                String userName=resultObj.getString("user_name");
                //Skip values stored as "null"
                if(agencyName!=null && !agencyName.equalsIgnoreCase("null")){
                    agencyNameText.setText(agencyName.trim());
                }
                if(userName!=null && !userName.equalsIgnoreCase("null")){
                    userNameText.setText(userName.trim());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Handle navigation item tapping
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (subscriptionActive) {
            int id = item.getItemId();
            if (id == R.id.navHome) {
                DrawerLayout drawer = findViewById( R.id.drawer_layout);
                drawer.closeDrawers();
            } else if (id == R.id.nav_howToUse) {
                // Reads the terms once from the T&C node and shows them in a dialog; on failure
                // only a log line is written.
                FirebaseDatabase.getInstance().getReference("T&C")
                        .addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                String tc = dataSnapshot.getValue(String.class);
                                AmrMethods.CustomDialog(context, "Terms and Conditions", tc, false);
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {
                                Log.d("ERROR T&C", databaseError.getMessage());
                            }
                        });
            } else if (id == R.id.nav_addStock) {
                Intent intentAddStock = new Intent(context,
                        AddStockMain.class);
                startActivity(intentAddStock);

            } else if (id == R.id.nav_viewStock) {
                Intent intentViewStock = new Intent(context, ViewStock.class);
                startActivity(intentViewStock);

            }else if (id == R.id.nav_prizeReport) {
                Intent prizeReportIntent = new Intent(context, PrizeReportMain.class);
                startActivity(prizeReportIntent);

            }  else if (id == R.id.nav_settings) {
                Intent settingIntent = new Intent(context, SettingsMain.class);
                startActivity(settingIntent);
            } else if (id == R.id.nav_privacyPolicy) {
                Intent privacyPolicyIntent = new Intent(context, PrivacyPolicy.class);
                startActivity(privacyPolicyIntent);
            } else if (id == R.id.nav_share) {
                // share referral link to invite friends
                shareReferralLink();
            } else if (id == R.id.nav_rate) {
                // rating is not handled
            } else if (id == R.id.nav_logout) {
                // log out of app
                FirebaseAuth.getInstance().signOut();
                // Clearing the cached user lets the next Dashboard reload it from the database,
                // and finish removes this screen from the back stack.
                Common.user = null;
                startActivity(new Intent(context, LoginActivity.class));
                finish();
            }

        } else {
            AmrMethods.CustomDialog(context, "Expired",
                    "Please Extend your subscription.", false);
        }
        // Returns true from every branch, so the tapped item is marked selected even when only the
        // expired dialog was shown.
        return true;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // blinkAnimation also reports to this listener, so this check stops its end from starting
        // another blink.
        if(animation == rotateAnimation ){
            blinkAnimation= AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink);
            blinkAnimation.setAnimationListener(this);
            daysLeftText.startAnimation(blinkAnimation);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
	    super.onResume();
	    // Runs on every resume, including right after onCreate. This activity is not finished, so
	    // it stays under the registration screen.
	    if(!isAgent()){
	        startActivity(new Intent(context, FirstRegistration.class));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Fetches the current alert from the server off the main thread, then shows it on the main
     * thread in onPostExecute, with response carrying the reply between the two steps.
     */
    public class AlertTask extends AsyncTask<Void, Void, Void> {

        public String response = null;

        @Override
        public Void doInBackground(Void... params) {
            try{
                SendRequestServer connectServer = new SendRequestServer();
                HashMap<String, String> data = new HashMap<>();
                // Stays empty if getting the token or subscribing throws, and the request is still
                // sent with the empty token.
                String token = "";
                try
                {
                    token = FirebaseInstanceId.getInstance().getToken();
                    FirebaseMessaging.getInstance().subscribeToTopic("lottoappGeneral");
                    FirebaseMessaging.getInstance().subscribeToTopic("lottoapp");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                Log.d("", "Refreshed token received");
                data.put("firebase_token",token);
                // If the request throws, the outer catch leaves response null and onPostExecute
                // shows nothing.
                response = connectServer.requestSender("android_get_alerts.php", data,context);
                System.out.println( response);
            }catch(Exception e){
                e.printStackTrace();
                finish();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // A reply containing "<html>" is treated as an error page and "no_data" as no
                // alert. Only a JSON array whose first object holds a non-empty alerts_mob string
                // is shown.
                if (response != null && !response.contains("<html>")) {
                    if (!response.trim().equals("no_data")) {
                        if (response.contains("alerts_mob")) {
                            String alertStr="";
                            JSONArray resultArray = new JSONArray(response);
                            JSONObject resultObj=resultArray.getJSONObject(0);

                            alertStr=resultObj.getString("alerts_mob").trim();
                            if(!alertStr.isEmpty()){
                                alertsText.setText(alertStr);
                                alertsText.setVisibility(View.VISIBLE);
                                // Replaces blinkAnimation without setting a listener, so the end
                                // of this blink does not reach onAnimationEnd.
                                blinkAnimation= AnimationUtils.loadAnimation(getApplicationContext(),R.anim.blink_alert);
                                alertsText.startAnimation(blinkAnimation);
                                LoggerDbManager dbConnection=new LoggerDbManager();
                                // The date is recorded only when an alert was actually shown.
                                dbConnection.saveAlertDate(context);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Builds a dynamic link whose target carries the user's phone number and asks the link service
     * for a short form asynchronously. On success it opens a share chooser with a message
     * containing that short link.
     */
    public void shareReferralLink(){
        // The link carries the signed-in user's phone, the key of their user record, as the
        // invitedby parameter, so it does not wait for Common.user to load.
        String referralLink = "https://invite.example/?invitedby="+FirebaseAuth.getInstance().getCurrentUser().getPhoneNumber();

        Uri referLink = Uri.parse(referralLink);
        FirebaseDynamicLinks.getInstance()
                .createDynamicLink()
                .setLink(referLink)
                .setDomainUriPrefix("https://invite.example")
                .setAndroidParameters(new DynamicLink.AndroidParameters.Builder("app.royalwin.Easywin").setMinimumVersion(3).build())
                .buildShortDynamicLink().addOnSuccessListener(new OnSuccessListener<ShortDynamicLink>() {
            @Override
            public void onSuccess(ShortDynamicLink shortDynamicLink) {
                String inviteLink = shortDynamicLink.getShortLink().toString();
                String shareMessage = "Let's play Easywin together! Use my referrer link: "+ inviteLink;

                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Easywin");
                    intent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                    // The chooser offers any app that accepts plain text; a failure to start it is
                    // only logged.
                    startActivity(Intent.createChooser(intent, "choose one"));
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
