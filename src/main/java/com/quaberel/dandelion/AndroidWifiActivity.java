package com.quaberel.dandelion;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * Joins the Wi-Fi network named by wifiSSID and wifiPass.
 */
public abstract class AndroidWifiActivity extends Activity {
	private String wifiSSID;
	private String wifiPass;

	protected abstract int getSecondsTimeout();

	/**
	 * Turns Wi-Fi on when it is off, waiting at most getSecondsTimeout() seconds, then adds the
	 * network (WPA when a password is given, open otherwise) and connects to it.
	 */
	protected void handleWIFI() {
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (!wifi.isWifiEnabled()) {
			wifi.setWifiEnabled(true);
			long end = SystemClock.uptimeMillis() + getSecondsTimeout() * 1000L;
			while (!wifi.isWifiEnabled() && SystemClock.uptimeMillis() < end) {
				SystemClock.sleep(100);
			}
		}
		String message;
		if (!wifi.isWifiEnabled()) {
			message = "Wi-Fi could not be turned on.";
		} else {
			WifiConfiguration config = new WifiConfiguration();
			config.SSID = "\"" + wifiSSID + "\"";
			if (wifiPass != null && wifiPass.length() > 0) {
				config.preSharedKey = "\"" + wifiPass + "\"";
			} else {
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			}
			int netId = wifi.addNetwork(config);
			if (netId != -1 && wifi.enableNetwork(netId, true)) {
				message = "Connecting to " + wifiSSID + "...";
			} else {
				message = "Could not connect to " + wifiSSID + ".";
			}
		}
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	public String getWifiSSID() {
		return wifiSSID;
	}

	public void setWifiSSID(String wifiSSID) {
		this.wifiSSID = wifiSSID;
	}

	public String getWifiPass() {
		return wifiPass;
	}

	public void setWifiPass(String wifiPass) {
		this.wifiPass = wifiPass;
	}
}
