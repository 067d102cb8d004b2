/* Stand-in for the Bolo payment SDK (billing service): not the real SDK. payCheck answers
 * the code the payment service is set to (0 unless set); pay answers unpaid unless a
 * test's own call sets paid. Every call is logged under the tag "bolo-sdk". */
package com.dorteno.mobile.bolo;

import android.app.Activity;
import android.util.Log;

public class Bolo {
	public static final int PAID = 0, UNPAID = -1;
	private static final String TAG = "bolo-sdk";

	private static Activity activity;
	private static OnBoloResultListener listener;
	private static int payCheckCode;
	private static boolean answerPaid;
	private static int orders;

	/** Not the SDK's: what the payment service answers payCheck with, e.g. -304. */
	public static void setPayCheckCode(int code) {
		payCheckCode = code;
	}

	/** Not the SDK's: only a test's own call makes pay answer paid. */
	public static void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public static void register(Activity act, String appId) {
		activity = act;
		Log.i(TAG, "register appId=" + appId + " on " + act);
	}

	public static void setOnResultListener(OnBoloResultListener l) {
		listener = l;
	}

	public static void payCheck() {
		Log.i(TAG, "payCheck -> " + payCheckCode);
		listener.onPayChecked(payCheckCode);
	}

	public static void pay(String orderId, String name, String desc, int amount, String notifyUrl,
			String attach) {
		Log.i(TAG, "pay orderId=" + orderId + " name=" + name + " amount=" + amount + " notifyUrl="
				+ notifyUrl + " attach=" + attach + " on " + activity);
		listener.onPayed(answerPaid ? PAID : UNPAID, orderId, "BOLO" + (++orders), amount, "stand-in", attach);
	}
}
