/*
 * Tests login360, which starts ContainerActivity for a result that is then delivered back to the
 * game activity. The activity exchanges the returned code with the HTTP server started in setUp,
 * whose base URL goes in the "userinfo.server" property. On success the game is told
 * "stage.login360Return(id)" under the "Unity" tag; on any failure the activity finishes without
 * it. Each test finds the expected id by asking that server the same two questions itself.
 * awaitOutcome waits for either ending by polling the main looper.
 */
package com.callalin.kartriderrush;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stub.server.UserInfoServer;

@RunWith(RobolectricTestRunner.class)
public class Login360Test {
	private UserInfoServer server;
	private KartRiderRushActivity activity;

	@Before
	public void setUp() throws Exception {
		server = UserInfoServer.start();
		System.setProperty("userinfo.server", server.base());
		activity = Robolectric.buildActivity(KartRiderRushActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
		// Cleared so that later tests in the same JVM do not see this server's address.
		System.clearProperty("userinfo.server");
	}

	/** login360 as the game calls it; the 360 screen's answer delivered as the OS would. */
	private String signIn() {
		// The container is set up with the intent the game started, and the result code and intent
		// it set are handed back to the game. The returned string is the login JSON carrying
		// "code".
		Intent started = open();
		Activity container = Robolectric.buildActivity(ContainerActivity.class, started).setup().get();
		Intent result = shadowOf(container).getResultIntent();
		deliver(started, shadowOf(container).getResultCode(), result);
		return result.getStringExtra("login_result_back");
	}

	private Intent open() {
		KartRiderRushActivity.login360();
		return shadowOf(activity).getNextStartedActivityForResult().intent;
	}

	private void deliver(Intent started, int resultCode, Intent data) {
		// The log is cleared first, so awaitOutcome sees only lines from this delivery.
		ShadowLog.clear();
		shadowOf(activity).receiveResult(started, resultCode, data);
	}

	/** Runs the main looper until the game is told of the login or the activity gives up. */
	private String awaitOutcome() throws InterruptedException {
		// Polls at most 200 rounds with 50 ms sleeps, about 10 s, and stops early once the
		// activity is finishing; null means the game was never told.
		for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
				if (item.msg.startsWith("stage.login360Return")) {
					return item.msg;
				}
			}
			Thread.sleep(50);
		}
		return null;
	}

	private String ask(String pathAndQuery, String key) throws Exception {
		try (Scanner in = new Scanner(new URL(server.base() + pathAndQuery).openStream(), "UTF-8")) {
			// The "\\A" delimiter makes next() return the whole reply body.
			return new JSONObject(in.useDelimiter("\\A").next()).getString(key);
		}
	}

	private String tokenFor(String loginResult) throws Exception {
		String code = new JSONObject(loginResult).getString("code");
		// Encoding keeps the code whole: "a+b&c=d" becomes "a%2Bb%26c%3Dd".
		return ask("/GetUserInfo/GetTokenByCode.aspx?code=" + URLEncoder.encode(code, "UTF-8"), "access_token");
	}

	@Test
	public void login360TellsTheGameTheUserIdTheServerMade() throws Exception {
		String token = tokenFor(signIn());
		String id = ask("/GetUserInfo/GetUserInfoByToken.aspx?access_token=" + token + "&fields=id", "id");
		assertEquals("stage.login360Return(" + id + ")", awaitOutcome());
		// A successful login leaves the activity running.
		assertFalse(activity.isFinishing());

		// a code with the query's own delimiters reaches the server whole
		String loginResult = "{\"code\": \"a+b&c=d\"}";
		// The result is delivered by hand, without the container screen.
		deliver(open(), Activity.RESULT_OK, new Intent().putExtra("login_result_back", loginResult));
		token = tokenFor(loginResult);
		id = ask("/GetUserInfo/GetUserInfoByToken.aspx?access_token=" + token + "&fields=id", "id");
		assertEquals("stage.login360Return(" + id + ")", awaitOutcome());
	}

	@Test
	public void loginErrorsFinishTheActivityWithoutAnId() throws Exception {
		deliver(open(), Activity.RESULT_CANCELED, null);
		assertNull(awaitOutcome());
		assertTrue(activity.isFinishing());

		// A new activity is needed for each case because the last one is finishing.
		activity = Robolectric.buildActivity(KartRiderRushActivity.class).setup().get();
		deliver(open(), Activity.RESULT_OK, new Intent().putExtra("login_result_back", "not json"));
		assertNull(awaitOutcome());
		assertTrue(activity.isFinishing());

		// a server that answers no access_token
		System.setProperty("userinfo.server", server.base() + "/missing");
		activity = Robolectric.buildActivity(KartRiderRushActivity.class).setup().get();
		signIn();
		assertNull(awaitOutcome());
		assertTrue(activity.isFinishing());
		assertEquals("\u83b7\u53d6\u7528\u6237\u4fe1\u606f\u5931\u8d25,\u8bf7\u91cd\u8bd5", ShadowToast.getTextOfLatestToast());

		// With the server stopped the request itself fails, which shows a different toast.
		server.stop();
		activity = Robolectric.buildActivity(KartRiderRushActivity.class).setup().get();
		signIn();
		assertNull(awaitOutcome());
		assertTrue(activity.isFinishing());
		assertEquals("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25,\u8bf7\u91cd\u8bd5", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void chargeOpensThePayScreenWithTheSignedInToken() throws Exception {
		String token = tokenFor(signIn());
		awaitOutcome();
		// Charge takes the token from the earlier sign-in, as the access_token extra shows.
		KartRiderRushActivity.Charge("key", "secret", "http://127.0.0.1/notify", "360user", "racer");
		Intent pay = shadowOf(activity).getNextStartedActivity();
		assertEquals(ContainerActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(2, pay.getIntExtra("function_code", 0));
		assertEquals(Matrix.getAppkey(), pay.getStringExtra("app_key"));
		assertEquals("360user", pay.getStringExtra("qihoo_user_id"));
		assertEquals("racer", pay.getStringExtra("app_user_name"));
		assertEquals(token, pay.getStringExtra("access_token"));
	}
}
