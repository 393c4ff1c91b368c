package com.velderen.jbsg.dk;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import com.bridetra.platform.DkPlatform;
import com.velderen.jbsg.AbstractUnityActivity;
import com.velderen.jbsg.server.OrderServer;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start (not one of the tests): Robolectric starts it from its manifest, the order
 * server stand-in takes the order URL, and this does Unity's part, calling the activity as Unity's
 * scripts do, and prints what reaches Unity, the platform and the screen. logout() is left out:
 * it ends the process by design.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	private static final List<String> TAGS = List.of("Unity", "DkPlatform", "kom", "infos");
	private int logs, toasts, dialogs;

	@Test
	public void run() throws Exception {
		OrderServer server = new OrderServer(AbstractUnityActivity.key);
		server.start();
		MainActivity activity = AppRun.launch();
		DkPlatform platform = DkPlatform.getInstance();
		System.out.println("platform: appid=" + platform.getGameSettings().getmAppid() + " orientation="
				+ platform.screenOrientation + " listeners from " + platform.userLogoutListener.getClass().getEnclosingClass());
		step("start", () -> { });
		step("getPhoneInfo()", activity::getPhoneInfo);
		step("login()", activity::login);
		step("pay(1001, 2, 3, 60, \"hero\")", () -> activity.pay(1001, 2, 3, 60, "hero"));
		step("createOrderAndPay(1001, 2, 3, 60, \"hero\", callback)", () -> {
			int[] order = new int[1];
			activity.createOrderAndPay(1001, 2, 3, 60, "hero", (gameOrderId, userId, roleId, serverId, amount, roleName) -> {
				order[0] = gameOrderId;
				System.out.println("  callback: game order id " + gameOrderId);
			});
			AppRun.idleUntil(() -> order[0] != 0);
		});
		step("enterGameCenter()", activity::enterGameCenter);
		server.stop();
	}

	private interface Action {
		void run() throws Exception;
	}

	/** Does Unity's call, then runs the main looper task by task and prints what each one brings. */
	private void step(String call, Action action) throws Exception {
		System.out.println("== " + call);
		action.run();
		while (true) {
			List<ShadowLog.LogItem> all = ShadowLog.getLogs();
			for (; logs < all.size(); logs++) {
				if (TAGS.contains(all.get(logs).tag)) {
					System.out.println("  log " + all.get(logs).tag + ": " + all.get(logs).msg);
				}
			}
			for (; toasts < ShadowToast.shownToastCount(); toasts++) {
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			}
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (; dialogs < shown.size(); dialogs++) {
				System.out.println("  dialog: " + shadowOf((AlertDialog) shown.get(dialogs)).getMessage());
			}
			if (shadowOf(Looper.getMainLooper()).isIdle()) {
				return;
			}
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}
}
