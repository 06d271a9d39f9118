/*
 * Lets the user choose an image through the system chooser, copies the chosen content into one
 * cache file, then uploads that file in the background with ImageUploader and writes each stage
 * into the status text. pickImage starts the chooser under SELECT_PICTURE, and onActivityResult
 * goes on only when that request comes back with RESULT_OK. The upload's outcome is read from the
 * uploader's serverResponseCode and serverResponseMessage fields in onPostExecute.
 */
package com.quaberel.dandelion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quaberel.dandelion.web.ImageUploader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image, uploads it with ImageUploader and shows the outcome.
 */
public class ImageUploadActivity extends Activity {
	/**
	 * Request code that ties the chooser's result back to pickImage.
	 */
	private static final int SELECT_PICTURE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_upload_page);
	}

	public void pickImage(View view) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
	}

	/**
	 * The picked image is copied to a file, since ImageUploader uploads from a path.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK || requestCode != SELECT_PICTURE) {
			return;
		}
		final TextView uploadStatus = (TextView) findViewById(R.id.uploadStatus);
		// The file name is fixed, so each new pick overwrites the previous copy.
		File file = new File(getCacheDir(), "upload_image");
		try {
			InputStream in = getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			// Copies until read returns -1 at end of stream; a read that returns 0 would also stop
			// the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			uploadStatus.setText("The image can't be read.");
			return;
		}
		uploadStatus.setText("Uploading...");
		// onPostExecute runs on the main thread, so it can set the captured status view. A 200
		// shows the server's message, and any other code is shown in the failure text, for example
		// "Upload failed (500).".
		new ImageUploader() {
			@Override
			protected void onPostExecute(Void result) {
				uploadStatus.setText(serverResponseCode == 200 ? serverResponseMessage
						: "Upload failed (" + serverResponseCode + ").");
			}
		}.execute(file.getPath());
	}
}
