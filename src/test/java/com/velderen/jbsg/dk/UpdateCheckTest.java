/*
 * Covers each answer the version check can give when login runs: no update, an optional or forced
 * update with a URL, an update without a URL, error code 1001, and error code 1021. The answer
 * goes into DkPlatform's public fields before launching, and resetAnswer restores the defaults
 * after each test so one test's answer cannot reach the next. Each test reads the latest alert
 * dialog, presses a button or Back, then checks whether a download intent started, the activity
 * finished and Unity saw a sign-in.
 */
package com.velderen.jbsg.dk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.entry.DkNewAppVersionInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Each answer of the version check that login starts takes its own path. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	/**
	 * Any URL serves; the tests check that it reaches the download intent unchanged.
	 */
	private static final String URL = "http://update.example/game.apk";
	/**
	 * Set by login() and read by the assertions that follow it.
	 */
	private MainActivity activity;

	@After
	public void resetAnswer() {
		// An empty info with code 0 means the check has no error.
		DkPlatform.getInstance().newAppVersionInfo = new DkNewAppVersionInfo();
		DkPlatform.getInstance().updateErrorCode = 0;
	}

	/** Starts the app and logs in while the platform answers the version check with this update. */
	private AlertDialog loginWith(int type, String url) throws Exception {
		DkNewAppVersionInfo info = new DkNewAppVersionInfo();
		// As used below, type 0 means no newer version, 1 an optional update and 2 a forced one.
		info.setType(type);
		info.setApk_url(url);
		info.setApk_version("2.0.1");
		// 123457 bytes is shown as 120.56KB, since 123457 / 1024 = 120.56.
		info.setApk_size("123457");
		DkPlatform.getInstance().newAppVersionInfo = info;
		return login();
	}

	private AlertDialog login() throws Exception {
		activity = AppRun.launch();
		activity.login();
		// The version check answers on the main looper, so idle lets it show its dialog or toast
		// before it is read.
		AppRun.idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		AppRun.idle();
	}

	private void back(AlertDialog dialog) {
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AppRun.idle();
	}

	private boolean signedIn() {
		// Signed in means some Unity message so far was a login success.
		return AppRun.unity().toString().contains("OnSdkLoginSuccess");
	}

	private void assertDownloadStarted(String url) {
		// The download must be a VIEW intent carrying the APK URL unchanged.
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(url, view.getDataString());
		assertTrue(ShadowToast.showedToast("开始下载更新..."));
		// Starting a download finishes the activity and skips sign-in.
		assertTrue(activity.isFinishing());
		assertFalse(signedIn());
	}

	@Test
	public void noNewerVersionSignsIn() throws Exception {
		// A null URL is fine with type 0, because no download is offered.
		loginWith(0, null);
		assertTrue(ShadowToast.showedToast("当前已是最新版本"));
		assertTrue(signedIn());
	}

	@Test
	public void optionalUpdateOkDownloads() throws Exception {
		AlertDialog dialog = loginWith(1, URL);
		assertEquals("发现新版本:2.0.1\n安装包大小:120.56KB", shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertDownloadStarted(URL);
	}

	@Test
	public void optionalUpdateCancelSignsIn() throws Exception {
		press(loginWith(1, URL), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(signedIn());
	}

	@Test
	public void optionalUpdateBackSignsIn() throws Exception {
		back(loginWith(1, URL));
		assertTrue(signedIn());
	}

	@Test
	public void updateWithoutUrlSignsIn() throws Exception {
		// An empty URL counts as a failed check, and login goes on.
		loginWith(1, "");
		assertTrue(ShadowToast.showedToast("检测新版本失败"));
		assertTrue(signedIn());
	}

	@Test
	public void forcedUpdateOkDownloads() throws Exception {
		AlertDialog dialog = loginWith(2, URL);
		// A forced update appends a warning line after the size, saying the game cannot be entered
		// without updating.
		assertTrue(shadowOf(dialog).getMessage().toString().endsWith("120.56KB\n此版本为强制更新,不更新将无法进入游戏"));
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertDownloadStarted(URL);
	}

	@Test
	public void forcedUpdateCancelOrBackFinishes() throws Exception {
		// Both ways out of a forced update must finish the activity; a second launch gives a fresh
		// activity for the Back case.
		press(loginWith(2, URL), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
		back(loginWith(2, URL));
		assertTrue(activity.isFinishing());
		// Unity's log spans both launches, so neither attempt may have signed in.
		assertFalse(signedIn());
	}

	@Test
	public void failedCheckSignsIn() throws Exception {
		// Error code 1001 must toast a network or server error and let login continue.
		DkPlatform.getInstance().updateErrorCode = 1001;
		login();
		assertTrue(ShadowToast.showedToast("网络异常或服务器出错!"));
		assertTrue(signedIn());
	}

	/** With the placeholder app id, key and secret, error 1021 shows a simulated update. */
	@Test
	public void placeholderAppShowsSimulatedUpdate() throws Exception {
		DkPlatform.getInstance().updateErrorCode = 1021;
		AlertDialog dialog = login();
		assertEquals("发现新版本:3.3.4\n安装包大小:120.56KB", shadowOf(dialog).getMessage().toString());
		press(dialog, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		// Unlike the other OK presses, this one starts a VIEW intent but neither finishes the
		// activity nor signs in.
		assertFalse(activity.isFinishing());
		assertFalse(signedIn());
	}
}
