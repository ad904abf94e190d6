/*
 * Robolectric tests that call the natives bridge the way the game does and check what reaches the
 * KartRiderRushActivity built in setUp. They check return values, alerts, toasts, started intents,
 * wake locks, views, and lines logged under the "Unity" tag, read with StartTest.told. Work posted
 * to the main thread is run by idle before it is checked. The NoticeModule cases start that screen
 * with the intent the game launched, then drive its WebView client and JavaScript interface
 * directly in place of a loaded page.
 */
package com.callalin.kartriderrush;

import static com.callalin.kartriderrush.StartTest.told;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.android.vending.billing.Security;
import com.callalin.kartriderrush.core.natives;
import com.callalin.kartriderrush.notice.NoticeModule;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	KartRiderRushActivity activity;

	@Before
	public void setUp() {
		// Set before the activity is built so its setup sees the same static value in every test.
		KartRiderRushActivity.bIsEULAChcking = false;
		ActivityController<KartRiderRushActivity> controller = Robolectric.buildActivity(KartRiderRushActivity.class);
		// The shadow gets its line number before setup(), and getPhoneNo is expected to return
		// exactly this value.
		shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
		activity = controller.setup().get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Presses OK on the newest alert and runs what the click posted; the alert is returned so
	 * callers can check that it closed.
	 */
	static AlertDialog clickOk() {
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		return alert;
	}

	@Test
	public void gameQueriesAnswerFromTheActivityAndDefaultsWithoutIt() {
		assertEquals("http://resources.example/zip/20130301/5/Krr_360_Resource/", natives.getHttpIp());
		assertEquals("01012345678", natives.getPhoneNo());
		assertEquals("kr", natives.getLocale());
		assertEquals("ko", natives.getLanguage());
		assertEquals(0, natives.IsLTEDevice());
		assertEquals(0, natives.IsLTEService());
		assertEquals(0, natives.requestProductInfo("pid"));
		assertEquals(-1, natives.SetStoreKey("KEY"));
		assertEquals("KEY", Security.base64EncodedPublicKey);
		assertEquals(1, natives.SetDebugMode(1));
		assertEquals(1, natives.NexonSocialLaunch("c", "n", "1"));
		assertEquals(1, natives.checkArmService());
		// checkArmService also tells the game its result through the "Unity" log.
		assertTrue(told("backImg.armServiceVerified(1)"));

		// With no listener the queries fall back to "" or -1, while SetDebugMode still answers 1.
		natives.setListener(null);
		assertEquals("", natives.getHttpIp());
		assertEquals("", natives.getPhoneNo());
		assertEquals(-1, natives.getStoreType());
		assertEquals(-1, natives.getCarrier());
		assertEquals(-1, natives.PurchaseRequest("pid"));
		assertEquals(1, natives.SetDebugMode(1));
		assertEquals(-1, natives.NXMPFriendListLaunch("c"));
	}

	@Test
	public void dialogsShowTheirMessagesAndButtons() {
		natives.showOKDialog("hello");
		assertEquals("hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertFalse(clickOk().isShowing());

		natives.showOKCancelDialog("quit?");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(alert.isShowing());

		natives.ShowIndicator();
		Dialog wait = ShadowDialog.getLatestDialog();
		assertTrue(wait.isShowing());
		// Checked without idling, so the indicator is gone as soon as HideIndicator returns.
		natives.HideIndicator();
		assertFalse(wait.isShowing());

		// unityAlert with "admob_store" ends in a toast carrying msg_admob_nostoresupport, not an
		// alert.
		natives.unityAlert("admob_store");
		idle();
		assertEquals(activity.getString(R.string.msg_admob_nostoresupport), ShadowToast.getTextOfLatestToast());

		// Dialog id 1 shows the same message as an alert whose OK finishes the activity.
		activity.showDialog(1);
		assertEquals(activity.getString(R.string.msg_admob_nostoresupport),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		clickOk();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitDialogOkFinishes() {
		natives.showExitDialog();
		// The OnStart line comes from the activity's own start in setUp.
		assertTrue(told("native_helper.OnStart()"));
		clickOk();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Setting the screen up shows its dialog, which the callers then fetch as the latest one.
	 */
	NoticeModule notice(Intent intent) {
		return Robolectric.buildActivity(NoticeModule.class, intent).setup().get();
	}

	static WebView webView(Dialog dialog) {
		return find(dialog.getWindow().getDecorView(), WebView.class);
	}

	/**
	 * Searches the view tree depth-first and returns the first view of the type, or null when
	 * there is none.
	 */
	static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void eulaIsShownOnceAndTellsTheGameTheAnswer() throws Exception {
		natives.UserAgreement("http://127.0.0.1/eula");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(NoticeModule.class.getName(), intent.getComponent().getClassName());
		assertEquals("EULA", intent.getStringExtra("Type"));
		// A second call starts nothing, so the agreement screen is opened only once.
		natives.UserAgreement("http://127.0.0.1/eula");
		assertNull(shadowOf(activity).getNextStartedActivity());

		for (boolean agreed : new boolean[] { true, false }) {
			// Each answer gets a fresh screen built from a copy of the launch intent. AgreedResult
			// is invoked by reflection on the "Android" interface because only an Object is at
			// hand. Either answer is passed on to the game and ends with RESULT_OK.
			NoticeModule module = notice(new Intent(intent));
			Object android = shadowOf(webView(ShadowDialog.getLatestDialog())).getJavascriptInterface("Android");
			android.getClass().getMethod("AgreedResult", boolean.class).invoke(android, agreed);
			assertTrue(told("native_helper.UserAgreeResult(" + agreed + ")"));
			assertEquals(Activity.RESULT_OK, shadowOf(module).getResultCode());
		}
	}

	@Test
	public void noticeLoadsItsPageAndEndsOnCloseRedirectOrError() {
		natives.ShowNotice("http://127.0.0.1/notice");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(activity.getString(R.string.msg_notice), intent.getStringExtra("Type"));

		NoticeModule module = notice(intent);
		Dialog dialog = ShadowDialog.getLatestDialog();
		WebView web = webView(dialog);
		assertEquals("http://127.0.0.1/notice", shadowOf(web).getLastLoadedUrl());
		// a link on the notice's host stays in the view; another site, bridge-less, opens outside it
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/notice/2"));
		assertEquals("http://127.0.0.1/notice/2", shadowOf(web).getLastLoadedUrl());
		for (String other : new String[] { "http://site.example/event", "http://site.example/touch" }) {
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other));
			assertEquals(other, shadowOf(module).getNextStartedActivity().getDataString());
		}
		assertEquals("http://127.0.0.1/notice/2", shadowOf(web).getLastLoadedUrl());
		// Tapping the close image ends the screen as cancelled.
		find(dialog.getWindow().getDecorView(), ImageView.class).performClick();
		assertEquals(Activity.RESULT_CANCELED, shadowOf(module).getResultCode());
		assertTrue(module.isFinishing());

		module = notice(intent);
		web = webView(ShadowDialog.getLatestDialog());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fbconnect://success?a=1");
		assertEquals(Activity.RESULT_OK, shadowOf(module).getResultCode());

		module = notice(intent);
		web = webView(ShadowDialog.getLatestDialog());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "fbconnect://cancel");
		assertEquals(Activity.RESULT_CANCELED, shadowOf(module).getResultCode());
		assertTrue(module.isFinishing());

		notice(intent);
		dialog = ShadowDialog.getLatestDialog();
		web = webView(dialog);
		// A load error on the page closes the notice dialog.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "down", "http://127.0.0.1/notice");
		assertFalse(dialog.isShowing());
	}

	@Test
	public void cheatCheckLooksAtTasksThenProcesses() {
		ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName("com.example.launcher", "Home");
		shadowOf(am).setTasks(Collections.singletonList(task));
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.processName = "com.example.mail";
		shadowOf(am).setProcesses(Arrays.asList(process));

		// Neither the top activity nor any process matches a listed name, so no alert appears.
		natives.CheckCheat("speedhack/memedit");
		idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// A process named after a listed name now brings up the cheat alert. Next, with the
		// process renamed back, a top activity whose package is com.speedhack does too, and that
		// alert's OK finishes the game.
		process.processName = "org.memedit.app";
		natives.CheckCheat("speedhack/memedit");
		idle();
		assertEquals(activity.getString(R.string.msg_error_cheat),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		process.processName = "com.example.mail";
		task.topActivity = new ComponentName("com.speedhack", "Main");
		natives.CheckCheat("speedhack/memedit");
		idle();
		clickOk();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wakeLockIsHeldUntilReleased() {
		natives.acquireWakeLock();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		natives.releaseWakeLock();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void friendListOverlayOpensAndCloses() throws Exception {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The friend list is added as the only child of the content view.
		assertEquals(1, natives.NXMPFriendListLaunch("character"));
		idle();
		assertEquals(1, content.getChildCount());
		// The game calls the bridge from its own thread; get() rethrows what the close threw there.
		FutureTask<Void> close = new FutureTask<Void>(natives::NXMPFriendListClose, null);
		new Thread(close).start();
		close.get();
		// Runs whatever the close posted to the main thread before the children are counted.
		idle();
		assertEquals(0, content.getChildCount());
	}
}
