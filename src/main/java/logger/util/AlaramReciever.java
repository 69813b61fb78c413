/*
 * Posts a reminder notification whenever the broadcast arrives, with text that depends on the
 * logged-in user's role. notifyByRole reads the stored login details, takes the role from the
 * second @@@ field and maps admin, Shop and Retailer to one message each. Any other role, or the
 * no_data marker for no stored login, posts nothing.
 */
package logger.util;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import app.royalwin.Easywin.R;

import offline.db.manage.LoggerDbManager;

public class AlaramReciever extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		notifyByRole(context);
	}

	public final void notifyByRole(Context context) {
		if (!LoggerDbManager.getLoginDetails(context).equals("no_data")) {
			// The details must have at least two @@@ fields; for example "x@@@Shop" gives Shop.
			// Roles are compared case-sensitively.
			String userRole = LoggerDbManager.getLoginDetails(context).split("@@@")[1];

			if (userRole.equals("admin")) {
				showNotification(context, "Please Add The Prize List", "LottoApp");

			} else if (userRole.equals("Shop")) {
				showNotification(context,
						"Please Update Your Current Stock", "LottoApp");

			} else if (userRole.equals("Retailer")) {
				showNotification(context, "Please Update Your Sales",
						"LottoApp");
			}
		}
	}

	public final void showNotification(Context context, String notificationText, String notificationTitle) {

		Intent intent = new Intent();
		intent.putExtra("message", notificationText);
		intent.putExtra("title", notificationTitle);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent and overwrites its
		// extras with the latest message and title.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder( context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(notificationText)
				.setContentTitle(notificationTitle)
				.setContentText(notificationText)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		NotificationManager notificationManager = (NotificationManager) context .getSystemService(Context.NOTIFICATION_SERVICE);
		// A fixed id of 0 means each new reminder replaces any earlier notification this app
		// posted with id 0, including ServiceNotification's.
		notificationManager.notify(0, builder.build());
	}
}
