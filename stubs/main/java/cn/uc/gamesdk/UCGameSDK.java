/* Stand-in for the channel game SDK (sign-in and billing service): not the real SDK.
 * It keeps one session, answers sign-in with a new session id, and answers pay unpaid
 * unless a test's own call sets paid. Every call is logged under the tag "uc-sdk". */
package cn.uc.gamesdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.uc.gamesdk.info.GameParamInfo;
import cn.uc.gamesdk.info.OrderInfo;
import cn.uc.gamesdk.info.PaymentInfo;

import java.util.UUID;

import org.json.JSONObject;

public class UCGameSDK {
	public static final int NO_INIT = -10, PAY_UNPAID = -500, EXIT_GAME = -702, CONTINUE_GAME = -703;
	private static final String TAG = "uc-sdk";
	private static UCGameSDK sdk;

	private boolean inited;
	private boolean answerPaid;
	private String sid = "";
	private int orders;
	private boolean floatButton;
	private UCCallbackListener<String> logoutListener;
	private final Handler ui = new Handler(Looper.getMainLooper());

	public static UCGameSDK defaultSDK() {
		if (sdk == null)
			sdk = new UCGameSDK();
		return sdk;
	}

	/** Not the SDK's: only a test's own call makes pay answer paid. */
	public void setAnswerPaid(boolean paid) {
		answerPaid = paid;
	}

	public void setOrientation(UCOrientation orientation) {
		Log.i(TAG, "orientation " + orientation);
	}

	public void setLoginUISwitch(UCLoginFaceType type) {
		Log.i(TAG, "login UI " + type);
	}

	public void initSDK(Context context, UCLogLevel level, boolean debug, GameParamInfo info,
			UCCallbackListener<String> listener) throws UCCallbackListenerNullException {
		need(listener);
		inited = true;
		Log.i(TAG, "initSDK debug=" + debug);
		listener.callback(0, "init ok");
	}

	public void setLogoutNotifyListener(UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		need(listener);
		logoutListener = listener;
	}

	/** The player signs in on the SDK's page; the answer comes later on the UI thread. */
	public void login(Activity activity, final UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException {
		need(listener);
		if (!inited) {
			ui.post(() -> listener.callback(NO_INIT, "not inited"));
			return;
		}
		sid = UUID.randomUUID().toString();
		Log.i(TAG, "login session " + sid);
		ui.post(() -> listener.callback(0, "login ok"));
	}

	public String getSid() {
		return sid;
	}

	public void logout() throws UCCallbackListenerNullException {
		need(logoutListener);
		if (!inited) {
			logoutListener.callback(NO_INIT, "not inited");
			return;
		}
		Log.i(TAG, "logout session " + sid);
		sid = "";
		logoutListener.callback(0, "logout ok");
	}

	public void createFloatButton(Activity activity, UCCallbackListener<String> listener)
			throws UCCallbackListenerNullException, UCFloatButtonCreateException {
		need(listener);
		if (activity == null)
			throw new UCFloatButtonCreateException();
		floatButton = true;
		Log.i(TAG, "float button created on " + activity);
	}

	public void showFloatButton(Activity activity, double x, double y, boolean visible)
			throws UCCallbackListenerNullException {
		if (floatButton)
			Log.i(TAG, "float button " + (visible ? "shown" : "hidden") + " on " + activity);
	}

	public void destoryFloatButton(Activity activity) {
		floatButton = false;
		Log.i(TAG, "float button destroyed on " + activity);
	}

	public void pay(Context context, PaymentInfo info, UCCallbackListener<OrderInfo> listener)
			throws UCCallbackListenerNullException {
		need(listener);
		int code = !inited ? NO_INIT : answerPaid ? 0 : PAY_UNPAID;
		Log.i(TAG, "pay " + info + " -> " + code);
		listener.callback(code, code == 0 ? new OrderInfo("UC" + (++orders), info.getAmount()) : null);
	}

	public void submitExtendData(String type, JSONObject data) {
		Log.i(TAG, "submitExtendData " + type + " " + data);
	}

	public void exitSDK(Activity activity, final UCCallbackListener<String> listener) {
		new AlertDialog.Builder(activity).setMessage("Exit the game?")
				.setPositiveButton("Exit", (dialog, which) -> listener.callback(EXIT_GAME, "exit"))
				.setNegativeButton("Continue", (dialog, which) -> listener.callback(CONTINUE_GAME, "continue"))
				.show();
	}

	private static void need(Object listener) throws UCCallbackListenerNullException {
		if (listener == null)
			throw new UCCallbackListenerNullException();
	}
}
