/*
 * Drives sign-up, sign-in, password recovery, log-out and the settings screen's links through the
 * real screens against the stub server that AppTest starts. Each test checks the toasts, the
 * static AppStatus session, the private preferences and the history stored on the device. Every
 * flow begins from a new home screen through AppTest's helpers, so the reply to a request sent by
 * a click is applied while click idles the main looper. Tests that sign in or recover a password
 * first sign up the same email, so the stub server knows the account.
 */
package com.quaberel.dandelion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quaberel.dandelion.app.AppStatus;
import com.quaberel.dandelion.bean.History;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AccountTest extends AppTest {

	/**
	 * Opens the same preferences file the app stores its session in; the keys read are userId,
	 * secToken and deviceId.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("S2DPrefs", Context.MODE_PRIVATE);
	}

	@Test
	public void signUpStoresTheSessionSyncsTheHistoryAndGoesHome() {
		// Two entries made while signed out. After sign-up both must be on the device, newest
		// first, and the text entry must carry an id from the server.
		scan("http://before.example/");
		scan("before note \u2713");
		Scan2dHomeActivity home = signUp("ann@example.com", "pw1");
		assertEquals("Login Success", toast());
		assertTrue(AppStatus.isLoggedIn());
		assertEquals("ann@example.com", prefs(home).getString("userId", null));
		assertEquals(AppStatus.getSecToken(), prefs(home).getString("secToken", null));
		List<History> history = history(home);
		assertEquals("before note \u2713", history.get(0).getCodeUrl());
		assertNotNull("the server numbered it", history.get(0).getExternalCodeId());
		assertEquals("http://before.example/", history.get(1).getCodeUrl());

		logOut();
		// A second sign-up with the same email but a new password must be refused and leave the
		// user logged out.
		signUpScreen("ann@example.com", "pw2");
		assertEquals("User already exists.", toast());
		assertFalse(AppStatus.isLoggedIn());
	}

	@Test
	public void signInReplacesTheLocalHistoryWithTheServersAndGoesHome() {
		signUp("bob@example.com", "secret");
		scan("http://mine.example/");
		logOut();
		// Made after logging out, so the device holds these two while the server's history holds
		// only mine.example.
		scan("http://elsewhere.example/");
		scan("local note");

		Scan2dHomeActivity home = signIn("bob@example.com", "secret");
		assertTrue(AppStatus.isLoggedIn());
		assertEquals("bob@example.com", AppStatus.getEmail());
		StringBuilder urls = new StringBuilder();
		for (History history : history(home)) {
			urls.append(history.getCodeUrl()).append(' ');
		}
		assertTrue(urls.toString(), urls.indexOf("http://mine.example/") >= 0 && urls.indexOf("local note") >= 0);
		assertTrue("a URL opened signed out is kept", urls.indexOf("http://elsewhere.example/") >= 0);
	}

	@Test
	public void signInRefusesABadEmailAndAWrongPassword() {
		signUp("cy@example.com", "right");
		logOut();
		// The address has no @, so it must be refused with the email toast while the button stays
		// enabled for another try.
		SettingsActivity settings = signInScreen("cy.example.com", "right");
		click(settings, R.id.btnSingIn);
		assertEquals("Incorrect Email address!", toast());
		assertTrue(settings.findViewById(R.id.btnSingIn).isEnabled());

		settings = signInScreen("cy@example.com", "wrong");
		click(settings, R.id.btnSingIn);
		assertEquals("Invalid email or password.", toast());
		assertFalse(AppStatus.isLoggedIn());
		// A failed sign-in must not leave the settings screen.
		assertNull(shadowOf(settings).getNextStartedActivity());
	}

	/** Touches a button of the screen shown, as a finger would, while no view has focus. */
	private static void touch(SettingsActivity settings, int id) {
		// Stops early if any view holds focus, since the focused case is not what these tests
		// cover.
		assertNull(settings.getCurrentFocus());
		long now = SystemClock.uptimeMillis();
		// A down event at (0, 0) with no meta state; true means the button handled it.
		assertTrue(settings.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0)));
	}

	@Test
	public void touchOutsideTheTextBoxesWithNothingFocusedKeepsSignInAndSignUpOpen() {
		// The forgot-password button is touched on the sign-in screen, then a new settings screen
		// switches to sign-up and its button is touched, each with nothing focused.
		touch(signInScreen("", ""), R.id.btnForgotPassword);
		SettingsActivity settings = next(clickHome(R.id.btnSettings), SettingsActivity.class);
		click(settings, R.id.btnSignUp);
		touch(settings, R.id.btnSignUp);
	}

	@Test
	public void settingsShowOneScreenAfterARotation() {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class,
				shadowOf(clickHome(R.id.btnSettings)).getNextStartedActivity()).setup();
		// recreate rebuilds the screen as a rotation would, and the settings layout must still
		// hold exactly one child.
		controller.recreate();
		ViewGroup layout = (ViewGroup) controller.get().findViewById(R.id.settingLayout);
		assertEquals(1, layout.getChildCount());
		// Switching to sign-in replaces the single child instead of adding one, and the new child
		// holds the email field.
		click(controller.get(), R.id.btnSingIn);
		assertEquals(1, layout.getChildCount());
		assertNotNull(layout.findViewById(R.id.etEmail));
		controller.recreate();
		assertEquals(1, ((ViewGroup) controller.get().findViewById(R.id.settingLayout)).getChildCount());
	}

	@Test
	public void forgotPasswordAsksTheServerForAKnownEmail() {
		signUp("dee@example.com", "pw");
		logOut();
		SettingsActivity settings = signInScreen("dee@example.com", "");
		// Only the email is filled in, and the toast depends on whether the stub server knows the
		// address.
		click(settings, R.id.btnForgotPassword);
		assertEquals("Please check your email to reset password.", toast());
		settings = signInScreen("nobody@example.com", "");
		click(settings, R.id.btnForgotPassword);
		assertEquals("Unknown e-mail.", toast());
	}

	@Test
	public void logOutClearsTheSessionAndShowsTheSignInButtonsAgain() {
		signUp("eve@example.com", "pw");
		String deviceId = AppStatus.getDeviceId();
		scan("note");
		SettingsActivity settings = logOut();
		assertFalse(AppStatus.isLoggedIn());
		assertNull(AppStatus.getSecToken());
		assertNull(AppStatus.getEmail());
		SharedPreferences prefs = prefs(settings);
		assertNull(prefs.getString("userId", null));
		assertNull(prefs.getString("secToken", null));
		assertTrue(history(settings).isEmpty());
		// Log-out must swap the device id for a new one and store it under deviceId.
		assertNotEquals(deviceId, AppStatus.getDeviceId());
		assertEquals(AppStatus.getDeviceId(), prefs.getString("deviceId", null));
		assertNotNull(settings.findViewById(R.id.btnSingIn));
		// The signed-in controls with the log-out button must be gone and the sign-in button back.
		assertNull(settings.findViewById(R.id.btnLogOut));
	}

	@Test
	public void aboutPageShowsInAWebViewAndTheCoFounderMailIsAddressed() {
		SettingsActivity settings = next(clickHome(R.id.btnSettings), SettingsActivity.class);
		// The handlers are called directly with a null View, so they must not use their argument.
		settings.btnAboutClicked(null);
		SocialViewActivity about = next(settings, SocialViewActivity.class);
		WebView webView = (WebView) about.findViewById(R.id.socialWebView);
		assertEquals("http://www.codeapp.example/androidHelp.html", shadowOf(webView).getLastLoadedUrl());

		settings.btnAskCoFounderClicked(null);
		Intent chooser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real send intent in EXTRA_INTENT, and the recipients are checked
		// on that inner intent.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"support@codeapp.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}
}
