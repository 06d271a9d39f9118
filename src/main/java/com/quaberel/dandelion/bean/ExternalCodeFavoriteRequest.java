/*
 * Carries an externalCodeId and a favoriteIndicator, both as strings, plus the device id and token
 * inherited from GenericRequest.
 */
package com.quaberel.dandelion.bean;

public class ExternalCodeFavoriteRequest extends GenericRequest{
	private String favoriteIndicator;
	public String getFavoriteIndicator() {
		return favoriteIndicator;
	}
	public void setFavoriteIndicator(String favoriteIndicator) {
		this.favoriteIndicator = favoriteIndicator;
	}
	

	private String externalCodeId;


	public String getExternalCodeId() {
		return externalCodeId;
	}

	public void setExternalCodeId(String externalCodeId) {
		this.externalCodeId = externalCodeId;
	}

}
