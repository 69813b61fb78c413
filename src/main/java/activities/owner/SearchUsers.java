/*
 * Searches users by text and lists the matches with two actions per row. onClickSearchConsumer
 * takes the trimmed input and, if it has at least four characters, runs SearchUsersTask. That task
 * sends type "SEARCH" and the text to "android_get_users.php". A reply containing "user_name" is
 * parsed into one map per user and bound through a SimpleAdapter subclass. Its getView wires an
 * add-payment button that opens UserAddPayment and a send-message button that opens
 * SendNotification, each passing values from that row's map. The static context, set in onCreate,
 * serves the task, dialogs and intents.
 */
package activities.owner;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import app.royalwin.Easywin.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logger.util.SendRequestServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchUsers extends Activity
{
	public ActionBar actionBar;
	/**
	 * Static and reassigned in each onCreate, so it refers to the most recently created instance.
	 */
	public static Activity context;
	public EditText searchInput;
	public ListView usersList;
	public String searchText;
	public SimpleAdapter adapter;
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		this.finish();
	}
	
	public void onClickSearchConsumer(View view)
	{
		searchText = searchInput.getText().toString().trim();
		// More than 3 characters after trimming: "abc" is rejected and "abcd" is sent.
		if(searchText.length() > 3)
		{
			new SearchUsersTask().execute();
		}
		else
		{
			Toast.makeText(context,"Enter Minimum 4 Letters", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.setTitle("Search Users");
		context = this;
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.search_users);
		searchInput = (EditText) findViewById(R.id.edAutSearch);
		usersList = (ListView) findViewById(R.id.listUsers);
		
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
	    switch (item.getItemId()) 
	    {
	        case android.R.id.home:
	            super.onBackPressed();
				this.finish();
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	@Override
	public void onResume() 
	{
		super.onResume();
		
	}
	public class SearchUsersTask extends AsyncTask<Void, Void, Void>
	{
		public ProgressDialog progressDialog;
		public String response;
		@Override
		public Void doInBackground(Void... params) 
		{
			 HashMap<String, String> parameter = new HashMap<String, String>();
			 parameter.put("type","SEARCH");
			 // searchText is read from the activity field when the background work runs.
			 parameter.put("searchItem",searchText);
             SendRequestServer reqSender = new SendRequestServer();
             response = reqSender.requestSender("android_get_users.php", parameter, context);
			return null;
		}
		
		@Override
		public void onPreExecute() 
		{
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please Wait ...");
			progressDialog.show();
		}
		@Override
		public void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			progressDialog.dismiss();
			if(response == null)
			{
				showServerDownDialog();
			}
			else if(response.contains("<html>"))
			{
				showServerDownDialog();
			}
			else if(response.trim().equals("no_data"))
			{
				new AlertDialog.Builder(context)
				.setMessage("No Data Found For This Date.")
				.setPositiveButton("OK",null)
				.show();
			}
			else
			{
				// A reply lacking "user_name" goes to the toast below, with the raw reply as its
				// text.
				if(response.contains("user_name"))
				{
					try 
					{
						 JSONArray usersArr = new JSONArray(response);
						// Eight keys pair by index with eight view ids; "imei" is not among them,
						// though its value is shown through "txtPaymentInfo".
						String[] from = {"txtUserName","txtExpireOn","txtJoinedDate", "txtFeedBackPhone", "txtEmailFeedBack","txtPaymentInfo", "txtSerialNo", "txtUsage"};
						int[] to = {R.id.txtUserName, R.id.txtExpireOn, R.id.txtJoinedDate, R.id.txtFeedBackPhone, R.id.txtEmailFeedBack, R.id.txtPaymentInfo,R.id.txtSerialNo, R.id.txtUsage};
						
						List<HashMap<String, String>> resultList = new ArrayList<HashMap<String,String>>();
						for(int i = 0; i < usersArr.length(); i++)
						{
							 HashMap<String, String> mapUser = new HashMap<String, String>();
							 JSONObject obj = usersArr.getJSONObject(i);
							 mapUser.put("txtUserName", obj.getString("user_name"));
							 mapUser.put("txtEmailFeedBack", obj.getString("email"));
							 mapUser.put("txtExpireOn", obj.getString("expire_date").trim());
							 mapUser.put("txtJoinedDate", obj.getString("insert_date"));
							 mapUser.put("txtFeedBackPhone", obj.getString("phone"));
							 mapUser.put("txtUsage", obj.getString("usage_count"));
							 // Kept under its own key so the row buttons can pass it on.
							 mapUser.put("imei", obj.getString("imei"));
							 // The serial number is 1-based, so the item at index 0 shows "1".
							 mapUser.put("txtSerialNo",String.valueOf(i + 1));
							 mapUser.put("txtPaymentInfo",obj.getString("imei"));
							 resultList.add(mapUser);
						}
						adapter = new SimpleAdapter(context, resultList, R.layout.custom_user_view_search, from, to)
						         
						{
						// getView runs each time a row is shown, including for recycled views, so
						// the listeners are set again and capture the current position.
						@Override
						public View getView(final int position, View convertView, ViewGroup parent) {
						// Row view bound by SimpleAdapter
						View view = super.getView(position, convertView, parent);

						Button btnSendMsg = (Button) view.findViewById(R.id.btnSendMsg);
						Button btnAddPay = (Button) view.findViewById(R.id.btnAddPayment);

						btnAddPay.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								@SuppressWarnings("unchecked")
								HashMap<String, String> itemValue    = (HashMap<String, String>) usersList.getItemAtPosition(position);
								
								Intent i = new Intent(SearchUsers.context, UserAddPayment.class);
								i.putExtra("imei",itemValue.get("imei"));
								i.putExtra("user_name",itemValue.get("txtUserName"));
								i.putExtra("phone", itemValue.get("txtFeedBackPhone"));
								i.putExtra("email", itemValue.get("txtEmailFeedBack"));
								// The value passed here is the trimmed expire_date.
								i.putExtra("expireDate",itemValue.get("txtExpireOn"));
								startActivity(i);
							}
						});
						
						btnSendMsg.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								@SuppressWarnings("unchecked")
								HashMap<String, String> itemValue    = (HashMap<String, String>) usersList.getItemAtPosition(position);
								
								
								
								Intent i = new Intent(SearchUsers.context, SendNotification.class);
								i.putExtra("imei",itemValue.get("imei"));
								i.putExtra("user_name",itemValue.get("txtUserName"));
								startActivity(i);
							
							}
						});
						return view;
						}

						};
						usersList.setAdapter(adapter);
					} 
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
				}
				else
				{
				    Toast.makeText(getApplicationContext(), response, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	/**
	 * Uses the static context, so the dialog attaches to the latest created instance.
	 */
	public final void showServerDownDialog()
    {
    	new AlertDialog.Builder(context).setTitle("Info")
    	.setMessage("Server is down. Please try again later.")
    	.setPositiveButton("OK", null).show();
    }
}
