/*
 * Collects a spinner score and a free-text review, posts them as JSON to the add-review endpoint,
 * then opens the reviews list. onCreate reads a code URL and code id from the launching intent.
 * submitReview sends both in the request, and backToViewReview passes them on. The reply is
 * handled only in a callback, which shows the server's status as a toast.
 */
package com.quaberel.dandelion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.quaberel.dandelion.app.AppStatus;
import com.quaberel.dandelion.app.Config;
import com.quaberel.dandelion.app.HttpService;
import com.quaberel.dandelion.app.HttpServiceCallback;
import com.quaberel.dandelion.bean.AddExtCodeReviewRequest;
import com.quaberel.dandelion.util.JsonUtils;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

import java.util.Map;

public class WriteReviewActivity extends Activity {
	
	/**
	 * Both fields come from the launching intent in onCreate and stay null when the extra is
	 * missing. Either way they are sent with the review and forwarded to the reviews list.
	 */
	private String externalCodeId;
	private String url;
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.write_reivew_page);
		setupUI(findViewById(R.id.writeReviewLayout));
		this.url=this.getIntent().getStringExtra(Config.REVIEW_CODE);
		this.externalCodeId = this.getIntent().getStringExtra(
				Config.REVIEW_CODE_ID);
	}

	/**
	 * The public (View) signature is the form Android requires for a layout onClick handler.
	 */
	public void submitReview(View view) {

		Spinner spinner = (Spinner) this.findViewById(R.id.spinner1);
		// The selected position itself becomes the score: position 3 goes out as "3", and position
		// 0 is rejected below as no choice.
		int score = spinner.getSelectedItemPosition();
		if (score == 0) {
			Toast.makeText(this,
					"Please provide a score between 1 to 5.",
					Toast.LENGTH_SHORT).show();
			return;
		}

		HttpPost request = new HttpPost(Config.ADD_EXT_CODE_REVIEW);
		AddExtCodeReviewRequest reviewRequest = new AddExtCodeReviewRequest();

		// Device id and token are set only after login; otherwise they stay unset in the body.
		if (AppStatus.isLoggedIn()) {
			reviewRequest.setDeviceId(AppStatus.getDeviceId());
			reviewRequest.setSecToken(AppStatus.getSecToken());
		}
		reviewRequest.setReviewScore(score + "");
		EditText editText1 = (EditText) this.findViewById(R.id.editText1);
		reviewRequest.setReview(editText1.getText().toString());
		reviewRequest.setExternalUrl(url);
		reviewRequest.setExternalCodeId(this.externalCodeId);
		String queryJsonStr = JsonUtils.javaToJson(reviewRequest);

		// If building the entity fails, the error is printed and the request still goes out
		// without a body.
		try {
			StringEntity se = new StringEntity(queryJsonStr, "UTF-8");
			request.setEntity(se);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		HttpServiceCallback callback = new HttpServiceCallback() {
			@Override
			public void callback(final String response) {
				// Any status value is shown, and the screen then moves to the reviews list. A
				// parse failure skips both steps and says the review was not sent.
				try {
					Map map = JsonUtils.fromJson(response);
					String status=(String) map.get(Config.SRV_RESP_STATUS);
					displayStatus(status);
					// No finish() is called, so this screen stays on the back stack under the
					// reviews list.
					backToViewReview();
				} catch (Exception ex) {
					ex.printStackTrace();
					displayStatus("The review could not be sent, please try again.");
				}
			}
		};
		// Nothing after this waits for the reply; all result handling lives in the callback.
		HttpService httpService = new HttpService(request, callback);
		httpService.execute();

	}
	private void backToViewReview() {
		Intent myIntent = new Intent(this, ViewReviewsActivity.class);
		myIntent.putExtra(Config.REVIEW_CODE_ID, this.externalCodeId);
		myIntent.putExtra(Config.REVIEW_CODE, url);
		this.startActivity(myIntent);
	}
	private void displayStatus(final String status) {
		Toast.makeText(this, status, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * The window token comes from the focused view, so with no focus there is nothing to hide and
	 * it returns early.
	 */
	public static void hideSoftKeyboard(Activity activity) {
	    InputMethodManager inputMethodManager = 
	        (InputMethodManager) activity.getSystemService(
	            Activity.INPUT_METHOD_SERVICE);
	    View focus = activity.getCurrentFocus();
	    if (focus == null) {
	        return;
	    }
	    inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
	}
	
	/**
	 * Walks the view tree depth-first. The listener returns false, so the touch is not consumed
	 * and each view still handles it normally. Text fields are skipped so that tapping one keeps
	 * the keyboard up.
	 */
	public void setupUI(View view) {

	    //Set up touch listener for non-text box views to hide keyboard.
	    if(!(view instanceof EditText)) {

	        view.setOnTouchListener(new View.OnTouchListener() {

	            public boolean onTouch(View v, MotionEvent event) {
	                hideSoftKeyboard(WriteReviewActivity.this);
	                return false;
	            }

	        });
	    }

	    //If a layout container, iterate over children and seed recursion.
	    if (view instanceof ViewGroup) {

	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

	            View innerView = ((ViewGroup) view).getChildAt(i);

	            setupUI(innerView);
	        }
	    }
	}
}
