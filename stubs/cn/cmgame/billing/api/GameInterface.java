/*
 * Stand-in for the billing SDK's GameInterface, which can't be had here. It bills nothing: every
 * order answers unpaid unless a test's own call to setPaying says otherwise, and music is on
 * unless a test's own call to setMusicEnabled turns it off. The exit question is a plain dialog.
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

public class GameInterface {
	private static final String TAG = "cn.cmgame.billing.api.GameInterface";
	private static final int BILLING_SUCCESS = 1;
	private static final int BILLING_FAIL = 2;

	private static boolean paying = false;
	private static boolean musicEnabled = true;

	public interface IPayCallback {
		public void onResult(int resultCode, String billingIndex, Object obj);
	}

	public interface GameExitCallback {
		public void onConfirmExit();

		public void onCancelExit();
	}

	// For tests only
	public static void setPaying(boolean pay) {
		paying = pay;
	}

	// For tests only
	public static void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
	}

	public static void initializeApp(Activity activity) {
		Log.d(TAG, "initializeApp: " + activity.getClass().getName());
	}

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}

	public static void doBilling(Activity activity, boolean isUseSdkUI, boolean isRepeated, String billingIndex, String cpParam, IPayCallback callback) {
		int resultCode = paying ? BILLING_SUCCESS : BILLING_FAIL;
		Log.d(TAG, "doBilling: " + billingIndex + " result:" + resultCode);
		callback.onResult(resultCode, billingIndex, null);
	}

	public static void exit(Activity activity, final GameExitCallback callback) {
		new AlertDialog.Builder(activity)
			.setMessage("确定退出游戏？")
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onConfirmExit();
				}
			})
			.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					callback.onCancelExit();
				}
			})
			.show();
	}
}
