/*
 * Builds the settings panel from one layout and then removes the controls that do not fit the
 * login state: when signed in it keeps the logout button, otherwise the sign-in and sign-up
 * buttons. Clicks go to the host activity, which must implement View.OnClickListener or the casts
 * fail. The login state is read only when the view is created, so a state change shows only in a
 * new view.
 */
package com.quaberel.dandelion;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaberel.dandelion.app.AppStatus;
import com.quaberel.dandelion.app.Config;

public class SettingsFragment extends Fragment {
	Button btnLogOut;
	Button btnSignIn;
	Button btnSignUp;
	Button btnAbout;
	TextView signUpText;
	TextView logOutText;
	TextView versionText;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fragment, container, false);
        
        LinearLayout settingsFragment = (LinearLayout) view.findViewById(R.id.settingsFragment);
        btnSignIn = (Button)view.findViewById(R.id.btnSingIn);
        btnSignUp = (Button)view.findViewById(R.id.btnSignUp);
        btnLogOut = (Button)view.findViewById(R.id.btnLogOut);
        btnAbout = (Button)view.findViewById(R.id.btnAbout);
        signUpText = (TextView)view.findViewById(R.id.signUpText);
        logOutText = (TextView)view.findViewById(R.id.logOutText);
        versionText = (TextView)view.findViewById(R.id.versionText);
        
        // The version comes from Config.version, not from the package.
        versionText.setText("Ver " + Config.version);
        
        // Removed views leave the LinearLayout and take no space; the removed buttons get no
        // listener.
        if(AppStatus.isLoggedIn()){	// already signed in, show logout button            
        	// The host activity handles the button ids in its own onClick, as SettingsActivity
        	// does.
        	btnLogOut.setOnClickListener((View.OnClickListener) getActivity());
	        settingsFragment.removeView(btnSignIn);
	        settingsFragment.removeView(btnSignUp);
	        settingsFragment.removeView(signUpText);        	
        }else {
	        btnSignIn.setOnClickListener((View.OnClickListener) getActivity());
	        btnSignUp.setOnClickListener((View.OnClickListener) getActivity());
            settingsFragment.removeView(btnLogOut);
            settingsFragment.removeView(logOutText);
        }
        return view;
    }
    
    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);
    }
    @Override
    public void onCreate(Bundle savedInstance){
    	super.onCreate(savedInstance);
    }    
  }
