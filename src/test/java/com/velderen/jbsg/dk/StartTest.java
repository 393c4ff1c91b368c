/*
 * Checks what launching the app sets up. The platform must get the application as its context, the
 * settings and the landscape orientation, and four listeners that all come from MainActivity. The
 * test also checks the messages the activity sends to Unity's InitPanel, and that a second class
 * named MainActivity, in the parent package, is declared and starts.
 */
package com.velderen.jbsg.dk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/** The application sets the platform up, the launcher hands it its four listeners. */
	@Test
	public void startSetsUpThePlatform() throws Exception {
		AppRun.launch();
		DkPlatform platform = DkPlatform.getInstance();
		// init must have received the application, not an activity.
		assertTrue(platform.context instanceof GameApplication);
		// The id, key and secret must be exactly the strings the application passes in.
		assertEquals("YOUR_APP_ID", platform.getGameSettings().getmAppid());
		assertEquals("YOUR_APP_KEY", platform.getGameSettings().getmAppkey());
		assertEquals("YOUR_APP_SECRET", platform.getGameSettings().getmApp_secret());
		assertEquals(DkPlatformSettings.GameCategory.ONLINE_Game, platform.getGameSettings().getGameCategory());
		assertEquals(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE, platform.screenOrientation);
		for (Object listener : Arrays.asList(platform.loginPageDestroyedListener, platform.sessionInvalidListener,
				platform.userLogoutListener, platform.exitChargeCenterListener)) {
			// Each listener's class must be nested in MainActivity, as an anonymous class is, so
			// MainActivity registered all four.
			assertSame(MainActivity.class, listener.getClass().getEnclosingClass());
		}
	}

	/** The channel's results reach Unity's InitPanel, and Unity's current activity is the game's. */
	@Test
	public void resultsReachUnity() throws Exception {
		MainActivity activity = AppRun.launch();
		// Unity's current activity must be this very instance.
		assertSame(activity, activity.getCurrentUnityActivity());
		activity.sendLoginSuccessMessage("s1,42");
		activity.sendLoginFailedMessage("denied");
		activity.sendLoginCancelMessage();
		// Each message becomes one Unity log line of the form object.method(text); cancel carries
		// a fixed text.
		assertEquals(Arrays.asList("InitPanel.OnSdkLoginSuccess(s1,42)", "InitPanel.OnSdkLoginFail(denied)",
				"InitPanel.OnSdkLoginCancel(取消登录)"), AppRun.unity());
	}

	/** The blank activity is declared and opens. */
	@Test
	public void blankActivityOpens() {
		// The class is named by string, so resolveActivity proves the manifest declares it, apart
		// from the dk MainActivity.
		Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), "com.velderen.jbsg.MainActivity");
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
		// The activity must still be open right after setup.
		assertFalse(Robolectric.buildActivity(com.velderen.jbsg.MainActivity.class, intent).setup().get().isFinishing());
	}
}
