/* Stand-in for the Bolo payment SDK's result listener: not the real SDK. */
package com.dorteno.mobile.bolo;

public interface OnBoloResultListener {
	void onLogined(int code, String openid, String token, String userName);

	void onPayChecked(int code);

	void onPayed(int code, String orderid, String boloid, int money, String paychannel, String attach);
}
