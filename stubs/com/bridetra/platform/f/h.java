package com.bridetra.platform.f;

import com.bridetra.platform.g.d;

/**
 * Stand-in for the game platform SDK's base handler of request answers; both answers do nothing.
 */
public class h {
	public void a(int cmd, d response, int fromcache) {
	}

	public void a(int cmd, int statusCode, int errorCode, String message) {
	}
}
