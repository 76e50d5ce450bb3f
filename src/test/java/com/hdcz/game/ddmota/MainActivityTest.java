/*
 * Starts MainActivity under Robolectric and checks three log lines: billing's initializeApp and
 * GameAgent.initInstance each received this activity's class name, and the activity logged 26
 * tracks.
 */
package com.hdcz.game.ddmota;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static boolean logged(String tag, String msg) {
		// Needs an exact match with one entry under that tag; an entry that only contains the text
		// does not count.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
	}

	@Test
	public void startJoinsBillingAndBuildsTracks() {
		Robolectric.buildActivity(MainActivity.class).setup();
		String name = MainActivity.class.getName();
		assertTrue(logged("cn.cmgame.billing.api.GameInterface", "initializeApp: " + name));
		assertTrue(logged("com.justop.game.GameAgent", "initInstance: " + name));
		assertTrue(logged("com.hdcz.game.ddmota.MainActivity", "tracks built: 26"));
	}
}
