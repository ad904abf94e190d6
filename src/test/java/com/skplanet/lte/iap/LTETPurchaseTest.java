/*
 * Exercises the LTE flat-rate purchase library against a local HTTP server that is started fresh
 * for each test. setUp clears the LTETPurchase singleton and sets the system property lte.server
 * to the server's URL; the library reads that property on every request, as reportsErrors shows by
 * changing it mid-test. start fakes a connected LTE network and a phone identity before the
 * activity is set up. Callbacks land in a recording proxy. Popups are found with next() and driven
 * by clicking views by numeric id. await() idles the main looper while background requests finish,
 * so results are read in the order they arrive.
 */
package com.skplanet.lte.iap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.Surface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callalin.kartriderrush.KartRiderRushActivity;
import com.callalin.kartriderrush.core.natives;
import com.skplanet.lte.iap.layout.ViewInflater;
import com.skplanet.lte.iap.ui.popup.JoinDialog;
import com.skplanet.lte.iap.ui.popup.MessageDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import stub.server.LteServiceServer;

@RunWith(RobolectricTestRunner.class)
public class LTETPurchaseTest {
	/**
	 * The exact text the server sends with status 410 when a create is refused.
	 */
	private static final String REFUSED = "미납 요금이 있어 가입할 수 없습니다.";
	private LteServiceServer server;
	private final List<String> events = new ArrayList<String>();
	/**
	 * The proxy turns every callback into a string: onErrorEvent(1004, -1) becomes
	 * "onErrorEvent[1004, -1]", and a call with no arguments is just its name. Each call returns
	 * null.
	 */
	private final LTETPurchaseCallbackListener recorder = (LTETPurchaseCallbackListener) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class[] { LTETPurchaseCallbackListener.class }, (p, m, a) -> {
				events.add(m.getName() + (a == null ? "" : Arrays.toString(a)));
				return null;
			});

	@Before
	public void setUp() throws Exception {
		// The instance is a singleton, so clearing it makes getInstance build a new one for this
		// test's activity and listener.
		LTETPurchase.mInstance = null;
		// The server binds to a free port, which base() puts into the URL.
		server = LteServiceServer.start();
		System.setProperty("lte.server", server.base());
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("lte.server");
	}

	/** An LTE network of the given operator, on the activity's and the application's telephony. */
	private static <T extends Activity> T start(ActivityController<T> c, String operator) {
		// The active network is reported as connected mobile LTE.
		shadowOf((ConnectivityManager) c.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
						TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
		// The same operator, number and device id are set on the activity's and the application's
		// TelephonyManager, so the library sees them whichever context it asks.
		for (Context ctx : new Context[] { c.get(), c.get().getApplicationContext() }) {
			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
			shadowOf(tm).setNetworkOperatorName("SKTelecom");
			shadowOf(tm).setNetworkOperator(operator);
			shadowOf(tm).setLine1Number("+821012345678");
			shadowOf(tm).setDeviceId("350000000000001");
		}
		return c.setup().get();
	}

	private LTETPurchase purchase(String operator) {
		LTETPurchase p = LTETPurchase.getInstance(start(Robolectric.buildActivity(Activity.class), operator), "게임", "P1", "회사");
		p.initialize(recorder);
		return p;
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// The loop makes up to 500 tries 10 ms apart, about five seconds, and each idle() runs
		// whatever background work posted to the main looper. The final assertTrue fails the test
		// on timeout instead of letting it continue.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** Waits for a popup of the library other than the one given and returns it. */
	private static Dialog next(Dialog previous) throws InterruptedException {
		await(() -> {
			Dialog d = ShadowDialog.getLatestDialog();
			// Dialogs are compared by identity; previous is null when waiting for the first popup,
			// and a dismissed popup does not count.
			return d != previous && (d instanceof MessageDialog || d instanceof JoinDialog) && d.isShowing();
		});
		return ShadowDialog.getLatestDialog();
	}

	private String last() throws InterruptedException {
		await(() -> !events.isEmpty());
		// last() removes the newest event, so consecutive calls read callbacks newest first, while
		// older ones stay for later calls.
		return events.remove(events.size() - 1);
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	private static Dialog agree(Dialog join) throws InterruptedException {
		((CheckBox) join.findViewById(4)).setChecked(true);
		((CheckBox) join.findViewById(7)).setChecked(true);
		join.findViewById(8).performClick();
		return next(join);
	}

	private static List<String> unity() {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			out.add(item.msg);
		}
		return out;
	}

	@Test
	public void joinsFromTheActivityStart() throws Exception {
		server.acceptCreate(true);
		// On an LTE network with operator 45005 and no subscriber on the server, starting the game
		// activity opens the join guide by itself.
		start(Robolectric.buildActivity(KartRiderRushActivity.class), "45005");
		Dialog guide = next(null);
		assertTrue(unity().contains("backImg.joinLteService(no)"));
		assertTrue(text(guide, 0).contains("가입안내"));
		guide.findViewById(2).performClick();
		Dialog done = agree(next(guide));
		assertTrue(text(done, 0).contains("축하"));
		done.findViewById(2).performClick();
		assertTrue(unity().contains("backImg.joinLteService(yes)"));
		assertEquals(1, natives.IsLTEService());
	}

	@Test
	public void agreementWarnsRefusesUnpaidResumesAndSearchesJoined() throws Exception {
		LTETPurchase p = purchase("45005");
		p.doAgreementService();
		Dialog join = next(null);
		// Clicking 8 while no box is checked.
		join.findViewById(8).performClick();
		Dialog warning = next(join);
		assertTrue(text(warning, 0).contains("LTE 게임 정액제"));
		// The warning opens over the join popup without closing it.
		assertTrue(join.isShowing());
		// The server still refuses the create, so the popup shows REFUSED word for word.
		Dialog refused = agree(join);
		assertEquals(REFUSED, text(refused, 0));

		// doResumeScreen reopens the join popup after the refusal, and next(refused) finds it.
		p.doResumeScreen();
		server.acceptCreate(true);
		agree(next(refused)).findViewById(2).performClick();
		// Events are popped newest first, so the close event came after the join result.
		assertEquals("onDialogCloseEvent", last());
		assertEquals("onResultJoinService", last());

		// After the join, the server answers Y for this subscriber, and the search reports true
		// twice.
		p.doSearch_JoinService(true);
		assertEquals("onResultSearchService[true, true]", last());
		shadowOf(Looper.getMainLooper()).idle();
		// The search leaves no popup showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void createServiceExInRotatedDisplay() throws Exception {
		LTETPurchase p = purchase("45005");
		// With the display rotated by 90 degrees, the join popup lays its parts side by side.
		shadowOf(LTETPurchase.activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		p.doCreateServiceEx();
		Dialog join = next(null);
		View terms = join.findViewById(2);
		assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) terms.getParent().getParent()).getOrientation());
		terms.performClick();
		// Clicking 2 hides view 0 and shows view 10; clicking 12 swaps them back.
		assertEquals(View.GONE, join.findViewById(0).getVisibility());
		assertEquals(View.VISIBLE, join.findViewById(10).getVisibility());
		join.findViewById(12).performClick();
		assertEquals(View.VISIBLE, join.findViewById(0).getVisibility());

		// Clicking 9 leaves without joining and brings up the not-joined popup.
		join.findViewById(9).performClick();
		Dialog notJoined = next(join);
		assertTrue(text(notJoined, 0).contains("미가입"));
		notJoined.dismiss();
		// After that popup is dismissed, doResumeScreen shows it again.
		p.doResumeScreen();
		assertTrue(text(next(notJoined), 0).contains("미가입"));

		// An empty product code makes doCreateService report error 1004 with -1 through the
		// listener.
		p.productCode = "";
		p.doCreateService();
		assertEquals("onErrorEvent[1004, -1]", last());
	}

	@Test
	public void findsProducts() throws Exception {
		server.addProduct("P1", "LTE 게임 정액제", "3000", "1개월", "무제한");
		LTETPurchase p = purchase("45005");
		p.doFindProductInfo();
		// The found flag comes first, then the product's fields in the order they were given to
		// addProduct.
		assertEquals("onResultSearchProduct[true, LTE 게임 정액제, P1, 3000, 1개월, 무제한]", last());
		p.productCode = "P2";
		p.doFindProductInfo();
		// For an unknown code the server answers 404, which is reported as false with five nulls.
		assertEquals("onResultSearchProduct[false, null, null, null, null, null]", last());
	}

	@Test
	public void inflatesUnitlessSizes() {
		// ViewInflater builds the views from a layout file found by its classpath path.
		LinearLayout root = (LinearLayout) new ViewInflater(Robolectric.buildActivity(Activity.class).setup().get())
				.inflate("/xml_skt_lteiap/test_unitless.xml");
		assertEquals(Arrays.asList(4, 4, 4, 4), Arrays.asList(root.getPaddingLeft(), root.getPaddingTop(),
				root.getPaddingRight(), root.getPaddingBottom()));
		View text = root.getChildAt(0);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) text.getLayoutParams();
		assertEquals(Arrays.asList(10, 0, 8, 2), Arrays.asList(params.width, params.height, params.topMargin, text.getPaddingLeft()));
	}

	@Test
	public void reportsErrors() throws Exception {
		purchase("45008").doSearch_JoinService(true);
		// Operator 45008 yields two 1000 errors; the one with sub-code 1 is the newest, and the
		// one with 0 came before it.
		assertEquals("onErrorEvent[1000, 0]", last());
		assertEquals("onErrorEvent[1000, 1]", last());

		LTETPurchase p = purchase("45005");
		ServiceState outOfService = new ServiceState();
		outOfService.setState(ServiceState.STATE_OUT_OF_SERVICE);
		shadowOf(p.telephonyManager).setServiceState(outOfService);
		p.doSearch_JoinService(true);
		assertEquals("onErrorEvent[1001, -1]", last());
		// serviceState is a field held by p, while the shadow still reports out of service;
		// setting it to 0 (STATE_IN_SERVICE) lets the following calls get past the check.
		p.serviceState = 0;

		// A search with an empty first and third argument gives 1004.
		p.requester.searchService("", "P1", "");
		assertEquals("onErrorEvent[1004, -1]", last());
		// Without /rest/v1, the request paths fall outside the server's only context and get a
		// 404, which is reported as 1003 with sub-code 3.
		System.setProperty("lte.server", server.base().replace("/rest/v1", ""));
		p.doSearch_JoinService(true);
		assertEquals("onErrorEvent[1003, 3]", last());
		// Once the server is stopped, the connection fails and the library reports 1002 with -1.
		server.stop();
		p.doSearch_JoinService(true);
		assertEquals("onErrorEvent[1002, -1]", last());
	}
}
