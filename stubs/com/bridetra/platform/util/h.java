package com.bridetra.platform.util;

import android.content.Context;

/**
 * Stand-in for the game platform SDK's resource lookup: a string resource's id by its name.
 */
public class h {
	public static int b(Context context, String name) {
		return context.getResources().getIdentifier(name, "string", context.getPackageName());
	}
}
