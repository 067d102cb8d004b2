/*
 * Checks the helper library under Robolectric: each test shapes the device through shadows, calls
 * the helpers, then asserts on what they return or on the shadowed system services they wrote to.
 * Before each test the application context is bound to SystemHelper and its cached device id in
 * __did is cleared, so no test sees an id that another test found.
 */
package com.dorteno.mobile.bolo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	Application app;

	@Before
	public void bind() {
		app = RuntimeEnvironment.getApplication();
		SystemHelper.bindContext(app);
		SystemHelper.__did = null;
	}

	@Test
	public void deviceIdFallsBackAndIsKept() {
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setDeviceId("8661");
		// The telephony device id is used first, with a "[DEVID]" prefix.
		assertEquals("[DEVID]8661", SystemHelper.getDeviceId());
		shadowOf(phone).setDeviceId(null);
		// The telephony id is now null, yet the answer is unchanged, because the first result
		// stays cached in __did.
		assertEquals("[DEVID]8661", SystemHelper.getDeviceId());
		SystemHelper.__did = null;
		// With the cache cleared and no telephony id, the Wi-Fi MAC address is the next source,
		// with a "[WIFI-MAC]" prefix.
		shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setMacAddress("aa:bb");
		assertEquals("[WIFI-MAC]aa:bb", SystemHelper.getDeviceId());
		SystemHelper.__did = null;
		// With no bound context neither source can be read, so a random 36-character UUID with a
		// "[UUID]" prefix is the last fallback.
		SystemHelper.bindContext(null);
		assertTrue(SystemHelper.getDeviceId().matches("\\[UUID\\][-0-9a-f]{36}"));
	}

	@Test
	public void rootShellRunsCommands() throws Exception {
		// Only the first line of the command's output is returned.
		assertEquals("one", SystemHelper.execCmd("printf 'one\\ntwo\\n'"));
		// A command with no output gives null; it runs on its own thread and get waits at most 30
		// seconds, so a read that never ends fails the test instead of hanging it.
		FutureTask<String> silent = new FutureTask<String>(() -> SystemHelper.execCmd("true"));
		new Thread(silent).start();
		assertNull(silent.get(30, TimeUnit.SECONDS));
		// execCmdSilent returns the command's exit code, and false exits with 1.
		assertEquals(1, SystemHelper.execCmdSilent("false"));
		assertTrue(SystemHelper.haveRoot());
		// A missing file reads as an empty string, not an exception.
		assertEquals("", SystemHelper.safeReadTextFile("/no/such/file"));
		assertEquals(-1, SystemHelper.getBatteryLevel());
		new File("/data/local/tmp").mkdirs(); // the device's temp folder, which this machine lacks
		File capacity = File.createTempFile("capacity", null);
		Files.write(capacity.toPath(), "87\n".getBytes());
		// The trailing newline of "87\n" is dropped from the text read back.
		assertEquals("87", SystemHelper.safeReadTextFile(capacity.getPath()));
	}

	@Test
	public void storageIsCheckedAgainstTheFreeSpace() {
		// Counts are blocks of 4096 bytes: 100 in total, 50 free and 40 available, so the ROM is
		// 409600 bytes with 163840 available.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 50, 40);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 200, 100, 80);
		assertEquals(100 * 4096L, SystemHelper.getRomTotalSize());
		// Exactly 40 blocks fits and one byte more does not, so the limit is the available count
		// (40), not the free count (50).
		assertTrue(Utils.checkFileCanSave(40 * 4096L, false));
		assertFalse(Utils.checkFileCanSave(40 * 4096L + 1, false));
		assertTrue(SystemHelper.hasExternalStorage());
		assertEquals(200 * 4096L, SystemHelper.getExternalTotalSize());
		// The card works the same way with its 80 available blocks: 327680 bytes fit, 327681 do
		// not.
		assertTrue(Utils.checkFileCanSave(80 * 4096L, true));
		assertFalse(Utils.checkFileCanSave(80 * 4096L + 1, true));
	}

	@Test
	public void filesAndFolders() throws Exception {
		String files = Utils.getFileDirectory(app);
		// a.txt does not exist yet, so its path falls back to one under /android_asset.
		assertEquals("/android_asset/a.txt", Utils.getFileAbsPath(app, "a.txt"));
		String path = Utils.getFileSavePath(app, "saves/a.txt", false);
		// Files.write below only works if getFileSavePath has also made the saves folder.
		assertEquals(files + "/saves/a.txt", path);
		Files.write(new File(path).toPath(), "one\r\ntwo\n".getBytes());
		// Once the file exists in the files folder, that path wins over the asset path.
		assertEquals(path, Utils.getFileAbsPath(app, "saves/a.txt"));
		// The CRLF becomes LF and the final newline is dropped.
		assertEquals("one\ntwo", Utils.getFileText(path, "UTF-8"));
		// path is a file, so no folder can be made below it, and creatDir on the file itself fails
		// as well.
		assertFalse(Utils.creatDirByFile(path + "/b.txt"));
		assertFalse(Utils.creatDir(path));
		// Both missing levels of new/dir are made in one call.
		assertTrue(Utils.creatDir(files + "/new/dir"));
		assertTrue(new File(files + "/new/dir").isDirectory());
		// true puts the file under the external storage folder, in a folder named after the
		// package.
		assertEquals(Environment.getExternalStorageDirectory() + "/com.zalrilin.qile/a.txt",
				Utils.getFileSavePath(app, "a.txt", true));
	}

	@Test
	public void installedAppsLeaveOutSystemAppsOnRequest() {
		PackageInfo system = new PackageInfo();
		system.packageName = "android.system.app";
		system.applicationInfo = new ApplicationInfo();
		system.applicationInfo.packageName = system.packageName;
		system.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
		system.applicationInfo.publicSourceDir = "/system/app.apk";
		shadowOf(app.getPackageManager()).installPackage(system);
		// Only the test app itself and the flagged system app are installed: 1 with system apps
		// left out, 2 with them.
		assertEquals(1, Utils.getInstalledApps(app, true).size());
		assertEquals(2, Utils.getInstalledApps(app, false).size());
	}

	@Test
	public void netCheckCanAskForWifiOnly() {
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		// Any connected network counts, so the mobile link is enough here, while the Wi-Fi-only
		// check sees a disconnected Wi-Fi.
		assertTrue(Utils.checkNet(app));
		assertFalse(Utils.checkNet(app, true));
		// With the mobile entry removed no connected network is left.
		shadowOf(net).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(Utils.checkNet(app));
	}

	@Test
	public void viewIsResizedToTheImagesRatio() {
		ImageView v = new ImageView(app);
		v.setLayoutParams(new ViewGroup.LayoutParams(1, 1));
		v.setImageDrawable(new BitmapDrawable(app.getResources(), Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
		// 301 * 100 / 200 = 150.5, and 150 is expected, so the fraction is dropped rather than
		// rounded.
		Utils.resizeViewForDrawableWidth(v, 301);
		assertEquals(301, v.getLayoutParams().width);
		assertEquals(150, v.getLayoutParams().height);
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dipAndPixelRoundToNearest() {
		// At hdpi density 1.5, 10 dip is 15 px, 25 px is 16.67 dip expected as 17, and 1 dip is
		// 1.5 px expected as 2, so results round half up to the nearest whole number.
		assertEquals(15, Utils.DipToPixel(app, 10));
		assertEquals(17, Utils.PixelToDip(app, 25));
		assertEquals(2, Utils.DipToPixel(app, 1));
	}

	@Test
	public void md5IsHex() {
		// The well-known MD5 digest of "abc", as lowercase hex.
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Utils.MD5Hexdigest("abc"));
		// 32 lowercase hex characters, the length of an MD5 hex digest.
		assertTrue(Utils.makeTimestampSign().matches("[0-9a-f]{32}"));
	}

	@Test
	public void notificationIsPostedWithItsExtras() {
		Bundle extras = new Bundle();
		extras.putString("gift", "daily");
		SystemHelper.NotifyMessage(7, app, "Gift", "50 gems", android.R.drawable.star_on, Activity.class, extras);
		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(7);
		assertEquals("Gift", n.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("50 gems", n.extras.getString(Notification.EXTRA_TEXT));
		// The extras are carried on the intent saved inside the notification's content
		// PendingIntent.
		assertEquals("daily", shadowOf(n.contentIntent).getSavedIntent().getStringExtra("gift"));
	}

	@Test
	public void bundleBecomesJson() throws Exception {
		Bundle b = new Bundle();
		b.putString("s", "x");
		b.putInt("n", 3);
		// Each value keeps its type in the JSON: the string reads back as a string and the int as
		// an int.
		assertEquals("x", Utils.Bundle2Json(b).getString("s"));
		assertEquals(3, Utils.Bundle2Json(b).getInt("n"));
	}

	@Test
	public void strToIntFallsBack() {
		assertEquals(42, Utils.StrToInt("42"));
		// Text that does not parse gives the default 0; with a fallback given, null gives that
		// fallback.
		assertEquals(0, Utils.StrToInt("4x2"));
		assertEquals(-1, Utils.StrToInt(null, -1));
	}
}
