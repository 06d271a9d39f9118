/*
 * Holds a parsed code-lookup reply. Unlike ClientTag, it converts counts and the timestamp to
 * Long. The map constructor fills each field from its same-named key, except errorMessage, which
 * is not read there and stays null unless set.
 */
package com.quaberel.dandelion.bean;

import java.util.Map;

public class ExternalCodeQueryResponse {
	private String status;
	private String errorMessage;
	private String qrCode;
	private String type;
	private String externalCodeId;
	private String reputation;
	private Long reviewCount;
	private Long accessCount;
	private Long createTimestamp;
	private String socialPortalUrl;
	private Long likeCount;
	private Long dislikeCount;
	/**
	 * accessCount, reviewCount and createTimestamp are required numeric strings: Long.valueOf on
	 * an absent or empty value throws NumberFormatException, and a non-string value throws
	 * ClassCastException.
	 */
	public ExternalCodeQueryResponse(Map map){

		this.setStatus((String) map.get("status"));
		this.setExternalCodeId((String) map.get("externalCodeId"));
		this.setType((String) map.get("type"));
		this.setAccessCount(Long.valueOf((String) map.get("accessCount")));
		this.setReviewCount(Long.valueOf((String) map.get("reviewCount")));
		this.setQrCode((String) map.get("qrCode"));
		this.setCreateTimestamp(Long.valueOf((String) map.get("createTimestamp")));
		this.setSocialPortalUrl((String) map.get("socialPortalUrl"));
		String lc=(String) map.get("likeCount");
		// Only an absent like count defaults: null gives 0 and "7" gives 7, but an empty string
		// still throws NumberFormatException. The dislike count below follows the same rule.
		this.setLikeCount(lc==null?0:Long.valueOf(lc));
		String dlc=(String) map.get("dislikeCount");
		this.setDislikeCount(dlc==null?0:Long.valueOf(dlc));
		this.setReputation((String) map.get("reputation"));
	}
	public String getErrorMessage() {
		return errorMessage;
	}
	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public ExternalCodeQueryResponse() {
	}

	public Long getCreateTimestamp() {
		return createTimestamp;
	}

	public void setCreateTimestamp(Long createTimestamp) {
		this.createTimestamp = createTimestamp;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public String getSocialPortalUrl() {
		return socialPortalUrl;
	}

	public void setSocialPortalUrl(String socialPortalUrl) {
		this.socialPortalUrl = socialPortalUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Long getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(Long reviewCount) {
		this.reviewCount = reviewCount;
	}

	public Long getAccessCount() {
		return accessCount;
	}

	public void setAccessCount(Long accessCount) {
		this.accessCount = accessCount;
	}
	public Long getLikeCount() {
		return likeCount;
	}
	public void setLikeCount(Long likeCount) {
		this.likeCount = likeCount;
	}
	public Long getDislikeCount() {
		return dislikeCount;
	}
	public void setDislikeCount(Long dislikeCount) {
		this.dislikeCount = dislikeCount;
	}

	public String getExternalCodeId() {
		return externalCodeId;
	}

	public void setExternalCodeId(String externalCodeId) {
		this.externalCodeId = externalCodeId;
	}
	public String getReputation() {
		return reputation;
	}
	public void setReputation(String reputation) {
		this.reputation = reputation;
	}

}
