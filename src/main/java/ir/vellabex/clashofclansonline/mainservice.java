/*
 * Holds a dim-screen wake lock for exactly the lifetime of the service. The lock is acquired in
 * onCreate and released in onDestroy, and binding is refused, so the service is only ever started
 * and stopped.
 */
package ir.vellabex.clashofclansonline;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.PowerManager;

// Keeps the screen on while the game is kept in front.
public class mainservice extends Service {
	PowerManager.WakeLock wl;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "mainservice");
		wl.acquire();
	}

	@Override
	public void onDestroy() {
		wl.release();
		super.onDestroy();
	}
}
