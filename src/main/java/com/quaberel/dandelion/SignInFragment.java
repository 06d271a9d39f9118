/*
 * Sign-in screen that reads an email and password, posts them as JSON to a login or password-reset
 * endpoint, and acts on the server's reply. onCreateView inflates the layout, attaches the
 * keyboard-dismiss touch listeners through setupUI, and sends each button to its own handler. Each
 * handler first calls getUserInfoFromUI, which also stores the typed email in the email field, and
 * only then validates that field, so the calls must stay in that order. A successful login saves
 * the email and security token to the "S2DPrefs" preferences and to AppStatus, then calls the
 * inherited syncHistory.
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
import com.quaberel.dandelion.bean.UserLoginResponse;
import com.quaberel.dandelion.util.EmailUtil;
import com.quaberel.dandelion.util.JsonUtils;
import com.quaberel.dandelion.web.HistorySyncFragment;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;

public class SignInFragment extends HistorySyncFragment {
	private static final String TAG = SignInFragment.class.getSimpleName();
	private EditText emailEditText;
	private EditText passwordEditText;
	private Button signInButton;
	/**
	 * Request body built from the form; overwritten on every button press.
	 */
	private String signInJsonStr;
	/**
	 * Set as a side effect of getUserInfoFromUI; read by the email check and later by the login
	 * callback when it saves the user id.
	 */
	private String email;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.sign_in_screen, container, false);   
		
		// Runs on the inflated tree before it is returned, so every non-text view has its listener
		// by the time the screen appears.
		setupUI(view); // set touch listener for any non-edittext in the screen to
						// dismiss the keyboard
		emailEditText = (EditText) view.findViewById(R.id.etEmail);	
		passwordEditText = (EditText) view.findViewById(R.id.etPass);
		
		// Inherited field, set here before any button press can lead to syncHistory.
		historyIntent = new Intent(getActivity(), Scan2dHomeActivity.class);
		
		signInButton = (Button) view.findViewById(R.id.btnSingIn);
		
		//make button enable
		signInButton.setEnabled(true);
		
		/*button to validate and sign in*/
		signInButton.setOnClickListener(new View.OnClickListener() {          
	         public void onClick(View v) {
	         
	        	 btnSignInClicked(v);	            
	         }
	    });


		/*button to validate and reset password*/
		Button btnForgotPassword = (Button) view.findViewById(R.id.btnForgotPassword);
		btnForgotPassword.setOnClickListener(new View.OnClickListener() {          
	         public void onClick(View v) {
	         
	        	 btnForgotPasswordClicked(v);	            
	         }
	    });

		return view;
	}

	/**
	 * The button is disabled for one request at a time so repeated taps do not send duplicate
	 * logins. It is re-enabled at once on an invalid email, or at the end of the callback after
	 * any reply, including a failed parse.
	 */
	private void btnSignInClicked(View view) {
		Toast.makeText(getActivity(), "Please, wait...", Toast.LENGTH_LONG).show();

		//make the button disable
		signInButton.setEnabled(false);
		// Must come before the validity check below, because it fills in the email field that the
		// check reads.
		signInJsonStr = JsonUtils.toJson(getUserInfoFromUI());

		//email validation
		if (EmailUtil.isValidEmail(email)) {

			HttpPost httppost = new HttpPost("https://www.app-service.example//mobile/login.htm");

			try {
				StringEntity entity = new StringEntity(signInJsonStr, "UTF-8");
				httppost.setEntity(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpServiceCallback callback = new HttpServiceCallback() {
				public void callback(String result) {

					try {
						// The reply is mapped onto a UserLoginResponse; a parse failure lands in
						// the catch and shows the generic failure toast.
						UserLoginResponse userLoginResponse = JsonUtils.jsonToJava(result, new UserLoginResponse());

						String status = userLoginResponse.getStatus();


						// Comparing from the literal side means a null status does not throw and
						// is handled as a failure. A failure reply that has no error message shows
						// nothing.
						if ("success".equals(status)) {    

							// commit writes the values synchronously, before AppStatus is updated
							// and before history sync starts.
							SharedPreferences sharedpreferences = getActivity().getSharedPreferences("S2DPrefs", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedpreferences.edit();

							editor.putString("userId", email);
							String secToken = userLoginResponse.getSecurityToken(); 

							editor.putString("secToken", secToken);
							editor.commit();

							//set it in appstatus
							AppStatus.setLoggedIn(true);
							AppStatus.setEmail(email);
							AppStatus.setSecToken(secToken);




							syncHistory();

						}
						else if (userLoginResponse.getErrorMessage() != null) {
							Toast.makeText(getActivity(),userLoginResponse.getErrorMessage(), Toast.LENGTH_LONG).show();

						}


					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "Sign-in failed, please try again.", Toast.LENGTH_LONG).show();
					}

					//make button enable
					signInButton.setEnabled(true);
				}
			};

			new HttpService(httppost, callback)
			.execute();

		} else {
			Toast.makeText(getActivity(),
					"Incorrect Email address!", Toast.LENGTH_LONG).show();

			signInButton.setEnabled(true);
		}



	}


	
	/**
	 * Sends the same form payload as sign-in, password included, to the reset endpoint. It leaves
	 * the button state alone and stores nothing; success only tells the user to check their email.
	 */
	private void btnForgotPasswordClicked(View view) {

		signInJsonStr = JsonUtils.toJson(getUserInfoFromUI());

		//email validation
		if (EmailUtil.isValidEmail(email)) {

			HttpPost httppost = new HttpPost("https://www.app-service.example//mobile/resetPassword.htm");

			try {
				StringEntity entity = new StringEntity(signInJsonStr, "UTF-8");
				httppost.setEntity(entity);
			} catch (Exception e) {
				e.printStackTrace();
			}

			HttpServiceCallback callback = new HttpServiceCallback() {
				public void callback(String result) {

					try {
						UserLoginResponse userLoginResponse = JsonUtils.jsonToJava(result, new UserLoginResponse());

						String status = userLoginResponse.getStatus();


						if ("success".equals(status)) {
							Toast.makeText(getActivity(), "Please check your email to reset password." , Toast.LENGTH_LONG).show();
						}
						else if  (userLoginResponse.getErrorMessage() != null) {
							Toast.makeText(getActivity(), userLoginResponse.getErrorMessage(), Toast.LENGTH_LONG).show();

						}
						
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(getActivity(), "Password reset failed, please try again.", Toast.LENGTH_LONG).show();
					}

					
				}
			};

			new HttpService(httppost, callback)
			.execute();

		} else {
			Toast.makeText(getActivity(),
					"Incorrect Email address!", Toast.LENGTH_LONG).show();

		}

		
	}


		
	/**
	 * Builds the body from both fields plus the device id and current token held in AppStatus, and
	 * overwrites the email field as a side effect.
	 */
	private User getUserInfoFromUI() {

		email = emailEditText.getText().toString();
		String password = passwordEditText.getText().toString(); 

		User user = new User();
		user.setEmail(email);
		user.setPassword(password);
		user.setDeviceId(AppStatus.getDeviceId());
		user.setSecurityToken(AppStatus.getSecToken());

		return user;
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
	 * Walks the view tree depth first. Every view that is not an EditText, containers included,
	 * gets a listener that hides the keyboard and returns false, so the touch is not consumed and
	 * buttons still get their clicks. Any touch listener the view already had is replaced.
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
