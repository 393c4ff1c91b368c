package com.bridetra.platform.entry;

import com.bridetra.platform.g.d;

/**
 * Stand-in for the game platform SDK's answer to a version check: type 0 no newer version,
 * 1 an optional update, 2 a forced one.
 */
public class DkNewAppVersionInfo extends d {
	private int type;
	private String apk_url;
	private String apk_size;
	private String apk_version;
	private String description;
	private String accepTime;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getApk_url() {
		return apk_url;
	}

	public void setApk_url(String apk_url) {
		this.apk_url = apk_url;
	}

	public String getApk_size() {
		return apk_size;
	}

	public void setApk_size(String apk_size) {
		this.apk_size = apk_size;
	}

	public String getApk_version() {
		return apk_version;
	}

	public void setApk_version(String apk_version) {
		this.apk_version = apk_version;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setAccepTime(String accepTime) {
		this.accepTime = accepTime;
	}
}
