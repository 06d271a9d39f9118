/*
 * Reads a Wi-Fi QR payload from the "wifiText" extra, stores its SSID and password through the
 * parent's setters, and shows them together with the device's current Wi-Fi state on each resume.
 * connectWifi hands the connection to the parent's handleWIFI, and getSecondsTimeout supplies the
 * value 10 to the parent.
 */
package com.quaberel.dandelion;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class WifiConfigActivity extends AndroidWifiActivity {

	private String wifiText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.wifi_page);

		Intent intent = getIntent();
		wifiText = intent.getStringExtra("wifiText");

		// For example, "WIFI:S:Home;T:WPA;P:pw;;" is trimmed to "Home;T:WPA;P:pw;;" and split into
		// "Home", "T:WPA" and "P:pw", so the SSID is "Home" and the password "pw". The markers are
		// case-sensitive, and text without either marker is split whole.
		if (wifiText.indexOf("WIFI:S:") > -1) {
			wifiText = wifiText.substring(wifiText.indexOf("WIFI:S:") + 7);
		} else if (wifiText.indexOf("S:") > -1) {
			wifiText = wifiText.substring(wifiText.indexOf("S:") + 2);
		}
		String[] params = wifiText.split(";");

		setWifiSSID(params[0]);

		// If several P: fields appear the last one wins; with none, the password is never set.
		for (String str : params) {
			if (str.startsWith("P:")) {
				setWifiPass(str.substring(2));
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		TextView wifiCode = (TextView) findViewById(R.id.wifiCode);
		TextView wifiCurrent = (TextView) findViewById(R.id.wifiCurrent);
		TextView wifiPassword = (TextView) findViewById(R.id.wifiPassword);

		wifiCode.setText("SSID: " + getWifiSSID());
		wifiPassword.setText("Password: " + getWifiPass());
		wifiCurrent.setText(getWifiStatus());

	}

	@Override
	protected int getSecondsTimeout() {
		return 10;
	}

	public void connectWifi(View view) {
		handleWIFI();

	}

	public void cancelWifi(View view) {
		Intent historyIntent = new Intent(this, Scan2dHomeActivity.class);
		startActivity(historyIntent);
	}

	private String getWifiStatus() {
		WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
		String s;
		if (wifi.isWifiEnabled()) {

			ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
			NetworkInfo mWifi = connManager
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			WifiInfo wifiInfo = wifi.getConnectionInfo();
			if (mWifi.isConnected()) {

				// getSSID returns a named network wrapped in quotes; the quotes are stripped for
				// display.
				s = "Wi-Fi connected to SSID: "
						+ wifiInfo.getSSID().replace("\"", "");

			} else {
				s = "Wi-Fi is not connected.";
			}

		} else {
			s = "Wi-Fi is disabled.";
		}
		return s;
	}

	public void openGenerateQrCode(View view) {
		Intent openUrlIntent = new Intent(this, GenerateQrCodeActivity.class);
		// Passes the original, unparsed payload rather than the trimmed wifiText field.
		openUrlIntent.putExtra("qrInputText", getIntent().getStringExtra("wifiText"));
		startActivity(openUrlIntent);
	}
}
