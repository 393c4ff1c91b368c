package com.bridetra.platform.util;

import java.util.Locale;

/**
 * Stand-in for the game platform SDK's size formatter: a byte count as text such as 120.56KB.
 */
public class k {
	public static String c(String bytes) {
		double size = Double.parseDouble(bytes);
		if (size < 1024) {
			return (long) size + "B";
		}
		if (size < 1024 * 1024) {
			return String.format(Locale.US, "%.2fKB", size / 1024);
		}
		return String.format(Locale.US, "%.2fMB", size / (1024 * 1024));
	}
}
