/*
 * Holds a login reply: a status string, the security token issued and an error message, each null
 * until set and never checked.
 */
package com.quaberel.dandelion.bean;

public class UserLoginResponse {
	private String status;
	private String securityToken;
	private String errorMessage;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getSecurityToken() {
		return securityToken;
	}

	public void setSecurityToken(String securityToken) {
		this.securityToken = securityToken;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

}
