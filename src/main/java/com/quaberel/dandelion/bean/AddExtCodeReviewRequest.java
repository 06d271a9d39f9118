/*
 * Serves as the add-review request body and inherits the device id and token from GenericRequest.
 * WriteReviewActivity fills it and turns it into JSON with JsonUtils.javaToJson.
 */
package com.quaberel.dandelion.bean;

public class AddExtCodeReviewRequest extends GenericRequest {

	private String externalCodeId;
	/**
	 * The score is kept as text, so the spinner position must be converted first, as in "3".
	 */
	private String reviewScore;
	private String review;
	private String externalUrl;

	public String getExternalCodeId() {
		return externalCodeId;
	}

	public void setExternalCodeId(String externalCodeId) {
		this.externalCodeId = externalCodeId;
	}

	public String getReview() {
		return review;
	}

	public void setReview(String review) {
		this.review = review;
	}

	public String getReviewScore() {
		return reviewScore;
	}

	public void setReviewScore(String reviewScore) {
		this.reviewScore = reviewScore;
	}

	public String getExternalUrl() {
		return externalUrl;
	}

	public void setExternalUrl(String externalUrl) {
		this.externalUrl = externalUrl;
	}

}
