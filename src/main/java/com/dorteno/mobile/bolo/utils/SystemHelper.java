/*
 * Gathers device facts (telephony IDs, storage sizes, battery and wake state) and runs shell
 * commands through a su process, logging each outcome under HELPER_TAG. The telephony getters and
 * getDeviceId read the static context, so bindContext must run before them. getDeviceId caches its
 * answer in __did. execCmdSilent is the base for haveRoot and for safeReadTextFile, which copies a
 * file to TMP_SWAP_FILE as root and reads its first line; getBatteryLevel and getAwakeState build
 * on that. The storage getters multiply StatFs block size by block counts, and NotifyMessage posts
 * a status-bar notification that opens a given activity class.
 */
package com.dorteno.mobile.bolo.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**说明：包含是否root、IMEI、手机号码等
 */
public class SystemHelper {
	//log标志位
	public static final String HELPER_TAG = "com.dorteno.mobile.log";
	//SWAP文件路径
	private static final String TMP_SWAP_FILE = "/data/local/tmp/fg_swap";
	//当前上下文
	public static Context context = null;
	/**
	 * 绑定当前上下文
	 */
	public static void bindContext(Context ct){
		// The context is held in a static field shared by all callers, so a later call replaces it
		// for every getter.
		context = ct;
	};
	/**
	 * Cached device ID: once set, it is returned unchanged for the rest of the process, so the
	 * first successful call fixes both the prefix and the value.
	 */
	public static String __did = null;

	/**获得IMEI号码
	 */
	public static String getIMEI() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**获得SIM卡号码
	 */
	public static String getSIMNumber() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String no = tm.getLine1Number();
		if (no == null)
			no = "-";
		return no;
	}

	/**获得SIM卡运营商
	 */
	public static String getSIMOP() {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm.getSimOperatorName();
		if (op == null)
			op = "-";
		return op;
	}

	/**获得设备唯一ID
	 */
	public static String getDeviceId() {
		// Tries the telephony device ID first, tagged [DEVID], then the Wi-Fi MAC, tagged
		// [WIFI-MAC], and finally a random UUID, tagged [UUID]. If context is still null, the UUID
		// path is taken and cached, so calling this before bindContext fixes a random ID for the
		// process.
		if (__did == null) {
			if (context != null)
				try {
					TelephonyManager telephonyManager = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					__did = telephonyManager.getDeviceId();
					if (__did == null) {
						WifiManager wifi = (WifiManager) context
								.getSystemService(Context.WIFI_SERVICE);
						if (wifi != null) {
							WifiInfo info = wifi.getConnectionInfo();
							if (info != null)
								__did = info.getMacAddress();
							if (__did != null)
								__did = "[WIFI-MAC]" + __did;
						}

					} else {
						__did = "[DEVID]" + __did;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any exception, including a missing permission, discards a partial value so
					// that the UUID fallback below applies.
					__did = null;
				}

			if (__did == null)// 上述方法不成功，使用UUID
				__did = "[UUID]" + UUID.randomUUID().toString();

		}

		return __did;
	}

	/**以root执行命令，返回输出的第一行
	 */
	public static String execCmd(String cmd) {
		String cmdLine = "";
		try {
			// The command runs inside a su shell fed through stdin. Writing exit right after it
			// makes the shell end once the command finishes.
			Process process = Runtime.getRuntime().exec("su");
			OutputStream outStream = process.getOutputStream();
			DataOutputStream dataOut = new DataOutputStream(outStream);
			InputStream inStream = process.getInputStream();
			DataInputStream dataIn = new DataInputStream(inStream);

			cmdLine = cmd + "\n";
			dataOut.writeBytes(cmdLine);
			dataOut.flush();

			dataOut.writeBytes("exit\n");
			dataOut.flush();
			// Only the first line of output is read; exit is already sent, so a command that
			// prints nothing gives null when the shell ends.
			String retstr = dataIn.readLine();// read

			dataIn.close();
			dataOut.close();
			// wait(3000) needs the process monitor, hence the synchronized block. It pauses up to
			// three seconds and does not look at the exit code.
			synchronized (process) {
				process.wait(3000);
			}

			Log.i(HELPER_TAG, "exec '" + cmdLine + "' suscess!");
			return retstr;

		} catch (Exception e) {
			e.printStackTrace();
			Log.i(HELPER_TAG, "exec '" + cmdLine + "' fail!");
		}

		// Reached only after an exception, so callers see an empty string on failure and may see
		// null when the command printed nothing.
		return "";
	}

	/**静默执行命令，返回退出码
	 */
	public static int execCmdSilent(String cmd) {
		String cmdLine = "";
		try {
			Process process = Runtime.getRuntime().exec("su");
			OutputStream outStream = process.getOutputStream();
			DataOutputStream dataOut = new DataOutputStream(outStream);

			cmdLine = cmd + "\n";
			dataOut.writeBytes(cmdLine);
			dataOut.flush();

			dataOut.writeBytes("exit\n");
			dataOut.flush();

			// waitFor blocks until su exits and has no timeout, so a su call that never returns
			// stalls the caller.
			process.waitFor();
			dataOut.close();

			int ret = process.exitValue();

			if (ret < 0)
				Log.i(HELPER_TAG, "exec '" + cmdLine + "' fail!");
			else
				Log.i(HELPER_TAG, "exec '" + cmdLine + "' suscess!");
			return ret;

		} catch (Exception e) {
			e.printStackTrace();
			Log.i(HELPER_TAG, "exec '" + cmdLine + "' fail!");
		}

		// -1 marks an exception, such as su not starting or an I/O failure; a command that runs
		// and fails reports its own exit code instead.
		return -1;
	}

	public static boolean haveRoot() {
		// Only a su shell that runs the test command and exits with 0 counts as root; a denied
		// su exits with a nonzero code.
		int i = execCmdSilent("echo test"); // 通过执行测试命令来检测
		if (i == 0) {
			return true;
		}
		return false;
	}

	public static String safeReadTextFile(String strFile) {
		String ret = "";
		try {
			// Only -1, the exception marker, counts as a copy failure. A nonzero exit code still
			// falls through to the read, and if no copy exists the read throws and ret stays
			// empty.
			if (execCmdSilent("cp " + strFile + " " + TMP_SWAP_FILE) != -1) {

				BufferedReader br = new BufferedReader(new FileReader(
						TMP_SWAP_FILE));
				// Only the first line is returned, and an empty file gives null rather than an
				// empty string.
				String line = br.readLine();
				br.close();
				ret = line;
			} else
				Log.i(HELPER_TAG,
						"safeReadTextFile: copy file to tmp swp fail!");
		} catch (Exception ex) {
			Log.i(HELPER_TAG, "safeReadTextFile fail!");
		} finally {
			// The swap file is removed in every case, so the next call never reads a stale copy.
			File file = new File(TMP_SWAP_FILE);
			file.delete();
		}
		return ret;
	};

	public static int getBatteryLevel() {
		int level = -1;
		try {
			// A null, empty or non-numeric read makes StrToInt fall back to -1; for example, "85"
			// gives 85 and "" gives -1.
			level = Utils.StrToInt(
					safeReadTextFile("/sys/class/power_supply/battery/capacity"),
					-1);
		} catch (Exception ex) {
		}
		return level;
	};
	public static String getAwakeState() {
		return safeReadTextFile("/sys/power/wait_for_fb_wake");
	};
	public static Boolean hasExternalStorage() {
		return android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED);
	}

	/**
	 * 获取Rom总容量
	 * 
	 * @return Rom总容量
	 */
	public static long getRomTotalSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		// The product is computed in long, so large partitions do not overflow int: 4096-byte
		// blocks times 1,000,000 blocks gives 4,096,000,000.
		return blockSize * totalBlocks;
	}

	/**
	 * 获取Rom总可用容量
	 * 
	 * @return Rom总可用容量
	 */
	public static long getRomAvailableSize() {
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks;
	}

	/**
	 * 获取外部存储总容量
	 * 
	 * @return 外部存储总容量
	 */
	public static long getExternalTotalSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long totalBlocks = stat.getBlockCount();
		return blockSize * totalBlocks;
	}

	/**
	 * 获取外部存储可用容量
	 * 
	 * @return 外部存储可用容量
	 */
	public static long getExternalAvailableSize() {
		File path = Environment.getExternalStorageDirectory();
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return blockSize * availableBlocks;
	}

	/**状态栏提示信息
	 */
	@SuppressWarnings("deprecation")
	public static void NotifyMessage(int id, Context context, String cap,
			String text, int icon, Class<?> cls, Bundle bd) {
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		long when = System.currentTimeMillis();
		// 创建通知
		Notification notification = new Notification(icon, null, when);
		notification.defaults = Notification.DEFAULT_SOUND;
		Intent openintent = new Intent(context, cls);
		if (bd != null)
			openintent.putExtras(bd);

		// id serves as both the request code and the notification id, together with
		// FLAG_UPDATE_CURRENT. A repeated id therefore replaces the earlier notification and
		// updates its extras.
		PendingIntent contentIntent = PendingIntent.getActivity(context, id,
				openintent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, cap, text, contentIntent);
		// 发出消息
		mNotificationManager.notify(id, notification);
	}

	/**取App的数据存储目录
	 */
	public static String getAppDataDirectory(String pkgName) {
		String strret = "";
		// Returns an empty string when external storage is not mounted, so callers must check the
		// result before building paths on it.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return strret;
		}
		String svr_path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		strret = svr_path + "/" + pkgName;
		File f = new File(strret);
		if (!f.exists()) {
			f.mkdirs();
		} else if (!f.isDirectory()) {
			// A plain file at the target path is deleted and replaced by a directory. The path is
			// returned even if mkdirs fails.
			f.delete();
			f.mkdirs();
		}

		return strret;
	}

	public static Boolean checkDirectoryWrtie(String dir) {
		File f = new File(dir);
		// canWrite reports false for a path that does not exist.
		return f.canWrite();
	}
}
