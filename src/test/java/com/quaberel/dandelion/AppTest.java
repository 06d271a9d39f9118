package com.quaberel.dandelion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.quaberel.dandelion.bean.History;
import com.quaberel.dandelion.util.HistoryUtil;

import java.time.Duration;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Runs the app's screens against the stub server, started in the test's process. HttpService's
 * background work runs in place, so its reply reaches the screen when the main looper idles.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	static StubServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = StubServer.start(0);
		System.setProperty("dandelion.server", "http://127.0.0.1:" + server.getPort());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Before
	public void runRequestsInPlace() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** The app's start, as the launcher opens it. */
	static Scan2dHomeActivity home() {
		return Robolectric.buildActivity(Scan2dHomeActivity.class).setup().get();
	}

	/** Checks that from started cls, and starts it with the intent it was sent. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs what is due on the main thread, a frame's drawing included. */
	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static List<History> history(Activity activity) {
		return HistoryUtil.getHistoryListFromDevice(activity);
	}

	/** Fills in and sends the sign-up screen, opened from the home screen's Settings. */
	static SettingsActivity signUpScreen(String email, String password) {
		SettingsActivity settings = next(clickHome(R.id.btnSettings), SettingsActivity.class);
		click(settings, R.id.btnSignUp);
		type(settings.getWindow().getDecorView(), R.id.etSignUpEmail, email);
		type(settings.getWindow().getDecorView(), R.id.etSignUpPass, password);
		click(settings, R.id.btnSignUp);
		return settings;
	}

	/** Signs up; the app comes back home after the history sync. */
	static Scan2dHomeActivity signUp(String email, String password) {
		return next(signUpScreen(email, password), Scan2dHomeActivity.class);
	}

	/** Opens the sign-in screen from the home screen's Settings and fills it in. */
	static SettingsActivity signInScreen(String email, String password) {
		SettingsActivity settings = next(clickHome(R.id.btnSettings), SettingsActivity.class);
		click(settings, R.id.btnSingIn);
		View root = settings.getWindow().getDecorView();
		type(root, R.id.etEmail, email);
		type(root, R.id.etPass, password);
		return settings;
	}

	static SettingsActivity logOut() {
		SettingsActivity settings = next(clickHome(R.id.btnSettings), SettingsActivity.class);
		click(settings, R.id.btnLogOut);
		return settings;
	}

	/** Scans a code from the home screen's Scan; a URL's page is opened, so the server numbers it. */
	static WebViewActivity scan(String text) {
		return scan(next(clickHome(R.id.btnScan), ScanActivity.class), text);
	}

	static WebViewActivity scan(ScanActivity scan, String text) {
		scan.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
		return text.matches("(http|www\\.).*") ? next(scan, WebViewActivity.class) : null;
	}

	/** Signs in from the home screen's Settings; the app comes back home after the history sync. */
	static Scan2dHomeActivity signIn(String email, String password) {
		SettingsActivity settings = signInScreen(email, password);
		click(settings, R.id.btnSingIn);
		return next(settings, Scan2dHomeActivity.class);
	}

	static Scan2dHomeActivity clickHome(int id) {
		Scan2dHomeActivity home = home();
		click(home, id);
		return home;
	}
}
