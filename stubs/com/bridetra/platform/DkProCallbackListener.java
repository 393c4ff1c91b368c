package com.bridetra.platform;

/**
 * Stand-in for the game platform SDK's callback listeners. The platform keeps the listener of
 * the running version check here; the update check answers it through onAppVersionUpdateListener.
 */
public class DkProCallbackListener {
	static OnAppVersionUpdateListener<Integer> appVersionUpdateListener;

	public interface OnLoginPageDestroyedListener {
		void onLoginPageDestroyed();
	}

	public interface OnSessionInvalidListener {
		void onSessionInvalid();
	}

	public interface OnUserLogoutLister {
		void onUserLogout();
	}

	public interface OnExitChargeCenterListener {
		void onPlatformBackground();
	}

	public interface OnAppVersionUpdateListener<T> {
		void callback(int responseCode, T value);
	}

	public interface OnLoginProcessListener {
		void onLoginProcess(int resultCode);
	}

	public static void onAppVersionUpdateListener(int responseCode, int value) {
		if (appVersionUpdateListener != null) {
			appVersionUpdateListener.callback(responseCode, value);
		}
	}
}
