/*
 * Stateless helpers cover string-to-int parsing with defaults, directory creation under the app's
 * files directory or external storage, the installed-package list, network checks, whole-file text
 * reads, view sizing, dp/px conversion, MD5 hex hashing and Bundle-to-JSON conversion. Storage
 * checks defer to the free-space getters in SystemHelper, and getFileSavePath relies on
 * creatDirByFile to make the parent directory. makeTimestampSign joins a date string, a random int
 * and a fixed suffix, then hashes the result with MD5Hexdigest.
 */
package com.dorteno.mobile.bolo.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

	/**字符串转回整形，若字符不为整形则返回默认值
	 */
	public static int StrToInt(String str, int def) {
		try {
			// Any parse failure, including null or "4x", leaves def untouched: StrToInt("4x", -1)
			// is -1 and StrToInt("42", -1) is 42.
			def = Integer.parseInt(str);
		} catch (Exception e) {
		}
		return def;
	}

	/**字符串转回整形
	 */
	public static int StrToInt(String str) {
		// 0 is the fallback, so a non-numeric string cannot be told apart from "0".
		return StrToInt(str, 0);
	}

	/**获取App的files目录
	 */
	public static String getFileDirectory(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	/**
	 * 获取文件绝对路径. 文件不在App的files目录下时返回 /android_asset/ 下的路径
	 * 
	 * @param context
	 *            上下文
	 * @param strPath
	 *            相对路径
	 */
	public static String getFileAbsPath(Context context, String strPath) {
		String absPath = getFileDirectory(context) + "/" + strPath;

		File file = new File(absPath);
		// Falls back to the asset path without checking that the asset exists.
		if (!file.exists()) {
			absPath = "/android_asset/" + strPath;
		}

		return absPath;
	}

	/**获取已安装的应用，hidden_sys为真时不含系统应用
	 */
	public static List<Map<String, Object>> getInstalledApps(Context context,
			Boolean hidden_sys) {
		List<PackageInfo> packages = context.getPackageManager()
				.getInstalledPackages(0);
		List<Map<String, Object>> listMap = new ArrayList<Map<String, Object>>(
				packages.size());
		for (int j = 0; j < packages.size(); j++) {
			Map<String, Object> map = new HashMap<String, Object>();
			PackageInfo packageInfo = packages.get(j);
			// System packages are skipped only when hidden_sys is true; otherwise every package is
			// kept.
			if (((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0)
					&& hidden_sys)
				continue;

			map.put("icon", packageInfo.applicationInfo.loadIcon(
					context.getPackageManager()).getCurrent());
			map.put("name", packageInfo.applicationInfo.loadLabel(
					context.getPackageManager()).toString());
			map.put("package", packageInfo.packageName);
			File apkfile = new File(packageInfo.applicationInfo.publicSourceDir);
			// The size is the APK file length in bytes, which File.length reports as 0 when the
			// file cannot be read.
			map.put("size", apkfile.length());
			map.put("versionCode", packageInfo.versionCode);
			map.put("version",
					packageInfo.versionName == null ? "-"
							: packageInfo.versionName);

			listMap.add(map);
		}

		return listMap;

	}


	/**检查存储空间是否足够保存文件
	 */
	public static Boolean checkFileCanSave(long filesize, Boolean toSDCard) {
		if (toSDCard) {
			// A file exactly the size of the free space still counts as savable, since only a
			// strictly larger size fails.
			if (filesize > SystemHelper.getExternalAvailableSize())
				return false;
		} else {
			if (filesize > SystemHelper.getRomAvailableSize())
				return false;
		}

		return true;
	}

	/**获取文件保存路径，无法创建所在目录时返回空串
	 */
	public static String getFileSavePath(Context context, String filename,
			Boolean toSDCard) {
		String path;
		if (toSDCard) {
			path = Environment.getExternalStorageDirectory().getPath() + "/"
					+ context.getPackageName() + "/" + filename;
		} else {
			path = getFileDirectory(context) + "/" + filename;
		}

		// An empty string signals that the parent directory could not be made, including when a
		// plain file occupies that path.
		if (!creatDirByFile(path))
			path = "";

		return path;
	}

	/**创建文件所在的文件夹
	 */
	public static boolean creatDirByFile(String fp) {
		boolean flag = false;
		File file = new File(fp);
		// Works on the parent: it returns true if that directory exists or was created, and false
		// if a non-directory sits there or mkdirs fails.
		file = file.getParentFile();
		if (!file.exists()) {
			Log.i("createDir", "path: " + file.getAbsolutePath());
			flag = file.mkdirs();
		} else {
			flag = file.isDirectory();
		}
		return flag;
	}

	/**创建文件夹
	 */
	public static boolean creatDir(String dir) {
		boolean flag = false;
		File file = new File(dir);
		if (!file.exists()) {
			flag = file.mkdirs();
		} else {
			flag = file.isDirectory();
		}
		return flag;
	}

	public static boolean checkNet(Context context) {
		return checkNet(context, false);
	}

	/**检测网络是否连接
	 */
	public static boolean checkNet(Context context, boolean onlywift) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Either NetworkInfo is null on devices lacking that network type, and counts as not connected.
		NetworkInfo wifi = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		boolean flag = false;
		// With onlywift set, only Wi-Fi counts. Otherwise either Wi-Fi or mobile gives true,
		// whether connected or still connecting.
		if (onlywift)
			flag = wifi != null && wifi.isConnectedOrConnecting();
		else
			flag = ((wifi != null && wifi.isConnectedOrConnecting()) || (mobile != null
					&& mobile.isConnectedOrConnecting()));

		return flag;
	}

	/**取文件的文本内容
	 */
	public static String getFileText(String fp, String encoding) {
		String str = "";
		BufferedReader br = null;
		try {
			br = new BufferedReader(new InputStreamReader(
					new FileInputStream(fp), encoding));
			String line;
			int lineCount = 0;
			// Lines are joined with single newlines and no trailing one, so a file holding lines a
			// and b ending in a newline yields a, newline, b. Any error returns whatever was read
			// so far.
			while ((line = br.readLine()) != null) {
				if (lineCount > 0)
					str += "\n";
				str += line;
				lineCount++;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (br != null)
					br.close();
			} catch (IOException e) {
			}
		}

		return str;
	}

	/**设置指定view的height
	 */
	public static void setViewAbsHeight(View v, int h) {
		// Requires the view to already have layout params, for example after it has been added to
		// a parent.
		ViewGroup.LayoutParams ps = v.getLayoutParams();
		ps.height = h;
		v.setLayoutParams(ps);
	}

	/**设置指定view的width
	 */
	public static void setViewAbsWidth(View v, int w) {
		ViewGroup.LayoutParams ps = v.getLayoutParams();
		ps.width = w;
		v.setLayoutParams(ps);
	}

	/**设置指定view的size
	 */
	public static void setViewAbsSize(View v, int w, int h) {
		ViewGroup.LayoutParams ps = v.getLayoutParams();
		ps.width = w;
		ps.height = h;
		v.setLayoutParams(ps);
	}

	/**按Drawable宽高比把控件缩放到指定宽度
	 */
	public static void resizeViewForDrawableWidth(ImageView v, int final_w) {
		// The cast requires the ImageView to hold a BitmapDrawable.
		BitmapDrawable drawable = (BitmapDrawable) v.getDrawable();
		Bitmap bitmap = drawable.getBitmap();

		int sw = bitmap.getWidth();
		int sh = bitmap.getHeight();

		ViewGroup.LayoutParams ps = v.getLayoutParams();
		int viewFinalWidth = final_w;
		// Height keeps the bitmap's aspect ratio: a 200x100 bitmap at final_w 300 gives
		// (100/200)*300 = 150, truncated to int.
		int viewFinalHeight = (int) (((double) sh / sw) * viewFinalWidth);
		ps.width = viewFinalWidth;
		ps.height = viewFinalHeight;
		v.setLayoutParams(ps);

	}

	/**按背景宽高比把控件缩放到指定宽度
	 */
	public static void resizeViewForBackgroundDrawableWidth(ImageView v,
			int final_w) {
		// Same calculation as resizeViewForDrawableWidth, but measured from the background, which
		// must also be a BitmapDrawable.
		BitmapDrawable drawable = (BitmapDrawable) v.getBackground();
		Bitmap bitmap = drawable.getBitmap();

		int sw = bitmap.getWidth();
		int sh = bitmap.getHeight();

		ViewGroup.LayoutParams ps = v.getLayoutParams();
		int viewFinalWidth = final_w;
		int viewFinalHeight = (int) (((double) sh / sw) * viewFinalWidth);
		ps.width = viewFinalWidth;
		ps.height = viewFinalHeight;
		v.setLayoutParams(ps);

	}

	/**获取Activity宽度
	 */
	public static int getScreenWidth(Context ct) {
		// The cast means ct must be an Activity. The result is the default display width in
		// pixels.
		int screenWidth = ((Activity) ct).getWindowManager()
				.getDefaultDisplay().getWidth();

		return screenWidth;
	}

	/**获取Activity高度
	 */
	public static int getScreenHeight(Context ct) {
		int screenHeight = ((Activity) ct).getWindowManager()
				.getDefaultDisplay().getHeight();

		return screenHeight;
	}

	/**dip转px
	 */
	public static int DipToPixel(Context ct, int dp) {
		float density = ct.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5 px.
		int pixel = (int) (dp * density + 0.5f);
		return pixel;
	}

	/**px转dip
	 */
	public static int PixelToDip(Context ct, int px) {
		float density = ct.getResources().getDisplayMetrics().density;
		// Uses the same rounding in reverse: 5 px at density 1.5 gives 3.33 + 0.5, truncated to 3
		// dp.
		int dip = (int) (px / density + 0.5f);
		return dip;
	}

	/**字符串转MD5
	 */
	public static String MD5Hexdigest(String val) {
		byte[] hash;

		try {
			hash = MessageDigest.getInstance("MD5").digest(
					val.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Bytes are masked to 0-255 and padded so that each gives two hex digits; for example,
			// 0x0a becomes 0a. A 16-byte digest therefore yields 32 characters.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}

		return hex.toString();
	}

	public static String makeTimestampSign() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
		Date date = new Date();
		String key = format.format(date);
		Random r = new Random();
		// nextInt can be negative, so a minus sign may appear in the key. The random part makes
		// signs differ even within the same second.
		key += r.nextInt();

		key += "i.vendor.example";

		return MD5Hexdigest(key);
	}

	/**
	 * log and err both log at info level and differ only in their tag.
	 */
	public static void log(String v) {
		Log.i("BOLOSDK-INFO", v);
	}

	public static void err(String v) {
		Log.i("BOLOSDK-ERROR", v);
	}
	
	public static JSONObject Bundle2Json(Bundle b)
	{
		// Keys are copied into an array before iteration. A value that JSONObject rejects, such as
		// a non-finite double, is skipped after its stack trace is printed.
		Object []keys = b.keySet().toArray();
		JSONObject jo = new JSONObject();
		for(int i=0;i<keys.length;i++)
		{
			String key = keys[i].toString();
			try {
				jo.put(key, b.get(key));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		return jo;
	}

}
