/*
 * Two callbacks: one when init ends, and one per billing, with a result code and a string map.
 */
package com.game.pay.mmtog;

import java.util.HashMap;

// The game's purchase listener: CmgamePay tells it when init and each billing finish
public interface MMOnPurchaseListener {
	public void onInitFinish(int code);

	public void onBillingFinish(int code, HashMap<String, String> info);
}
