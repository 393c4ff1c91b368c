package com.bridetra.platform;

/**
 * Stand-in for the game platform SDK's settings: the app's id, key, secret and game category.
 */
public class DkPlatformSettings {
	public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

	public enum GameCategory {
		ONLINE_Game
	}

	private GameCategory gameCategory;
	private String mAppid;
	private String mAppkey;
	private String mApp_secret;

	public GameCategory getGameCategory() {
		return gameCategory;
	}

	public void setGameCategory(GameCategory gameCategory) {
		this.gameCategory = gameCategory;
	}

	public String getmAppid() {
		return mAppid;
	}

	public void setmAppid(String mAppid) {
		this.mAppid = mAppid;
	}

	public String getmAppkey() {
		return mAppkey;
	}

	public void setmAppkey(String mAppkey) {
		this.mAppkey = mAppkey;
	}

	public String getmApp_secret() {
		return mApp_secret;
	}

	public void setmApp_secret(String mApp_secret) {
		this.mApp_secret = mApp_secret;
	}
}
