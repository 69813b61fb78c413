/*
 * Starting the service writes 15 to the static duration and starts a fifteen-minute
 * CountDownTimer. Each minute's tick rewrites duration from the time left, and onFinish sets it to
 * 0 and stops the service. Other code reads the static field directly.
 */
package abc.activities;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

/**
 * Cool-down after a prize list reload. Starting the service sets duration to 15 minutes and
 * counts it down, one minute at a time, to 0; SettingsMain allows the next reload (and so the
 * next start) only at 0. Binding is not supported.
 */
public class ManageButtonTimer extends Service {

    /**
     * Minutes left before the prize list may be reloaded again. 0 when no cool-down runs.
     */
    public static int duration = 0;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        duration = 15;
        new CountDownTimer(15 * 60000L, 60000L) {
            // For example, 840500 ms left gives (840500 + 59999) / 60000 = 15, and 30000 ms left
            // gives 89999 / 60000 = 1.
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounded up, so the last partial minute still shows as 1.
                duration = (int) ((millisUntilFinished + 59999L) / 60000L);
            }

            @Override
            public void onFinish() {
                duration = 0;
                stopSelf();
            }
        }.start();
        // START_NOT_STICKY: if the process is killed, the service is not restarted. A new process
        // starts with the static duration back at 0, so the cool-down ends early.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
