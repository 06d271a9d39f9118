package com.quaberel.dandelion;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.quaberel.dandelion.app.AppStatus;

/**
 * Swaps the settings, sign-in and sign-up fragments inside R.id.settingLayout. SettingsFragment
 * casts this activity to View.OnClickListener, so it must keep implementing it.
 */
public class SettingsActivity extends LeaveDialogActivity implements View.OnClickListener {
	/**
	 * The same fragment instances are reused for every swap; log out makes a new settings fragment.
	 * The buttons are on the settings fragment, so the one shown in R.id.settingLayout, restored
	 * after a rotation or not, is the one each swap removes.
	 */
	SettingsFragment settingsFragment = new SettingsFragment();
	SignInFragment signInFragment = new SignInFragment();
	SignUpFragment signUpFragment = new SignUpFragment();
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_page);
        FragmentManager fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		
		// After a rotation the fragment manager restores the fragment that was shown.
		if (savedInstanceState == null) {
			fragmentTransaction.add(R.id.settingLayout, settingsFragment);
			fragmentTransaction.commit();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		// The id is spelled btnSingIn, matching SettingsFragment.
		case R.id.btnSingIn:
			FragmentManager fragmentManager1 = getFragmentManager();
			FragmentTransaction fragmentTransaction1 = fragmentManager1.beginTransaction();
			fragmentTransaction1.remove(fragmentManager1.findFragmentById(R.id.settingLayout));
			fragmentTransaction1.add(R.id.settingLayout, signInFragment);
				
			// Back returns to the settings fragment.
			fragmentTransaction1.addToBackStack(null);
			fragmentTransaction1.commit();
			break;
		case R.id.btnSignUp:
			FragmentManager fragmentManager = getFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.remove(fragmentManager.findFragmentById(R.id.settingLayout));
			fragmentTransaction.add(R.id.settingLayout, signUpFragment);
				
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commit();		
			break;
		case R.id.btnLogOut:
			// Must run before the settings fragment is replaced. Its onCreateView reads the login
			// state only once, so a new one, made with the cleared state, shows the sign-in
			// buttons (re-adding the same one in this transaction keeps its old view).
			processLogOut();
			FragmentManager fragmentManager2 = getFragmentManager();
			FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
			fragmentTransaction2.remove(fragmentManager2.findFragmentById(R.id.settingLayout));
			settingsFragment = new SettingsFragment();
			fragmentTransaction2.add(R.id.settingLayout, settingsFragment);
				
			fragmentTransaction2.addToBackStack(null);
			fragmentTransaction2.commit();
			break;
		}
		
	}
	
	/**
	 * Clears stored credentials and the stored history, then resets AppStatus. The temporary
	 * device id is created only after the stored deviceId is removed.
	 */
	private void processLogOut(){
		SharedPreferences sharedpreferences = getSharedPreferences("S2DPrefs", Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedpreferences.edit();
		
		editor.remove("userId");
		editor.remove("secToken");
		editor.remove("historyStr");		
		editor.remove("deviceId");		
		editor.apply(); // will not apply immediately
		editor.commit(); // apply immediately
		AppStatus.setLoggedIn(false);
		AppStatus.setSecToken(null);
		AppStatus.setEmail(null);
		AppStatus.setDeviceId(null);
		Scan2dHomeActivity.createTempDeviceId(this);
	}
	
    public void btnAboutClicked(View view) {
        Intent openUrlIntent = new Intent(this, SocialViewActivity.class);
        openUrlIntent.putExtra("url", "http://www.codeapp.example/androidHelp.html");
        startActivity(openUrlIntent);
    }
    public void btnAskCoFounderClicked(View view) {
    	Intent emailIntent = new Intent(Intent.ACTION_SEND);
    	emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	emailIntent.setType("vnd.android.cursor.item/email");
    	emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"support@codeapp.example"});
    	emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Question about Codeapp app");
    	startActivity(Intent.createChooser(emailIntent, "Send mail using..."));
    }
}
