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

/**
 * Owner screen listing the users of one group, named by the KEY_TYPE extra (EXPIRED,
 * NOT_EXPIRED_AGENTS, PAID_USERS, ...). Rows are those of SearchUsers, with the same buttons.
 */
public class AllUsers extends Activity
{
	public ActionBar actionBar;
	public Activity context;
	public ListView usersList;
	public String type;
	public SimpleAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		type = getIntent().getStringExtra("KEY_TYPE");
		this.setTitle("Users - " + type);
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.all_users);
		usersList = (ListView) findViewById(R.id.listUsers);

		new LoadUsersTask().execute();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			case android.R.id.home:
				this.finish();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public class LoadUsersTask extends AsyncTask<Void, Void, Void>
	{
		public ProgressDialog pd;
		public String response;

		@Override
		public Void doInBackground(Void... arg0)
		{
			HashMap<String, String> parameter = new HashMap<String, String>();
			parameter.put("type", type);
			SendRequestServer reqSender = new SendRequestServer();
			response = reqSender.requestSender("android_get_users.php", parameter, context);
			return null;
		}

		@Override
		public void onPreExecute()
		{
			super.onPreExecute();
			pd = new ProgressDialog(context);
			pd.setCancelable(false);
			pd.setMessage("Please Wait ...");
			pd.show();
		}

		@Override
		public void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			pd.dismiss();
			if (response == null || response.contains("<html>"))
			{
				showServerDownDialog();
			}
			else if (response.trim().equals("no_data"))
			{
				new AlertDialog.Builder(context)
				.setMessage("No Users Found.")
				.setPositiveButton("OK", null)
				.show();
			}
			else if (response.contains("user_name"))
			{
				try
				{
					JSONArray usersArr = new JSONArray(response);
					String[] from = {"txtUserName", "txtExpireOn", "txtJoinedDate", "txtFeedBackPhone", "txtEmailFeedBack", "txtPaymentInfo", "txtSerialNo", "txtUsage"};
					int[] to = {R.id.txtUserName, R.id.txtExpireOn, R.id.txtJoinedDate, R.id.txtFeedBackPhone, R.id.txtEmailFeedBack, R.id.txtPaymentInfo, R.id.txtSerialNo, R.id.txtUsage};

					List<HashMap<String, String>> resultList = new ArrayList<HashMap<String, String>>();
					for (int i = 0; i < usersArr.length(); i++)
					{
						HashMap<String, String> mapUser = new HashMap<String, String>();
						JSONObject obj = usersArr.getJSONObject(i);
						mapUser.put("txtUserName", obj.getString("user_name"));
						mapUser.put("txtEmailFeedBack", obj.getString("email"));
						mapUser.put("txtExpireOn", obj.getString("expire_date").trim());
						mapUser.put("txtJoinedDate", obj.getString("insert_date"));
						mapUser.put("txtFeedBackPhone", obj.getString("phone"));
						mapUser.put("txtUsage", obj.getString("usage_count"));
						mapUser.put("imei", obj.getString("imei"));
						mapUser.put("txtSerialNo", String.valueOf(i + 1));
						mapUser.put("txtPaymentInfo", obj.getString("imei"));
						resultList.add(mapUser);
					}
					adapter = new SimpleAdapter(context, resultList, R.layout.custom_user_view_search, from, to)
					{
						@Override
						public View getView(final int position, View convertView, ViewGroup parent) {
							View view = super.getView(position, convertView, parent);

							Button btnSendMsg = (Button) view.findViewById(R.id.btnSendMsg);
							Button btnAddPay = (Button) view.findViewById(R.id.btnAddPayment);

							btnAddPay.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									@SuppressWarnings("unchecked")
									HashMap<String, String> itemValue = (HashMap<String, String>) usersList.getItemAtPosition(position);

									Intent i = new Intent(context, UserAddPayment.class);
									i.putExtra("imei", itemValue.get("imei"));
									i.putExtra("user_name", itemValue.get("txtUserName"));
									i.putExtra("phone", itemValue.get("txtFeedBackPhone"));
									i.putExtra("email", itemValue.get("txtEmailFeedBack"));
									i.putExtra("expireDate", itemValue.get("txtExpireOn"));
									startActivity(i);
								}
							});

							btnSendMsg.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									@SuppressWarnings("unchecked")
									HashMap<String, String> itemValue = (HashMap<String, String>) usersList.getItemAtPosition(position);

									Intent i = new Intent(context, SendNotification.class);
									i.putExtra("imei", itemValue.get("imei"));
									i.putExtra("user_name", itemValue.get("txtUserName"));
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

	public final void showServerDownDialog()
	{
		new AlertDialog.Builder(context).setTitle("Info")
		.setMessage("Server is down. Please try again later.")
		.setPositiveButton("OK", null).show();
	}
}
