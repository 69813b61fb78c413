/*
 * A started service that, each time it is started, posts a fixed reminder notification. Tapping it
 * opens MainActivity with the message and title as extras. Binding is not supported, since onBind
 * returns null.
 */
package logger.util;

import activities.MainActivity;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import app.royalwin.Easywin.R;

public class ServiceNotification extends Service {

	
	/**
	 * Nothing is set up here; all work happens in onStart.
	 */
	@Override
	public void onCreate() {
		
	}
	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	
	@Override
	public void onStart(Intent intent, int startid) {
		
		// onStart runs on each startService call, so every start posts the reminder again.
		showNotification(getApplicationContext(), "Please Add The Prize List", "LottoApp");
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind; the service is reached only by starting it.
		return null;
	}
	
	public final void showNotification(Context context, String notificationText, String notificationTitle) {

		Intent intent = new Intent(context, MainActivity.class);
		intent.putExtra("message", notificationText);
		intent.putExtra("title", notificationTitle);

		// The same request code 0 with FLAG_UPDATE_CURRENT means the pending intent's extras are
		// replaced each time.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder builder = new NotificationCompat.Builder( context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setTicker(notificationText)
				.setContentTitle(notificationTitle)
				.setContentText(notificationText)
				.setContentIntent(pendingIntent)
				.setAutoCancel(true);
		NotificationManager notificationManager = (NotificationManager) context .getSystemService(Context.NOTIFICATION_SERVICE);
		// Id 0 replaces any earlier notification this app posted with id 0, including
		// AlaramReciever's.
		notificationManager.notify(0, builder.build());
	}
}
