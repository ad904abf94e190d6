/*
 * Drives the game's push registration and push messages under Robolectric, then checks what is
 * stored and what the game is told. Each test calls a native entry point, delivers a message, or
 * opens the activity's ask dialog. It then hands any queued service start to GCMIntentService by
 * hand. Finally it reads back the stored registration id, the toast, the notification and the
 * lines logged under tag Unity. setUp must run first, since it resets the static id and the log so
 * each test sees only its own calls.
 */
package com.callalin.kartriderrushplus;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.callalin.kartriderrush.KartRiderRushActivity;
import com.callalin.kartriderrush.core.natives;
import com.google.android.gcm.GCMRegistrar;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Application app;
	private KartRiderRushActivity activity;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// setup() runs create, start and resume, so the activity is in the state the game calls
		// into.
		activity = Robolectric.buildActivity(KartRiderRushActivity.class).setup().get();
		// The id lives in a static field that outlives a single test, so it is cleared here to
		// keep an earlier test's id from satisfying the assertions.
		GCMUtilites.m_strRegistrationID = "";
		// Cleared so that unity() returns only the lines logged by the running test.
		ShadowLog.clear();
	}

	/**
	 * Returns the messages sent to the game in order, each in the form object.method(message),
	 * e.g. "stage.OnRegistPush()" when the message is empty.
	 */
	private List<String> unity() {
		List<String> said = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			said.add(item.msg);
		}
		return said;
	}

	/** Runs the app's GCM service with the intent as the OS would. */
	private void deliver(Intent intent) {
		// Robolectric does not run the IntentService worker thread, so onHandleIntent is called
		// directly after create() and handles the intent synchronously on the test thread.
		Robolectric.buildService(GCMIntentService.class, intent).create().get().onHandleIntent(intent);
	}

	/** The REGISTRATION start that GCM made, delivered to the service. */
	private Intent deliverRegistration() {
		// getNextStartedService removes the oldest queued start, so successive calls walk the
		// starts in the order they were made; null means none is left.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", started.getAction());
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		deliver(started);
		return started;
	}

	@Test
	public void registersThenReRegistersOnTheNextCall() {
		natives.RegistDeviceGCMPush();
		String id = deliverRegistration().getStringExtra("registration_id");
		assertFalse(id.isEmpty());
		assertEquals(id, GCMRegistrar.getRegistrationId(app));
		assertEquals(id, GCMUtilites.m_strRegistrationID);

		// A second call queues two starts: an unregister first, then a new registration.
		natives.RegistDeviceGCMPush();
		// Delivering the unregister clears the stored id to "" before the re-registration restores
		// it.
		assertNotNull(deliverRegistration().getStringExtra("unregistered"));
		assertEquals("", GCMRegistrar.getRegistrationId(app));
		deliverRegistration();
		assertEquals(id, GCMRegistrar.getRegistrationId(app));
		// Unregistering tells the game nothing, so only the two registrations appear, each with
		// the same id.
		assertEquals(List.of("stage.OnRegistPush(" + id + ")", "stage.OnRegistPush(" + id + ")"), unity());
	}

	@Test
	public void declinedPushTellsTheGameNoId() {
		// commit writes synchronously, so the declined flag is in place before the next call reads
		// it.
		PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("PushAccept", false).commit();
		natives.RegistDeviceGCMPush();
		// When push is declined, no service is started at all, yet the game still gets an answer
		// with an empty id.
		assertNull(shadowOf(app).getNextStartedService());
		assertEquals(List.of("stage.OnRegistPush()"), unity());
	}

	@Test
	public void messageShowsAToastAndANotificationThatOpensTheGame() {
		deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", "race at 8"));
		// The toast is shown through the main looper, so idle() runs that posted work before the
		// toast text is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("race at 8", ShadowToast.getTextOfLatestToast());

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// getNotification(0) reads the notification posted under id 0.
		Notification posted = shadowOf(manager).getNotification(0);
		assertEquals(app.getString(com.callalin.kartriderrush.R.string.app_name),
				posted.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("race at 8", posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's PendingIntent keeps the intent it was made from, and that intent must
		// target the game activity.
		Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
		assertEquals(KartRiderRushActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void askDialogTellsTheGameTheChoice() {
		activity.AskRegistDeviceGCMPush();
		// Each click is followed by idle() so its answer is logged before the next dialog opens;
		// the negative button answers 0 and the positive button answers 1.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		activity.AskRegistDeviceGCMPush();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("native_helper.SavePushAccept(0)", "native_helper.SavePushAccept(1)"), unity());
	}
}
