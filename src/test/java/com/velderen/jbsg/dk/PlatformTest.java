/*
 * Checks MainActivity's calls into DkPlatform through the lines DkPlatform logs under its tag and
 * through its registered listeners. It covers pay, the account center, logout and the events the
 * platform starts itself. Each test launches the app anew, and charge lines are matched by a
 * pattern that fixes ratio, coin name, amount and the game ids passed as ext.
 */
package com.velderen.jbsg.dk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import com.bridetra.platform.DkPlatform;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
	/**
	 * pay(7, 8, 9, 60, ...) must log amount=60 and ext=7,8,9. The serial must be 32 lowercase hex
	 * characters, the shape of an MD5 hex digest, and the group captures it for comparison.
	 */
	private static final Pattern CHARGE = Pattern.compile("charge ratio=10 coin=元宝 serial=([0-9a-f]{32}) amount=60 ext=7,8,9 unpaid");

	private String lastCharge() {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("DkPlatform");
		// Only the newest platform log line is matched, so it must be the charge just made.
		Matcher m = CHARGE.matcher(logs.get(logs.size() - 1).msg);
		assertTrue(m.matches());
		return m.group(1);
	}

	/** Pay charges the platform for coin with a new order serial and the game's ids; nothing is paid. */
	@Test
	public void payChargesForCoinWithNewSerial() throws Exception {
		MainActivity activity = AppRun.launch();
		activity.pay(7, 8, 9, 60, "hero");
		String first = lastCharge();
		activity.pay(7, 8, 9, 60, "hero");
		// Two pays with identical arguments must still get different serials.
		assertNotEquals(first, lastCharge());
		// Running the posted charge-center close event must leave the activity running.
		AppRun.idle();
		assertFalse(activity.isFinishing());
	}

	/** The account center opens for the activity. */
	@Test
	public void gameCenterOpensAccountCenter() throws Exception {
		MainActivity activity = AppRun.launch();
		activity.enterGameCenter();
		// uid=null because no login ran in this test.
		assertTrue(ShadowLog.getLogsForTag("DkPlatform").toString().contains("account center opened for uid=null on " + activity));
	}

	/** Logout shows its loading, signs out, and the logout listener hides it and ends the process. */
	@Test
	public void logoutSignsOutAndEnds() throws Exception {
		MainActivity activity = AppRun.launch();
		activity.login();
		AppRun.idle();
		activity.logout();
		// A single task runs instead of idle, so the loading dialog can be seen before the posted
		// logout answer hides it.
		shadowOf(Looper.getMainLooper()).runOneTask();
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("正在注销...", shadowOf(loading).getMessage().toString());
		// idle now runs the logout listener, which must end the process with 0.
		assertEquals(Integer.valueOf(0), AppRun.exitStatus(AppRun::idle));
		assertFalse(loading.isShowing());
		// Signing out clears the platform's current user.
		assertNull(DkPlatform.getInstance().dkGetMyBaseInfo(activity));
	}

	/** The platform's own events: login page closed, session invalid, charge center closed. */
	@Test
	public void platformEventsReachTheActivity() throws Exception {
		MainActivity activity = AppRun.launch();
		// Each event is fired directly on the listener the activity registered. A fresh launch
		// precedes each event, because the first two finish the activity.
		DkPlatform.getInstance().loginPageDestroyedListener.onLoginPageDestroyed();
		assertTrue(activity.isFinishing());

		activity = AppRun.launch();
		DkPlatform.getInstance().sessionInvalidListener.onSessionInvalid();
		assertEquals("session失效!", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());

		activity = AppRun.launch();
		// Leaving the charge center must not finish the activity.
		DkPlatform.getInstance().exitChargeCenterListener.onPlatformBackground();
		assertFalse(activity.isFinishing());
	}
}
