package com.zalrilin.qile;

import android.os.Bundle;

import com.zalrilin.qile.sgqytf.a.a.uc.PlatformSDK;

import org.cocos2dx.lib.Cocos2dxActivity;

/** The game's activity: the engine runs in it, the platform glue is joined to it. */
public class BaseKot extends Cocos2dxActivity {
	public static BaseKot static_BaseKot;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is set before SDKinit runs, so the SDK glue can already reach this activity through
		// it.
		static_BaseKot = this;
		PlatformSDK.getInstance().SDKinit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		PlatformSDK.getInstance().SDKonPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PlatformSDK.getInstance().SDKonDestroy();
	}
}
