package com.bridetra.platform.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the game platform SDK's toast helper.
 */
public class j {
	public static void a(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
