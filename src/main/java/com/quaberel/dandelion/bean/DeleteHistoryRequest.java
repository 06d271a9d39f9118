/*
 * Carries one externalCodeId, plus the device id and token inherited from GenericRequest.
 */
package com.quaberel.dandelion.bean;

public class DeleteHistoryRequest extends GenericRequest{

	private String externalCodeId;

	public String getExternalCodeId() {
		return externalCodeId;
	}

	public void setExternalCodeId(String externalCodeId) {
		this.externalCodeId = externalCodeId;
	}
}
