/*
 * Collects a link and an activation code typed on the page, packs them with the uuid passed in
 * through the launching Intent into an ActiveCodeRequest, and posts it as a UTF-8 JSON body
 * through HttpService. When AppStatus reports a login, the device id and security token are added
 * as well. The reply is read as a flat string map: an "error" status shows its errorMessage in a
 * short toast, and a "success" status opens ScanActivity. onCreate must run before submitReview so
 * that uuid is set.
 */
package com.quaberel.dandelion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.quaberel.dandelion.app.AppStatus;
import com.quaberel.dandelion.app.HttpService;
import com.quaberel.dandelion.app.HttpServiceCallback;
import com.quaberel.dandelion.bean.ActiveCodeRequest;
import com.quaberel.dandelion.util.JsonUtils;

import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class ActiveCodeActivity extends Activity {
	private String uuid;
	private String mainURL;
	private String activeCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.active_code_page);
		
		Intent intent = getIntent();
		// Stays null if the launching Intent carries no "uuid" extra, and is then sent as null.
		this.uuid = intent.getStringExtra("uuid");
	}
	
	/**
	 * Lets the anonymous callback below reach this activity, since "this" inside the callback
	 * refers to the callback object.
	 */
	public Activity getCurrentActivity() {
		return this;
	}

	/**
	 * Takes a View so it can serve as a click handler; the view itself is never read.
	 */
	public void submitReview(View view) {
		String url = "https://www.app-server.example//mobile/barcodeActivation.htm";
		HttpPost httpPost = new HttpPost(url);

		ActiveCodeRequest codeRequest = new ActiveCodeRequest();
		if (AppStatus.isLoggedIn()) {
			codeRequest.setDeviceId(AppStatus.getDeviceId());
			codeRequest.setSecToken(AppStatus.secToken);
		}
		codeRequest.setUuid(uuid);

		EditText linkEditText = (EditText) findViewById(R.id.mainURL);
		String link = linkEditText.getText().toString();
		if (!link.toLowerCase().startsWith("http://") && !link.toLowerCase().startsWith("https://")) {
			link = "http://" + link;
		}
		codeRequest.setLink(link);

		EditText verificationCodeEditText = (EditText) findViewById(R.id.activeCode);
		codeRequest.setVerificationCode(verificationCodeEditText.getText().toString());

		String queryJsonStr = JsonUtils.javaToJson(codeRequest);
		// If building the entity fails, the stack trace is printed and the post still goes out
		// with no body.
		try {
			StringEntity se = new StringEntity(queryJsonStr, "UTF-8");
			httpPost.setEntity(se);
		} catch (Exception e) {
			e.printStackTrace();
		}

		HttpServiceCallback callback = new HttpServiceCallback() {
			@Override
			public void callback(String jsonString) {
				try {
					Map<String, String> resMap = JsonUtils.fromJson(jsonString);
					String status = resMap.get("status");
					// Any other status, or none at all, leaves the page unchanged.
					if ("error".equals(status)) {
						String errorMsg = resMap.get("errorMessage");
						Toast.makeText(getCurrentActivity(), errorMsg, Toast.LENGTH_SHORT).show();
					}

					if ("success".equals(status)) {
						Intent intent = new Intent(getCurrentActivity(), ScanActivity.class);
						
						// Reuses a ScanActivity already in the task and finishes the activities
						// above it, instead of stacking a new copy.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						startActivity(intent);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		HttpService httpService = new HttpService(httpPost, callback);
		httpService.execute();
	}

}
