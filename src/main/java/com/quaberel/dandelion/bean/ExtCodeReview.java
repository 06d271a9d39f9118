/*
 * Holds one external-code review as strings plus a numeric creation time. The constructor fills it
 * from a raw map, and plain getters and setters expose the fields.
 */
package com.quaberel.dandelion.bean;

import java.util.Map;

/**
 * One review of an external code, built from one element of the server's "extCodeReviews" list.
 */
public class ExtCodeReview {
	private String id;
	private String score;
	private String userName;
	private String review;
	/**
	 * Like and dislike counts are kept as text, as received.
	 */
	private String likeCount;
	private String dislikeCount;
	private Long createTimestamp;

	/**
	 * Every map value must be a String; createTimestamp must be numeric, as in ClientTag.
	 */
	public ExtCodeReview(Map map) {
		// Each value is cast, so a non-String value such as an Integer throws ClassCastException,
		// while a missing key just leaves that field null.
		this.setId((String) map.get("id"));
		this.setScore((String) map.get("score"));
		this.setUserName((String) map.get("userName"));
		this.setReview((String) map.get("review"));
		this.setLikeCount((String) map.get("likeCount"));
		this.setDislikeCount((String) map.get("dislikeCount"));
		// A string such as "12345" becomes that Long; a missing key passes null and non-numeric
		// text throws NumberFormatException, so the whole review fails to build.
		this.setCreateTimestamp(Long.valueOf((String) map.get("createTimestamp")));
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public String getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(String likeCount) {
		this.likeCount = likeCount;
	}

	public String getDislikeCount() {
		return dislikeCount;
	}

	public void setDislikeCount(String dislikeCount) {
		this.dislikeCount = dislikeCount;
	}

	public Long getCreateTimestamp() {
		return createTimestamp;
	}

	public void setCreateTimestamp(Long createTimestamp) {
		this.createTimestamp = createTimestamp;
	}

}
