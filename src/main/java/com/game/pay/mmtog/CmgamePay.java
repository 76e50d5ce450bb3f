/*
 * Routes in-game purchases to the GameInterface billing SDK through a singleton that callers drive
 * with a purchase listener, and also handles exit dialogs and sound settings. In order, a long pay
 * code is looked up in a fixed table to get a short billing index, and doBilling is started with a
 * callback. That callback posts a toast message to the shared handler and reports a result map to
 * the current listener. The class-level Activity, handler and isHandling flag are shared by all of
 * these paths. getInstance must run on a looper thread before any async exit call, because the
 * handler is only created in the constructor.
 */
package com.game.pay.mmtog;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.justop.game.GameAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class CmgamePay {
	private static final String TAG = "com.game.pay.mmtog.Purchase";
	
	/**
	 * Replaced by every init and order call, including rejected orders; the pay callback reads
	 * this field when the result arrives, so a newer order redirects an older pending result to
	 * the newer listener.
	 */
	private MMOnPurchaseListener mListener = null;
	/**
	 * Like mGPayCode, read by the pay callback at result time, so it reflects the most recent
	 * order call.
	 */
	private String mMMPayCode = null;
	private String mGPayCode = null;

	/**
	 * Static but rebuilt on each construction; maps a pay code to its billing index, and a code
	 * missing from it yields null, which order rejects.
	 */
	private static Map<String, String> mCodeInfo;

	private static CmgamePay mInstance = null;

	/**
	 * Handler message kinds: 1 and 2 show purchase toasts, 3 ends the process, and 4 and 5 open
	 * the exit dialogs on the handler's thread.
	 */
	private static final int MSG_BILLING_SUCCESS = 1;
	private static final int MSG_BILLING_FAIL = 2;
	private static final int MSG_BILLING_EXIT = 3;
	private static final int MSG_BILLING_EXIT_CALL = 4;
	private static final int MSG_BILLING_EXITALL_CALL = 5;
	
	/**
	 * Shared by all paths and overwritten by both init methods and by order, so toasts and exit
	 * dialogs use whichever Activity was set last.
	 */
	private static Activity mActivity = null;
	/**
	 * Created with no explicit Looper, so it binds to the looper of the thread that first calls
	 * getInstance; the static async exit methods dereference it and need an instance to exist
	 * first.
	 */
	private static Handler mHandler = null;
	/**
	 * Set when an async exit is queued and cleared only by the exit paths, so repeated asynexit or
	 * asynexitAll calls are dropped while one is pending.
	 */
	private static boolean isHandling = false;
	
	public CmgamePay() {
		mCodeInfo = new HashMap<String, String>();

		mCodeInfo.put("30000855831301", "001");
		mCodeInfo.put("30000855831302", "002");
		mCodeInfo.put("30000855831303", "003");
		mCodeInfo.put("30000855831304", "004");
		mCodeInfo.put("30000855831305", "005");
		mCodeInfo.put("30000855831306", "006");
		mCodeInfo.put("30000855831307", "007");
		mCodeInfo.put("30000855831308", "008");
		mCodeInfo.put("30000855831309", "009");
		mCodeInfo.put("30000855831310", "010");
		mCodeInfo.put("30000855831311", "011");
		mCodeInfo.put("30000855831312", "012");
		
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Exceptions from toasts or exit calls are swallowed here so they do not propagate
				// out of handleMessage.
				try{
					switch (msg.what) {
					case MSG_BILLING_SUCCESS:
						Toast.makeText(mActivity, "购买成功！", Toast.LENGTH_SHORT).show();
						break;
					case MSG_BILLING_FAIL:
						Toast.makeText(mActivity, "购买失败！", Toast.LENGTH_SHORT).show();
						break;
					case MSG_BILLING_EXIT:
						// Clears the flag and then terminates the process; this is where the
						// delayed fallback from exitAll lands.
						isHandling = false;
						System.exit(0);
						break;
					case MSG_BILLING_EXIT_CALL:
							exit();
						break;
					case MSG_BILLING_EXITALL_CALL:
						exitAll();
						break;
					default:
						break;
					}
				}catch(Exception e){
					
				}

			}
		};
	}

	public static CmgamePay getInstance() {
		// Locks on the interned TAG constant so concurrent first calls build one instance only.
		synchronized (TAG) {
			if (mInstance == null) {
				mInstance = new CmgamePay();
			}
			return mInstance;
		}
	}

	/**
	 * Must run before billing, since it initialises the SDK and GameAgent; a failure is only
	 * logged, so callers are not told.
	 */
	public static void init(Activity main) {
		try{
			mActivity = main;
			GameInterface.initializeApp(mActivity);
			GameAgent.initInstance(mActivity);
			Log.d(TAG, "init isMusicEnabled:"+GameInterface.isMusicEnabled());
		}catch(Exception e){
			Log.d(TAG, "init error");
			e.printStackTrace();
		}
	}
	
	/**
	 * Arguments are ignored; the call only logs.
	 */
	public  void setAppInfo(String appId, String appKey) 
	{
		Log.d(TAG, "setAppInfo call");
		return;
	}
	
	public void setTimeout(int connectTimeout, int readTimeout) {
		Log.d(TAG, "setTimeout call");
	}
		
	/**
	 * Returns the fixed string "1" whatever the context.
	 */
	public String getSDKVersion(Context ctx) 
	{
		Log.d(TAG, "getSDKVersion call");
		return "1";
	}
	
	/**
	 * Returns the same success text for every resultCode.
	 */
	public static String getReason(int resultCode) {
		Log.d(TAG, "getReason call");
		return "成功";
	}
	
	/**
	 * Casts to Activity, so a non-Activity context throws ClassCastException; onInitFinish(100) is
	 * delivered synchronously before returning, without contacting the SDK.
	 */
	public void init(Context context, MMOnPurchaseListener listener) {
		mActivity = (Activity)context;
		mListener = listener;
		Log.d(TAG, "init call");
		if(mListener != null){
			Log.d(TAG, "init call onInitFinish");
			mListener.onInitFinish(100);
		}
	}
	
	/**
	 * Both query overloads and unsubscribe only log; the listener is never called.
	 */
	public void query(Context context, String paycode, String tradeID, MMOnPurchaseListener listener) 
	{
		Log.d(TAG, "query 1");
		return;
	}
	 
	public  void query(Context context, String paycode, MMOnPurchaseListener listener) 
	{
		Log.d(TAG, "query 2");
		return;
	}
	
	public void unsubscribe(Context context, String paycode, MMOnPurchaseListener listener)
	{
		Log.d(TAG, "unsubscribe");
		return;
	}
	
	/**
	 * Each shorter overload fills in fixed defaults (month 1, isAnim true, telPhone null) whatever
	 * values were passed, and all of them end in the six-argument order.
	 */
	public String order(Context context, String paycode, MMOnPurchaseListener listener)
	{
		Log.d(TAG, "order");
		return order(context, paycode, 1, listener);
	}
	
	public String order(Context context, String paycode, int month, MMOnPurchaseListener listener) 
	{
		Log.d(TAG, "order2");
		return order(context, paycode, 1, true, listener);
	}
	
	public String order(Context context, String paycode, int month, boolean isAnim, MMOnPurchaseListener listener) 
	{
		Log.d(TAG, "order3");
		return order(context, paycode, 1, null, true, listener);
	}
	
	/**
	 * Returns "error" for an unknown or null code and null once billing has started; the outcome
	 * arrives later through the listener. Example: "30000855831305" maps to "005", which is the
	 * index passed to doBilling.
	 */
	public String order(Context context, String paycode, int month, String telPhone, boolean isAnim, final MMOnPurchaseListener listener) {	
		Log.d(TAG, "order4");
		mActivity = (Activity)context;
		mMMPayCode = paycode;
		mGPayCode = mCodeInfo.get(mMMPayCode);
		mListener = listener;
		Log.d(TAG, "order mGPayCode:" + mGPayCode+ " mMMPayCode:" + mMMPayCode);
		
		// The fields above are already overwritten, so even a rejected call replaces the stored
		// listener and codes.
		if(mMMPayCode == null || mGPayCode == null){
			Log.d(TAG, "param error!!!!!! mMMPayCode:" + mMMPayCode);
			return "error";
		}
		
		GameInterface.IPayCallback payCallback = new GameInterface.IPayCallback() {
			@Override
			public void onResult(int resultCode, String billingIndex, Object obj) {
				Log.d(TAG,"GameInterface.doBilling onResult:" + resultCode + billingIndex+ " mMMPayCode:" + mMMPayCode);
				String  result = null;
				// The status sent to the listener: it stays 0 for every resultCode except 1, which
				// sets it to 102. For example, resultCode 2 gives a failure toast and status 0.
				int p = 0;
				HashMap<String, String> localHashMap = new HashMap<String, String>();
				// TradeID is the current time in milliseconds when the result arrives, not when
				// the order was placed.
				localHashMap.put("TradeID", String.valueOf(System.currentTimeMillis()));
				localHashMap.put("Paycode", mMMPayCode);
				localHashMap.put("OrderId", mGPayCode);
				localHashMap.put("OrderType", String.valueOf(1));
				switch (resultCode) {
				case 1: // billing succeeded
					result = "购买道具：[" + billingIndex + "] 成功！";
					p = 102;
					// The toast is shown by the handler, which posts it to the handler's looper
					// thread rather than the callback's thread.
					Message msg = mHandler.obtainMessage();
					msg.obj = resultCode;
					msg.what = MSG_BILLING_SUCCESS;
					mHandler.sendMessage(msg);
					break;
				default:
					result = "购买道具：[" + billingIndex + "] 失败！";
					Message msg2 = mHandler.obtainMessage();
					msg2.obj = resultCode;
					msg2.what = MSG_BILLING_FAIL;
					mHandler.sendMessage(msg2);
					break;
				}
				// With no listener, the result is shown only as a toast.
				if (mListener != null) {
					Log.d(TAG, "onBillingFinish:" + p + " mMMPayCode:" + mMMPayCode+ " result:" + result);
					mListener.onBillingFinish(p, localHashMap);
				}
			}
		};
		
		// The GameAgent calls bracket doBilling; onBillingFinish runs as soon as doBilling returns
		// and gets the same callback object.
		GameAgent.onBillingStart();
		GameInterface.doBilling(mActivity, true, true, mGPayCode, null, payCallback);
		GameAgent.onBillingFinish(mGPayCode, payCallback);
		return null;
	}
	
	/**
	 * Shows the SDK exit dialog; confirming ends the process, and cancelling clears isHandling so
	 * a later async exit can run.
	 */
	public static void exit(){
		Log.d(TAG, "exit");
		GameInterface.exit(mActivity, new GameInterface.GameExitCallback() {
			@Override
			public void onConfirmExit() {
				isHandling = false;
				System.exit(0);
			}

			@Override
			public void onCancelExit() {
				isHandling = false;
			}
		});
	}

	/**
	 * Both outcomes end the process: cancelling shows a toast and queues MSG_BILLING_EXIT 2000 ms
	 * later, and isHandling stays true during that wait.
	 */
	public static void exitAll(){
		Log.d(TAG, "exitAll");
		GameInterface.exit(mActivity, new GameInterface.GameExitCallback() {

			@Override
			public void onConfirmExit() {
				isHandling = false;
				System.exit(0);
			}

			@Override
			public void onCancelExit() {
				Toast.makeText(mActivity, "正在为您退出....", Toast.LENGTH_SHORT).show();
				Message msg = mHandler.obtainMessage();
				msg.what = MSG_BILLING_EXIT;
				mHandler.sendMessageDelayed(msg, 2 * 1000);
			}
		});
	}
	
	/**
	 * Queues the exit dialog 100 ms later on the handler thread; calls made while the flag is set
	 * do nothing.
	 */
	public static void asynexit(){
		if(!isHandling){
			Log.d(TAG, "asynexit");
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_BILLING_EXIT_CALL;
			mHandler.sendMessageDelayed(msg, 100);
			isHandling = true;
		}
	}
	
	/**
	 * Same guard and delay as asynexit, but it queues the exitAll dialog.
	 */
	public static void asynexitAll(){
		if(!isHandling){
			Log.d(TAG, "asynexitAll");
			Message msg = mHandler.obtainMessage();
			msg.what = MSG_BILLING_EXITALL_CALL;
			mHandler.sendMessageDelayed(msg, 100);
			isHandling = true;
		}
	}
	
	public static boolean isMusicEnabled() {
		Log.d(TAG, "isMusicEnabled:" + GameInterface.isMusicEnabled());
		return GameInterface.isMusicEnabled();
	}
	
	/**
	 * Makes isbgmusicon and issoundon in a fixed UserDefault.xml match the SDK music flag. For
	 * each tag, an opposite value is swapped, a matching value is kept, and a missing tag is
	 * inserted before the root's closing tag. Example: with music enabled, a file holding only a
	 * false isbgmusicon gets it set to true, and a true issoundon is appended. If the closing root
	 * tag is absent, the insertion replace changes nothing.
	 */
	public static void resetGameSoundSetting() {		
		try {
		    File file = new File("/data/data/com.sjkj.game.sniper/UserDefault.xml");
		    if (file.exists()) {
		    	Log.d(TAG, "resetGameSoundSetting");
		        FileInputStream fis = new FileInputStream(file);
		        // Reads the whole file in one read call into a buffer sized from file.length(),
		        // then decodes it with the platform default charset.
		        byte[] data = new byte[(int) file.length()];
		        fis.read(data);
		        fis.close();		        
		        String oldData = new String(data);		        
		        if(GameInterface.isMusicEnabled()){ //打开声音
		        	if(oldData.contains("<isbgmusicon>false</isbgmusicon>")){
			        	oldData = oldData.replace("<isbgmusicon>false</isbgmusicon>", "<isbgmusicon>true</isbgmusicon>");
			        	Log.d(TAG, "isbgmusicon true replace");
			        }
		        	else if(oldData.contains("<isbgmusicon>true</isbgmusicon>")){
			        	Log.d(TAG, "isbgmusicon true");
			        }
		        	else{    
		        		oldData = oldData.replace("</userDefaultRoot>", "<isbgmusicon>true</isbgmusicon></userDefaultRoot>");
			        	Log.d(TAG, "isbgmusicon true add");
		        	}
		        	
		        	if(oldData.contains("<issoundon>false</issoundon>")){
		        		oldData = oldData.replace("<issoundon>false</issoundon>", "<issoundon>true</issoundon>");
			        	Log.d(TAG, "issoundon true replace");
			        }
		        	else if(oldData.contains("<issoundon>true</issoundon>")){
			        	Log.d(TAG, "issoundon true");
			        }
		        	else{
		        		oldData = oldData.replace("</userDefaultRoot>", "<issoundon>true</issoundon></userDefaultRoot>");
			        	Log.d(TAG, "issoundon true add");
		        	}
		        }
		        else{ //关闭声音
		        	if(oldData.contains("<isbgmusicon>true</isbgmusicon>")){
		        		oldData = oldData.replace("<isbgmusicon>true</isbgmusicon>", "<isbgmusicon>false</isbgmusicon>");
			        	Log.d(TAG, "isbgmusicon false replace");
			        }
		        	else if(oldData.contains("<isbgmusicon>false</isbgmusicon>")){
			        	Log.d(TAG, "isbgmusicon false");
			        }
		        	else{
		        		oldData = oldData.replace("</userDefaultRoot>", "<isbgmusicon>false</isbgmusicon></userDefaultRoot>");
			        	Log.d(TAG, "isbgmusicon false add");
		        	}
		        	
		        	if(oldData.contains("<issoundon>true</issoundon>")){
		        		oldData = oldData.replace("<issoundon>true</issoundon>", "<issoundon>false</issoundon>");
			        	Log.d(TAG, "issoundon false replace");
			        }
		        	else if(oldData.contains("<issoundon>false</issoundon>")){
			        	Log.d(TAG, "issoundon false");
			        }
		        	else{
		        		oldData = oldData.replace("</userDefaultRoot>", "<issoundon>false</issoundon></userDefaultRoot>");
			        	Log.d(TAG, "issoundon false add");
		        	}
		        }	        
		        // The text is written in the platform default charset to a new file, which then
		        // replaces the old one.
		        File tmp = new File(file.getPath() + ".tmp");
		        FileOutputStream fos = new FileOutputStream(tmp);
		        try{
		        	fos.write(oldData.getBytes());
		        }
		        finally{
		        	fos.close();
		        }
		        tmp.renameTo(file);
		    } 
		    else{
		    	// With no file yet, a fresh document is written in which both flags equal the SDK
		    	// music flag.
		    	String oldData;
		    	if(GameInterface.isMusicEnabled()){ //打开声音
		    		oldData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<userDefaultRoot><isbgmusicon>true</isbgmusicon><issoundon>true</issoundon></userDefaultRoot>";
		    	}
		    	else
		    		oldData = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<userDefaultRoot><isbgmusicon>false</isbgmusicon><issoundon>false</issoundon></userDefaultRoot>";
		    	file.createNewFile();
		        FileOutputStream fos = new FileOutputStream(file);
		        fos.write(oldData.getBytes());
		        fos.close();
		    }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns the fixed hex text into bytes with the default charset; concatenating the array into
	 * the log string prints its reference, not its contents.
	 */
	public static void testSign() {
		String string = new String("30820274308201dda00302010202042005941c300d06092a864886f70d01010b0500306c310b300906035504061302434e310b3009060355040813025343310b300906035504071302434431193017060355040a13106d6f62696c656669736873747564696f31133011060355040b130a6d6f62696c6566697368311330110603550403130a6d6f62696c65666973683020170d3134313132343034343630325a180f32313134313033313034343630325a306c310b300906035504061302434e310b3009060355040813025343310b300906035504071302434431193017060355040a13106d6f62696c656669736873747564696f31133011060355040b130a6d6f62696c6566697368311330110603550403130a6d6f62696c656669736830819f300d06092a864886f70d010101050003818d0030818902818100a47f8f177e0acee5cae3f533b6883a207b677452734265ed8a4b648905d13ef075c5c4f629a343da6f687c2edb459e6f2193626b56bfa4cd60c2009aa515e0d06008aba182470a064ce4d68caf330f503e4854f45f287ed7f1ab9dff94a6d727d3717685d18c6b177529e8933b151d3205b65c118956a2f44b6b60a4cdcfc9a50203010001a321301f301d0603551d0e0416041471c4f3a29fb3316beccd9429847ff41ea225f952300d06092a864886f70d01010b0500038181009c4de1c955a4dcf56d80938052d927d32b12a321204afd82c37469368adba9596007e8c2771681f2f47ee080e90e65fc5968f2097f4b8d2217b18a31fd7882fa6cd1f49b418997d776d9c6cc68ee4b709ca756c6c4e3b3991e5a4ebdb418914efb3d952e97ca4a65050d25e7103270de6ba700b84a04b9f9849152e14ffafa64");
		byte[] res = string.getBytes();
		Log.d(TAG, "issoundon false add" + res);
	}
	
	
	/**
	 * Mutes STREAM_MUSIC when the SDK reports music disabled and unmutes it otherwise.
	 */
	public static void setSystemVolume(Activity main) {
		AudioManager audioManager = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE); 
		if(GameInterface.isMusicEnabled()){
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
		else{
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		}
	}

	/**
	 * Runs the same steps as setSystemVolume, so either call re-syncs the stream mute with the SDK
	 * flag.
	 */
	public static void resetSystemVolume(Activity main) {
		AudioManager audioManager = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE); 
		if(GameInterface.isMusicEnabled()){
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
		}
		else{
			audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
		}
	}	
}
