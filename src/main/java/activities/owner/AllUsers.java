/*
 * Reuses SearchUsers for display and swaps only the request. onCreate reads the group from the
 * KEY_TYPE extra, sets its own layout and list, and starts LoadUsersTask. That task posts the
 * group to the users page and leaves the reply in response for the inherited handling.
 */
package activities.owner;

import android.os.Bundle;
import android.widget.ListView;

import app.royalwin.Easywin.R;

import java.util.HashMap;

import logger.util.SendRequestServer;

/**
 * Owner screen listing the users of one group, named by the KEY_TYPE extra (EXPIRED,
 * NOT_EXPIRED_AGENTS, PAID_USERS, ...). Rows, buttons and replies are handled as in SearchUsers;
 * only the request differs.
 */
public class AllUsers extends SearchUsers
{
	public String type;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		type = getIntent().getStringExtra("KEY_TYPE");
		this.setTitle("Users - " + type);
		// Replaces the layout set by SearchUsers.onCreate, so usersList is looked up again in this
		// layout.
		setContentView(R.layout.all_users);
		usersList = (ListView) findViewById(R.id.listUsers);

		new LoadUsersTask().execute();
	}

	public class LoadUsersTask extends SearchUsersTask
	{
		@Override
		public Void doInBackground(Void... params)
		{
			HashMap<String, String> parameter = new HashMap<String, String>();
			// A missing KEY_TYPE extra leaves type null, which requestSender sends as an empty
			// field.
			parameter.put("type", type);
			response = new SendRequestServer().requestSender("android_get_users.php", parameter, context);
			return null;
		}
	}
}
