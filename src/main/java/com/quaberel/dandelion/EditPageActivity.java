/*
 * Builds a scrolling editor page from a list of display blocks. onCreate parses a fixed JSON array
 * into DisplayBlock objects and creates two buttons. renderDisplayBlocks then turns each block
 * into a TextView or an ImageView inside one vertical LinearLayout, with the buttons placed last.
 * The first button opens a picture chooser. onActivityResult decodes the picked image at reduced
 * size, appends it as a new IMAGE block and view, and moves both buttons back to the bottom. The
 * second button opens ImageUploadActivity. The layout, the buttons and the block list are fields
 * that both the render path and the result path change.
 */
package com.quaberel.dandelion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.quaberel.dandelion.displayBlock.DisplayBlock;
import com.quaberel.dandelion.displayBlock.DisplayBlockTypeEnum;
import com.quaberel.dandelion.util.JsonUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class EditPageActivity extends Activity {
	/**
	 * Replaced in onCreate by the parsed list; onActivityResult appends each picked image to it.
	 */
	private List<DisplayBlock> displayBlocks = new ArrayList<DisplayBlock>();
	/**
	 * One background drawable shared by every block view and every picked image.
	 */
	private Drawable drawable;
	/**
	 * Created once in onCreate; every block view, spacer, button and picked image is added to this
	 * single container.
	 */
	private LinearLayout linearLayout;
	private Button button;
	private Button button2;
	private String selectedImagePath;
	/**
	 * Request code that onActivityResult matches to recognise the chooser's result.
	 */
	private static final int SELECT_PICTURE = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_page);

		drawable = getResources().getDrawable(R.drawable.custom_bg_1);
		linearLayout = new LinearLayout(this);

		// Fixed sample content: a JSON array of objects with type, url and text, where type names
		// a DisplayBlockTypeEnum constant.
		String jsonString = "[{\"type\":\"TEXT\",\"url\":null,\"text\":\"Test block 1\\n\"},{\"type\":\"TEXT\",\"url\":null,\"text\":\"Test block 2, \\nxxxxx\\n\"},{\"type\":\"IMAGE\",\"url\":\"http://media.mensxp.com/media/photogallery/2013/Dec/kimkardashian0a_1388140030_194x198.jpg\",\"text\":null},{\"type\":\"TEXT\",\"url\":null,\"text\":\"Test block 1\\n\"},{\"type\":\"TEXT\",\"url\":null,\"text\":\"Test block 1\\n\"},{\"type\":\"TEXT\",\"url\":null,\"text\":\"Test block 2, \\nxxxxx\\n\"},{\"type\":\"TEXT\",\"url\":null,\"text\":\"Test block 2, \\nxxxxx\\n\"},{\"type\":\"TEXT\",\"url\":null,\"text\":\"Test block 1\\n\"},{\"type\":\"TEXT\",\"url\":null,\"text\":\"Test block 1\\n\"},{\"type\":\"TEXT\",\"url\":null,\"text\":\"Test block 2, \\nxxxxx\\n\"},{\"type\":\"TEXT\",\"url\":null,\"text\":\"Test block 2, \\nxxxxx\\n\"},{\"type\":\"TEXT\",\"url\":null,\"text\":\"Test block 1\\n\"},{\"type\":\"TEXT\",\"url\":null,\"text\":\"Test block 1\\n\"},{\"type\":\"TEXT\",\"url\":null,\"text\":\"Test block 2, \\nxxxxx\\n\"},{\"type\":\"TEXT\",\"url\":null,\"text\":\"Test block 2, \\nxxxxx\\n\"}]";
		displayBlocks = JsonUtils.jsonDeserializeList(jsonString, new DisplayBlock());

		button = new Button(this);
		button.setText("Add +");
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// The chooser's answer arrives in onActivityResult under SELECT_PICTURE.
				startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
			}
		});
		button2 = new Button(this);
		button2.setText("Add +++");
		button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(v.getContext(), ImageUploadActivity.class);
		        startActivity(intent);
			}
		});

		// Both buttons must exist before this call, because rendering appends them after the
		// blocks.
		renderDisplayBlocks(displayBlocks);

	}
        
	public void onBackPressed(){
	    Intent intent = new Intent(this, Scan2dHomeActivity.class);
        startActivity(intent);  		
	}
	
	public void renderDisplayBlocks(List<DisplayBlock> displayBlocks) {
		ScrollView layout = (ScrollView) findViewById(R.id.editPageLayout);

		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 50-pixel top and bottom margins around the whole column.
		linearParams.setMargins(0, 50, 0, 50);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setLayoutParams(linearParams);

		// A single instance is shared by all block views: full width, with height taken from the
		// content.
		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		for (DisplayBlock displayBlock : displayBlocks) {
			switch (displayBlock.getType()) {
			// Image blocks get an empty ImageView; the block's url is not loaded here, so only the
			// background shows.
			case IMAGE:
				ImageView imageView = new ImageView(this);
				imageView.setLayoutParams(layoutParams);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setAdjustViewBounds(true);
				imageView.setBackground(drawable);
				linearLayout.addView(imageView);
				break;
			case TEXT:
				TextView dynamicTextView = new TextView(this);
				dynamicTextView.setLayoutParams(layoutParams);
				dynamicTextView.setText(displayBlock.getText());
				dynamicTextView.setTextColor(Color.BLACK);
				dynamicTextView.setBackground(drawable);
				linearLayout.addView(dynamicTextView);
				break;
			}
			// A spacer follows every block, whatever its type.
			addSpace();
		}
		linearLayout.addView(button);
		linearLayout.addView(button2);
		// The ScrollView gets this single container as its child.
		layout.addView(linearLayout);
	}

	/**
	 * Adds a spacer: an empty TextView with 10-pixel top and bottom padding that separates the
	 * blocks.
	 */
	private void addSpace() {
		TextView dynamicTextView = new TextView(this);
		dynamicTextView.setText("");
		dynamicTextView.setPadding(0, 10, 0, 10);
		linearLayout.addView(dynamicTextView);
	}

	@Override  
	public void onActivityResult(int requestCode, int resultCode, Intent data) {  
	    // A cancelled pick returns a different result code and changes nothing.
	    if (resultCode == RESULT_OK) {  
	        if (requestCode == SELECT_PICTURE) {  
	            Uri selectedImageUri = data.getData();  
	            ImageView imageView = new ImageView(this);
	    		LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	            imageView.setLayoutParams(layoutParams);
				imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageView.setAdjustViewBounds(true);
	            // decodeFile returns null when the Uri cannot be opened or decoded.
	            Bitmap bitmap = decodeFile(selectedImageUri);
	            imageView.setImageBitmap(bitmap);
	            imageView.setBackground(drawable);
	            
	            DisplayBlock imageBlock = new DisplayBlock();
	            // Stored as the content Uri string, not as a file path.
	            selectedImagePath = selectedImageUri.toString();
	            imageBlock.setUrl(selectedImagePath);
	            imageBlock.setType(DisplayBlockTypeEnum.IMAGE);
	            displayBlocks.add(imageBlock);
	            
	            // keep the add buttons below the newly added image
	            linearLayout.addView(imageView);
	            // Order trace: [..., Add +, Add +++] becomes [..., Add +, Add +++, image], then
	            // [..., image], then [..., image, spacer], and finally [..., image, spacer, Add +,
	            // Add +++].
	            linearLayout.removeView(button);
	            linearLayout.removeView(button2);
	            addSpace();
	    		linearLayout.addView(button);
	    		linearLayout.addView(button2);
	        }  
	    }  
	} 	

	/**
	 * Opens the Uri through the content resolver and decodes it in a single pass, without
	 * measuring the image first.
	 */
	private Bitmap decodeFile(Uri selectedImagePath) {
		InputStream in = null;
		Bitmap bitmap = null;
		try {
			in = getContentResolver().openInputStream(selectedImagePath);
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = false;
			// Keeps every fourth pixel in each dimension, so a 4000x3000 image decodes as
			// 1000x750, which is a sixteenth of the pixels.
			o.inSampleSize = 4;
			bitmap = BitmapFactory.decodeStream(in, null, o);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed on both the success path and the failure path.
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
	
	/**
	 * Reads the DATA column from the first row of a media query on the Uri; managedQuery leaves
	 * the cursor's lifetime to the activity.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	
	/**
	 * Does the same lookup through the given context's resolver and closes the cursor in finally,
	 * even if reading the row throws.
	 */
	public String getRealPathFromURI(Context context, Uri contentUri) {  
      Cursor cursor = null;  
      try {   
        String[] proj = { MediaStore.Images.Media.DATA };  
        cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);   
        int column_index = cursor. getColumnIndexOrThrow(MediaStore.Images.Media.DATA);   
        cursor. moveToFirst();  
        return cursor.getString(column_index);  
      } finally {   
        if (cursor != null) {   
          cursor.close();   
        }  
      }  
    }

}
