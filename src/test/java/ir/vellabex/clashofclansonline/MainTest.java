/*
 * Robolectric tests that drive the main activity, the keep-awake service and the rating screen
 * through clicks and lifecycle calls, then check what the shadows recorded. Most tests start with
 * launch, which registers the game's launcher first. The ShadowApplication queues of started and
 * stopped intents are shared and consumed in order, so each test reads them in the order the app
 * produces them. Tests that activate the switch cancel the activity's timer t afterwards, because
 * that timer otherwise keeps firing after the test ends.
 */
package ir.vellabex.clashofclansonline;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	/**
	 * Package that the fake launcher entry and the expected game launches use.
	 */
	static final String GAME = "com.supercell.clashofclans";

	// The phone has the game: the package manager knows its launcher activity.
	static void installGame() {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = GAME;
		info.activityInfo.name = GAME + ".GameApp";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(GAME), info);
	}

	/**
	 * Records the intents for activities and services that the app starts or stops, and hands them
	 * out one at a time.
	 */
	ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
	NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
			.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * Registers the game before building the activity, so the activity sees it as installed. setup
	 * runs the activity through create, start and resume.
	 */
	ActivityController<main> launch() {
		installGame();
		return Robolectric.buildActivity(main.class).setup();
	}

	/**
	 * Returns the resource id that a view's picture was inflated from: the drawable for an
	 * ImageView, the background for any other view. For example, the switch gives
	 * R.drawable.menuactive before activation.
	 */
	int shown(main activity, int id) {
		View view = activity.findViewById(id);
		return shadowOf(view instanceof ImageView ? ((ImageView) view).getDrawable() : view.getBackground())
				.getCreatedFromResId();
	}

	// Activates through the switch and its question; runs the service that it starts.
	ServiceController<mainservice> activate(main activity) {
		activity.findViewById(R.id.imgactivedeactive).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) dialog.findViewById(R.id.txttext)).getText().length() > 0);
		// With the no button hidden, the question can only be confirmed.
		assertEquals(View.GONE, dialog.findViewById(R.id.btnno).getVisibility());
		dialog.findViewById(R.id.btnyes).performClick();
		// Takes the service intent off the queue, so a later test call sees only newer starts.
		Intent started = app.getNextStartedService();
		assertEquals(mainservice.class.getName(), started.getComponent().getClassName());
		// create runs only onCreate, so the wake lock is already held. The caller may destroy the
		// service to release it.
		return Robolectric.buildService(mainservice.class, started).create();
	}

	void assertServiceStopped() {
		// Takes the next stopped-service intent. If nothing was stopped, this fails with an
		// exception before the assertion.
		assertEquals(mainservice.class.getName(), app.getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void launchWithGameShowsMenuAndPostsNotification() {
		main activity = launch().get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.linMenus).getVisibility());
		assertEquals(R.drawable.menuactive, shown(activity, R.id.imgactivedeactive));
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		// The notification is posted under id 1. It carries the Persian text below and cancels
		// itself when tapped.
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals("پنج ستاره شما به بیدارباش", n.extras.getCharSequence(Notification.EXTRA_TEXT));
		assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
	}

	@Test
	public void launchWithoutGameShowsNotFound() {
		// installGame is not called, so no launcher resolves for the game: the menus are hidden
		// and the holder shows the not-found background.
		main activity = Robolectric.buildActivity(main.class).setup().get();
		assertEquals(View.GONE, activity.findViewById(R.id.linMenus).getVisibility());
		assertEquals(R.drawable.notfound, shown(activity, R.id.linMenuHolder));
	}

	@Test
	public void notificationOpensRatingAndStopsItself() {
		launch();
		// The saved intent is what tapping the notification would send.
		Intent intent = shadowOf(shadowOf(nm).getNotification(1).contentIntent).getSavedIntent();
		assertEquals(nonotif.class.getName(), intent.getComponent().getClassName());
		nonotif rate = Robolectric.buildActivity(nonotif.class, intent).setup().get();
		Intent store = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, store.getAction());
		assertEquals("bazaar://details?id=ir.vellabex.clashofclansonline", store.getDataString());
		assertTrue(rate.isFinishing());
		// After the posted notification is cleared, relaunching posts nothing, because nonotif
		// stored its flag in preferences.
		nm.cancelAll();
		launch();
		assertEquals(0, shadowOf(nm).getAllNotifications().size());
	}

	@Test
	public void activateKeepsGameInFrontAndScreenOn() {
		main activity = launch().get();
		ServiceController<mainservice> service = activate(activity);
		assertEquals(R.drawable.menudeactive, shown(activity, R.id.imgactivedeactive));
		assertEquals(GAME, app.getNextStartedActivity().getComponent().getPackageName());
		// The latest wake lock is the one created in the service's onCreate.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		service.destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		activity.t.cancel();
	}

	@Test
	public void timerBringsGameBackAMinuteLater() throws InterruptedException {
		main activity = launch().get();
		activate(activity);
		// Discards the game start caused by activation, so the loop below sees only a start made
		// by the timer.
		app.getNextStartedActivity();
		Intent again = null;
		// The timer runs on its own thread in real time, so the loop sleeps one second per pass.
		// It then drains the main looper so that work posted by the timer runs. Up to 75 passes
		// leaves room past the one minute that the test name expects.
		for (int s = 0; again == null && s < 75; s++) {
			Thread.sleep(1000);
			shadowOf(Looper.getMainLooper()).idle();
			again = app.getNextStartedActivity();
		}
		activity.t.cancel();
		assertEquals(GAME, again.getComponent().getPackageName());
		// The timer starts the game from outside an activity task, which is why the flag is
		// checked.
		assertTrue((again.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void deactivateStopsService() {
		main activity = launch().get();
		activate(activity);
		// A second click on the switch deactivates and stops the service.
		activity.findViewById(R.id.imgactivedeactive).performClick();
		assertServiceStopped();
		assertEquals(R.drawable.menuactive, shown(activity, R.id.imgactivedeactive));
	}

	@Test
	public void howToShowsHelpUntilOk() {
		launch().get().findViewById(R.id.imghowto).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("نحوه کار بیدارباش کلش آف کلنز", dialog.getWindow().getAttributes().getTitle());
		dialog.findViewById(R.id.btnok).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void shareOffersStoreLink() {
		launch().get().findViewById(R.id.imgshare).performClick();
		Intent chooser = app.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.endsWith("بیدارباش\nhttp://cafebazaar.ir/app/ir.vellabex.clashofclansonline"));
	}

	@Test
	public void otherAppsOpensStoreCollection() {
		launch().get().findViewById(R.id.imgother).performClick();
		assertEquals("bazaar://collection?slug=by_author&aid=example_author",
				app.getNextStartedActivity().getDataString());
	}

	@Test
	public void exitAsksThenEnds() {
		main activity = launch().get();
		activate(activity);
		activity.findViewById(R.id.imgexit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("آیا میخواهید از بیدارباش خارج شوید ؟",
				((TextView) dialog.findViewById(R.id.txttext)).getText().toString());
		dialog.findViewById(R.id.btnno).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		activity.findViewById(R.id.imgexit).performClick();
		View yes = ShadowDialog.getLatestDialog().findViewById(R.id.btnyes);
		// Turns System.exit into a SecurityException so that the test JVM keeps running.
		// checkPermission is empty so that installing and removing this manager are allowed.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission perm) {
			}

			public void checkExit(int status) {
				throw new SecurityException();
			}
		});
		try {
			assertThrows(SecurityException.class, yes::performClick);
		} finally {
			// Removes the manager even if the assertion fails, so later tests can exit normally.
			System.setSecurityManager(null);
		}
		// The service was stopped before the exit attempt threw.
		assertServiceStopped();
		assertTrue(activity.isFinishing());
		// Timer.schedule throws IllegalStateException once the timer is cancelled, so this shows
		// that exiting cancelled t.
		assertThrows("timer cancelled", IllegalStateException.class, () -> activity.t.schedule(null, 1));
	}

	@Test
	public void closingWhileActiveStopsServiceWithToast() {
		ActivityController<main> controller = launch();
		activate(controller.get());
		// Closing the activity while it is active must stop the service and show the Persian toast
		// checked below.
		controller.pause().stop().destroy();
		assertServiceStopped();
		assertEquals("ضد حمله کلش آف کلنز غیرفعال شد", ShadowToast.getTextOfLatestToast());
	}
}
