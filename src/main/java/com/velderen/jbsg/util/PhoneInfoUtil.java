/*
 * Gathers device details into one comma-joined string: model, formatted total memory, OS release
 * and Wi-Fi MAC address, in that order. Each getter reads one Android source, logs it under the
 * tag "infos" and returns it. getPhoneInfo only delegates to getPhoneInfoString.
 */
package com.velderen.jbsg.util;

import android.app.Activity;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class PhoneInfoUtil {
	public static String getPhoneInfoString(Activity activity) {
		String strModel = getPhoneName(activity);

		String strMemory = "," + getSystemMem(activity);

		String strSystemVersion = "," + getSystemVersion();

		String strMac = "," + getMacAddress(activity);

		// For example, model "A1", memory "2.00 GB", release "9" and MAC "m" join as "A1,2.00
		// GB,9,m". A null part appears as "null" through string concatenation.
		return strModel + strMemory + strSystemVersion + strMac;
	}

	public static String getPhoneInfo(Activity activity) {
		return getPhoneInfoString(activity);

	}

	/**
	 * 获得手机型号
	 * 
	 * @return 手机型号
	 */
	public static String getPhoneName(Activity activity) {
		TelephonyManager telephonyManager = (TelephonyManager) activity
				.getSystemService(Activity.TELEPHONY_SERVICE);

		telephonyManager.getDeviceId();
		telephonyManager.getSubscriberId();
		String model = android.os.Build.MODEL; // 手机型号

		telephonyManager.getLine1Number(); // 手机号码

		Log.i("infos", "手机型号:" + model);

		return model;

	}

	/**
	 * 获得系统版本
	 * 
	 * @return 系统版本
	 */
	public static String getSystemVersion() {
		String result = android.os.Build.VERSION.RELEASE;

		// SDK_INT is logged next to the release string, but only the release string is returned.
		Log.i("infos", "系统版本:" + android.os.Build.VERSION.SDK_INT + " " + android.os.Build.VERSION.RELEASE);

		return result;
	}

	/**
	 * 获得Mac地址
	 * 
	 * @return Mac地址
	 */
	public static String getMacAddress(Activity activity) {
		WifiManager wifi = (WifiManager) activity
				.getSystemService(Activity.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// The MAC is taken from the current Wi-Fi connection info and returned as is.
		String result = info.getMacAddress();

		Log.i("infos", "mac地址:" + result);

		return result;

	}

	/**
	 * 获得系统总内存
	 * 
	 * @return 系统总内存
	 */
	public static String getSystemMem(Activity activity) {
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] fields;
		long totalMemory = 0;

		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader bufferedReader = new BufferedReader(
					fileReader, 8192);
			// Only the first line is read, and it is taken to be the total-memory line. For
			// "MemTotal:   2048000 kB", the whitespace split gives ["MemTotal:", "2048000", "kB"],
			// and field 1 times 1024 is 2097152000 bytes.
			firstLine = bufferedReader.readLine();

			fields = firstLine.split("\\s+");

			totalMemory = Long.parseLong(fields[1]) * 1024;// 获得系统总内存，单位是KB，乘以1024转换为Byte

			bufferedReader.close();

		} catch (IOException e) {
		}

		// If the file cannot be read, totalMemory stays 0 and a zero size is formatted.
		String result = Formatter.formatFileSize(activity
				.getApplicationContext(), totalMemory);
		Log.i("infos", "手机内存:" + result);

		return result;

	}
}
