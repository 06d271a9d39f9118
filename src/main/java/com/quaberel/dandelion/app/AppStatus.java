/*
 * Keeps the login state, device id, email and security token in static fields shared across the
 * process. WriteReviewActivity reads isLoggedIn, getDeviceId and getSecToken when building a
 * request.
 */
package com.quaberel.dandelion.app;

public class AppStatus {
	public static boolean isLoggedIn() {
		return loggedIn;
	}

	public static void setLoggedIn(boolean loggedIn) {
		AppStatus.loggedIn = loggedIn;
	}

	public static String getDeviceId() {
		return deviceId;
	}

	public static void setDeviceId(String deviceId) {
		AppStatus.deviceId = deviceId;
	}

	public static String getEmail() {
		return email;
	}

	public static void setEmail(String email) {
		AppStatus.email = email;
	}

	public static String getSecToken() {
		return secToken;
	}

	public static void setSecToken(String secToken) {
		AppStatus.secToken = secToken;
	}

	/**
	 * These fields are public, so they can be written directly as well as through the setters.
	 */
	public static boolean loggedIn;
	public static String deviceId;
	public static String email;
	public static String secToken;

}
