/*
 * Lists news items and adds new ones. HttpGetRequest reloads the list with a plain HTTP GET on
 * newsUrl, and it runs on every onResume, after a successful add, and whenever a local
 * "NEWS_DELETE_LISTENER" broadcast arrives. Each load rebuilds newsItems and sets a new
 * NewsAdapter. The submit button checks the title and description, stores them in activity fields,
 * and runs AddNewsTask to post them to "android_add_news.php" through SendRequestServer. The
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package activities.owner;

import add.lottery.property.NewsAdapter;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.royalwin.Easywin.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import logger.util.Constants;
import logger.util.SendRequestServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageNews extends Activity {

	public ActionBar actionBar;
	public EditText titleInput,descriptionInput;
	public Button submitButton,addNewsButton;
	/**
	 * Written by the submit click handler just before AddNewsTask starts, then read by that task's
	 * doInBackground.
	 */
	public String title,description;
	public ListView newsList;
	public NewsAdapter newsAdapter;
	/**
	 * Reused across loads and cleared only once a reply has parsed as a JSON array.
	 */
	public ArrayList<NewsListItems> newsItems = new ArrayList<NewsListItems>();
	public String newsUrl = Constants.BASE_URL + "android_get_news.php";

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.setTitle("Manage News");
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		setContentView(R.layout.activity_manage_news);
		submitButton = (Button) findViewById(R.id.submit_news);
		titleInput    = (EditText) findViewById(R.id.title);
		descriptionInput    = (EditText) findViewById(R.id.description);
		newsList =  (ListView) findViewById(R.id.news_list);
		addNewsButton = (Button)findViewById(R.id.add_news);
		
		// The receiver stays registered until onDestroy, so broadcasts also trigger reloads while
		// this activity is stopped.
		LocalBroadcastManager.getInstance(this).registerReceiver(newsDeleteReceiver,new IntentFilter("NEWS_DELETE_LISTENER"));

		initListeners();
		
	}
	
	public final void initListeners() {

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			  // Trimming makes whitespace-only input count as empty and fail the checks below.
			  title = titleInput.getText().toString().trim();
			  description = descriptionInput.getText().toString().trim();
			   // Title is checked first, so with both fields empty only the title message appears.
			   if(title.equals("")){
		           
		            AlertDialog.Builder dialog = new AlertDialog.Builder(ManageNews.this);
		            dialog.setMessage("Please enter a title")
		                    .setCancelable(false)
		                    .setPositiveButton("Ok", null)
		                    .show();
		            
		        }else if (description.equals("")) {
		        	
		        	AlertDialog.Builder dialog = new AlertDialog.Builder(ManageNews.this);
		            dialog.setMessage("Please enter a description")
		                    .setCancelable(false)
		                    .setPositiveButton("Ok", null)
		                    .show();
				}  		     
		        else{

		            // making http request
		        	new AddNewsTask().execute();
		        }
				}
		});
		
		addNewsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {

				// There is no result callback; the list still refreshes on return because onResume
				// reloads it.
				Intent i = new Intent(ManageNews.this, AddNews.class);
				startActivity(i);
				
			}
		});
		
	}
	/**
	 * The intent's contents are ignored; any broadcast on this action simply reloads the full
	 * list.
	 */
	public BroadcastReceiver newsDeleteReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			HttpGetRequest getRequest = new HttpGetRequest();
			getRequest.execute(newsUrl);
        
			
		}
	};
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {
	        case android.R.id.home:
	            super.onBackPressed();
	            finish();
	            return true;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	public class HttpGetRequest extends AsyncTask<String, Void, String> {
        
        public ProgressDialog progressDialog;
        public static final String REQUEST_METHOD = "GET";
        /**
         * Both limits are in milliseconds, so a stalled connect or read gives up after 15 seconds.
         */
        public static final int READ_TIMEOUT = 15000;
        public static final int CONNECTION_TIMEOUT = 15000;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(ManageNews.this);
            progressDialog.setCancelable(false);
            progressDialog.setMessage("Loading News...");
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... strings) {
            // Only the first argument is used; callers pass newsUrl.
            String stringUrl = strings[0];
            String result;
            String inputLine;
            try {
                URL url = new URL(stringUrl);

                HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) url.openConnection();
				} catch (IOException e1) {
					e1.printStackTrace();
				}

                connection.setRequestMethod(REQUEST_METHOD);
                connection.setReadTimeout(READ_TIMEOUT);

                connection.setConnectTimeout(CONNECTION_TIMEOUT);

                connection.connect();

                // For an HTTP error status, getInputStream throws IOException, so the result
                // becomes null via the catch below.
                InputStreamReader streamReader = new
                        InputStreamReader(connection.getInputStream());

                BufferedReader reader=new BufferedReader(streamReader);

                StringBuilder stringBuilder = new StringBuilder();
				 
                // readLine strips line terminators, so the lines are joined with no separator;
                // JSON parsing does not depend on them.
                while((inputLine = reader.readLine()) != null){

                    stringBuilder.append(inputLine);
                }
                reader.close();
                streamReader.close();

                result = stringBuilder.toString();

            } catch (IOException e) { 
            	
                  e.printStackTrace();
            	
            	 result = null;

            }
            return result;
        }

        @Override

        public void onPostExecute(String resultJson){

            super.onPostExecute(resultJson);
            progressDialog.dismiss();
            System.out.println("result--> " + resultJson);
            
    		try {
    			// A body that is not a JSON array, or none when the request failed, throws here,
    			// before the clear below, so the list keeps its old entries.
    			JSONArray newsArray = new JSONArray(String.valueOf(resultJson));
    			// Declared outside the loop, so an item missing a key keeps the previous item's
    			// value. For example, if item 2 has no "description" it gets item 1's, and the
    			// first item gets null.
    			String id = null,title = null,description = null,insertedTime = null;
    			
    			newsItems.clear();
    			
    			for(int i=0; i < newsArray.length(); i++) {
    				
    				// Each element is read as text and parsed again; for an object element
    				// getString returns its JSON text.
    				String itemText = newsArray.getString(i);
    				
    				JSONObject json = new JSONObject(itemText);
    				
    			    if (json.has("id")) {
    			    	
    					id = json.getString("id");
    				}
                    if (json.has("title")) {
    			    	
    					title = json.getString("title");
    					System.out.println("title --->"+title);
    				}
                    if (json.has("description")) {
    			    	
    					description = json.getString("description");
    				}
                    if (json.has("inserted_time")) {
    			    	
    					insertedTime = json.getString("inserted_time");
    				}
 
                    NewsListItems news=new NewsListItems(id,title,description,insertedTime);
      				 newsItems.add(news);

    			}
    		
    			// A new adapter is built on each load rather than reusing the old one.
    			newsAdapter = new NewsAdapter(ManageNews.this, newsItems);
    			newsList.setAdapter(newsAdapter);
    			
    		} catch (JSONException err) {
    			err.printStackTrace();
    		}
        }
	}
	
	public class AddNewsTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Per task instance, so overlapping submits do not share a reply.
		 */
		public String response = null;
		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute()
		{
			progressDialog = new ProgressDialog(ManageNews.this);
			progressDialog.setMessage("Submitting please wait...");
			progressDialog.setCancelable(false);
			progressDialog.show(); 
			
		}
	
		@Override
		public Void doInBackground(Void... params) {
			
			try {
                HashMap<String, String> parameter = new HashMap<String, String>();
                parameter.put("title",title);
                parameter.put("description",description);
                 
                SendRequestServer reqSender = new SendRequestServer();
                
                // Any exception here leaves response null, which onPostExecute reports as "Some
                // Error Found".
                response = reqSender.requestSender("android_add_news.php",parameter, ManageNews.this);
                
            } catch (Exception exception) {
                exception.printStackTrace();
            }
			return null;
		}
		
		
		@Override
		public void onPostExecute(Void result) {
			progressDialog.dismiss();
			Log.e("Response", String.valueOf(response));
			if (response == null) {
				 Toast.makeText(getApplicationContext(), "Some Error Found",
			                Toast.LENGTH_SHORT).show();
			} else if (response.contains("<html>")) {
				

				 Toast.makeText(getApplicationContext(), "Some Error Found",
			                Toast.LENGTH_SHORT).show();
				
			} else if (response.equals("invalid")) {
				
				new AlertDialog.Builder(ManageNews.this).setTitle("Online Info")
				.setMessage("Invalid Credentials")
				.setPositiveButton("OK", null).show();

			}else if(response.contains("success")) {
				
				Toast.makeText(getApplicationContext(), "Successfully added !", Toast.LENGTH_SHORT).show();
               
				// Reloads the list after a successful add; the title and description inputs keep
				// their text.
				HttpGetRequest getRequest = new HttpGetRequest();
				getRequest.execute(newsUrl);
				
			} else{
				Toast.makeText(getApplicationContext(), "Some Error Found",
		                Toast.LENGTH_SHORT).show();
			}
			
			
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		// Also runs right after onCreate, so the first load of the list comes from here.
		HttpGetRequest getRequest = new HttpGetRequest();
		getRequest.execute(newsUrl);
		
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(newsDeleteReceiver);
	}

}
