package com.callalin.kartriderrush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stub.server.LteServiceServer;
import stub.server.UserInfoServer;

/**
 * Launcher, not a test: `mvn -q test -Dtest=Start` starts the stand-in servers on 127.0.0.1, points the
 * settings at them and brings the game's activity up under Robolectric, printing the log.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		UserInfoServer userInfo = UserInfoServer.start();
		LteServiceServer lte = LteServiceServer.start();
		System.setProperty("userinfo.server", userInfo.base());
		System.setProperty("lte.server", lte.base());
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(KartRiderRushActivity.class).create().start().resume();
		lte.stop();
		userInfo.stop();
	}
}
