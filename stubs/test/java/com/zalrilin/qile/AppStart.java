/* The game's part of the start, under Robolectric: launches the app from its launcher,
 * then makes the game's calls into PlatformSDK, one a line from standard input, and
 * prints what comes back. See the README for the calls. */
package com.zalrilin.qile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.dorteno.mobile.bolo.Bolo;
import com.zalrilin.qile.sgqytf.a.a.uc.PlatformSDK;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppStart {
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(AppStart.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** Starts the pay server and the app from its launcher; follows it into the game. */
	public static ActivityController<BaseKot> launch() throws Exception {
		PayServer.start();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent version = shadowOf(splash).getNextStartedActivity();
		Activity versionController = Robolectric.buildActivity(Class.forName(version.getComponent().getClassName())
				.asSubclass(Activity.class), version).setup().get();
		Intent game = shadowOf(versionController).getNextStartedActivity();
		return Robolectric.buildActivity(BaseKot.class, game).setup();
	}

	/** Runs the main looper until the threads started since {@code before} have ended. */
	public static void settle(Set<Thread> before) throws InterruptedException {
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			boolean busy = false;
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (!before.contains(t) && !t.isDaemon() && t.isAlive()) {
					busy = true;
					t.join(50);
				}
			if (!busy && shadowOf(Looper.getMainLooper()).isIdle())
				return;
		}
	}

	@Test
	public void run() throws Exception {
		ShadowLog.stream = System.out;
		Runtime.getRuntime().addShutdownHook(new Thread(() -> System.out.println("== the process has ended")));
		ActivityController<BaseKot> game = launch();
		System.out.println("== in the game: " + BaseKot.static_BaseKot);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		PlatformSDK sdk = PlatformSDK.getInstance();
		int toasts = 0, dialogs = 0;
		for (String line; (line = in.readLine()) != null;) {
			String[] call = line.trim().split(" ", 2);
			String arg = call.length > 1 ? call[1] : "";
			if (call[0].isEmpty() || call[0].startsWith("#"))
				continue;
			System.out.println("== " + line.trim());
			Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
			switch (call[0]) {
			case "login":
				System.out.println("userSDK() = " + PlatformSDK.userSDK());
				sdk.SDKShowLogin(arg.equals("auto"));
				break;
			case "role":
				sdk.SDKLoginServer(arg);
				break;
			case "recharge":
				sdk.rechargeFixedGem(arg);
				break;
			case "paycheck":
				Bolo.setPayCheckCode(Integer.parseInt(arg));
				break;
			case "change":
				sdk.changeAccount();
				break;
			case "pause":
				game.pause();
				break;
			case "exit":
				sdk.showExitGameAlert();
				settle(before);
				((AlertDialog) ShadowDialog.getLatestDialog()).getButton(arg.equals("quit")
						? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
				break;
			default:
				System.out.println("unknown call: " + call[0]);
			}
			settle(before);
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (; dialogs < shown.size(); dialogs++)
				System.out.println("dialog shown: " + shown.get(dialogs).getClass().getSimpleName()
						+ ", showing now: " + shown.get(dialogs).isShowing());
			for (; toasts < ShadowToast.shownToastCount(); toasts++)
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			for (Intent next; (next = shadowOf(game.get()).getNextStartedActivity()) != null;)
				System.out.println("activity started: " + next.getComponent());
		}
		System.out.println("== end of input");
		game.pause().stop().destroy();
	}
}
