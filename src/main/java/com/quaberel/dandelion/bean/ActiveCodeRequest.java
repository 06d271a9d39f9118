/*
 * Request body that adds a code's uuid, link and verification code to the fields it inherits from
 * GenericRequest, each an unchecked string.
 */
package com.quaberel.dandelion.bean;

public class ActiveCodeRequest extends GenericRequest {
	private String uuid;
	private String link;
	private String verificationCode;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getVerificationCode() {
		return verificationCode;
	}

	public void setVerificationCode(String verificationCode) {
		this.verificationCode = verificationCode;
	}

}
