package com.zalrilin.qile.sgqytf.a.a.uc;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalrilin.qile.BaseKot;

/** Entered once the channel SDK is ready: enters the game. */
public class VersionController extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startActivity(new Intent(this, BaseKot.class));
		// Finished so that Back from the game does not return to this empty screen.
		finish();
	}
}
