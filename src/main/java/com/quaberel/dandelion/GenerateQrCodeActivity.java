/*
 * Encodes the text passed in the launching intent as a square QR code, turns ZXing's bit matrix
 * into an ARGB bitmap one pixel at a time and shows it above the text, or shows a toast if
 * encoding fails.
 */
package com.quaberel.dandelion;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * Shows the "qrInputText" extra as a QR code, with the text under it.
 */
public class GenerateQrCodeActivity extends Activity {
	/**
	 * Width and height in pixels of both the requested matrix and the bitmap, so the pixel array
	 * holds 400 * 400 = 160000 entries.
	 */
	private static final int SIZE = 400;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.generate_qr_page);

		String text = getIntent().getStringExtra("qrInputText");
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++) {
				for (int x = 0; x < SIZE; x++) {
					// Row-major layout that createBitmap reads: pixel (3, 2) lands at index 2 *
					// 400 + 3 = 803.
					pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
			((ImageView) findViewById(R.id.qrCodeImage)).setImageBitmap(bitmap);
			((TextView) findViewById(R.id.qrCodeText)).setText(text);
		} catch (Exception e) {
			// Any exception from encoding or building the bitmap ends up here, and the image and
			// caption keep what the layout gives them.
			Toast.makeText(this, "This text can't be made into a QR code.", Toast.LENGTH_LONG).show();
		}
	}
}
