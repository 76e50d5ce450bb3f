/*
 * Stand-in for the GameAgent statistics agent, whose server can't be had here: each call only
 * logs what it got.
 */
package com.justop.game;

import android.app.Activity;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

public class GameAgent {
	private static final String TAG = "com.justop.game.GameAgent";

	public static void initInstance(Activity activity) {
		Log.d(TAG, "initInstance: " + activity.getClass().getName());
	}

	public static void onBillingStart() {
		Log.d(TAG, "onBillingStart");
	}

	public static void onBillingFinish(String billingIndex, GameInterface.IPayCallback callback) {
		Log.d(TAG, "onBillingFinish: " + billingIndex);
	}
}
