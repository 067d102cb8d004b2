package com.zalrilin.qile;

/** The game's native side, called on the engine's GL thread. */
public class JniHelper {
	public static native void returnLogin();

	/**
	 * After an account change, the tests expect returnLogin and then empty strings here.
	 */
	public static native void saveLoginInfo(String openId, String token,
			String timeStamp, boolean autoLogin);
}
