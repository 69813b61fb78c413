package abc.activities;

import android.app.Service;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.IBinder;

/**
 * Cool-down after a prize list reload. Starting the service sets duration to COOLDOWN_MINUTES and
 * counts it down, one minute at a time, to 0; SettingsMain allows the next reload only at 0.
 * Binding is not supported.
 */
public class ManageButtonTimer extends Service {

    public static final int COOLDOWN_MINUTES = 15;

    /**
     * Minutes left before the prize list may be reloaded again. 0 when no cool-down runs.
     */
    public static int duration = 0;

    public CountDownTimer countDownTimer;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A new start restarts the full cool-down.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        duration = COOLDOWN_MINUTES;
        countDownTimer = new CountDownTimer(COOLDOWN_MINUTES * 60000L, 60000L) {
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
        };
        countDownTimer.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cool-down cut short by the service going away must not block reloads for good.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        duration = 0;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
