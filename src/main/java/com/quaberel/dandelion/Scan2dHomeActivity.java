/*
 * Acts as the home screen. On creation it loads the saved email and security token from the app's
 * private preferences into the static AppStatus and makes sure a device id exists, generating and
 * storing a random one when none is saved. The three click handlers each start one screen.
 * createTempDeviceId needs only a Context, so it does not depend on this screen.
 */
package com.quaberel.dandelion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.quaberel.dandelion.app.AppStatus;
import com.quaberel.dandelion.app.Config;

import java.util.UUID;

/**
 * The app's start. Restores the stored session into AppStatus and opens the scan, history and
 * settings screens.
 */
public class Scan2dHomeActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page);

		SharedPreferences sharedpreferences = getSharedPreferences(Config.SCAN2D_PREFERENCES, Context.MODE_PRIVATE);
		// The stored token alone decides the logged-in state; with no token saved, isLoggedIn is
		// false and the token and email may both be null.
		String secToken = sharedpreferences.getString(Config.SEC_TOKEN, null);
		AppStatus.setEmail(sharedpreferences.getString(Config.USER_ID, null));
		AppStatus.setSecToken(secToken);
		AppStatus.setLoggedIn(secToken != null);

		String deviceId = sharedpreferences.getString(Config.DEVICE_ID, null);
		if (deviceId == null) {
			// On a first launch, or after the preferences are cleared, a new id is generated,
			// saved and set.
			createTempDeviceId(this);
		} else {
			AppStatus.setDeviceId(deviceId);
		}
	}

	/**
	 * Stores a new random device id under "deviceId" and sets it in AppStatus.
	 */
	public static void createTempDeviceId(Context context) {
		String deviceId = UUID.randomUUID().toString();
		SharedPreferences sharedpreferences = context.getSharedPreferences(Config.SCAN2D_PREFERENCES, Context.MODE_PRIVATE);
		// commit writes synchronously, so the id is stored before AppStatus is updated.
		sharedpreferences.edit().putString(Config.DEVICE_ID, deviceId).commit();
		AppStatus.setDeviceId(deviceId);
	}

	public void openScan(View view) {
		startActivity(new Intent(this, ScanActivity.class));
	}

	public void openHistory(View view) {
		startActivity(new Intent(this, HistoryActivity.class));
	}

	public void openSettings(View view) {
		startActivity(new Intent(this, SettingsActivity.class));
	}
}
