/*
 * Shows a live list of ads from the Firebase "AdsShow" node and holds the links to the other main
 * screens. onCreate binds the views, tints the news icon and label, and attaches a
 * ValueEventListener that rebuilds the list and its adapter each time the data changes. The
 * listener is kept in a field so onDestroy can detach it. Back always returns to Dashboard,
 * clearing the activities above it.
 */
package abc.activities;

import activities.PlayersPageActivity;
import activities.model.RecyclerServerVideo;
import activities.model.ServerAdsModel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.royalwin.Easywin.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends MasterActivity {

    public Activity activity;
    public RecyclerView adsRecyclerView;
    public FloatingActionButton fab;
    /**
     * Replaced with a new list on each data change, so it always holds the latest snapshot and not
     * an accumulated history.
     */
    public List<ServerAdsModel> adsList = new ArrayList<>();
    public TextView newsText;
    public ImageView newsImage;
    /** The live listener added in onCreate; removed in onDestroy. */
    public ValueEventListener adsListener;


    public void onClickPredictMaster(View view) {
        startActivity(new Intent(activity,PlayersPageActivity.class));
    }

    public void onClickResult(View view) {
        startActivity(new Intent(activity,Dashboard.class));
    }

    public void onClickNewsActivity(View view) {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_news);
        activity = this;

        adsRecyclerView = findViewById(R.id.server_play_ads);
        // The RecyclerView must have a layout manager before the listener sets an adapter.
        adsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adsRecyclerView.setHasFixedSize(true);

        fab = findViewById(R.id.fab);

        //Animation for FAB
        Animation scaleAnimation = AnimationUtils.loadAnimation(this,R.anim.fab_button);
        fab.startAnimation(scaleAnimation);

        TextView txt_result = findViewById(R.id.txt_result);
        newsText = findViewById(R.id.txt_news);
        TextView txt_fab = findViewById(R.id.txt_fab);
        ImageView img_result = findViewById(R.id.img_result);
        newsImage = findViewById(R.id.img_news);

        // Only the news icon and label get the off_white color; the result views are looked up but
        // left unchanged.
        newsImage.setColorFilter(ContextCompat.getColor(activity, in.juspay.godel.R.color.off_white), PorterDuff.Mode.MULTIPLY);
        newsText.setTextColor(getResources().getColor(in.juspay.godel.R.color.off_white));

        FirebaseDatabase database = FirebaseDatabase.getInstance();
        DatabaseReference adsRef = database.getReference("AdsShow");

        // addValueEventListener calls back once with the current data and again after every change
        // until the listener is removed.
        adsListener = adsRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Each child of the snapshot is mapped to a ServerAdsModel in the node's child
                // order.
                adsList = new ArrayList<>();

                for (DataSnapshot shot : snapshot.getChildren()) {
                    ServerAdsModel model = shot.getValue(ServerAdsModel.class);
                    adsList.add(model);
                }

                // The whole list is logged to Crashlytics as JSON on every update, so a large list
                // makes a large log entry.
                FirebaseCrashlytics.getInstance().log(new Gson().toJson(adsList));

                // A new adapter is set on every update rather than changing the existing one, so
                // the view redraws from the start of the list.
                adsRecyclerView.setAdapter(new RecyclerServerVideo(adsList, activity));
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Log.d("Error Server Ads", error.getMessage());
            }
        });

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP reuses a Dashboard already in the back stack and closes the
     * activities above it, and finish() also removes this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(this, Dashboard.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The reference is looked up again by the same path, and the listener stored in onCreate
        // is removed from it so no updates arrive after this activity is destroyed.
        FirebaseDatabase.getInstance().getReference("AdsShow").removeEventListener(adsListener);
    }

}
