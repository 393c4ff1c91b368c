/*
 * Starts a MainActivity subclass that switches on debug and androidTest. The activity then shows a
 * panel of buttons instead of talking to Unity. The test clicks each button in turn and checks the
 * toast, platform log line or exit status that each click produces.
 */
package com.velderen.jbsg.dk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AndroidTestPanelTest {
	/** A channel that tests on an Android activity instead of Unity. */
	public static class PanelActivity extends MainActivity {
		@Override
		protected void initSDKInfo() {
			// Because super is not called, MainActivity's own initSDKInfo does not run for this
			// activity.
			debug = true;
			androidTest = true;
		}
	}

	/** The panel's buttons run login, pay, phone info, account center and logout without Unity. */
	@Test
	public void panelButtonsRunTheJobs() throws Exception {
		// Only install is used, not AppRun.launch, because the activity to start is this test
		// subclass rather than the manifest's launcher.
		AppRun.install();
		PanelActivity activity = Robolectric.buildActivity(PanelActivity.class).setup().get();
		// The panel is expected as the first child of the content frame, with one Button per job
		// in this order.
		ViewGroup panel = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < panel.getChildCount(); i++) {
			texts.add(((Button) panel.getChildAt(i)).getText().toString());
		}
		assertEquals(List.of("登录", "支付", "获取手机信息(测试权限)", "进入应用中心", "注销"), texts);

		panel.getChildAt(0).performClick();
		// Login's answer arrives on the main looper, so its toast appears only after idle.
		AppRun.idle();
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		panel.getChildAt(1).performClick();
		panel.getChildAt(2).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("phoneInfo:"));
		panel.getChildAt(3).performClick();
		String platform = ShadowLog.getLogsForTag("DkPlatform").toString();
		// The pay button charges amount 1 with game ids 1,1,1, which dkUniPayForCoin logs as ext.
		assertTrue(platform.contains("amount=1 ext=1,1,1"));
		assertTrue(platform.contains("account center opened"));
		// Logout ends the process; exitStatus turns System.exit into its returned code, 0 here.
		assertEquals(Integer.valueOf(0), AppRun.exitStatus(() -> {
			panel.getChildAt(4).performClick();
			AppRun.idle();
		}));
		// In panel mode nothing may reach Unity.
		assertTrue(AppRun.unity().isEmpty());
	}
}
