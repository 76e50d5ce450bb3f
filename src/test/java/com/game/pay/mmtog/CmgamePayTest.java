/*
 * Robolectric tests drive CmgamePay, CmgameEgamePay and CmgameStaticPay against the GameInterface
 * stub. Each test sets the stub's static paying and music flags, and resetBilling restores them
 * afterwards. Results are seen three ways: through the shared listener, which stores the last code
 * and info; through ShadowLog entries under each class's tag; and through the latest toast or
 * dialog. Work posted to the main Looper runs only when a test idles it, so every check on a
 * posted result comes after an idle call.
 */
package com.game.pay.mmtog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import cn.cmgame.billing.api.GameInterface;

import com.hdcz.game.ddmota.MainActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CmgamePayTest {
	/**
	 * This is the file that the resetGameSoundSetting methods rewrite;
	 * soundFollowsBillingMusicSetting creates any missing parent folders and removes them
	 * afterwards.
	 */
	private static final String SOUND_FILE = "/data/data/com.sjkj.game.sniper/UserDefault.xml";

	private MainActivity activity;
	/**
	 * Starts at -1 so a test can prove that no callback ran; the order test sets it back to -1 for
	 * the same reason.
	 */
	private int code = -1;
	private HashMap<String, String> info;

	/**
	 * Both callbacks write the same code field, so after any call it holds the value from
	 * whichever callback ran last.
	 */
	private final MMOnPurchaseListener listener = new MMOnPurchaseListener() {
		@Override
		public void onInitFinish(int initCode) {
			code = initCode;
		}

		@Override
		public void onBillingFinish(int billingCode, HashMap<String, String> billingInfo) {
			code = billingCode;
			info = billingInfo;
		}
	};

	@Before
	public void startGame() {
		// setup() runs onCreate, so each test starts with CmgamePay already created on the main
		// thread and init(activity) already done.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void resetBilling() {
		// The stub's flags are static and would carry into the next test, so this puts back the
		// defaults: unpaid, music on.
		GameInterface.setPaying(false);
		GameInterface.setMusicEnabled(true);
	}

	/**
	 * Fails unless the newest dialog Robolectric recorded is still on screen.
	 */
	static AlertDialog exitQuestion() {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	static void cancel(AlertDialog dialog) {
		// The stub wires this button to onCancelExit; idling afterwards lets anything that
		// callback posted run before the caller checks.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void initTellsListener100() {
		CmgamePay.getInstance().init(activity, listener);
		// No idle was needed, so init reports through onInitFinish before it returns.
		assertEquals(100, code);
	}

	@Test
	public void orderBillsMappedCodeAndReportsResult() {
		CmgamePay pay = CmgamePay.getInstance();
		GameInterface.setPaying(true);
		// An accepted pay code returns null, but the listener hears nothing until the Looper is
		// idled on the next line.
		assertNull(pay.order(activity, "30000855831305", listener));
		shadowOf(Looper.getMainLooper()).idle();
		// The stub answers 1 for a paid order, yet the listener gets 102, so the pay class maps
		// the code before it reports.
		assertEquals(102, code);
		assertEquals("30000855831305", info.get("Paycode"));
		assertEquals("005", info.get("OrderId"));
		assertEquals("1", info.get("OrderType"));
		assertNotNull(info.get("TradeID"));
		assertEquals("购买成功！", ShadowToast.getTextOfLatestToast());

		GameInterface.setPaying(false);
		// The five-argument overload behaves the same way; with paying off, the stub's 2 arrives
		// at the listener as 0.
		assertNull(pay.order(activity, "30000855831312", 3, false, listener));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, code);
		assertEquals("012", info.get("OrderId"));
		assertEquals("购买失败！", ShadowToast.getTextOfLatestToast());

		code = -1;
		// Both this pay code with the four-argument form and a null pay code are refused at once
		// with "error", and the listener is never called, as the next assert shows.
		assertEquals("error", pay.order(activity, "30000855831313", 1, listener));
		assertEquals("error", pay.order(activity, null, listener));
		assertEquals(-1, code);
	}

	private static boolean logged(String tag, String msg) {
		// Matches any entry logged so far in the test, not just the latest one.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(msg));
	}

	@Test
	public void egamePayBySmsReachesJavafinish() {
		String tag = "com.game.pay.mmtog.CmgameEgamePay";
		GameInterface.setPaying(true);
		CmgameEgamePay.payBySms(activity, 1, "a", "b", "复活", true, 2);
		// No idle came before this check, so payBySms finished and logged javafinish
		// synchronously.
		assertTrue(logged(tag, "javafinish: 1paycallback:1"));
		assertEquals("购买道具：[004] 成功！", ShadowToast.getTextOfLatestToast());

		GameInterface.setPaying(false);
		// The same 0 passes with this item name but gives "error" with getSDKVersion, so for
		// CmgameEgamePay the name decides.
		assertNull(CmgameEgamePay.getInstance().order(activity, "畅玩大礼包", 0));
		assertTrue(logged(tag, "javafinish: 0paycallback:0"));
		assertEquals("购买道具：[012] 失败！", ShadowToast.getTextOfLatestToast());
		assertEquals("error", CmgameEgamePay.getInstance().order(activity, "getSDKVersion", 0));
	}

	@Test
	public void staticOrderReachesJavafinish() {
		String tag = "com.game.pay.mmtog.CmgameStaticPay";
		GameInterface.setPaying(true);
		// For CmgameStaticPay the number decides: getSDKVersion passes with 14 and gets "error"
		// with 15.
		assertNull(CmgameStaticPay.getInstance().order(activity, "getSDKVersion", 14));
		assertTrue(logged(tag, "javafinish: 14"));
		assertEquals("购买道具：[014] 成功！", ShadowToast.getTextOfLatestToast());

		GameInterface.setPaying(false);
		CmgameStaticPay.testCallOrder(3);
		// With paying off, testCallOrder(3) logs 203, not the bare item number that a paid order
		// logs.
		assertTrue(logged(tag, "javafinish: 203"));
		assertEquals("购买道具：[003] 失败！", ShadowToast.getTextOfLatestToast());
		assertEquals("error", CmgameStaticPay.getInstance().order(activity, "getSDKVersion", 15));
	}

	@Test
	public void staticShowPayPostsResult() {
		String tag = "com.game.pay.mmtog.CmgameStaticPay";
		// showPay takes no activity, so initc hands it this one first.
		CmgameStaticPay.initc(activity);
		GameInterface.setPaying(true);
		CmgameStaticPay.getInstance().showPay(2, 7, 5, 0);
		// The log echoes the first three arguments and ends with 0 when paid; the unpaid call
		// below ends with 1, even though 0 was passed.
		assertTrue(logged(tag, "postJavaResultOnGlThread: 2,7,5,0"));
		assertEquals("购买道具：[005] 成功！", ShadowToast.getTextOfLatestToast());

		GameInterface.setPaying(false);
		CmgameStaticPay.getInstance().showPay(3, 8, 6, 0);
		assertTrue(logged(tag, "postJavaResultOnGlThread: 3,8,6,1"));
	}

	@Test
	public void cancelledExitLetsGameGoOn() {
		CmgamePay.asynexit();
		// The exit question appears only after the Looper has run its queued work for 100 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		AlertDialog first = exitQuestion();
		cancel(first);
		// The cancel cleared the guard, so the player is asked again
		CmgamePay.asynexit();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		AlertDialog second = exitQuestion();
		assertNotSame(first, second);
		cancel(second);

		// exitAll shows its question without any idle, and its exiting toast remains the latest
		// even after the player cancels.
		CmgamePay.exitAll();
		cancel(exitQuestion());
		assertEquals("正在为您退出....", ShadowToast.getTextOfLatestToast());

		// Each pay class gets its own init before its exit, and every exit shows the stub's
		// dialog.
		CmgameEgamePay.init(activity);
		CmgameEgamePay.exit();
		cancel(exitQuestion());
		CmgameStaticPay.init(activity);
		CmgameStaticPay.exit();
		cancel(exitQuestion());
		// Cancelling every question leaves the activity running.
		assertFalse(activity.isFinishing());
	}

	@Test
	public void soundFollowsBillingMusicSetting() throws Exception {
		File file = new File(SOUND_FILE);
		List<File> made = new ArrayList<File>();
		// Collects each missing folder, deepest first, so the finally block can delete them in
		// that order once the file is gone.
		for (File dir = file.getParentFile(); !dir.exists(); dir = dir.getParentFile()) {
			made.add(dir);
		}
		file.getParentFile().mkdirs();
		try {
			GameInterface.setMusicEnabled(false);
			assertFalse(CmgamePay.isMusicEnabled());
			// The file did not exist before, so only the tail is compared; this allows whatever
			// the method writes ahead of the root element.
			CmgamePay.resetGameSoundSetting();
			assertTrue(read(file).endsWith("<userDefaultRoot><isbgmusicon>false</isbgmusicon><issoundon>false</issoundon></userDefaultRoot>"));

			// A file holding only the bgmusic entry is rewritten whole: both entries are set from
			// the music flag, with nothing before them.
			Files.writeString(file.toPath(), "<userDefaultRoot><isbgmusicon>false</isbgmusicon></userDefaultRoot>");
			GameInterface.setMusicEnabled(true);
			CmgameEgamePay.resetGameSoundSetting();
			assertEquals("<userDefaultRoot><isbgmusicon>true</isbgmusicon><issoundon>true</issoundon></userDefaultRoot>", read(file));

			GameInterface.setMusicEnabled(false);
			assertFalse(CmgameStaticPay.isMusicEnabled());
			CmgameStaticPay.resetGameSoundSetting();
			assertEquals("<userDefaultRoot><isbgmusicon>false</isbgmusicon><issoundon>false</issoundon></userDefaultRoot>", read(file));
		} finally {
			file.delete();
			for (File dir : made) {
				dir.delete();
			}
		}

		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Music is still off from the step above, so the music stream is muted; with music on,
		// resetSystemVolume unmutes it.
		CmgamePay.setSystemVolume(activity);
		assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
		GameInterface.setMusicEnabled(true);
		CmgamePay.resetSystemVolume(activity);
		assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
	}

	private static String read(File file) throws Exception {
		// Decodes with the platform's default charset, which is enough because the XML being
		// compared is ASCII.
		return new String(Files.readAllBytes(file.toPath()));
	}

	@Test
	public void olderInterfaceCallsOnlyLog() {
		CmgamePay pay = CmgamePay.getInstance();
		// These calls must neither reach the listener nor start a billing; the last assert checks
		// that the stub logged no doBilling anywhere in this test.
		pay.setAppInfo("id", "key");
		pay.setTimeout(1, 1);
		pay.query(activity, "30000855831301", listener);
		pay.unsubscribe(activity, "30000855831301", listener);
		CmgamePay.testSign();
		CmgameStaticPay.payBySms(activity, 1, "a", "b", "复活", true, 2);
		assertEquals(-1, code);
		// getSDKVersion gives "1", and reason 7 maps to the same text in both CmgamePay and
		// CmgameStaticPay.
		assertEquals("1", pay.getSDKVersion(activity));
		assertEquals("成功", CmgamePay.getReason(7));
		assertEquals("成功", CmgameStaticPay.getReason(7));
		assertTrue(ShadowLog.getLogsForTag("cn.cmgame.billing.api.GameInterface").stream().noneMatch(item -> item.msg.startsWith("doBilling")));
	}
}
