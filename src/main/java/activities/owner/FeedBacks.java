/*
 * Fetches all feedback records from the server when the screen is created and shows them in a
 * list. LoadFeedBacks puts up a blocking progress dialog and requests "android_get_feedbacks.php"
 * with no parameters off the UI thread. It stores the raw reply in the activity's shared response
 * field, then sorts that reply on the UI thread. A null or HTML reply counts as server down,
 * "no_data" gives an info dialog, and a body containing "agent_name" is parsed as a JSON array and
 * bound to the list through a SimpleAdapter.
 */
package activities.owner;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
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

public class FeedBacks extends Activity 
{
	/**
	 * Holds this instance so the inner task can use it as the context for dialogs and the request.
	 */
	public Activity activity;
	public ActionBar actionBar;
	/**
	 * Written in doInBackground and read in onPostExecute; AsyncTask runs the second only after
	 * the first returns.
	 */
	public String response = null;
	public JSONArray feedBacks;
	public SimpleAdapter adapter;
	public ListView listView;
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setTitle("FeedBacks");
		activity = this;
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.feed_backs);
		listView = (ListView) findViewById(R.id.listFeedBack);
		
		// The list loads only here, because onResume does nothing, so coming back to this screen
		// does not refresh it.
		new LoadFeedBacks().execute();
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
	public void onResume() {
		super.onResume();
		
	}
	
	public class LoadFeedBacks extends AsyncTask<Void, Void, Void>
	{
		public ProgressDialog progressDialog;
		
		@Override
		public Void doInBackground(Void... params)
		{
			 HashMap<String, String> parameter = new HashMap<String, String>();
             SendRequestServer reqSender = new SendRequestServer();
             // The reply may be null, which onPostExecute shows as a server-down dialog.
             response = reqSender.requestSender("android_get_feedbacks.php", parameter, activity);
			return null;
		}
		
		@Override
		public void onPreExecute() 
		{
			super.onPreExecute();
			progressDialog = new ProgressDialog(activity);
			progressDialog.setCancelable(false);
			progressDialog.setMessage("Please Wait ...");
			progressDialog.show();
		}
		@Override
		public void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			// Dismissed before any branch, so the dialog closes whatever the reply turns out to
			// be.
			progressDialog.dismiss();
			// Null is tested first so the contains and trim calls below never run on null.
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
				new AlertDialog.Builder(activity)
				.setMessage("No Data Found For This Date.")
				.setPositiveButton("OK",null)
				.show();
			}
			else
			{
				// Only a substring test, so the body must still parse as a JSON array or the catch
				// below is reached.
				if(response.contains("agent_name"))
				{
					try 
					{
						feedBacks = new JSONArray(response);
						// Keys and view ids pair by index, e.g. "txtDateFeedback" at index 2 fills
						// R.id.txtDateFeedback.
						String[] from = {"txtSellerName", "txtFeedBackDetails", "txtDateFeedback", "txtFeedBackPhone", "txtEmailFeedBack"};
						int[] to = {R.id.txtSellerName, R.id.txtFeedBackDetails, R.id.txtDateFeedback, R.id.txtFeedBackPhone, R.id.txtEmailFeedBack};
						
						List<HashMap<String, String>> feedBackList = new ArrayList<HashMap<String,String>>();
						for(int i = 0; i < feedBacks.length(); i++)
						{
							 HashMap<String, String> mapFeedBack = new HashMap<String, String>();
							 // If any item lacks one of the five keys, getString throws and no
							 // adapter is set, so the whole list stays empty.
							 JSONObject feedBack =feedBacks.getJSONObject(i);
							
							 mapFeedBack.put("txtSellerName", feedBack.getString("agent_name"));
							 mapFeedBack.put("txtEmailFeedBack", feedBack.getString("email"));
							 mapFeedBack.put("txtFeedBackDetails", feedBack.getString("feedback").trim());
							 mapFeedBack.put("txtDateFeedback", feedBack.getString("inserted_time"));
							 mapFeedBack.put("txtFeedBackPhone", feedBack.getString("phone"));
							 feedBackList.add(mapFeedBack);
						}
						adapter = new SimpleAdapter(activity, feedBackList, R.layout.custom_feedback, from, to);
						listView.setAdapter(adapter);
					} 
					catch (JSONException e) 
					{
						// The user sees no message here; the list keeps whatever it showed before.
						e.printStackTrace();
					}
				}
				else
				{
				    Toast.makeText(getApplicationContext(), "Some error found", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	public final void showServerDownDialog()
    {
    	new AlertDialog.Builder(activity).setTitle("Info")
    	.setMessage("Server is down. Please try again later.")
    	.setPositiveButton("OK", null).show();
    }
}
