/*
 * Bridges a Cocos2d-x game to the billing SDK's GameInterface. A numeric order index from the game
 * is mapped through a shared table to a three-digit pay code, billing is started on the UI thread,
 * and the outcome is sent back on the GL thread. init or initc must store the Activity first,
 * because exit, testCallOrder and the billing callbacks use the static mActivity, and the
 * callbacks cast it to Cocos2dxActivity. There are two purchase entry points: order reports
 * through javafinish, and showPay reports through postJavaResultOnGlThread.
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

public class CmgameStaticPay{
	/**
	 * TAG also serves as the lock object in getInstance.
	 */
	private static final String TAG = "com.game.pay.mmtog.CmgameStaticPay";
	private static CmgameStaticPay mInstance = null;
	private static Activity mActivity = null;
	/**
	 * Static table filled by the constructor. Keys are decimal order indexes as produced by
	 * Integer.toString, and values are the pay codes passed to doBilling.
	 */
	private static Map<String, String> mCodeInfo = null;
	/**
	 * Both are rewritten on every order or showPay call and read again inside the callbacks.
	 * mMMPayCode is the index as a string, and mGPayCode is the looked-up code or null.
	 */
	private String mMMPayCode = null;
	private String mGPayCode = null;
	/**
	 * showPay stores its arguments here so its billing callback can report them later.
	 */
	private int pageId,orderId,payIdInt;
	/**
	 * Holds the order index of the most recent order call. The GL runnable reads it when it runs,
	 * not when order was called.
	 */
	private static int mParam = 0;
	private static final int MSG_BILLING_SUCCESS = 1;
	private static final int MSG_BILLING_FAIL = 2; 


	/**
	 * Each construction refills the static table, but getInstance builds only one instance.
	 */
	public CmgameStaticPay() 
	{
		mCodeInfo = new HashMap<String, String>();
		
		// Game order index -> billing pay code
		mCodeInfo.put("1", "001");
		mCodeInfo.put("2", "002");
		mCodeInfo.put("3", "003");
		mCodeInfo.put("4", "004");
		mCodeInfo.put("5", "005");
		mCodeInfo.put("6", "006");
		mCodeInfo.put("7", "007");
		mCodeInfo.put("8", "008");
		mCodeInfo.put("9", "009");
		// Codes are the index zero-padded to three digits, so 10 maps to 010. Indexes outside 1 to
		// 14 have no entry.
		mCodeInfo.put("10", "010");
		mCodeInfo.put("11", "011");
		mCodeInfo.put("12", "012");
		mCodeInfo.put("13", "013");
		mCodeInfo.put("14", "014");
		
	}

	/**
	 * Creates the shared instance lazily under a lock on TAG, so concurrent first calls get the
	 * same object.
	 */
	public static CmgameStaticPay getInstance() {
		synchronized (TAG) {
			if (null == mInstance) 
				mInstance = new CmgameStaticPay();
			return mInstance;
		}
	}
	
	
	/**
	 * Stores the Activity for later static use, then initialises the billing SDK and GameAgent.
	 * Any exception is logged and swallowed, and mActivity stays set.
	 */
	public static void  init(Activity activity){
		try {
			mActivity = activity;
			// 1. 初始化游戏计费SDK
			GameInterface.initializeApp(mActivity);
			 GameAgent.initInstance(mActivity);    		
		} catch (Exception e) {
			Log.d(TAG, "init error");
			e.printStackTrace();
		}
	}

	public void setAppInfo(String appId, String appKey){
		Log.d(TAG,"setAppInfo call");
	}
	
	public void setTimeout(int connectTimeout,int readTimeout){
		Log.d(TAG,"setTimeout call");
	}
	
	//返回版本号
	public String getSDKVersion (Context context) {
		Log.d(TAG,"getSDKVersion call");
		return "1";
	}
	
	
	/**
	 * Receives the order result code, which is the index on success or the index plus 200 on
	 * failure. Here it only logs that code.
	 */
	public static void javafinish(int param){
		Log.d(TAG, "javafinish: " + param);
	}
	

	
	public static void payBySms(Context context, int param1, String param2, String param3, String param4, boolean param5, int param6){
		Log.d(TAG ,"param1 int:"+param1);
		Log.d(TAG ,"param2 string:"+param2);
		Log.d(TAG ,"param3 string:"+param3);
		Log.d(TAG ,"param4 string:"+param4);
		Log.d(TAG ,"param5 boolean:"+param5);
		Log.d(TAG ,"param6 int:"+param6);
	}
	
	
	/**
	 * Every reasonCode falls to the default branch, so the same success text is returned for any
	 * input.
	 */
	public static String getReason(int reasonCode) {
		Log.d(TAG, "getReason call");
		switch (reasonCode) {
			default:
				return "成功";
		}
	}
	
	
	/**
	 * Needs mActivity already set by init or initc. The paycode argument is only logged, so param
	 * alone selects the item.
	 */
	public static void testCallOrder(int param){
		// Test Order
		CmgameStaticPay.getInstance().order( mActivity,"getSDKVersion",param);
	}
	
	
	/**
	 * Returns null once billing is queued on the UI thread, and "error" when param has no table
	 * entry; the purchase result arrives later through javafinish. For example, param 3 gives key
	 * "3" and code "003", while param 15 finds no code, so nothing is billed and "error" is
	 * returned.
	 */
	public String  order(Context context,String paycode,int param){
		Log.d(TAG,"order4");
		// context must be an Activity, and the callback further needs a Cocos2dxActivity, or a
		// ClassCastException follows.
		mActivity = (Activity)context;
		mMMPayCode = Integer.toString(param);
		mGPayCode = mCodeInfo.get(mMMPayCode);
		Log.d(TAG,"order mGPayCode:"+ mGPayCode + " mMMPayCode:" + mMMPayCode);
		Log.d(TAG,"order paycode:"+ paycode);
		String payresult = null;

		// mMMPayCode comes from Integer.toString and is never null here, so only a missing table
		// entry reaches the else branch.
		if( ! (mMMPayCode == null || mGPayCode == null) ){
			mParam = param;

			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final Activity act = mActivity;
					final String payCode = mGPayCode;
					GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
						@Override
						public void onResult(int resultCode, String billingIndex, Object obj) {
							Log.d(TAG, "GameInterface.doBilling onResult:" + resultCode + billingIndex + " mMMPayCode:"+mMMPayCode);
							// Any resultCode other than 1 counts as failure. Either way the game
							// is notified through runOnGLThread, so javafinish runs on the
							// Cocos2d-x render thread.
							Cocos2dxActivity gameActivity = (Cocos2dxActivity) mActivity;
							String result = null;							
							switch (resultCode) {
								case 1:
									result = "购买道具：[" + billingIndex + "] 成功！";
									Log.d(TAG, result);
									gameActivity.runOnGLThread(new Runnable() {
										@Override
										public void run() {
											javafinish(mParam);
											Log.d(TAG, "mParam:" +mParam);
										}
									});
									break;
								default:
									result = "购买道具：[" + billingIndex + "] 失败！";
									Log.d(TAG, result);
									// failed purchases are reported as the order index plus 200
									gameActivity.runOnGLThread(new Runnable() {
										@Override
										public void run() {
											javafinish(mParam+200);
											Log.d(TAG, "200+mParam:"+(mParam+200));
										}
									});
									break;
							}
	
							Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
						}
						
					};
                    // onBillingStart and onBillingFinish bracket doBilling. The finish call runs
                    // as soon as doBilling returns, with the same code and callback.
                    GameAgent.onBillingStart();
                    GameInterface.doBilling(act, true, true, payCode, null, payCallback);
                    GameAgent.onBillingFinish(payCode, payCallback);

				}
			});

		} else {
				Log.d(TAG,"param error!!!!!! mMMPayCode:" + mMMPayCode);
				payresult = "error";
		}
		
		return payresult;
	}
	
	
	//New Interface
	public static void postJavaResultOnGlThread(final int pageId,final int orderId,final int payIdInt,final int result){
		// When called from showPay, result is 0 for success and 1 for failure. This method only
		// logs it.
		Log.d(TAG, "postJavaResultOnGlThread: " + pageId + "," + orderId + "," + payIdInt + "," + result);
	}
	
	/**
	 * Works like init but only stores the Activity, without initialising the billing SDK or
	 * GameAgent.
	 */
	public static void initc(Activity activity){
		try {
			mActivity = activity;
		} catch (Exception e) {
			Log.d(TAG, "init error");
			e.printStackTrace();
		}
	}
	
	/**
	 * Follows the same flow as order but is keyed by payId. page, order and payId are saved in
	 * fields and echoed back with 0 on success or 1 on failure.
	 */
	public void showPay(int page,int order,int payId,int flag){
		Log.d(TAG,"order4");
		pageId = page;
		orderId = order;
		payIdInt = payId;
		// For example, payId 7 maps to "007". A payId of 0 or 20 has no entry, so only the error
		// log runs and nothing is reported back.
		mMMPayCode = Integer.toString(payIdInt);
		mGPayCode = mCodeInfo.get(mMMPayCode);
		Log.d(TAG,"order mGPayCode:"+ mGPayCode + " mMMPayCode:" + mMMPayCode);
		Log.d(TAG,"order paycode:"+ payIdInt);

		if( ! (mMMPayCode == null || mGPayCode == null) ){
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final Activity act = mActivity;
					final String payCode = mGPayCode;
					GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
                        @Override
                        public void onResult(int resultCode, String billingIndex, Object obj) {
                        	Log.d(TAG, "GameInterface.doBilling onResult:" + resultCode + billingIndex + " mMMPayCode:"+mMMPayCode);
							Cocos2dxActivity gameActivity = (Cocos2dxActivity) mActivity;
							String result = null;							
							switch (resultCode) {
								case 1:
									result = "购买道具：[" + billingIndex + "] 成功！";
									Log.d(TAG, result);
									gameActivity.runOnGLThread(new Runnable() {
										@Override
										public void run() {
											postJavaResultOnGlThread(pageId,orderId,payIdInt,0);
										}
									});
									break;
								default:
									result = "购买道具：[" + billingIndex + "] 失败！";
									Log.d(TAG, result);
									gameActivity.runOnGLThread(new Runnable() {
										@Override
										public void run() {
											postJavaResultOnGlThread(pageId,orderId,payIdInt,1);
										}
									});
									break;
							}

							 Toast.makeText(mActivity, result, Toast.LENGTH_SHORT).show();
						}
						
					};
                    GameAgent.onBillingStart();
                    GameInterface.doBilling(act, true, true, payCode, null, payCallback);
                    GameAgent.onBillingFinish(payCode, payCallback);
				}
			});

		} else {
				Log.d(TAG,"param error!!!!!! mMMPayCode:" + mMMPayCode);
		}
	}
	
	/**
	 * Uses the static mActivity, so init, initc, order or showPay must have set it first.
	 * Confirming ends the process with System.exit(0), and cancelling does nothing.
	 */
	public static void exit(){
		Log.d(TAG,"exit");
		GameInterface.exit(mActivity, new GameInterface.GameExitCallback() {
			public void onConfirmExit() {
				System.exit(0);
			}
			
			public void onCancelExit() {
			}
		});
		
	}
	
	/**
	 * Returns the SDK's music flag directly. resetGameSoundSetting applies this same flag to both
	 * music and sound.
	 */
	public static boolean isMusicEnabled(){
		Log.d(TAG,"isMusicEnabled");
		return GameInterface.isMusicEnabled();
	}
	
	// Syncs the music/sound flags in the game's UserDefault.xml with the billing SDK setting
	public static void  resetGameSoundSetting(){
		try {
			// Reads the whole file as text in the platform default charset and edits it by string
			// replacement rather than by parsing the XML.
			String originName = "/data/data/com.sjkj.game.sniper/UserDefault.xml";
			File f = new File(originName);
			if(f.exists())
			{
				Log.d(TAG,"resetGameSoundSetting");
				FileInputStream in = new FileInputStream(f);    
			    byte[] buffer = new byte[(int) f.length()];     
			    in.read(buffer);   
			    in.close();
			    
			    String oldData = new String(buffer); 
				
				// Both flags are forced to the SDK value. A tag with the opposite value is
				// flipped, a matching tag is kept, and a missing tag is inserted before the
				// closing root tag. For example, with music enabled, a file holding isbgmusicon
				// false and no issoundon ends up with isbgmusicon true and a new issoundon true.
				if (GameInterface.isMusicEnabled()) {
					if(oldData.contains("<isbgmusicon>false</isbgmusicon>"))
					{
						oldData = oldData.replace("<isbgmusicon>false</isbgmusicon>", "<isbgmusicon>true</isbgmusicon>");						
						Log.d(TAG,"isbgmusicon true replace");
					}
					else if(oldData.contains("<isbgmusicon>true</isbgmusicon>"))
					{
						Log.d(TAG,"isbgmusicon true");
					}
					else
					{
						// If the text has no closing root tag, replace changes nothing and the
						// flag stays absent.
						oldData = oldData.replace("</userDefaultRoot>", "<isbgmusicon>true</isbgmusicon></userDefaultRoot>");	
						Log.d(TAG,"isbgmusicon true add");
					}
					
					if(oldData.contains("<issoundon>false</issoundon>"))
					{
						oldData = oldData.replace("<issoundon>false</issoundon>", "<issoundon>true</issoundon>");						
						Log.d(TAG,"issoundon true replace");
					}
					else if(oldData.contains("<issoundon>true</issoundon>"))
					{
						Log.d(TAG,"issoundon true");
					}
					else
					{
						oldData = oldData.replace("</userDefaultRoot>", "<issoundon>true</issoundon></userDefaultRoot>");		
						Log.d(TAG,"issoundon true add");
					}
				}
				else
				{
					// Mirrors the enabled branch, with every value set to false.
					if(oldData.contains("<isbgmusicon>true</isbgmusicon>"))
					{
						oldData = oldData.replace("<isbgmusicon>true</isbgmusicon>", "<isbgmusicon>false</isbgmusicon>");						
						Log.d(TAG,"isbgmusicon false replace");
					}
					else if(oldData.contains("<isbgmusicon>false</isbgmusicon>"))
					{
						Log.d(TAG,"isbgmusicon false");
					}
					else
					{
						oldData = oldData.replace("</userDefaultRoot>", "<isbgmusicon>false</isbgmusicon></userDefaultRoot>");		
						Log.d(TAG,"isbgmusicon false add");
					}
					
					if(oldData.contains("<issoundon>true</issoundon>"))
					{
						oldData = oldData.replace("<issoundon>true</issoundon>", "<issoundon>false</issoundon>");						
						Log.d(TAG,"issoundon false replace");
					}
					else if(oldData.contains("<issoundon>false</issoundon>"))
					{
						Log.d(TAG,"issoundon false");
					}
					else
					{
						oldData = oldData.replace("</userDefaultRoot>", "<issoundon>false</issoundon></userDefaultRoot>");			
						Log.d(TAG,"issoundon false add");
					}
				}
				
				// The edited text is written to a new file, which then replaces the old one.
				File tmp = new File(originName + ".tmp");
				FileOutputStream out =   new FileOutputStream(tmp);
				try
				{
				    out.write(oldData.getBytes());   
				}
				finally
				{
				    out.close();
				}
				tmp.renameTo(f);
								
			}
			else
			{
				//创建用户文档
				String oldData = null;
				
				// When no file exists yet, a complete document holding both flags is written from
				// scratch.
				if (GameInterface.isMusicEnabled()) {
					oldData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<userDefaultRoot><isbgmusicon>true</isbgmusicon><issoundon>true</issoundon></userDefaultRoot>";	
				}
				else
				{
					oldData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<userDefaultRoot><isbgmusicon>false</isbgmusicon><issoundon>false</issoundon></userDefaultRoot>";	
				}

				f.createNewFile();
				FileOutputStream out =   new FileOutputStream(f);     
			    out.write(oldData.getBytes());   
			    out.close();
			}	
			
		} catch (Exception e) {
			// Any I/O failure is printed and ignored, so callers never see an error.
			e.printStackTrace();
		}
	}


}
