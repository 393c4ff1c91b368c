/*
 * Drives MainActivity.login() on the launched app in two runs. With a network, Unity must receive
 * the signed-in user's session id and uid, and no dialog may stay open. With no active network,
 * the settings-or-exit dialog must appear, and neither Unity nor the platform may see a login.
 */
package com.velderen.jbsg.dk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.entry.DkBaseUserInfo;
import com.velderen.jbsg.util.APNUtil;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/** Login checks the network and the version, signs in and hands Unity "sessionId,uid". */
	@Test
	public void loginSendsSessionAndUidToUnity() throws Exception {
		MainActivity activity = AppRun.launch();
		activity.login();
		// The platform answers on the main looper after login returns, so idle must run before
		// anything is asserted.
		AppRun.idle();
		// The expected text is built from the user this login created, because the session id is
		// random each run.
		DkBaseUserInfo user = DkPlatform.getInstance().dkGetMyBaseInfo(activity);
		assertEquals(List.of("InitPanel.OnSdkLoginSuccess(" + user.getSessionId() + "," + user.getUid() + ")"), AppRun.unity());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		// Any dialog shown along the way must be closed again.
		assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing));
	}

	/** Without a connected network, login asks for the settings or ends the app, and signs nobody in. */
	@Test
	public void loginWithoutNetworkOffersSettingsOrExit() throws Exception {
		MainActivity activity = AppRun.launch();
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		// A present but disconnected network is checked first, showing that APNUtil requires
		// isConnected and not just a non-null info.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		assertFalse(APNUtil.isNetworkAvailable(activity));
		// Then there is no active network at all, which is the case login meets here.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.login();
		AppRun.idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("网络未连接,请设置网络", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
		// The positive button must open the system settings screen.
		assertEquals("android.settings.SETTINGS", shadowOf(activity).getNextStartedActivity().getAction());
		// The same dialog's negative button must end the process with status 0.
		assertEquals(Integer.valueOf(0), AppRun.exitStatus(() -> {
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			AppRun.idle();
		}));
		assertTrue(AppRun.unity().isEmpty());
		// The platform log holds no login line, so dkLogin was never called.
		assertFalse(ShadowLog.getLogsForTag("DkPlatform").toString().contains("login"));
	}
}
