/*
 * Carries one review id, plus the device id and token inherited from GenericRequest.
 */
package com.quaberel.dandelion.bean;

public class ExtCodeReviewGoodOrPoorRequest extends GenericRequest{
	private String extCodeReviewId;

	public String getExtCodeReviewId() {
		return extCodeReviewId;
	}
	public void setExtCodeReviewId(String extCodeReviewId) {
		this.extCodeReviewId = extCodeReviewId;
	}	
}
