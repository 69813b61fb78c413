/*
 * Lists the lotteries fetched from a server and lets the user add a lottery, set its three prize
 * amounts, delete it, or open its properties screen. onCreate starts LoadLotteriesTask, which
 * turns the JSON reply into "#####"-joined strings that MySimpleArrayAdapter splits back into
 * fields for each row. Dialog click handlers validate input into activity fields, then start an
 * AsyncTask whose background method reads those fields and posts them through SendRequestServer.
 * Each task shows a non-cancelable progress dialog and maps the reply text to a message. On
 * success it restarts the activity with its own intent, so the list reloads from the server.
 */
package activities.lottery;

import add.lottery.property.AddLotteryProperty;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import java.util.ArrayList;
import java.util.HashMap;

import logger.util.SendRequestServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageLottery extends  Activity {

    /*
        All Variables...
    */

    public  ImageButton addButton;
    /**
     * Kept as a field so that AddLotteryTask.onPostExecute can close this dialog, but only after
     * the server answers "success".
     */
    public Dialog addDialog;

    public ListView lotteryList;
    /**
     * Dialog click handlers write these fields and the background methods of AddLotteryTask and
     * UpdateLotteryAmountTask read them. week gets a value only when the spinner reports a
     * selection. The three amounts start as "0", but the amount dialog overwrites them before any
     * update request is sent.
     */
    public String lotteryName, lotteryAmount, week, subAmount = "0", retailerAmount = "0", realAmount = "0";

    /**
     * Point at the views of the dialog built most recently, because showAddDialog and
     * showAmountDialog reassign them each time they open.
     */
    public EditText lotteryNameEdit, lotteryAmountEdit, subPrizeEdit, retailerPrizeEdit, realAmountEdit;

    /**
     * Kept so that UpdateLotteryAmountTask can close the amount dialog after a successful update.
     */
    public Dialog amountDialog;
    public MySimpleArrayAdapter adapter;
    public AlertDialog alertDialog;
    public ActionBar actionBar;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        actionBar = getActionBar();
        // The up arrow enabled here reaches onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.manage_lottery);
        addButton =(ImageButton)findViewById(R.id.imgAddLottery);
        lotteryList = (ListView)findViewById(R.id.listAccounts);
        // Must run after the findViewById calls above, because the task's onPostExecute sets the
        // adapter on lotteryList.
        new LoadLotteriesTask().execute();
    }

    @Override
    public void onResume() {

        super.onResume();
        // Attached in onResume, so it is set again each time the screen returns. addButton is
        // already assigned, because onCreate always runs before the first onResume.
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               /*
                    Opens Add Dialog
               */
                showAddDialog();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like back: it closes this screen rather than navigating to a
            // parent activity.
            case android.R.id.home:
                super.onBackPressed();
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /*
            *********************************
                DIALOGS
            *********************************
    */

    public final void showServerDownDialog(){
        // The load, delete and update tasks use this when the reply is null or contains an HTML
        // page.
        new AlertDialog.Builder(ManageLottery.this)
            .setTitle("Info").setMessage("Server is down. Please try again later.")
                .setPositiveButton("OK", null).show();
    }

    public final void showAddDialog(){

        /*
            Displays Add Lottery Dialog Box
        */

        addDialog = new Dialog(ManageLottery.this);
        addDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        addDialog.setContentView(R.layout.custom_add_lottery);
        // Declared final so that the anonymous listener below can read the spinner's items.
        final Spinner spinner = (Spinner)addDialog.findViewById(R.id.spinnerWeek);
        lotteryNameEdit = (EditText)addDialog.findViewById(R.id.edLotteryNameDialog);
        lotteryAmountEdit = (EditText)addDialog.findViewById(R.id.edLotteryAmountDialog);
        Button addLottery = (Button)addDialog.findViewById(R.id.btnaccass);
        Button cancel = (Button)addDialog.findViewById(R.id.btnCancelAlert);
        addDialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addDialog.dismiss();
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int pos, long id) {
                // Stores the trimmed text of the selected entry. AddLotteryTask sends it as the
                // "week" parameter.
                week = spinner.getItemAtPosition(pos).toString().trim();
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });
        addLottery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                lotteryName = lotteryNameEdit.getText().toString().trim();
                lotteryAmount = lotteryAmountEdit.getText().toString().trim();
                // The checks run in order and stop at the first failure, so only one alert appears
                // at a time. The add dialog stays open so the input can be corrected.
                if(lotteryName.equals("")){
                    alertDialog = new AlertDialog.Builder(ManageLottery.this).setTitle("Info")
                        .setMessage("Enter Lottery Name").setPositiveButton("Ok", null).show();
                }else if(lotteryAmount.equals("")){
                    alertDialog = new AlertDialog.Builder(ManageLottery.this).setTitle("Info")
                        .setMessage("Enter Prize Amount").setPositiveButton("Ok", null).show();
                }else if (!lotteryAmount.matches("^[A-Za-z0-9]+$")) {
                    lotteryAmountEdit.requestFocus();
                    alertDialog = new AlertDialog.Builder(ManageLottery.this).setTitle("Info")
                        .setMessage("Please Enter Valid Account No.").setPositiveButton("OK", null).show();
                }else{
                    // The task reads lotteryName, lotteryAmount and week from the fields set just
                    // above.
                    new AddLotteryTask().execute();
                }
            }
        });
    }

    /**
     * subAmt, retailerAmt and realAmt come from the clicked row and prefill the fields, so
     * existing amounts can be edited. id is captured by the listener below for the request.
     */
    public final void showAmountDialog(final String id, String subAmt, String retailerAmt, String realAmt){
        /*
        Displays Add or Update Amount
        */

        amountDialog = new Dialog(ManageLottery.this);
        amountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        amountDialog.setContentView(R.layout.custom_add_lottery_amount);
        realAmountEdit =(EditText)amountDialog.findViewById(R.id.edRealAmount);
        subPrizeEdit = (EditText)amountDialog.findViewById(R.id.edSubPrise);
        retailerPrizeEdit = (EditText)amountDialog.findViewById(R.id.edRetailerPrise);
        Button addLotteryPrize = (Button)amountDialog.findViewById(R.id.btnaccass);
        Button cancel = (Button)amountDialog.findViewById(R.id.btnCancelAlert);

        subPrizeEdit.setText(subAmt);
        retailerPrizeEdit.setText(retailerAmt);
        realAmountEdit.setText(realAmt);

        amountDialog.show();
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                amountDialog.dismiss();
            }
        });

        addLotteryPrize.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                subAmount = subPrizeEdit.getText().toString().trim();
                retailerAmount = retailerPrizeEdit.getText().toString().trim();
                realAmount = realAmountEdit.getText().toString().trim();
                // A value is rejected only when it is empty or a lone ".". Anything else, such as
                // "12.5" or "abc", passes, because no numeric parsing is done here. The order of
                // checks is real, then shop (sub), then retailer.
                if(realAmount.equals("") || realAmount.trim().equals(".")){
                    alertDialog = new AlertDialog.Builder(ManageLottery.this).setTitle("Info")
                        .setMessage("Enter Lottery Amount").setPositiveButton("Ok", null).show();
                }else if(subAmount.equals("") || subAmount.trim().equals(".")){
                    alertDialog = new AlertDialog.Builder(ManageLottery.this).setTitle("Info")
                        .setMessage("Enter Shop Amount").setPositiveButton("Ok", null).show();
                }else if (retailerAmount.equals("") || retailerAmount.trim().equals(".")) {
                    alertDialog = new AlertDialog.Builder(ManageLottery.this).setTitle("Info")
                        .setMessage("Enter Retailer Amount").setPositiveButton("Ok", null).show();
                }else{
                    // The lottery id travels as the task parameter, while the three amounts travel
                    // through the activity fields assigned above.
                    new UpdateLotteryAmountTask().execute(id);
                }
            }
        });
    }

    /**
     * The id reaches DeleteLotteryTask only when "Yes" is tapped; "Cancel" just closes the dialog.
     */
    public final void confirmDelete(final String id){

        /*
            Displays a confirmation dialog before delete.
            If delete then performs action.
        */

        AlertDialog.Builder builder = new AlertDialog.Builder(ManageLottery.this);
        builder.setTitle("Delete").setMessage("Do You Want To Delete This Lottery ?");
        builder.setIcon(android.R.drawable.ic_delete);
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                new DeleteLotteryTask().execute(id);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /*
     ************************
            ListView Adapter
     ************************
     */

    public class MySimpleArrayAdapter extends ArrayAdapter<String> {
        public final Context context;
        /**
         * This is the same list handed to the superclass, so a position in the ListView indexes
         * the matching entry here.
         */
        public final ArrayList<String> items;

        public MySimpleArrayAdapter(Context context,  ArrayList<String> items) {

            super(context, R.layout.custom_add_remove, items);
            this.context = context;
            this.items = items;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call and convertView is ignored. Each row's listeners
            // therefore capture that row's own final values.
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.custom_add_remove, parent, false);
            TextView textView = (TextView)rowView.findViewById(R.id.txtLotteryAddRemove);
            ImageButton deleteButton = (ImageButton)rowView.findViewById(R.id.imgDeleteLottery);
            ImageView addAmount = (ImageView)rowView.findViewById(R.id.imgSetPrize);
            final String name, id, structure, subAmount, retailerAmount, realAmount;
            // Each item holds six fields joined by "#####" in the order LoadLotteriesTask builds
            // them. For example, "Gold#####7#####3#####10#####5#####100" gives name Gold, id 7,
            // structure 3, sub 10, retailer 5 and real 100. An item with fewer than six fields
            // throws ArrayIndexOutOfBoundsException below.
            String[] fields = items.get(position).split("#####");
            name = fields[0];
            id = fields[1];
            structure = fields[2];
            subAmount = fields[3];
            retailerAmount = fields[4];
            realAmount = fields[5];
            textView.setText(name);
            // The prize icon opens the amount dialog, prefilled with this row's current three
            // amounts.
            addAmount.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    /*
                        Opens Amount Dialog
                   */
                    showAmountDialog(id, subAmount, retailerAmount, realAmount);
                }
            });
            textView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    /*
                        Jumps to Lottery Properties
                    */
                    Intent intent = new Intent(ManageLottery.this, AddLotteryProperty.class);
                    // These extra keys carry the id, name and structure of the tapped lottery to
                    // AddLotteryProperty.
                    intent.putExtra("lotteryId", id);
                    intent.putExtra("lotteryName", name);
                    intent.putExtra("lottery_structure", structure);
                    startActivity(intent);
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    confirmDelete(id);
                }
            });
            return rowView;
        }

    }

    /*
    ************************
         AsyncTask Classes
    ************************
    */

    public class AddLotteryTask extends AsyncTask<Void, Void, Void>{

        public ProgressDialog progressDialog;
        /**
         * Stays null if doInBackground throws before the request returns. onPostExecute reports a
         * null reply as the server being down.
         */
        public String response = null;

        @Override
        public void onPreExecute() {

            progressDialog = new ProgressDialog(ManageLottery.this);
            progressDialog.setMessage("Adding New Lottery.\nPlease Wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {

            try {
                HashMap<String, String> queryValues = new HashMap<String, String>();
                queryValues.put("lotteryName", lotteryName);
                queryValues.put("lotteryAmount", lotteryAmount);
                // If no week has been selected yet, trim() throws here. The catch below then
                // leaves response null, so the server-down message appears.
                queryValues.put("week", week.trim());
                SendRequestServer server = new SendRequestServer();
                response =  server.requestSender("android_add_lottery.php", queryValues,  ManageLottery.this);

                System.out.println(response);

            } catch (Exception e) {

                try {
                    e.printStackTrace();
                } catch (Exception e1) {

                    e1.printStackTrace();
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            progressDialog.dismiss();
            // Null is checked first so the later calls cannot fail. An HTML page comes next, then
            // exact status words. Any other text falls through to the generic message at the end.
            if ( response == null) {
                alertDialog = new AlertDialog.Builder(ManageLottery.this).setTitle("Info")
                    .setMessage("Server Is Down. Please Try Again Later").setPositiveButton("OK", null).show();

            } else if (response.contains("<html>")) {

                alertDialog = new AlertDialog.Builder(ManageLottery.this).setTitle("Info")
                    .setMessage("Some Problem Occured. Please Try Again Later").setPositiveButton("OK", null).show();

            } else if (response.equals("not_success")) {

                alertDialog = new AlertDialog.Builder(ManageLottery.this).setTitle("Info")
                    .setMessage("Not Added. Please Try Again.").setPositiveButton("OK", null).show();

            }  else if (response.equals("already_added")) {

                alertDialog = new AlertDialog.Builder(ManageLottery.this).setTitle("Info")
                    .setMessage("This Lottery Is Already Added.").setPositiveButton("OK", null).show();

            } else if (response.equals("unauthorised")) {

                alertDialog = new AlertDialog.Builder(ManageLottery.this).setTitle("Info")
                    .setMessage("Un Authorised User").setPositiveButton("OK", null).show();

            } else if (response.equals("success")) {

                // Only a "success" reply closes the add dialog. Every other outcome leaves it open
                // with the typed values.
                addDialog.dismiss();
                alertDialog = new AlertDialog.Builder(ManageLottery.this).setTitle("Info")
                    .setMessage("Lottery Is Successfully Added.").setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Finishing and restarting with the same intent rebuilds the activity.
                            // Its onCreate then reloads the list, which now includes the new
                            // lottery.
                            finish();
                            Intent intent = getIntent();
                            startActivity(intent);
                        }
                    }).show();
            } else {

                alertDialog = new AlertDialog.Builder(ManageLottery.this).setTitle("Info")
                    .setMessage("Some Problem Occured. Please Try Again Later").setPositiveButton("OK", null).show();

            }
        }
    }
    public class LoadLotteriesTask extends AsyncTask<Void, Void, Void>{

        public ProgressDialog progressDialog;
        public String response = null;

        @Override
        public Void doInBackground(Void... params) {

            HashMap<String, String> queryValues = new HashMap<String, String>();
            SendRequestServer server = new SendRequestServer();
            // Sends an empty parameter map: the request asks for every lottery and needs no input.
            response =  server.requestSender("android_update_get_lotteryName.php", queryValues,  ManageLottery.this);
            return null;
        }



        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ManageLottery.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait ...");
            progressDialog.show();
        }

        @Override
        public void onPostExecute(Void result) {

            super.onPostExecute(result);
            progressDialog.dismiss();
            if ( response == null) {

                showServerDownDialog();
            } else if (response.contains("<html>")) {

                showServerDownDialog();
            } else if (response.trim().equals("no_data")) {

                alertDialog = new AlertDialog.Builder(ManageLottery.this)
                    .setMessage("No Lottery Added.").setPositiveButton("OK", null).show();

            } else {

                // A reply containing "name" is parsed as a JSON array of objects; any other reply
                // only shows a toast. A JSONException from bad JSON or a missing key is only
                // logged, and the list keeps whatever adapter it already has.
                if(response.contains("name")){

                    try {
                        ArrayList<String> list = new ArrayList<String>();
                        JSONArray lotteries = new JSONArray(response);
                        for(int i = 0; i < lotteries.length(); i++){

                            JSONObject lottery = lotteries.getJSONObject(i);
                            // Entries whose trimmed name is empty are skipped. Every entry read
                            // here must have all six keys, or getString throws and the rest of the
                            // array is not parsed.
                            if(lottery.getString("name").trim().length()>0){

                               list.add(lottery.getString("name").trim() + "#####"+ lottery.getString("id") + "#####" +
                                       lottery.getString("lottery_structure") + "#####" + lottery.getString("amount_sub") + "#####" +
                                       lottery.getString("amount_retailer") + "#####" + lottery.getString("amount_real"));
                            }
                            adapter = new MySimpleArrayAdapter(ManageLottery.this, list);
                            lotteryList.setAdapter(adapter);
                        }

                    } catch (JSONException e) {

                        e.printStackTrace();
                    }

                }else{
                    Toast.makeText(getApplicationContext(),"Some error found", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    public class DeleteLotteryTask extends AsyncTask<String, Void, Void>{

        public ProgressDialog progressDialog;
        public String response = null;

        @Override
        public Void doInBackground(String... params) {

            HashMap<String, String> queryValues = new HashMap<String, String>();
            // params[0] is the lottery id passed from confirmDelete.
            queryValues.put("id", params[0]);
            SendRequestServer server = new SendRequestServer();
            response =  server.requestSender("android_delete_lottery.php", queryValues,  ManageLottery.this);
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ManageLottery.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait ...");
            progressDialog.show();
        }

        @Override
        public void onPostExecute(Void result) {

            super.onPostExecute(result);
            progressDialog.dismiss();
            if ( response == null) {
                showServerDownDialog();
            } else if (response.contains("<html>")) {
                showServerDownDialog();
            } else if (response.trim().equals("not_success")) {

                alertDialog = new AlertDialog.Builder(ManageLottery.this)
                    .setMessage("Not Deleted. Please Try Again").setPositiveButton("OK", null).show();

            } else if (response.contains("success")) {

                alertDialog = new AlertDialog.Builder(ManageLottery.this)
                    .setMessage("Lottery Successfully Removed").setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Restarts the activity with its own intent so that onCreate loads the
                            // list again without the removed lottery.
                            finish();
                            Intent intent = getIntent();
                            startActivity(intent);
                        }
                    }).show();
            } else {
                Toast.makeText(getApplicationContext(),"Some error found", Toast.LENGTH_SHORT).show();
            }

        }
    }
    public class UpdateLotteryAmountTask extends AsyncTask<String, Void, Void>{

        public ProgressDialog progressDialog;
        public String response = null;

        @Override
        public Void doInBackground(String... params) {

            HashMap<String, String> queryValues = new HashMap<String, String>();
            // params[0] is the row id passed from showAmountDialog. The amounts are read from the
            // activity fields that its save handler validated.
            queryValues.put("id", params[0]);
            // The shop field is sent as amount_sub, the retailer field as amount_retailer and the
            // lottery amount as amount_real.
            queryValues.put("amount_sub", subAmount);
            queryValues.put("amount_retailer", retailerAmount);
            queryValues.put("amount_real", realAmount);
            SendRequestServer server = new SendRequestServer();
            response =  server.requestSender("android_add_lottery_amount.php", queryValues,  ManageLottery.this);
            return null;
        }



        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ManageLottery.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Please Wait ...");
            progressDialog.show();
        }

        @Override
        public void onPostExecute(Void result) {

            super.onPostExecute(result);
            progressDialog.dismiss();
            if ( response == null) {

                showServerDownDialog();
            } else if (response.contains("<html>")) {

                showServerDownDialog();
            } else if (response.trim().equals("not_success")) {

                alertDialog = new AlertDialog.Builder(ManageLottery.this)
                    .setMessage("Not Updated. Please Try Again").setPositiveButton("OK", null).show();

            } else if (response.contains("success")) {
                // The amount dialog closes only on success. On failure it stays open with the
                // entered values so they can be resent.
                amountDialog.dismiss();
                alertDialog = new AlertDialog.Builder(ManageLottery.this).
                    setMessage("Lottery Amount Successfully Updated").setPositiveButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Restarting the activity reloads the list, so each row carries the
                            // new amounts the next time its dialog opens.
                            finish();
                            Intent intent = getIntent();
                            startActivity(intent);
                        }
                    }).show();
            } else {
                Toast.makeText(getApplicationContext(),"Some error found", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
