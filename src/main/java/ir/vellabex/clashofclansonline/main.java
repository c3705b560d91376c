/*
 * Shows a menu that, when a target game package has a launch intent, lets the user start
 * mainservice and bring that package's launch activity forward every minute, and later stop both.
 * On creation it may post a notification, then wires each menu image to its action. The field
 * actived and the Timer t are shared by the toggle listener, the exit dialog and onDestroy, which
 * all stop mainservice and cancel t. timercode replaces t each time it runs. If the package has no
 * launch intent, the menu row is hidden and a not-found background is shown.
 */
package ir.vellabex.clashofclansonline;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class main extends Activity {
	/**
	 * Becomes true only after the user confirms in the activation dialog and is not saved, so each
	 * new instance starts false and the check below always picks menuactive at first.
	 */
	public boolean actived = false;
	/**
	 * The first Timer has no task, so cancelling it does nothing. timercode must build a new Timer
	 * because a cancelled java.util.Timer throws IllegalStateException when scheduled again.
	 */
	Timer t = new Timer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		SharedPreferences settings = getApplicationContext()
				.getSharedPreferences("settings", Context.MODE_PRIVATE);
		// A missing key reads as false, so the notification is posted on every creation unless the
		// preference holds true.
		boolean nonotif = settings.getBoolean("nonotif", false);

		if (!nonotif) {
			NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			int icon = R.drawable.ic_launcher;
			CharSequence tickerText = "پنج ستاره شما به این اپلیکیشن بهترین دلگرمی برای ما است.";
			long when = System.currentTimeMillis();

			Context context = getApplicationContext();
			CharSequence contentTitle = "نظر جدید";
			CharSequence contentText = "پنج ستاره شما به "
					+ getString(getApplicationInfo().labelRes);
			// Tapping the notification opens the nonotif activity; request code 0 and flags 0 are
			// passed to the PendingIntent.
			Intent notificationIntent = new Intent(this, nonotif.class);
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
					notificationIntent, 0);

			Notification notification = new Notification.Builder(context)
					.setSmallIcon(icon).setTicker(tickerText).setWhen(when)
					.setContentTitle(contentTitle).setContentText(contentText)
					.setContentIntent(contentIntent).build();
			// FLAG_AUTO_CANCEL removes the notification when it is tapped, and the fixed id 1
			// makes a later post replace it instead of adding a second one.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			mNotificationManager.notify(1, notification);
		}

		final ImageView imgactivedeactive = (ImageView) findViewById(R.id.imgactivedeactive);
		if (actived)
			imgactivedeactive.setImageResource(R.drawable.menudeactive);
		else
			imgactivedeactive.setImageResource(R.drawable.menuactive);

		// isAppInstalled only checks for a launch intent, so a package without a launcher activity
		// is treated as absent.
		if (isAppInstalled("com.supercell.clashofclans")) {
			imgactivedeactive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When inactive, the dialog shows only the confirm button, because btnno is
					// hidden. State changes only in btnyes, so leaving the dialog any other way
					// keeps actived false.
					if (!actived) {
						Typeface t = Typeface.createFromAsset(getAssets(),
								"BYEKAN.TTF");

						final Dialog dialog = new Dialog(main.this);
						dialog.getWindow().requestFeature(
								Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.questiondialog);

						Button btnyes = (Button) dialog
								.findViewById(R.id.btnyes);
						TextView txttext = (TextView) dialog
								.findViewById(R.id.txttext);
						Button btnno = (Button) dialog.findViewById(R.id.btnno);
						btnyes.setTypeface(t);
						txttext.setTypeface(t);
						btnno.setVisibility(View.GONE);

						btnyes.setText("باشه، فعال کن");
						txttext.setText("حتماً به خاطر داشته باشید، زمانی که میخواهید در کلش بازی کنید و فعالیت داشته باشید و یا از بازی خارج شدید حتماً به اپلیکیشن برگردید و بیدارباش را غیر فعال کنید و یا خروج را بزنید.");
						btnyes.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								imgactivedeactive
										.setImageResource(R.drawable.menudeactive);

								// The launch intent is copied before setFlags. setFlags replaces
								// any flags it already had with NEW_TASK, which an activity start
								// from this context needs, and NO_ANIMATION is added after that.
								Intent LaunchIntent = new Intent(getPackageManager()
										.getLaunchIntentForPackage(
												"com.supercell.clashofclans"));
								Intent intentserv = new Intent(main.this,
										mainservice.class);
								startService(intentserv);

								LaunchIntent
										.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								LaunchIntent
										.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
								startActivity(LaunchIntent);
								// The order is: service started, game launched at once, then
								// timercode schedules the next launch 60 seconds later, and only
								// then actived is set to true.
								timercode();
								actived = true;

								dialog.dismiss();
							}
						});

						dialog.show();
					} else {
						Intent intentserv = new Intent(main.this,
								mainservice.class);
						stopService(intentserv);
						// After cancel, t stays unusable until timercode creates a new Timer on
						// the next activation.
						t.cancel();

						imgactivedeactive.setTag("deactive");
						imgactivedeactive
								.setImageResource(R.drawable.menuactive);
						actived = false;
					}
				}
			});		
		} else {
			LinearLayout linMenuHolder = (LinearLayout) findViewById(R.id.linMenuHolder);
			LinearLayout linMenu = (LinearLayout) findViewById(R.id.linMenus);
			linMenuHolder.setBackgroundResource(R.drawable.notfound);
			linMenu.setVisibility(View.GONE);
		}

		ImageView imgother = (ImageView) findViewById(R.id.imgother);
		imgother.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri uri = Uri
						.parse("bazaar://collection?slug=by_author&aid=example_author");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		ImageView imghowto = (ImageView) findViewById(R.id.imghowto);
		imghowto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				final Dialog dialog = new Dialog(main.this);
				// The help dialog is cancelable, so Back closes it as well as btnok.
				dialog.getWindow()
						.requestFeature(Window.FEATURE_OPTIONS_PANEL);
				dialog.setTitle("نحوه کار بیدارباش کلش آف کلنز");
				Typeface t = Typeface.createFromAsset(getAssets(), "BYEKAN.TTF");
				dialog.setContentView(R.layout.help);
				dialog.setCancelable(true);

				Button btnok = (Button) dialog.findViewById(R.id.btnok);
				btnok.setTypeface(t);
				btnok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

				dialog.show();
			}
		});

		ImageView imgexit = (ImageView) findViewById(R.id.imgexit);
		imgexit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});

		ImageView imgshare = (ImageView) findViewById(R.id.imgshare);
		imgshare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
						getResources().getString(R.string.app_name));
				// The shared text ends with the app name and a store URL built from this app's
				// package name.
				sharingIntent
						.putExtra(
								Intent.EXTRA_TEXT,
								"اگه میخوای تو کلش آف کلنز همیشه آنلاین باشی و بهت حمله نشه حتماً این اپلیکیشن رو دانلود کن : "
										+ getResources().getString(
												R.string.app_name)
										+ "\n"
										+ "http://cafebazaar.ir/app/"
										+ getPackageName());
				startActivity(Intent.createChooser(sharingIntent,
						"اشتراک با دوستان"));
			}
		});
	}

	/**
	 * Asks for confirmation with both buttons shown. "Yes" stops the service, cancels the timer,
	 * finishes the activity and then ends the whole process with System.exit(0). "No" only
	 * dismisses the dialog.
	 */
	public void exit() {
		Typeface t = Typeface.createFromAsset(getAssets(), "BYEKAN.TTF");

		final Dialog dialog = new Dialog(main.this);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.questiondialog);

		Button btnyes = (Button) dialog.findViewById(R.id.btnyes);
		TextView txttext = (TextView) dialog.findViewById(R.id.txttext);
		Button btnno = (Button) dialog.findViewById(R.id.btnno);
		btnyes.setTypeface(t);
		txttext.setTypeface(t);
		btnno.setTypeface(t);

		txttext.setText("آیا میخواهید از بیدارباش خارج شوید ؟");
		btnyes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentserv = new Intent(main.this, mainservice.class);
				stopService(intentserv);
				main.this.t.cancel();
				
				finish();
				System.exit(0);
			}
		});

		btnno.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	protected boolean isAppInstalled(String packageName) {
		return getPackageManager().getLaunchIntentForPackage(packageName) != null;
	}

	/**
	 * Runs whenever the activity is destroyed, including a configuration change such as rotation,
	 * so any destruction ends an activation. The toast appears only if one was running.
	 */
	@Override
	protected void onDestroy() {
		Intent intentserv = new Intent(main.this, mainservice.class);
		stopService(intentserv);
		t.cancel();
		
		if (actived)
			Toast.makeText(this,
					"ضد حمله کلش آف کلنز غیرفعال شد", Toast.LENGTH_SHORT).show();

		super.onDestroy();
	}
	
	// Brings the game back to the foreground once a minute.
	public void timercode() {
		// Cancelling first keeps at most one relaunch task alive. With a 60,000 ms delay and a
		// 60,000 ms period, scheduleAtFixedRate fires at 1, 2, 3… minutes after activation.
		t.cancel();
		t=new Timer();
		t.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the Timer's own thread, so the activity start is posted to the
				// UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						// The launch intent is looked up again on each tick instead of reusing the
						// one from activation.
						Intent LaunchIntent = new Intent(getPackageManager()
								.getLaunchIntentForPackage("com.supercell.clashofclans"));
						LaunchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(LaunchIntent);
					}
				});
			}
		}, 1000 * 60, 1000 * 60);
	}
}
