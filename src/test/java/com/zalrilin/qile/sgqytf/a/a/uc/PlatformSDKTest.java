/*
 * Drives the channel platform glue, PlatformSDK, through the app's whole flow under Robolectric:
 * each test launches the app from its launcher with AppStart, calls the glue as the game would,
 * then reads the outcome from log lines of a given tag, toasts and dialogs. State that outlives a
 * test is reset first: the PlatformSDK singleton and UCGameSDK's shared instance are cleared by
 * reflection and the Bolo pay check code is set to 0. Calls whose answers arrive later through the
 * main looper or other threads are followed by settle before anything is asserted.
 */
package com.zalrilin.qile.sgqytf.a.a.uc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Looper;

import cn.uc.gamesdk.UCCallbackListener;
import cn.uc.gamesdk.UCGameSDK;

import com.dorteno.mobile.bolo.Bolo;
import com.zalrilin.qile.AppStart;
import com.zalrilin.qile.BaseKot;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlatformSDKTest {
	/**
	 * Role fields as the game sends them; roleReportSubmitsTheRole expects PLAYER_ID, ROLE_NAME,
	 * PLAYER_LV, SERVER_ID and SERVER_NAME to become roleId, roleName, roleLevel, zoneId and
	 * zoneName.
	 */
	static final String ROLE = "{\"SERVER_NAME\":\"S1\",\"SERVER_ID\":\"3\",\"ROLE_NAME\":\"Lin\",\"PLAYER_ID\":\"7001\",\"PLAYER_LV\":\"12\"}";

	ActivityController<BaseKot> game;
	PlatformSDK sdk;
	Set<Thread> threads;

	/**
	 * Builds a recharge request; price and channel choose the pay route, and with channel "1" and
	 * pay check code 0 a price of "6" reaches Bolo as amount=600.
	 */
	static String recharge(String price, String channel) {
		return "{\"STORE_PRICE\":\"" + price + "\",\"CHANNEL\":\"" + channel + "\",\"SERVER_ID\":\"3\",\"ROLE_NAME\":\"Lin\","
				+ "\"PLAYER_ID\":\"7001\",\"PLAYER_LV\":\"12\",\"STORE_NAME\":\"gems\"}";
	}

	/**
	 * Opens private fields, here mostly static ones, which are then set with a null owner.
	 */
	static Field field(Class<?> owner, String name) throws Exception {
		Field f = owner.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	/**
	 * Messages of one tag are joined with newlines, so contains and endsWith can check several
	 * calls in their order.
	 */
	static String log(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.joining("\n"));
	}

	/** Runs the main looper until the app's threads are done. */
	void settle() throws InterruptedException {
		AppStart.settle(threads);
	}

	/** A fresh app, SDKs and game, launched from the launcher. */
	@Before
	public void launch() throws Exception {
		// Cleared so getInstance builds a new PlatformSDK for this test.
		field(PlatformSDK.class, "m_PlatformSDK").set(null, null);
		resetChannelSdk();
		// Code 0 leads channel "1" to the Bolo pay route; otherRoutesGoToTheSdksPay sets -304 to
		// send the same request to UCGameSDK.pay instead.
		Bolo.setPayCheckCode(0);
		game = AppStart.launch();
		sdk = PlatformSDK.getInstance();
		// The threads alive after launch, handed to settle as the ones it need not wait for.
		threads = new HashSet<>(Thread.getAllStackTraces().keySet());
	}

	static void resetChannelSdk() throws Exception {
		// The next defaultSDK() then builds a fresh UCGameSDK that is not inited.
		field(UCGameSDK.class, "sdk").set(null, null);
	}

	String signIn() throws Exception {
		sdk.SDKShowLogin(false);
		settle();
		// The account id is taken from the platform log's "userid = N" line written on a
		// successful sign-in.
		Matcher account = Pattern.compile("userid = (\\d+)").matcher(log(PlatformSDK.platform_Tag));
		assertTrue(account.find());
		return account.group(1);
	}

	@Test
	public void launchReachesTheGameAndInitsTheSdks() {
		assertEquals(game.get(), BaseKot.static_BaseKot);
		assertTrue(log("uc-sdk").contains("orientation LANDSCAPE\nlogin UI USE_WIDGET\ninitSDK"));
		assertTrue(log("bolo-sdk").contains("register appId=YOUR_BOLO_APPID on " + game.get()));
	}

	@Test
	public void pauseAndDestroyReachTheSdk() {
		game.pause();
		assertTrue(log("kot_coco_java_interface").contains("SDKonPause"));
		game.stop().destroy();
		assertTrue(log("uc-sdk").endsWith("float button destroyed on " + game.get()));
	}

	@Test
	public void signInHandsTheSidToTheGameAndTheServer() throws Exception {
		String account = signIn();
		String sid = UCGameSDK.defaultSDK().getSid();
		assertEquals(sid, sdk.sdkToken);
		// The session id serves as both openId and token, and the time stamp is empty.
		assertTrue(log("game").contains("saveLoginInfo(openId=" + sid + ", token=" + sid + ", timeStamp=, autoLogin=false)"));
		assertTrue(log("uc-sdk").contains("float button created on " + game.get() + "\nfloat button shown"));
		assertTrue(log("pay-server").contains("uc_login?appid=0&openid=" + sid + "  -> 200 {\"data\":{\"accountId\":\"" + account));
	}

	@Test
	public void emptyServerAnswerLeavesTheUserUnset() throws Exception {
		sdk.SDKShowLogin(false);
		// Logout clears the session id before the posted sign-in answer runs, so that answer is
		// handled with no session, and a later recharge is refused with a toast.
		sdk.changeAccount(); // signed out before the sign-in's answer arrives
		settle();
		assertTrue(log(PlatformSDK.platform_Tag).contains("登录验证获取用户信息为空"));
		sdk.rechargeFixedGem(recharge("6", "1"));
		settle();
		assertEquals("用户信息过期,请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signInBeforeInitReinits() throws Exception {
		// The fresh UCGameSDK is not inited, so its login answers NO_INIT (-10); the test expects
		// a second Bolo register and no saveLoginInfo.
		resetChannelSdk();
		sdk.SDKShowLogin(true);
		settle();
		assertEquals(2, log("bolo-sdk").split("register").length - 1);
		assertFalse(log("game").contains("saveLoginInfo"));
	}

	@Test
	public void roleReportSubmitsTheRole() {
		sdk.SDKLoginServer(ROLE);
		assertTrue(log("uc-sdk").contains("submitExtendData loginGameRole "
				+ "{\"roleId\":\"7001\",\"roleName\":\"Lin\",\"roleLevel\":\"12\",\"zoneId\":\"3\",\"zoneName\":\"S1\"}"));
		// With PLAYER_ID renamed the role can't be parsed, which shows a toast.
		sdk.SDKLoginServer(ROLE.replace("\"PLAYER_ID\"", "\"ID\""));
		assertEquals("获取角色接口解析数据异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void accountChangeReturnsToLogin() throws Exception {
		signIn();
		sdk.changeAccount();
		settle();
		// All three session fields are expected empty after the account change.
		assertEquals("", sdk.sdkToken + sdk.sdkOpen_id + sdk.sdkTimeStamp);
		assertEquals("", UCGameSDK.defaultSDK().getSid());
		assertTrue(log("game").endsWith("returnLogin()\nsaveLoginInfo(openId=, token=, timeStamp=, autoLogin=false)"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void logoutNoticeCodesTakeTheirBranches() throws Exception {
		signIn();
		// The logout listener PlatformSDK registered is taken from the private field, so each
		// notice code can be sent directly.
		UCCallbackListener<String> notice = (UCCallbackListener<String>) field(UCGameSDK.class, "logoutListener").get(UCGameSDK.defaultSDK());
		notice.callback(-10, "");
		// -10 is expected to make the glue init again, giving a second register.
		assertEquals(2, log("bolo-sdk").split("register").length - 1);
		notice.callback(-2, "");
		settle();
		assertTrue(log("uc-sdk").contains("logout session"));
		assertEquals("", sdk.sdkToken);
		// Cleared so the checks below see only what code 0 caused.
		ShadowLog.clear();
		notice.callback(0, "");
		settle();
		assertTrue(log("uc-sdk").contains("float button destroyed"));
		assertTrue(log("game").contains("returnLogin()"));
	}

	@Test
	public void boloRechargePaysTheServersOrder() throws Exception {
		String account = signIn();
		sdk.SDKLoginServer(ROLE);
		sdk.rechargeFixedGem(recharge("6", "1"));
		settle();
		// The progress dialog was shown during the order request and is closed once it is done.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// The server's order id for this account must reach Bolo's pay call unchanged.
		Matcher order = Pattern.compile("\"openid\":\"" + account + "\"} -> 200 \\{\"order_id\":\"(\\w+)\"").matcher(log("pay-server"));
		assertTrue(order.find());
		assertTrue(log("bolo-sdk").contains("pay orderId=" + order.group(1) + " name=gems amount=600 "
				+ "notifyUrl=http://pay.example:8090/service/confirm/bolo attach=3_alipay_" + account));
	}

	@Test
	public void otherRoutesGoToTheSdksPay() throws Exception {
		signIn();
		Bolo.setPayCheckCode(-304);
		sdk.rechargeFixedGem(recharge("6", "1"));
		settle();
		assertTrue(log("uc-sdk").contains("pay amount=6.0 roleId=7001 roleName=Lin grade=12"));
		Bolo.setPayCheckCode(0);
		// Channel "3", an unknown channel and a failed call to the recharge way server each go to
		// UCGameSDK.pay, as the amounts 12.0, 18.0 and 24.0 in its log show, and none reaches
		// Bolo.
		sdk.rechargeFixedGem(recharge("12", "3")); // tencent
		settle();
		sdk.rechargeFixedGem(recharge("18", "99")); // unknown channel
		settle();
		// Restored in finally so later tests reach the pay server again.
		System.setProperty("http.proxyPort", "9"); // the recharge way server fails
		try {
			sdk.rechargeFixedGem(recharge("24", "1"));
			settle();
		} finally {
			System.setProperty("http.proxyPort", "8090");
		}
		for (String amount : new String[] { "12.0", "18.0", "24.0" })
			assertTrue(amount, log("uc-sdk").contains("pay amount=" + amount));
		assertFalse(log("bolo-sdk").contains("pay orderId"));
	}

	@Test
	public void rechargeErrorsShowToasts() throws Exception {
		// Missing fields fail parsing at once, before any sign-in, so no settle is needed.
		sdk.rechargeFixedGem("{\"STORE_PRICE\":\"6\"}");
		assertEquals("充值接口解析数据异常", ShadowToast.getTextOfLatestToast());
		signIn();
		sdk.rechargeFixedGem(recharge("6", "5")); // the pay server has no order for an empty pay channel
		settle();
		assertEquals("获取订单号失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sdkPayResultIsLoggedOrReturnsToLogin() throws Exception {
		signIn();
		Bolo.setPayCheckCode(-304);
		// UCGameSDK.pay now answers 0 with order "UC1" and the amount 6.0, which the glue logs.
		UCGameSDK.defaultSDK().setAnswerPaid(true);
		sdk.rechargeFixedGem(recharge("6", "1"));
		settle();
		assertTrue(log(PlatformSDK.platform_Tag).contains("订单号ordereId = UC1 ,订单金额orderAmount = 6.0"));
		// With the instance cleared, pay answers NO_INIT (-10), which sends the game back to login
		// and inits again.
		resetChannelSdk(); // the SDK answers -10
		sdk.rechargeFixedGem(recharge("6", "1"));
		settle();
		assertTrue(log("game").endsWith("returnLogin()\nsaveLoginInfo(openId=, token=, timeStamp=, autoLogin=false)"));
		assertEquals(2, log("bolo-sdk").split("register").length - 1);
	}

	@Test
	public void exitContinuesOrEndsTheGame() throws Exception {
		sdk.showExitGameAlert();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		assertTrue(log(PlatformSDK.platform_Tag).contains("退出弹框--继续游戏"));
		assertFalse(game.get().isFinishing());
		sdk.showExitGameAlert();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Message 1 ends the process; removing it keeps it from running later in the test JVM.
		while (!sdk.mHandler.hasMessages(1)) // up to the process's end, which is left queued
			shadowOf(Looper.getMainLooper()).runOneTask();
		sdk.mHandler.removeMessages(1);
		assertTrue(sdk.splash.isFinishing());
		assertTrue(game.get().isFinishing());
	}
}
