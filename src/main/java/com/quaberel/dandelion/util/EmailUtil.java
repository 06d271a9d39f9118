package com.quaberel.dandelion.util;

import android.text.TextUtils;
import android.util.Patterns;

public class EmailUtil {
	/**
	 * False for null, empty or malformed addresses.
	 */
	public static boolean isValidEmail(String email) {
		return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}
}
