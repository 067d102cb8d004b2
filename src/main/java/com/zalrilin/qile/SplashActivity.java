package com.zalrilin.qile;

import android.app.Activity;
import android.os.Bundle;

import com.zalrilin.qile.sgqytf.a.a.uc.PlatformSDK;

/** The launcher: starts the channel SDK, which enters the game when it is ready. */
public class SplashActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This activity does not finish itself; the game is entered through VersionController.
		PlatformSDK.getInstance().SDKSplashInit(this);
	}
}
