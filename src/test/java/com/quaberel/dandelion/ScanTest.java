/*
 * Robolectric tests of what happens after a QR code is decoded. ScanActivity.handleResult is fed a
 * hand-made zxing Result, and the started intent shows which viewer was picked (web, Wi-Fi or
 * text) and with which extra. Further tests follow the text and Wi-Fi viewers into
 * GenerateQrCodeActivity and decode its bitmap back with zxing's QRCodeReader to prove the round
 * trip. They also check the refusal of empty text, and that a Wi-Fi code adds a configured
 * network, turning Wi-Fi on first when it is off.
 */
package com.quaberel.dandelion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.quaberel.dandelion.bean.History;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class ScanTest extends AppTest {

	private static ScanActivity scanner() {
		return next(clickHome(R.id.btnScan), ScanActivity.class);
	}

	private static Intent route(ScanActivity scan, String text) {
		// Only the text and format are set; raw bytes and result points are null, so these tests
		// rely on handleResult needing neither.
		scan.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
		return shadowOf(scan).getNextStartedActivity();
	}

	@Test
	public void scannedCodesOpenTheirViewerAndJoinTheHistory() {
		ScanActivity scan = scanner();
		Intent intent = route(scan, "http://shop.example/a");
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://shop.example/a", intent.getStringExtra("url"));
		assertEquals(WebViewActivity.class.getName(), route(scan, "www.shop.example").getComponent().getClassName());
		intent = route(scan, "WIFI:S:Home;T:WPA;P:pw;;");
		assertEquals(WifiConfigActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("WIFI:S:Home;T:WPA;P:pw;;", intent.getStringExtra("wifiText"));
		// Text that is neither a link nor a WIFI: string falls through to the text viewer.
		intent = route(scan, "Meet at 6");
		assertEquals(TextViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Meet at 6", intent.getStringExtra("text"));

		// Four scans give four entries, with the newest one (the plain text) at index 0.
		List<History> history = history(scan);
		assertEquals(4, history.size());
		assertEquals("Meet at 6", history.get(0).getCodeUrl());
		assertEquals(R.drawable.link_icon, history.get(0).getIcon());
	}

	@Test
	public void scanningACodeAgainMovesItToTheFrontOnce() {
		ScanActivity scan = scanner();
		route(scan, "first");
		route(scan, "second");
		// Rescanning "first" moves its single entry back to index 0 instead of adding a duplicate,
		// so two distinct codes leave two entries.
		route(scan, "first");
		List<History> history = history(scan);
		assertEquals(2, history.size());
		assertEquals("first", history.get(0).getCodeUrl());
	}

	@Test
	public void textIsShownAndMadeIntoAQrCode() throws Exception {
		ScanActivity scan = scanner();
		// The intent from handleResult is passed to buildActivity, so the viewer starts exactly as
		// the scanner asked.
		TextViewActivity textView = Robolectric.buildActivity(TextViewActivity.class, route(scan, "Meet at 6")).setup().get();
		assertEquals("Meet at 6", text(textView, R.id.text111));
		textView.openGenerateQrCode(null);
		GenerateQrCodeActivity qr = next(textView, GenerateQrCodeActivity.class);
		assertEquals("Meet at 6", text(qr, R.id.qrCodeText));
		assertEquals("Meet at 6", readQrCode(qr));
	}

	private static String readQrCode(GenerateQrCodeActivity qr) throws Exception {
		// Takes the bitmap from the ImageView's drawable and copies its ARGB pixels row by row
		// with stride w. HybridBinarizer then thresholds them before decoding; any difference from
		// the input text fails the round trip.
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrCodeImage)).getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
	}

	@Test
	public void emptyTextMakesNoQrCode() {
		// An empty qrInputText is refused with a toast when the activity is created, instead of
		// producing an image.
		Robolectric.buildActivity(GenerateQrCodeActivity.class, new Intent().putExtra("qrInputText", "")).setup();
		assertEquals("This text can't be made into a QR code.", toast());
	}

	private static WifiManager wifiManager() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	@Test
	public void wifiCodeShowsTheNetworkAndConnectsToIt() throws Exception {
		ScanActivity scan = scanner();
		WifiConfigActivity wifi = Robolectric.buildActivity(WifiConfigActivity.class, route(scan, "WIFI:S:HomeNet;T:WPA;P:secret;;")).setup().get();
		assertEquals("SSID: HomeNet", text(wifi, R.id.wifiCode));
		assertEquals("Password: secret", text(wifi, R.id.wifiPassword));
		assertTrue(text(wifi, R.id.wifiCurrent).startsWith("Wi-Fi"));
		wifi.openGenerateQrCode(null);
		assertEquals("WIFI:S:HomeNet;T:WPA;P:secret;;", readQrCode(next(wifi, GenerateQrCodeActivity.class)));

		wifi.connectWifi(null);
		// WifiConfiguration holds the SSID and key in double quotes, as it does for text values.
		// Index 0 assumes this test configured no other network.
		WifiConfiguration network = wifiManager().getConfiguredNetworks().get(0);
		assertEquals("\"HomeNet\"", network.SSID);
		assertEquals("\"secret\"", network.preSharedKey);
		assertEquals("Connecting to HomeNet...", toast());

		wifi.cancelWifi(null);
		// Cancel is expected to start the home activity.
		assertEquals(Scan2dHomeActivity.class.getName(), shadowOf(wifi).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wifiThatIsOffIsTurnedOnAndAnOpenNetworkJoined() {
		// Wi-Fi is turned off before setup(), so the status line is built from the disabled state.
		wifiManager().setWifiEnabled(false);
		// A WIFI: string with only S: has no type or password, so the network must be set up as
		// open, with KeyMgmt.NONE.
		WifiConfigActivity wifi = Robolectric.buildActivity(WifiConfigActivity.class, new Intent().putExtra("wifiText", "WIFI:S:Cafe;;")).setup().get();
		assertEquals("Wi-Fi is disabled.", text(wifi, R.id.wifiCurrent));
		wifi.connectWifi(null);
		assertTrue(wifiManager().isWifiEnabled());
		WifiConfiguration network = wifiManager().getConfiguredNetworks().get(0);
		assertEquals("\"Cafe\"", network.SSID);
		assertTrue(network.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
	}
}
