/*
 * Sign-up screen that posts the typed email and password as JSON to the signup endpoint and, on
 * success, treats the new account as logged in. As with sign-in, the button is disabled, and
 * getUserInfoFromUI fills the email field before that field is validated. The callback parses the
 * reply into a string map rather than a response bean. On success it saves the email and security
 * token in "S2DPrefs" and AppStatus and calls the inherited syncHistory; on an error reply it
 * shows the server's message.
 */
package com.quaberel.dandelion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.quaberel.dandelion.app.AppStatus;
import com.quaberel.dandelion.app.HttpService;
import com.quaberel.dandelion.app.HttpServiceCallback;
import com.quaberel.dandelion.app.User;
import com.quaberel.dandelion.util.EmailUtil;
import com.quaberel.dandelion.util.JsonUtils;
import com.quaberel.dandelion.web.HistorySyncFragment;

import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class SignUpFragment extends HistorySyncFragment {
	private static final String TAG = SignUpFragment.class.getSimpleName();
	EditText etEmail;
	EditText etPassword;
	Button signUpButton;
	String signUpJsonStr;
	String email;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {   
		View view = inflater.inflate(R.layout.sign_up_screen, container, false); 

		setupUI(view); // set touch listener for any non-edittext in the screen to
		// dismiss the keyboard


		etEmail = (EditText) view.findViewById(R.id.etSignUpEmail);
		etPassword = (EditText) view.findViewById(R.id.etSignUpPass);

		historyIntent = new Intent(getActivity(), Scan2dHomeActivity.class); 

		signUpButton = (Button) view.findViewById(R.id.btnSignUp);

		//make button enable
		signUpButton.setEnabled(true);
		signUpButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	    		 
				btnSignUpClicked(v);	         
			}
		});

		return view;
	}

	public void btnSignUpClicked(View view) {


		Toast.makeText(getActivity(), "Please, wait...", Toast.LENGTH_LONG).show();

		//make the button disable
		signUpButton.setEnabled(false);

		// This call sets the email field that the validation below reads, so it has to come first.
		signUpJsonStr = JsonUtils.toJson(getUserInfoFromUI());

		//email validation
		if (EmailUtil.isValidEmail(email)) {

			HttpPost httppost = new HttpPost("https://www.app-service.example//mobile/signup.htm");

			try {
				StringEntity entity = new StringEntity(signUpJsonStr, "UTF-8");
				httppost.setEntity(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpServiceCallback callback = new HttpServiceCallback() {
				public void callback(String result) {

					try {
						// {"securityToken":"<token>","status":"success"}
						// {"status":"error","errorMessage":"User already exists."}
						// convert response data in the json format to map
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) JsonUtils.fromJson(result);

						// If the reply has no "status" key, nothing is shown, but the button is
						// still re-enabled after the try block.
						if (map.keySet().contains("status")) {
							String status = map.get("status");
							if ("success".equals(status)) {    

								SharedPreferences sharedpreferences = getActivity().getSharedPreferences("S2DPrefs", Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = sharedpreferences.edit();

								editor.putString("userId", email);
								// Read from the map rather than a bean; if the "securityToken" key
								// is missing, null is stored.
								String secToken = map.get("securityToken");                               

								editor.putString("secToken", secToken);
								editor.commit();

								//set it in appstatus
								AppStatus.setLoggedIn(true);
								AppStatus.setEmail(email);
								AppStatus.setSecToken(secToken);

								Toast.makeText(getActivity(), "Login Success", Toast.LENGTH_LONG).show();  

								syncHistory();

							}

							// Checked separately from the success branch. A status other than
							// "success" or "error" passes both checks with no message.
							if ("error".equals(status)) {
								if (map.keySet().contains("errorMessage"))
									Toast.makeText(getActivity(), map.get("errorMessage"), Toast.LENGTH_LONG).show();
							}
						}


					} catch (Exception e) {
						// Catches parse failures and also a ClassCastException when a map value
						// that is not a String is read as one.
						e.printStackTrace();
						Toast.makeText(getActivity(), "Sign-up failed, please try again.", Toast.LENGTH_LONG).show();
					}

					//make button enable
					signUpButton.setEnabled(true);


				}
			};

			new HttpService(httppost, callback)
			.execute();

		} else {
			Toast.makeText(getActivity(),
					"Incorrect Email address!", Toast.LENGTH_LONG).show();

			signUpButton.setEnabled(true);
		}     	
	}

	/**
	 * Reads both fields and adds the device id and current AppStatus token. It also overwrites the
	 * email field, which the callback later saves as the user id.
	 */
	private User getUserInfoFromUI() {

		email = etEmail.getText().toString();
		String password = etPassword.getText().toString(); 

		User user = new User();
		user.setEmail(email);
		user.setPassword(password);
		user.setDeviceId(AppStatus.getDeviceId());
		user.setSecurityToken(AppStatus.getSecToken());

		return user;
	}

	/**
	 * Splits a display name in two. "Last, First" with a comma gives lastName "Last" and firstName
	 * "First". "First Last" with a space is read the other way round. A single word becomes the
	 * first name, with a one-space last name. Only the first two pieces are used, so "A B C" gives
	 * first "A" and last "B".
	 */
	private void processUsername(User user, String username) {

		//split first name and last name
		if (username.contains(",")) {
			String [] names = username.split(",");
			user.setLastName(names[0].trim());
			user.setFirstName(names[1].trim());
		} else if (username.contains(" ")) {
			String [] names = username.split(" ");
			user.setFirstName(names[0].trim());
			user.setLastName(names[1].trim());
		} else {
			user.setFirstName(username.trim());
			user.setLastName(" ");
		}
	}

	/**
	 * to hide keyboard by touching out of edittext.
	 */
	public static void hideSoftKeyboard(Activity activity) { 
		InputMethodManager inputMethodManager = 
				(InputMethodManager) activity.getSystemService(
						Activity.INPUT_METHOD_SERVICE); 
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to hide input from.
		if (focus == null) {
			return;
		}
		inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0); 
	}

	/**
	 * Depth-first walk that gives every non-EditText view a keyboard-hiding touch listener. The
	 * listener returns false, so the touch still reaches the view's own click handling.
	 */
	public void setupUI(View view) {
		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(getActivity());          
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
