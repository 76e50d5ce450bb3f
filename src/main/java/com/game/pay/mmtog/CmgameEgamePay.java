/*
 * Bridges in-game purchase requests to the GameInterface billing library and keeps the game's
 * sound settings in step with that library's music setting. An item name arrives through payBySms
 * or order, is turned into a billing code by the name-to-code table, and billing then starts on
 * the UI thread. The billing callback moves to the Cocos2dx GL thread to call javafinish with 1 on
 * success or 0 on failure, and it also shows a toast. init should run first so the billing library
 * and GameAgent get the activity. order overwrites the shared static activity, which exit and the
 * callback later use.
 */
package com.game.pay.mmtog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.justop.game.GameAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CmgameEgamePay {
	/**
	 * Besides tagging logs, this constant is the lock object in getInstance.
	 */
	private static final String TAG = "com.game.pay.mmtog.CmgameEgamePay";
	private static final int MSG_BILLING_SUCCESS = 1;
	private static final int MSG_BILLING_FAIL = 2;
	/**
	 * The item name last passed to order; the callback logs it.
	 */
	private String mMMPayCode = null;
	/**
	 * Shared by all calls: init and order set it, while exit and the billing callback read it.
	 */
	private static Activity mActivity = null;
	/**
	 * Billing code mapped from mMMPayCode; the UI-thread runnable reads it when it runs, not when
	 * order was called.
	 */
	private String mGPayCode = null;
	private static CmgameEgamePay mInstance = null;
	private static int mParam = 0;
	/**
	 * Static, yet each constructor call replaces it with a freshly filled map.
	 */
	private static Map<String, String> mCodeInfo = null;

	public static CmgameEgamePay getInstance() {
		// Synchronizing on the constant string means that concurrent first calls still create only
		// one instance.
		synchronized (TAG) {
			if (null == mInstance) {
				mInstance = new CmgameEgamePay();
			}
			return mInstance;
		}
	}

	public static void init(Activity activity) {
		try {
			mActivity = activity;
			GameInterface.initializeApp(mActivity);
			GameAgent.initInstance(mActivity);
		} catch (Exception e) {
			Log.d(TAG, "init error");
			e.printStackTrace();
		}
	}

	public void setAppInfo(String appId, String appKey) {
		Log.d(TAG, "setAppInfo call");
	}

	public void setTimeout(int connectTimeout, int readTimeout) {
		Log.d(TAG, "setTimeout call");
	}

	public String getSDKVersion(Context context) {
		Log.d(TAG, "getSDKVersion call");
		return "1";
	}

	public static void testCallOrder(int point) {
		// "getSDKVersion" is not a key in the code table, so order logs the param error and
		// returns "error" without billing.
		getInstance().order(CmgameEgamePay.mActivity, "getSDKVersion", point);
	}

	public static String getReason(int resultCode) {
		Log.d(TAG, "getReason call");
		return "成功";
	}

	public static void javafinish(int point, String payResult) {
		Log.d(TAG, "javafinish: " + point + "paycallback:" + payResult);
	}

	/**
	 * Of all the parameters, only param4, the item name, reaches order. activity must be an
	 * Activity, because order casts it.
	 */
	public static void payBySms(Context activity, int param1, String param2, String param3, String param4, boolean param5, int param6) {
		Log.d(TAG, "param1 int:" + param1);
		Log.d(TAG, "param2 string:" + param2);
		Log.d(TAG, "param3 string:" + param3);
		Log.d(TAG, "param4 string:" + param4);
		Log.d(TAG, "param5 boolean:" + param5);
		Log.d(TAG, "param6 int:" + param6);
		getInstance().order(activity, param4, 0);
	}

	public CmgameEgamePay() {
		mCodeInfo = new HashMap<String, String>();

		mCodeInfo.put("十倍获取", "001");
		mCodeInfo.put("单次购买钻石", "002");
		mCodeInfo.put("幸运大礼包", "003");
		mCodeInfo.put("复活", "004");
		mCodeInfo.put("复活礼包", "005");
		mCodeInfo.put("4元金币包", "006");
		mCodeInfo.put("道具全解锁礼包", "007");
		mCodeInfo.put("6元金币包", "008");
		mCodeInfo.put("角色礼包1", "009");
		mCodeInfo.put("角色礼包2", "010");
		mCodeInfo.put("屠夫四人包\u00a020", "011");
		mCodeInfo.put("畅玩大礼包", "012");
		mCodeInfo.put("单次购买道具", "013");
		mCodeInfo.put("角色/武器一次升满", "014");
		mCodeInfo.put("购买武器", "015");
		mCodeInfo.put("永久购买道具", "016");
	}

	/**
	 * Returns "error" when the name is null or unmapped, and null once billing is scheduled; the
	 * outcome arrives later through the callback, not as the return value.
	 */
	public String order(Context context, String paycode, int param) {
		Log.d(TAG, "order4");
		mActivity = (Activity) context;
		mMMPayCode = paycode;
		// HashMap.get(null) returns null, so a null paycode also ends in the error branch below.
		mGPayCode = mCodeInfo.get(mMMPayCode);
		Log.d(TAG, "order mGPayCode:" + mGPayCode + " mMMPayCode:" + mMMPayCode);
		Log.d(TAG, "order paycode:" + paycode);
		if (mMMPayCode == null || mGPayCode == null) {
			Log.d(TAG, "param error!!!!!! mMMPayCode:" + mMMPayCode);
			return "error";
		}
		mParam = param;
		// Billing is started on the UI thread, and order returns before any result is known.
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String payCode = mGPayCode;
				GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
					@Override
					public void onResult(int resultCode, String billingIndex, Object obj) {
						String result = "";
						Log.d(TAG, "GameInterface.doBilling onResult:" + resultCode + billingIndex + " mMMPayCode:" + mMMPayCode);
						// The cast requires the activity passed to order to be a Cocos2dxActivity,
						// or it throws here.
						Cocos2dxActivity activity = (Cocos2dxActivity) mActivity;
						// Only resultCode 1 counts as success; every other code is reported as a
						// failure.
						switch (resultCode) {
							case 1:
								result = "购买道具：[" + billingIndex + "] 成功！";
								Log.d(TAG, result);
								// javafinish runs on the GL thread so that the game side receives
								// the result on its own thread.
								activity.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										CmgameEgamePay.javafinish(1, "1");
									}
								});
								break;
							default:
								result = "购买道具：[" + billingIndex + "] 失败！";
								Log.d(TAG, result);
								activity.runOnGLThread(new Runnable() {
									@Override
									public void run() {
										CmgameEgamePay.javafinish(0, "0"); // 支付后失败
									}
								});
								break;
						}
						Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
					}
				};
				// GameAgent is told about the billing before doBilling starts and again straight
				// after it, with the same code and callback.
				GameAgent.onBillingStart();
				boolean isSupportTemporary = true;
				GameInterface.doBilling(mActivity, true, isSupportTemporary, payCode, null, payCallback);
				GameAgent.onBillingFinish(payCode, payCallback);
			}
		});
		return null;
	}

	public static void exit() {
		Log.d(TAG, "exit");
		// Shows the library's exit prompt; confirming ends the process with System.exit(0), and
		// cancelling leaves everything as it is.
		GameInterface.exit(mActivity,
			new GameInterface.GameExitCallback() {
				@Override
				public void onConfirmExit() {
					System.exit(0);
				}

				@Override
				public void onCancelExit() {

				}
			}
		);
	}

	public static boolean isMusicEnabled() {
		Log.d(TAG, "isMusicEnabled");
		return GameInterface.isMusicEnabled(); 
	}
	/**
	 * Makes the isbgmusicon and issoundon flags in the UserDefault XML match
	 * GameInterface.isMusicEnabled, creating the file when it is absent.
	 */
	public static void resetGameSoundSetting() {
		try {
			File xml = new File("/data/data/com.sjkj.game.sniper/UserDefault.xml");
			if(xml.exists()) {			
				Log.d(TAG, "resetGameSoundSetting");
				FileInputStream fis = new FileInputStream(xml);
				// The whole file is read in one read call into a buffer sized from its length.
				byte[] data = new byte[(int)xml.length()];
				fis.read(data);
				fis.close();
				String str = new String(data);
				if(GameInterface.isMusicEnabled()) {
					// Each flag has three cases: flip the opposite value, keep a matching one, or
					// insert it before the closing root tag. For example, with music enabled,
					// <issoundon>false</issoundon> becomes true.
					if(str.contains("<isbgmusicon>false</isbgmusicon>")) {					
						str = str.replace("<isbgmusicon>false</isbgmusicon>", "<isbgmusicon>true</isbgmusicon>");
						Log.d(TAG, "isbgmusicon true replace");
					} else if(str.contains("<isbgmusicon>true</isbgmusicon>")) {
						Log.d(TAG, "isbgmusicon true");
					} else {
						// If the closing </userDefaultRoot> tag is absent, replace changes nothing
						// and the flag is not added.
						str = str.replace("</userDefaultRoot>", "<isbgmusicon>true</isbgmusicon></userDefaultRoot>");
						Log.d(TAG, "isbgmusicon true add");
					}
					if(str.contains("<issoundon>false</issoundon>")) {					
						str = str.replace("<issoundon>false</issoundon>", "<issoundon>true</issoundon>");
						Log.d(TAG, "issoundon true replace");
					} else if(str.contains("<issoundon>true</issoundon>")) {
						Log.d(TAG, "issoundon true");
					} else {
						str = str.replace("</userDefaultRoot>", "<issoundon>true</issoundon></userDefaultRoot>");
						Log.d(TAG, "issoundon true add");
					}
				} else {
					if(str.contains("<isbgmusicon>true</isbgmusicon>")) {					
						str = str.replace("<isbgmusicon>true</isbgmusicon>", "<isbgmusicon>false</isbgmusicon>");
						Log.d(TAG, "isbgmusicon false replace");
					} else if(str.contains("<isbgmusicon>false</isbgmusicon>")) {
						Log.d(TAG, "isbgmusicon false");
					} else {
						str = str.replace("</userDefaultRoot>", "<isbgmusicon>false</isbgmusicon></userDefaultRoot>");
						Log.d(TAG, "isbgmusicon false add");
					}
					
					if(str.contains("<issoundon>true</issoundon>")) {					
						str = str.replace("<issoundon>true</issoundon>", "<issoundon>false</issoundon>");
						Log.d(TAG, "issoundon false replace");
					} else if(str.contains("<issoundon>false</issoundon>")) {
						Log.d(TAG, "issoundon false");
					} else {
						str = str.replace("</userDefaultRoot>", "<issoundon>false</issoundon></userDefaultRoot>");	
						Log.d(TAG, "issoundon false add");
					}
				}
				// The new text goes to a .tmp file that is then renamed over the original, rather
				// than rewriting the file in place.
				File tmp = new File(xml.getPath() + ".tmp");
				FileOutputStream fos = new FileOutputStream(tmp);
				try {
					fos.write(str.getBytes());
				} finally {
					fos.close();
				}
				tmp.renameTo(xml);
			} else {
				String str = ""; //first start
				if(GameInterface.isMusicEnabled()) {
					// On first start both flags get the same value, taken from the library's music
					// setting.
					str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<userDefaultRoot><isbgmusicon>true</isbgmusicon><issoundon>true</issoundon></userDefaultRoot>";
				} else {
					str = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<userDefaultRoot><isbgmusicon>false</isbgmusicon><issoundon>false</issoundon></userDefaultRoot>";
				}
				xml.createNewFile();
				FileOutputStream fos = new FileOutputStream(xml);
				fos.write(str.getBytes());
				fos.close();		
			}	
		} catch(Exception e) {
			// Any I/O error is only printed, and the file is left as it was.
			e.printStackTrace();
		}
	}
}
