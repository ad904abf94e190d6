package com.callalin.kartriderrush.tstore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.BillingService;
import com.callalin.kartriderrush.KartRiderRushActivity;
import com.callalin.kartriderrush.R;
import com.callalin.kartriderrush.core.natives;
import com.callalin.kartriderrush.market.MarketModule;
import com.callalin.kartriderrush.olleh.KtModule;
import com.callalin.kartriderrush.ozstore.LgtModule;
import com.feelingk.iap.IAPActivity;
import com.feelingk.lguiab.LguIAPLib;
import com.kt.olleh.inapp.KTInAppActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
	@Before
	public void setUp() {
		natives.listener = null;
		KartRiderRushActivity.flagPurchasing = 0;
		IAPActivity.paid.clear();
		KTInAppActivity.paid.clear();
		LguIAPLib.paid.clear();
		BillingService.paid.clear();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts a store screen the way the game's activity does: "unityPid" is a product id or "restore". */
	private static <T extends Activity> T start(Class<T> c, String pid) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), c).putExtra("unityPid", pid).putExtra("type", 0);
		T a = Robolectric.buildActivity(c, i).setup().get();
		idle();
		return a;
	}

	/**
	 * Checks that nothing was set as the result: RESULT_CANCELED with no intent.
	 */
	private static void assertNoResult(Activity a) {
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		assertNull(shadowOf(a).getResultIntent());
	}

	private static void assertBought(Activity a) {
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(1, shadowOf(a).getResultIntent().getIntExtra("data", 0));
	}

	private static void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	@Test
	public void purchaseRequestConfirmsThenStartsTstore() {
		KartRiderRushActivity game = Robolectric.buildActivity(KartRiderRushActivity.class).setup().get();
		// The first request returns 1 and posts a confirm dialog; a second one while the dialog is
		// open returns -1.
		assertEquals(1, natives.PurchaseRequest("kart01"));
		idle();
		assertEquals(-1, natives.PurchaseRequest("kart02"));
		// OK starts SktModule with the product id from the first request.
		click(DialogInterface.BUTTON_POSITIVE);
		Intent sent = shadowOf(game).getNextStartedActivity();
		assertEquals(SktModule.class.getName(), sent.getComponent().getClassName());
		assertEquals("kart01", sent.getStringExtra("unityPid"));

		// Once the store is up, or after Cancel, a new request is accepted.
		assertEquals(1, natives.PurchaseRequest("kart02"));
		idle();
		click(DialogInterface.BUTTON_NEGATIVE);
		assertNull(shadowOf(game).getNextStartedActivity());
		assertEquals(1, natives.PurchaseRequest("kart02"));

		// Asking for the purchase history starts the same screen with "restore" as the product id.
		game.requestPurchasedHistory();
		sent = shadowOf(game).getNextStartedActivity();
		assertEquals(SktModule.class.getName(), sent.getComponent().getClassName());
		assertEquals("restore", sent.getStringExtra("unityPid"));
	}

	@Test
	public void paidTstorePurchaseReachesTheGame() {
		KartRiderRushActivity game = Robolectric.buildActivity(KartRiderRushActivity.class).setup().get();
		IAPActivity.paid.add("gem_pouch_45");
		// Only the paid item reaches the game: each screen's result is handed back with
		// receiveResult, and just one purchaseComplete line is logged.
		for (String pid : new String[] { "kart01", "gem_pouch_45" }) {
			natives.PurchaseRequest(pid);
			idle();
			click(DialogInterface.BUTTON_POSITIVE);
			Intent sent = shadowOf(game).getNextStartedActivity();
			SktModule skt = Robolectric.buildActivity(SktModule.class, sent).setup().get();
			idle();
			shadowOf(game).receiveResult(sent, shadowOf(skt).getResultCode(), shadowOf(skt).getResultIntent());
		}
		List<String> told = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.startsWith("purchase_button")) {
				told.add(item.msg);
			}
		}
		assertEquals(Arrays.asList("purchase_button.purchaseComplete(gem_pouch_45)"), told);
	}

	@Test
	public void sktModulePurchaseAndErrors() throws Exception {
		assertNoResult(start(SktModule.class, "kart01"));

		IAPActivity.paid.add("kart01");
		SktModule skt = start(SktModule.class, "kart01");
		// A paid purchase sets RESULT_OK and data 1 but keeps the screen open, with a tid ending
		// in "_kart01" on its intent.
		assertFalse(skt.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(skt).getResultCode());
		assertEquals(1, shadowOf(skt).getResultIntent().getIntExtra("data", 0));
		String tid = skt.getIntent().getStringExtra("tid");
		assertTrue(tid, tid.endsWith("_kart01"));

		// Waits briefly before the errors, after which a newly made tid is expected to differ from
		// the first.
		Thread.sleep(5);
		// Code 2001 keeps both the tid and the screen, 2007 replaces the tid for the same product,
		// and 2004 finishes the screen.
		skt.mClientListener.onError(2001, 2);
		idle();
		assertEquals(tid, skt.getIntent().getStringExtra("tid"));
		assertFalse(skt.isFinishing());
		skt.mClientListener.onError(2007, 0);
		idle();
		assertNotEquals(tid, skt.getIntent().getStringExtra("tid"));
		assertTrue(skt.getIntent().getStringExtra("tid").endsWith("_kart01"));
		assertFalse(skt.isFinishing());
		skt.mClientListener.onError(2004, 0);
		assertTrue(skt.isFinishing());
	}

	@Test
	public void ktModulePurchaseAndRestore() {
		assertNoResult(start(KtModule.class, "kart01"));
		// A failed purchase shows a toast whose text contains the product id.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("kart01"));

		KTInAppActivity.paid.add("kart01");
		assertBought(start(KtModule.class, "kart01"));

		// Restore tells the game about the paid kart01, then shows the msg_market_restore toast
		// and finishes with no result.
		KtModule kt = start(KtModule.class, "restore");
		List<String> told = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			told.add(item.msg);
		}
		assertEquals(Arrays.asList("purchase_button.purchaseComplete(kart01)"), told);
		assertEquals(kt.getString(R.string.msg_market_restore), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(kt).getResultIntent());
		assertTrue(kt.isFinishing());
	}

	@Test
	public void lgtModulePurchaseAndRestore() {
		assertNoResult(start(LgtModule.class, "kart01"));
		assertEquals("onDlgPurchaseCancel..!!", ShadowToast.getTextOfLatestToast());

		LguIAPLib.paid.add("kart01");
		LgtModule bought = start(LgtModule.class, "kart01");
		assertBought(bought);
		assertTrue(shadowOf(bought).getResultIntent().getStringExtra("tid").endsWith("_kart01"));

		// Restore lists the bought items and buys nothing.
		LguIAPLib.paid.add("restore");
		LgtModule lgt = start(LgtModule.class, "restore");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("value : kart01 : "));
		assertNull(shadowOf(lgt).getResultIntent());
		assertFalse(lgt.isFinishing());
	}

	@Test
	public void marketModulePurchase() {
		Robolectric.buildActivity(KartRiderRushActivity.class).setup();
		natives.ShowIndicator();
		idle();
		Dialog indicator = ShadowDialog.getLatestDialog();
		assertTrue(indicator.isShowing());
		// An unpaid purchase hides the waiting indicator the game had shown, then finishes without
		// a result.
		assertNoResult(start(MarketModule.class, "kart01"));
		idle();
		assertFalse(indicator.isShowing());

		BillingService.paid.add("kart01");
		assertBought(start(MarketModule.class, "kart01"));
	}
}
