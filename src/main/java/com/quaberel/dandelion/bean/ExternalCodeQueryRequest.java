/*
 * Request body that adds an external URL and an external code id to GenericRequest's fields;
 * neither string is checked.
 */
package com.quaberel.dandelion.bean;

public class ExternalCodeQueryRequest extends GenericRequest {
	private String externalUrl;
	private String externalCodeId;

	public String getExternalUrl() {
		return externalUrl;
	}

	public void setExternalUrl(String externalUrl) {
		this.externalUrl = externalUrl;
	}

	public String getExternalCodeId() {
		return externalCodeId;
	}

	public void setExternalCodeId(String externalCodeId) {
		this.externalCodeId = externalCodeId;
	}

}
