/*
 * Tests the edit page reached from a scanned URL's web view and the image upload screen it leads
 * to. pickImage stands in for the system picker. It checks the request the screen made, writes a
 * 40 by 40 PNG into the cache and returns the file's URI as the result, then idles so the screen's
 * handling and any upload reply run. The block container's child counts and positions are asserted
 * exactly, so adding or reordering views on the edit page shifts these indexes.
 */
package com.quaberel.dandelion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class EditPageTest extends AppTest {

	/** Answers the image picker that activity opened with a small PNG file. */
	private static void pickImage(Activity activity) throws Exception {
		// Takes the latest activity started for a result; the chooser carries the actual pick
		// intent in EXTRA_INTENT.
		IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		Intent pick = request.intent.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		File file = new File(activity.getCacheDir(), "picked.png");
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// Sent with the original request intent, so the shadow matches it to the pending request
		// code.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		idle();
	}

	/** The edit page, opened from the web view of a scanned URL. */
	private static EditPageActivity editPage(String url) {
		WebViewActivity web = scan(url);
		web.openEditPage(null);
		return next(web, EditPageActivity.class);
	}

	private static ViewGroup blocks(EditPageActivity edit) {
		// The scroll view's only child is the container that holds every block, spacer and button.
		return (ViewGroup) ((ScrollView) edit.findViewById(R.id.editPageLayout)).getChildAt(0);
	}

	@Test
	public void editPageShowsTheBlocksAndAddsAPickedImageAboveItsButtons() throws Exception {
		EditPageActivity edit = editPage("http://edit.example/");
		ViewGroup blocks = blocks(edit);
		// With a spacer after each block, blocks and spacers fill indexes 0 to 29, which puts the
		// two buttons at 30 and 31.
		assertEquals("15 blocks, a spacer each, 2 buttons", 32, blocks.getChildCount());
		assertEquals("Test block 1\n", ((TextView) blocks.getChildAt(0)).getText().toString());
		// Index 4 is the third block, after block, spacer, block, spacer, and here it is an image.
		assertTrue(blocks.getChildAt(4) instanceof ImageView);

		Button add = (Button) blocks.getChildAt(30);
		assertEquals("Add +", add.getText().toString());
		add.performClick();
		pickImage(edit);
		// Picking adds two views before the buttons, so 32 + 2 = 34, with the image now at index
		// 30.
		assertEquals(34, blocks.getChildCount());
		assertNotNull(((ImageView) blocks.getChildAt(30)).getDrawable());
		assertEquals("Add +++", ((Button) blocks.getChildAt(33)).getText().toString());

		// The last child now opens the upload screen, as the child at index 31 does before any
		// image is added.
		blocks.getChildAt(33).performClick();
		assertEquals(ImageUploadActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
		edit.onBackPressed();
		// Back on the edit page starts the home screen.
		assertEquals(Scan2dHomeActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void anImageIsUploadedToTheServer() throws Exception {
		EditPageActivity edit = editPage("http://upload.example/");
		ViewGroup blocks = blocks(edit);
		blocks.getChildAt(31).performClick();
		ImageUploadActivity upload = next(edit, ImageUploadActivity.class);
		click(upload, R.id.btnPickImage);
		pickImage(upload);
		// The server's reply must name a stored upload and give the exact byte count of the picked
		// file, for example "Stored upload-7 (123 bytes)".
		long size = new File(upload.getCacheDir(), "picked.png").length();
		assertTrue(text(upload, R.id.uploadStatus), text(upload, R.id.uploadStatus).matches("Stored upload-\\d+ \\(" + size + " bytes\\)"));
	}
}
