/*
 * Holds one scanned-code record, including display data such as the title, URL, icon resource and
 * favicon Bitmap. Its favorite flag is a boolean, where ClientTag uses a string.
 */
package com.quaberel.dandelion.bean;

import android.graphics.Bitmap;

public class History implements Comparable {

	private String description;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	private String deviceId;
	private Long userId;
	private String code;
	private String codeUrl;
	private String codeTitle;
	private long viewTime;
	private int icon;
	private long accessCount;
	private Bitmap favicon;


	public boolean isFavoriteIndicator() {
		return favoriteIndicator;
	}

	public void setFavoriteIndicator(boolean favoriteIndicator) {
		this.favoriteIndicator = favoriteIndicator;
	}

	public Bitmap getFavicon() {
		return favicon;
	}

	public void setFavicon(Bitmap favicon) {
		this.favicon = favicon;
	}

	private boolean favoriteIndicator;
	private String externalCodeId;


	public long getAccessCount() {
		return accessCount;
	}

	public void setAccessCount(long accessCount) {
		this.accessCount = accessCount;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}

	public long getViewTime() {
		return viewTime;
	}

	public void setViewTime(long viewTime) {
		this.viewTime = viewTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCodeUrl() {
		return codeUrl;
	}

	public void setCodeUrl(String codeUrl) {
		this.codeUrl = codeUrl;
	}

	public String getCodeTitle() {
		return codeTitle;
	}

	public void setCodeTitle(String codeTitle) {
		this.codeTitle = codeTitle;
	}

	public String getExternalCodeId() {
		return externalCodeId;
	}

	public void setExternalCodeId(String externalCodeId) {
		this.externalCodeId = externalCodeId;
	}

	@Override
	public int compareTo(Object another) {
		long myViewTime = this.viewTime;
		long anothersViewTime = ((History) another).getViewTime();
		if (anothersViewTime < myViewTime) {
			return -1;
		} else if (anothersViewTime == myViewTime) {
			return 0;
		} else {
			return 1;
		}
	}

}
