/*
 * Holds one code-history entry. It can be built from a parsed reply map, as SyncHistoryResponse
 * does, or sent in SyncHistoryRequest's tagList. Counts stay as strings; only createTimestamp is
 * parsed to a number.
 */
package com.quaberel.dandelion.bean;

import java.util.Map;

public class ClientTag {
	private String accessCount;
	private String qrCode;
	private String type;
	private String externalCodeId;
	private Long createTimestamp;
	private String reviewCount;
	private String socialPortalUrl;
	private String favoriteIndicator;

	public String getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(String reviewCount) {
		this.reviewCount = reviewCount;
	}

	public String getSocialPortalUrl() {
		return socialPortalUrl;
	}

	public void setSocialPortalUrl(String socialPortalUrl) {
		this.socialPortalUrl = socialPortalUrl;
	}

	public Long getCreateTimestamp() {
		return createTimestamp;
	}

	public void setCreateTimestamp(Long createTimestamp) {
		this.createTimestamp = createTimestamp;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAccessCount() {
		return accessCount;
	}

	public void setAccessCount(String accessCount) {
		this.accessCount = accessCount;
	}

	public ClientTag() {
	}

	/**
	 * Sets only qrCode; every other field stays null.
	 */
	public ClientTag(String qrCode) {
		this.qrCode = qrCode;
	}
	/**
	 * Each value is cast to String, so a non-string value throws ClassCastException. Long.valueOf
	 * makes createTimestamp required and numeric: "42" gives 42, while an absent or empty value
	 * throws NumberFormatException.
	 */
	public ClientTag(Map map){
		this.setExternalCodeId((String) map.get("externalCodeId"));
		this.setType((String) map.get("type"));
		this.setAccessCount((String) map.get("accessCount"));
		this.setReviewCount((String) map.get("reviewCount"));
		this.setQrCode((String) map.get("qrCode"));
		this.setCreateTimestamp(Long.valueOf((String) map.get("createTimestamp")));
		this.setSocialPortalUrl((String) map.get("socialPortalUrl"));
		this.setFavoriteIndicator((String) map.get("favoriteIndicator"));
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getExternalCodeId() {
		return externalCodeId;
	}

	public void setExternalCodeId(String externalCodeId) {
		this.externalCodeId = externalCodeId;
	}

	public String getFavoriteIndicator() {
		return favoriteIndicator;
	}

	public void setFavoriteIndicator(String favoriteIndicator) {
		this.favoriteIndicator = favoriteIndicator;
	}

}
