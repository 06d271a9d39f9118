/*
 * Camera scanner screen that decodes codes through the ZXing scanner view and acts on each result.
 * The camera starts in onResume after this activity is registered as result handler, and stops in
 * onPause. A decoded text is routed by prefix to a web view, Wi-Fi configuration or plain-text
 * screen, then recorded in device history with the current time and the link icon; a null text
 * resumes the preview instead.
 */
package com.quaberel.dandelion;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.zxing.Result;
import com.quaberel.dandelion.bean.History;
import com.quaberel.dandelion.util.HistoryUtil;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class ScanActivity extends LeaveDialogActivity implements
		ZXingScannerView.ResultHandler {
	private ZXingScannerView mScannerView;

	public void onCreate(Bundle state) {
		super.onCreate(state);
		mScannerView = new ZXingScannerView(this);
		setContentView(mScannerView);
	}

	public void onResume() {
		super.onResume();
		// Registered before the camera starts so the first decode reaches handleResult.
		mScannerView.setResultHandler(this); // Register ourselves as a handler
												// for scan results.
		mScannerView.startCamera(); // Start camera on resume
	}

	public void onPause() {
		super.onPause();
		mScannerView.stopCamera(); // Stop camera on pause
	}

	@Override
	public void handleResult(Result rawResult) {
		Log.d("TAG", rawResult.getText());
		Log.d("TAG", rawResult.getBarcodeFormat().toString());
		String qrText = rawResult.getText();
		if(qrText != null){
			String textLowerCase = qrText.toLowerCase();
			if (textLowerCase.contains("http://")
					|| textLowerCase.contains("https://")
					|| textLowerCase.startsWith("www.")) {
				openUrlInWebView(qrText);
			} else if (textLowerCase.startsWith("wifi:")) {
				openWifiConfig(qrText);
			} else {
				// plain text
				openUrlInTextView(qrText);
			}
			// Stored after the target screen is started; startActivity does not wait for that
			// screen.
			addQrCodeToHistory(qrText);
		}else{
			// With no text nothing is opened or stored, and the preview is resumed so scanning
			// continues.
			mScannerView.resumeCameraPreview(this);
		}
	}

	private void openUrlInTextView(String qrText) {
		Intent openUrlIntent = new Intent(this, TextViewActivity.class);
		openUrlIntent.putExtra("text", qrText);
		startActivity(openUrlIntent);
	}

	private void addQrCodeToHistory(String qrText) {
		History newHistory = new History();
		// Milliseconds since the epoch, which HistoryActivity formats as the view time.
		newHistory.setViewTime(System.currentTimeMillis());
		newHistory.setCodeUrl(qrText);
		newHistory.setIcon(R.drawable.link_icon);

		HistoryUtil.addHistory(this, newHistory);
	}

	private void openUrlInWebView(String qrText) {
		Intent openUrlIntent = new Intent(this, WebViewActivity.class);
		openUrlIntent.putExtra("url", qrText);
		startActivity(openUrlIntent);
	}

	public void openWifiConfig(String qrText) {
		Intent wifiIntent = new Intent(this, WifiConfigActivity.class);
		wifiIntent.putExtra("wifiText", qrText);
		startActivity(wifiIntent);
	}

}
