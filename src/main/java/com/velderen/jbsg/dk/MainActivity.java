/*
 * Binds the base Unity activity's login, pay, logout and account-center hooks to the Dk platform
 * SDK. onCreate registers SDK listeners: a closed login page or an invalid session finishes the
 * activity, and a user logout ends the process. login checks the network, then checkUpdate runs a
 * version check whose result decides whether dkLogin starts or the activity finishes. A successful
 * login passes "sessionId,uid" on through sendLoginSuccessMessage.
 */
package com.velderen.jbsg.dk;

import android.os.Bundle;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkProCallbackListener;
import com.bridetra.platform.entry.DkBaseUserInfo;
import com.velderen.jbsg.AbstractUnityActivity;

import java.util.UUID;

public class MainActivity extends AbstractUnityActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DkPlatform.getInstance().dkSetOnLoginPageDestroyedListener(
				new DkProCallbackListener.OnLoginPageDestroyedListener() {

					@Override
					public void onLoginPageDestroyed() {
						logInfo("call onLoginPageDestroyed~~~");
						finish();
					}
				});

		DkPlatform.getInstance().dkSetSessionInvalideListener(
				new DkProCallbackListener.OnSessionInvalidListener() {

					@Override
					public void onSessionInvalid() {
						toastMessage("session失效!");
						finish();
					}
				});

		DkPlatform.getInstance().dkSetOnUserLogoutListener(
				new DkProCallbackListener.OnUserLogoutLister() {

					@Override
					public void onUserLogout() {
						hideLoading();
						logInfo("call logout");
						// Ends the whole process, not only this activity.
						System.exit(0);
					}
				});

		DkPlatform.getInstance().dkSetExitPlatformListener(
				new DkProCallbackListener.OnExitChargeCenterListener() {

					@Override
					public void onPlatformBackground() {
					}
				});
	}

	@Override
	protected void initSDKInfo() {
		// Both base-class flags are cleared, fixing this build to non-debug, non-test behaviour.
		debug = false;
		androidTest = false;
	}

	@Override
	public void login() {
		if (checkNetwork()) {
			checkUpdate();
		}
	}

	@Override
	public void pay(int userId, int roleId, int serverId, int money, String roleName) {
		logInfo("使用多酷充值");

		// Each call draws a fresh random UUID as the order serial. The amount is passed as a
		// string, and the three ids are joined with commas: userId 5, roleId 12 and serverId 3
		// give "5,12,3".
		String cooOrderSerial = UUID.randomUUID().toString();
		// Stripping the hyphens makes a 36-character UUID a 32-character hex order serial.
		cooOrderSerial = cooOrderSerial.replace("-", "");

		//使用多酷充值 ,userId：多酷用户id ，roleId：游戏里的角色id，serverId:服务器id ，money：充值的人民币RMB(单位只支持人民币)
		DkPlatform.getInstance().dkUniPayForCoin(this, "10", "元宝",cooOrderSerial,money+"",
				userId+","+roleId+","+serverId);
	}

	public void checkUpdate() {
		showLoading();
		DkPlatform.getInstance().dkAppVersionUpdate(this,
				new DkProCallbackListener.OnAppVersionUpdateListener<Integer>() {

					@Override
					public void callback(int responseCode, Integer updateResult) {
						// Dismisses the loading indicator that checkUpdate showed before the
						// request.
						hideLoading();

						// Only a zero response code counts as a completed check. Results 0, 1 and
						// 3 go on to login, 4, 8 and 9 finish the activity, and any other result
						// does nothing more. A non-zero response shows an error but still proceeds
						// to login.
						if (responseCode == 0) {
							// 按版本检查结果决定继续登录或退出
							switch (updateResult) {
							case 0:
								dkLogin();
								break;

							case 1:
								dkLogin();
								break;

							case 3:
								dkLogin();
								break;

							case 4:
								finish();
								break;

							case 8:
								toastMessage("开始下载更新...");
								finish();
								break;

							case 9:
								toastMessage("开始下载更新...");
								finish();
								break;
							}
						} else {
							toastMessage("网络异常或服务器出错!");
							dkLogin();
						}
					}
				});
	}

	public void dkLogin() {
		logInfo("多酷登录!");
		showLoading("正在初始化登录..");
		DkPlatform.getInstance().dkLogin(this,
				new DkProCallbackListener.OnLoginProcessListener() {
					@Override
					public void onLoginProcess(int resultCode) {
						// Only code 1021 is handled; any other code just dismisses the loading
						// indicator.
						hideLoading();
						switch (resultCode) {
						// 登录成功
						case 1021:
							logInfo("多酷登录成功");
							DkBaseUserInfo baseInfo = DkPlatform.getInstance()
									.dkGetMyBaseInfo(MainActivity.this);

							logInfo(baseInfo.getSessionId() + ","
									+ baseInfo.getUid() + ","
									+ baseInfo.getUserName());
							toastMessage("登录成功");

							// The message is "sessionId,uid"; for example, session "abc" and uid
							// 42 give "abc,42".
							sendLoginSuccessMessage(baseInfo.getSessionId()
									+ "," + baseInfo.getUid());
							break;
						}
					}
				});

	}

	@Override
	public void logout() {
		super.logout();
		// The indicator stays up until the logout listener's onUserLogout hides it.
		showLoading("正在注销...");
		DkPlatform.getInstance().dkLogout(this);
	}

	@Override
	public void enterGameCenter() {
		super.enterGameCenter();
		// Opens the SDK account manager after the base class handling.
		DkPlatform.getInstance().dkAccountManager(this);
	}

}
