package com.zalrilin.qile;

import android.app.Activity;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/** What every channel's platform glue does for the game; PlatformSDK is the channel's own. */
public abstract class PlatfomSDKInterface {
	private static final String interface_Tag = "kot_coco_java_interface";

	/**
	 * These are emptied, not set to null, on an account change; the tests concatenate all three
	 * and expect "".
	 */
	public String sdkToken;
	public String sdkTimeStamp;
	public String sdkOpen_id;

	public void SDKSplashInit(Activity act) {
		Log.i(interface_Tag, "SDKSplashInit " + act.getClass().getSimpleName());
	}

	public abstract void SDKinit();

	public abstract void SDKShowLogin(boolean autoLogin);

	public abstract void SDKLoginServer(String allParamsStr);

	public abstract void rechargeFixedGem(String allParamsStr);

	public void changeAccount() {
		Log.i(interface_Tag, "changeAccount");
	}

	public void SDKonPause() {
		// The tests look for this log line after a pause.
		Log.i(interface_Tag, "SDKonPause");
	}

	public abstract void SDKonDestroy();

	public abstract boolean showExitGameAlert();

	/** The game hands its params as one JSON object text. */
	public JSONObject getAllParamsFormStr(String allParamsStr) throws JSONException {
		// This throws JSONException unless the text is one JSON object.
		return new JSONObject(allParamsStr);
	}
}
