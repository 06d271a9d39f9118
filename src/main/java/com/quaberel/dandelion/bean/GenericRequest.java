/*
 * Holds the device id and security token that the request beans extend. WriteReviewActivity fills
 * them only when AppStatus reports a login.
 */
package com.quaberel.dandelion.bean;

public class GenericRequest {
	private String deviceId;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getSecToken() {
		return secToken;
	}

	public void setSecToken(String secToken) {
		this.secToken = secToken;
	}

	private String secToken;
	
}
