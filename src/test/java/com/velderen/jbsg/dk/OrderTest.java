/*
 * Tests the paths that leave the app. createOrderAndPay runs against a local OrderServer that
 * accepts or refuses by its key, and getPhoneInfo's text must reach Unity. Order results arrive
 * while the app's own threads work, so the tests poll with idleUntil (10 s at most) instead of a
 * single idle.
 */
package com.velderen.jbsg.dk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.format.Formatter;

import com.velderen.jbsg.AbstractUnityActivity;
import com.velderen.jbsg.server.OrderServer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderTest {
	/** The game server creates the order and its id reaches the callback; the loading is hidden. */
	@Test
	public void orderIdReachesCallback() throws Exception {
		// Built with the activity's key, so the server accepts the order; the assert below expects
		// the first order id to be 1000.
		OrderServer server = new OrderServer(AbstractUnityActivity.key);
		server.start();
		try {
			MainActivity activity = AppRun.launch();
			AtomicInteger orderId = new AtomicInteger();
			activity.createOrderAndPay(7, 8, 9, 60, "hero",
					(gameOrderId, userId, roleId, serverId, amount, roleName) -> orderId.set(gameOrderId));
			// If the callback never runs, orderId stays 0 after 10 s and the assert fails.
			AppRun.idleUntil(() -> orderId.get() != 0);
			assertEquals(1000, orderId.get());
			// The loading dialog shown during the order must be hidden once it succeeds.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			server.stop();
		}
	}

	/** An order that the server refuses, or no server at all, shows 创建订单失败. */
	@Test
	public void refusedOrUnreachableOrderFails() throws Exception {
		// A different key makes the server refuse the order, which is the first failure case.
		OrderServer server = new OrderServer("OTHER_KEY");
		server.start();
		MainActivity activity = AppRun.launch();
		for (int attempt = 1; attempt <= 2; attempt++) {
			// The callback throws, so an order that succeeds by mistake fails the test.
			activity.createOrderAndPay(7, 8, 9, 60, "hero", (gameOrderId, userId, roleId, serverId, amount, roleName) -> {
				throw new AssertionError("order " + gameOrderId);
			});
			int shown = attempt;
			// Each attempt waits for its own toast: the first failure is toast 1, the second is
			// toast 2.
			AppRun.idleUntil(() -> ShadowToast.shownToastCount() == shown);
			assertEquals("创建订单失败", ShadowToast.getTextOfLatestToast());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
			// Stopping the server after attempt 1 makes attempt 2 the unreachable case, which must
			// show the same toast.
			if (attempt == 1) {
				server.stop();
			}
		}
	}

	/** Unity gets "model,memory,release,mac", the memory read from /proc/meminfo. */
	@Test
	public void phoneInfoReachesUnity() throws Exception {
		MainActivity activity = AppRun.launch();
		activity.getPhoneInfo();
		long memTotal;
		try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
			// The first line of the test machine's /proc/meminfo is MemTotal in kB, so "MemTotal:
			// 8000000 kB" gives 8000000 * 1024 bytes.
			memTotal = Long.parseLong(reader.readLine().split("\\s+")[1]) * 1024;
		}
		String mac = activity.getSystemService(WifiManager.class).getConnectionInfo().getMacAddress();
		// The expected text is assembled from the same sources, joined by commas in this order.
		assertEquals(List.of("InitPanel.OnResponseGetPhoneInfo(" + Build.MODEL + "," + Formatter.formatFileSize(activity, memTotal)
				+ "," + Build.VERSION.RELEASE + "," + mac + ")"), AppRun.unity());
	}
}
