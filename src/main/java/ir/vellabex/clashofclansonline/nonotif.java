/*
 * Opened from the app's notification, it saves a flag in the private "settings" preferences that
 * stops the notification from being posted again, opens the store's page for this package, and
 * closes at once.
 */
package ir.vellabex.clashofclansonline;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

public class nonotif extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nonotif);

		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is already stored when a later launch reads it.
		settings.edit().putBoolean("nonotif", true).commit();

		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setData(Uri.parse("bazaar://details?id=" + getPackageName()));
		startActivity(intent);
		finish();
	}
}
