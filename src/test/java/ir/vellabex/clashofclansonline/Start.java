/*
 * Opens the app the way the home screen would, with the game registered, and prints what it shows.
 * The entry activity comes from the manifest's launcher intent instead of a fixed class. The test
 * then prints the names of visible menu items and the title and text of every posted notification.
 * It asserts nothing, so it fails only if a step throws.
 */
package ir.vellabex.clashofclansonline;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Opens the app as a phone with the game installed would, and prints what the screen shows.
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		MainTest.installGame();
		Context context = RuntimeEnvironment.getApplication();
		// The package manager answers with the activity that the manifest marks as launcher for
		// this package.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the launcher class is not an Activity.
		Class<? extends Activity> entry = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(entry, launch).setup().get();
		System.out.println("Started " + entry.getName());
		ViewGroup menus = activity.findViewById(R.id.linMenus);
		for (int i = 0; i < menus.getChildCount(); i++) {
			View item = menus.getChildAt(i);
			// isShown also needs every ancestor to be visible. If linMenus were gone, no item
			// would be printed.
			if (item.isShown())
				System.out.println("Menu: " + context.getResources().getResourceEntryName(item.getId()));
		}
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications())
			System.out.println("Notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " - "
					+ n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
