/*
 * Lets the user create or edit a lottery's prize structure as a list of rows (each a name, an
 * amount and a DC amount) and saves it to the server. onCreate reads the lottery id, name and
 * stored structure from the launching intent. A structure of "0" starts an empty list; otherwise
 * the stored text is parsed into rows. The add button inserts blank rows, the remove handler
 * deletes one after confirmation, and the save button runs SaveStructureTask. That task serializes
 * the rows into structureList on the UI thread, posts them in the background and reports the reply
 * in a dialog.
 */
package add.lottery.property;

import activities.lottery.ManageLottery;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import logger.util.SendRequestServer;

public class AddLotteryProperty extends Activity {
    public ListView listView ;
    public Button saveButton ;
    public ActionBar actionBar ;
    public AdapterLottery adapter ;
    public String lotteryName, structure, lotteryId ;
    /**
     * Serialized rows for the save request, rebuilt in onPreExecute before each upload.
     */
    public ArrayList<String> structureList ;
    /**
     * Static, so one list is shared by all instances; it holds the raw entries parsed in onCreate,
     * which buildPrizeList turns into rows.
     */
    public static ArrayList<String> structureItems ;

    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lottery_property);
        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        listView = (ListView)findViewById(R.id.EnterPays_atomPaysList);
        saveButton = (Button)findViewById(R.id.btnSaveLotteryStructure);
        structureList = new ArrayList<>();
        structureItems = new ArrayList<>();
        //------------------ get data from intent ----------------------------------
        Intent intent = getIntent() ;
        // Each extra must be present: a missing one yields null and the trim() call throws.
        lotteryId = intent.getStringExtra("lotteryId").trim() ;
        lotteryName = intent.getStringExtra("lotteryName").trim();
        structure = intent.getStringExtra("lottery_structure").trim() ;
        setTitle("Prize Structure Of "+lotteryName) ;
        // convert String to array
        String structureText = structure.replace("[", "") ;
        structureText = structureText.replace("]","");
        String[] entries = structureText.split(",") ;
        structureItems = new ArrayList<>(Arrays.asList(entries));
        //--------------------------------------------------------------------------
        setupListAdapter();
        bindAddButton();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's up arrow behaves like the back button.
                super.onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Attached on each resume; setOnClickListener replaces the earlier listener, so one click
        // still starts one save.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty list is refused with a toast instead of uploading a structure with no
                // entries.
                if(adapter.getCount() <=0)
                    Toast.makeText(getApplicationContext(), "Please Add Prize List", Toast.LENGTH_SHORT).show();
                else
                    new SaveStructureTask().execute() ;
            }
        });
    }

    /**
     * Expects the clicked view's tag to be a GetterSetterLottey, as AdapterLottery sets on each
     * row's remove button; the row is removed only when Yes is chosen.
     */
    public void removeAtomPayOnClickHandler(final View view) {
        new AlertDialog.Builder(this)
                .setMessage("Do you want to delete this item ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        GetterSetterLottey item = (GetterSetterLottey)view.getTag();
                        // Removing through the adapter drops the row from its list and refreshes
                        // the ListView.
                        adapter.remove(item);
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    public final ArrayList<GetterSetterLottey> buildPrizeList() {
        ArrayList<GetterSetterLottey> list = new ArrayList<>() ;
        // Each entry needs at least two @@@ separators; " 2nd@@@200@@@20" gives name "2nd", amount
        // "200" and DC "20", while an entry with fewer parts throws
        // ArrayIndexOutOfBoundsException.
        for(int i =0; i< structureItems.size(); i++){
            GetterSetterLottey item = new GetterSetterLottey(lotteryId, lotteryId) ;
            item.setName(structureItems.get(i).split("@@@")[0].trim());
            item.setamount(structureItems.get(i).split("@@@")[1].trim());
            item.setDcAmount(structureItems.get(i).split("@@@")[2].trim());
            list.add(item) ;
        }
        return list ;
    }

    public final void bindAddButton() {
        View addButton = findViewById(R.id.addLotteryStructureOneByOne);
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Blank rows go to position 0, so a new row shows at the top of the list.
                adapter.insert(new GetterSetterLottey("", ""), 0);
            }
        });
    }

    public final void setupListAdapter() {
        // "0" marks a lottery with no saved structure; buildPrizeList is not called then, since
        // "0" has no @@@ parts and reading part [1] would throw.
        if(structure.equals("0")) { // add new structure
            adapter = new AdapterLottery(AddLotteryProperty.this, R.layout.custom_lottery_property, new ArrayList<GetterSetterLottey>());
            listView.setAdapter(adapter);
        }else { // edit structure
            adapter = new AdapterLottery(AddLotteryProperty.this, R.layout.custom_lottery_property, buildPrizeList());
            listView.setAdapter(adapter);
        }
    }

    public class SaveStructureTask extends AsyncTask<Void,Void,Void> {

        public ProgressDialog progressDialog ;
        /**
         * Stays null when the request throws, which onPostExecute reports as the server being
         * down.
         */
        public String response = null ;

        @Override
        public Void doInBackground(Void... voids) {
            try{
                HashMap<String, String> data = new HashMap<>() ;
                data.put("id", getLotteryId(AddLotteryProperty.this).trim()) ;
                // structureList.toString() yields the bracketed, comma-and-space separated form
                // that onCreate parses when the activity is opened for editing.
                data.put("lottery_structure", getStructureList(AddLotteryProperty.this).toString().trim()) ;

                SendRequestServer reqSender = new SendRequestServer() ;
                response = reqSender.requestSender("android_add_lottery_structure.php", data, AddLotteryProperty.this) ;
            }catch (Exception e){
                // Any failure is only printed, and response keeps its null value.
                e.printStackTrace(); }

            return null;
        }

        @Override
        public void onPreExecute() {
            // onPreExecute runs on the UI thread before doInBackground, so structureList is
            // complete before the background step reads it.
            progressDialog = new ProgressDialog(AddLotteryProperty.this);
            progressDialog.setMessage("Saving Lottey Structure.\nPlease Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();

            // rebuild from the current rows so a retried save does not repeat entries
            getStructureList(AddLotteryProperty.this).clear();
            for(int i=0; i< getAdapter(AddLotteryProperty.this).getCount(); i++){
                GetterSetterLottey item = getAdapter(AddLotteryProperty.this).getItem(i) ;

                // Blanks become "NA" or "0" so that no part is empty. Split drops trailing empty
                // strings, so "1st@@@500@@@" would reload with only two parts. Commas are dropped,
                // as the stored text separates its entries with them.
                String name = item.getName().equals("") ? "NA" : item.getName().trim().replace(",", "") ;
                String amt = item.getamount().equals("") ? "0" : item.getamount().trim().replace(",", "") ;
                String dc = item.getDcAmount().equals("") ? "0" : item.getDcAmount().trim().replace(",", "") ;

                getStructureList(AddLotteryProperty.this).add(name+"@@@"+amt+"@@@"+dc) ;
            }
            System.out.println(getStructureList(AddLotteryProperty.this).toString()) ;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            // Replies are checked in order: null, then any page containing "<html>", then the
            // exact strings "not_success" and "success"; anything else gets the generic error.
            if (response==null){
                new AlertDialog.Builder(AddLotteryProperty.this)
                        .setTitle("Info")
                        .setMessage("Server Is Down. Please Try Again Later")
                        .setPositiveButton("OK", null)
                        .show();
            }else if(response.contains("<html>")) {
                Log.e("Response", response);
                new AlertDialog.Builder(AddLotteryProperty.this)
                        .setTitle("Info")
                        .setMessage("Some Problem Occured. Please Try Again Later")
                        .setPositiveButton("OK", null)
                        .show();
            }else if(response.equals("not_success")){
                Log.e("Response", response);
                new AlertDialog.Builder(AddLotteryProperty.this)
                        .setTitle("Info")
                        .setMessage("Not Saved. Please Try Again.")
                        .setPositiveButton("OK", null)
                        .show();
            }else if(response.equals("success")){
                Log.e("Response", response);
                new AlertDialog.Builder(AddLotteryProperty.this)
                        .setTitle("Info")
                        .setMessage("Lottery Structure Added Successfully.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only after success does the dialog's OK open ManageLottery and
                                // close this screen; the other outcomes leave the rows in place
                                // for another try.
                                Intent i = new Intent(AddLotteryProperty.this, ManageLottery.class);
                                startActivity(i);
                                finish();
                            }
                        }).show();
            }else {
                Log.e("Response", response);
                new AlertDialog.Builder(AddLotteryProperty.this)
                        .setTitle("Info")
                        .setMessage("Some Problem Occured. Please Try Again Later")
                        .setPositiveButton("OK", null)
                        .show();
            }
        }
    }

    /**
     * Static accessors the inner task uses to reach the activity's adapter, rows and id.
     */
    public static AdapterLottery getAdapter(AddLotteryProperty activity){
        return activity.adapter ;
    }

    public static ArrayList getStructureList(AddLotteryProperty activity){
        return activity.structureList ;
    }

    public static String getLotteryId(AddLotteryProperty activity){
        return activity.lotteryId ;
    }
}
