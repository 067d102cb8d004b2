/* Stand-in for the cocos2d-x engine's activity: not the engine. There is no GL thread
 * here, so runOnGLThread queues the runnable on the main looper. */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {
	public void runOnGLThread(Runnable runnable) {
		// In cocos2d-x this runs later on the GL renderer thread; here it runs on the UI thread,
		// queued behind other main-looper work.
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
