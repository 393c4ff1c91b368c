/*
 * Sets up the Dk platform SDK as the process starts. onCreate builds a DkPlatformSettings holding
 * the online-game category and the three credential constants, initializes the DkPlatform
 * singleton with the application context, and fixes the screen to landscape, all before the
 * superclass onCreate runs.
 */
package com.velderen.jbsg.dk;

import android.app.Application;

import com.bridetra.platform.DkPlatform;
import com.bridetra.platform.DkPlatformSettings;

public class GameApplication extends Application {

    /**
     * Mirrors the generated BuildConfig flag, so it follows the build type.
     */
    public static final boolean DEBUG = BuildConfig.DEBUG;

    /**
     * 多酷游戏平台init设置接入信息
     */
    public static final String appId = "YOUR_APP_ID";
    public static final String appKey = "YOUR_APP_KEY";
    public static final String appSecret = "YOUR_APP_SECRET";

    @Override
    public void onCreate() {
        // Platform setup runs ahead of super.onCreate, so the singleton is configured before the
        // base Application startup.
        initApp();
        initTestEnv();
        super.onCreate();
    }

    /**
     * init 接入SDK
     */
    private void initApp() {
        DkPlatformSettings appInfo = new DkPlatformSettings();
        appInfo.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
        appInfo.setmAppid(appId);
        appInfo.setmAppkey(appKey);
        appInfo.setmApp_secret(appSecret);

        // Orientation is set on the same singleton only after init has received the settings.
        DkPlatform.getInstance().init(getApplicationContext(), appInfo);
        DkPlatform.getInstance().dkSetScreenOrientation(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void initTestEnv() {
    }
}
