package com.bridetra.platform.entry;

/**
 * Stand-in for the game platform SDK's signed-in user.
 */
public class DkBaseUserInfo {
	private final String sessionId;
	private final String uid;
	private final String userName;

	public DkBaseUserInfo(String sessionId, String uid, String userName) {
		this.sessionId = sessionId;
		this.uid = uid;
		this.userName = userName;
	}

	public String getSessionId() {
		return sessionId;
	}

	public String getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}
}
