/* Stand-in for the game's native side under Robolectric: logs each call it gets from the
 * Java side under the tag "game". */
package com.zalrilin.qile;

import android.util.Log;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(JniHelper.class)
public class ShadowJniHelper {
	@Implementation
	protected static void returnLogin() {
		Log.i("game", "returnLogin()");
	}

	@Implementation
	protected static void saveLoginInfo(String openId, String token, String timeStamp, boolean autoLogin) {
		Log.i("game", "saveLoginInfo(openId=" + openId + ", token=" + token + ", timeStamp=" + timeStamp
				+ ", autoLogin=" + autoLogin + ")");
	}
}
