/* The helper library's example: a program that binds a context and calls each group of
 * helpers once, under Robolectric. The device's state is set through Robolectric's shadows. */
package com.dorteno.mobile.bolo.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

/**
 * RobolectricTestRunner lets the Android classes and shadows work on a plain JVM; main starts the
 * one test method through JUnitCore, so the example runs as an ordinary program.
 */
@RunWith(RobolectricTestRunner.class)
public class UtilsExample {
	/**
	 * Prints the stack trace of each failure, then exits with status 0 only when run passed.
	 */
	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(UtilsExample.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * The value goes through string concatenation, so a null result prints as "null".
	 */
	static void show(String call, Object value) {
		System.out.println(call + " = " + value);
	}

	/**
	 * The hdpi qualifier gives a display density of 1.5, which the dip and pixel conversions near
	 * the end depend on.
	 */
	@Test
	@Config(qualifiers = "hdpi")
	public void run() throws Exception {
		// Sends android.util.Log output to standard out, so the helpers' own log lines and
		// Utils.log at the end appear among the results.
		ShadowLog.stream = System.out;
		Application app = RuntimeEnvironment.getApplication();
		// the device: a phone with a SIM, 1 GiB of data storage and a mounted SD card, on Wi-Fi
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("866123045678901");
		shadowOf(phone).setLine1Number("+8613800138000");
		shadowOf(phone).setSimOperatorName("China Mobile");
		// With the shadow's 4096-byte blocks, 262144 blocks make 1 GiB in total and the 65536
		// available blocks make 256 MiB.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 131072, 65536);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 524288 blocks make 2 GiB in total, of which 262144 blocks, 1 GiB, are available.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 524288, 262144, 262144);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
				ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// A package without the system flag, so getInstalledApps with system apps left out has it
		// to list besides the example's own app.
		PackageInfo game = new PackageInfo();
		game.packageName = "com.example.game";
		game.versionName = "2.1";
		game.applicationInfo = new ApplicationInfo();
		game.applicationInfo.packageName = game.packageName;
		game.applicationInfo.publicSourceDir = "/data/app/com.example.game/base.apk";
		shadowOf(app.getPackageManager()).installPackage(game);

		// SystemHelper reads the device through the bound context, so it is bound before any
		// getter; UtilsTest shows getDeviceId falling back to a random UUID when the context is
		// null.
		SystemHelper.bindContext(app);
		show("getIMEI()", SystemHelper.getIMEI());
		show("getSIMNumber()", SystemHelper.getSIMNumber());
		show("getSIMOP()", SystemHelper.getSIMOP());
		// With the device id set above, UtilsTest expects that id with a "[DEVID]" prefix.
		show("getDeviceId()", SystemHelper.getDeviceId());

		show("execCmd(\"id -un\")", SystemHelper.execCmd("id -un"));
		show("execCmdSilent(\"test -d /\")", SystemHelper.execCmdSilent("test -d /"));
		show("haveRoot()", SystemHelper.haveRoot());
		show("getBatteryLevel()", SystemHelper.getBatteryLevel());
		show("getAwakeState()", "\"" + SystemHelper.getAwakeState() + "\"");

		show("getRomTotalSize()", SystemHelper.getRomTotalSize());
		show("getRomAvailableSize()", SystemHelper.getRomAvailableSize());
		show("hasExternalStorage()", SystemHelper.hasExternalStorage());
		show("getExternalTotalSize()", SystemHelper.getExternalTotalSize());
		show("getExternalAvailableSize()", SystemHelper.getExternalAvailableSize());
		// By the rule UtilsTest checks, a size fits when it is at most the available space: 500
		// MiB fits the card's 1 GiB but not the ROM's 256 MiB.
		show("checkFileCanSave(500 MiB, SD card)", Utils.checkFileCanSave(500L << 20, true));
		show("checkFileCanSave(500 MiB, ROM)", Utils.checkFileCanSave(500L << 20, false));

		// false selects the app's internal files folder; the FileWriter below needs the saves
		// folder to exist already.
		String path = Utils.getFileSavePath(app, "saves/slot1.txt", false);
		show("getFileSavePath(\"saves/slot1.txt\", ROM)", path);
		try (FileWriter out = new FileWriter(path)) {
			out.write("level=12\ngold=300\n");
		}
		show("getFileText(it)", Utils.getFileText(path, "UTF-8"));
		// The saved file is found in the files folder; intro.png is not there, and UtilsTest shows
		// a missing file mapped to a path under /android_asset.
		show("getFileAbsPath(\"saves/slot1.txt\")", Utils.getFileAbsPath(app, "saves/slot1.txt"));
		show("getFileAbsPath(\"intro.png\")", Utils.getFileAbsPath(app, "intro.png"));
		show("creatDir(files/cache)", Utils.creatDir(Utils.getFileDirectory(app) + "/cache"));
		String dataDir = SystemHelper.getAppDataDirectory(app.getPackageName());
		show("getAppDataDirectory()", dataDir);
		show("checkDirectoryWrtie(it)", SystemHelper.checkDirectoryWrtie(dataDir));

		for (Object entry : Utils.getInstalledApps(app, true))
			show("getInstalledApps(no system apps)", entry);
		show("checkNet()", Utils.checkNet(app));
		show("checkNet(Wi-Fi only)", Utils.checkNet(app, true));

		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView banner = new ImageView(screen);
		// Zero-sized params, so the printed size comes only from the resize.
		banner.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
		banner.setImageDrawable(new BitmapDrawable(screen.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
		// A 200x100 image at width 300 gives 300 * 100 / 200 = 150, so this prints 300x150.
		Utils.resizeViewForDrawableWidth(banner, 300);
		show("resizeViewForDrawableWidth(200x100 image, 300)", banner.getLayoutParams().width + "x" + banner.getLayoutParams().height);
		show("getScreenWidth() x getScreenHeight()", Utils.getScreenWidth(screen) + "x" + Utils.getScreenHeight(screen));
		// At density 1.5, 10 dip is 15 px, and 25 px is 16.67 dip, which UtilsTest expects rounded
		// to 17.
		show("DipToPixel(10)", Utils.DipToPixel(screen, 10));
		show("PixelToDip(25)", Utils.PixelToDip(screen, 25));

		show("MD5Hexdigest(\"abc\")", Utils.MD5Hexdigest("abc"));
		show("makeTimestampSign()", Utils.makeTimestampSign());

		Bundle extras = new Bundle();
		extras.putString("gift", "daily");
		extras.putInt("gems", 50);
		// Posted under id 7; UtilsTest shows the extras carried on the notification's content
		// intent.
		SystemHelper.NotifyMessage(7, app, "Daily gift", "50 gems are waiting", android.R.drawable.star_on, Activity.class, extras);
		NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		show("NotifyMessage(7, ...) posted", notes.getActiveNotifications().length + " notification: "
				+ shadowOf(notes).getNotification(7).extras.getString("android.title"));
		show("Bundle2Json(extras)", Utils.Bundle2Json(extras));
		show("StrToInt(\"42\")", Utils.StrToInt("42"));
		// "4x2" does not parse, so the given -1 comes back instead of the default 0.
		show("StrToInt(\"4x2\", -1)", Utils.StrToInt("4x2", -1));
		Utils.log("example done");
	}
}
