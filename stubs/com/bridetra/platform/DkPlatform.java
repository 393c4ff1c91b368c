package com.bridetra.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.bridetra.platform.entry.DkBaseUserInfo;
import com.bridetra.platform.entry.DkNewAppVersionInfo;
import com.bridetra.platform.f.a.UpdateCheckHandler;

import java.util.UUID;

/**
 * Stand-in for the game platform SDK (sign-in and billing service). It signs in guest accounts,
 * answers each call on the main looper after the call has returned, as the platform's network
 * answers come, and charges nothing: every charge is left unpaid. The settings, the orientation,
 * the listeners and the version check's answer are fields that a run can reach.
 */
public class DkPlatform {
	private static final String TAG = "DkPlatform";
	private static final DkPlatform instance = new DkPlatform();

	public Context context;
	private DkPlatformSettings settings;
	public int screenOrientation;
	public DkProCallbackListener.OnLoginPageDestroyedListener loginPageDestroyedListener;
	public DkProCallbackListener.OnSessionInvalidListener sessionInvalidListener;
	public DkProCallbackListener.OnUserLogoutLister userLogoutListener;
	public DkProCallbackListener.OnExitChargeCenterListener exitChargeCenterListener;

	/** The version check's answer: this info, or the error below when its code is not 0. */
	public DkNewAppVersionInfo newAppVersionInfo = new DkNewAppVersionInfo();
	public int updateErrorCode;

	private int lastUid = 100000;
	private DkBaseUserInfo user;

	public static DkPlatform getInstance() {
		return instance;
	}

	private void answer(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	public void init(Context context, DkPlatformSettings settings) {
		this.context = context;
		this.settings = settings;
		Log.i(TAG, "init appid=" + settings.getmAppid() + " category=" + settings.getGameCategory());
	}

	public DkPlatformSettings getGameSettings() {
		return settings;
	}

	public void dkSetScreenOrientation(int orientation) {
		screenOrientation = orientation;
	}

	public void dkSetOnLoginPageDestroyedListener(DkProCallbackListener.OnLoginPageDestroyedListener listener) {
		loginPageDestroyedListener = listener;
	}

	public void dkSetSessionInvalideListener(DkProCallbackListener.OnSessionInvalidListener listener) {
		sessionInvalidListener = listener;
	}

	public void dkSetOnUserLogoutListener(DkProCallbackListener.OnUserLogoutLister listener) {
		userLogoutListener = listener;
	}

	public void dkSetExitPlatformListener(DkProCallbackListener.OnExitChargeCenterListener listener) {
		exitChargeCenterListener = listener;
	}

	public void dkAppVersionUpdate(Activity activity,
			DkProCallbackListener.OnAppVersionUpdateListener<Integer> listener) {
		DkProCallbackListener.appVersionUpdateListener = listener;
		final UpdateCheckHandler handler = new UpdateCheckHandler(activity);
		answer(new Runnable() {
			@Override
			public void run() {
				if (updateErrorCode != 0) {
					handler.a(17, -1, updateErrorCode, "error " + updateErrorCode);
				} else {
					handler.a(17, newAppVersionInfo, 0);
				}
			}
		});
	}

	public void dkLogin(Activity activity, final DkProCallbackListener.OnLoginProcessListener listener) {
		String uid = String.valueOf(++lastUid);
		user = new DkBaseUserInfo(UUID.randomUUID().toString().replace("-", ""), uid, "guest" + uid);
		Log.i(TAG, "login guest uid=" + uid);
		answer(new Runnable() {
			@Override
			public void run() {
				listener.onLoginProcess(1021);
			}
		});
	}

	public DkBaseUserInfo dkGetMyBaseInfo(Activity activity) {
		return user;
	}

	public void dkLogout(Activity activity) {
		Log.i(TAG, "logout uid=" + (user == null ? null : user.getUid()));
		user = null;
		answer(new Runnable() {
			@Override
			public void run() {
				userLogoutListener.onUserLogout();
			}
		});
	}

	public void dkAccountManager(Activity activity) {
		Log.i(TAG, "account center opened for uid=" + (user == null ? null : user.getUid()) + " on " + activity);
	}

	public void dkUniPayForCoin(Activity activity, String ratio, String coinName, String cooOrderSerial,
			String amount, String extInfo) {
		Log.i(TAG, "charge ratio=" + ratio + " coin=" + coinName + " serial=" + cooOrderSerial + " amount=" + amount
				+ " ext=" + extInfo + " unpaid");
		answer(new Runnable() {
			@Override
			public void run() {
				exitChargeCenterListener.onPlatformBackground();
			}
		});
	}
}
