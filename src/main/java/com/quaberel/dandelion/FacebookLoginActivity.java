/*
 * Only shows the facebook_login_page layout when created.
 */
package com.quaberel.dandelion;

import android.app.Activity;
import android.os.Bundle;

public class FacebookLoginActivity extends Activity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_login_page);
	}
	/**
	 * Returns this activity itself.
	 */
	private Activity getActivity(){
		return this;
	}
}
