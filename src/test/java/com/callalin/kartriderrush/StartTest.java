/*
 * One test runs the activity through its life cycle and checks each step against the lines logged
 * to the game under "Unity". It also checks the default answers the bridge gives and that
 * destroying the activity kills its own process. told is shared with BridgeTest.
 */
package com.callalin.kartriderrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.callalin.kartriderrush.core.natives;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Compares the line exactly against each logged message and returns true on the first match.
	 */
	static boolean told(String line) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			if (item.msg.equals(line)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void startTellsTheGameItsLifeCycleAndDestroyEndsTheProcess() {
		ActivityController<KartRiderRushActivity> controller = Robolectric.buildActivity(KartRiderRushActivity.class).setup();
		assertTrue(told("native_helper.OnStart()"));
		assertTrue(told("native_helper.backRush()"));
		assertEquals("kr", natives.getLocale());
		assertEquals("ko", natives.getLanguage());
		// With the activity attached both answer 2; without a listener, BridgeTest expects -1.
		assertEquals(2, natives.getStoreType());
		assertEquals(2, natives.getCarrier());

		controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(told("native_helper.OnKeyDown()"));
		controller.pause().stop();
		assertTrue(told("native_helper.hideInput()"));
		assertTrue(told("native_helper.OnStop()"));
		controller.destroy();
		// Robolectric records the kill in ShadowProcess instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
