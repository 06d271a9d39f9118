/*
 * Robolectric tests of the launcher screen and the code it starts. They cover restoring a stored
 * session from the "S2DPrefs" preferences, making a device id when no session is stored, the
 * confirm-to-leave dialog on a main screen, the Facebook login layout, and the camera preview's
 * choice of focus, preview size and zoom steps. Each test seeds preferences or camera parameters,
 * drives activities through inherited helpers such as home(), click() and next(), then checks
 * AppStatus, started intents, dialogs or camera parameters.
 */
package com.quaberel.dandelion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.view.ViewGroup;

import com.quaberel.dandelion.app.AppStatus;
import com.quaberel.dandelion.camera.CameraPreview;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

public class HomeTest extends AppTest {

	/**
	 * Opens the same private preferences file that AppStatus is shown to read its session from, so
	 * a test can seed it or inspect it directly.
	 */
	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("S2DPrefs", Context.MODE_PRIVATE);
	}

	@Test
	public void startRestoresStoredSessionAndOpensTheMainScreens() {
		// commit() writes synchronously, unlike apply(), so the three values are stored before
		// home() starts the activity.
		prefs().edit().putString("userId", "kim@example.com").putString("secToken", "t-1").putString("deviceId", "d-1").commit();
		Scan2dHomeActivity home = home();
		assertTrue(AppStatus.isLoggedIn());
		assertEquals("kim@example.com", AppStatus.getEmail());
		assertEquals("t-1", AppStatus.getSecToken());
		assertEquals("d-1", AppStatus.getDeviceId());

		// buttons[i] must open screens[i]; the arrays are walked in step, and each click's intent
		// is taken off the started-activity queue.
		int[] buttons = {R.id.btnScan, R.id.btnHistory, R.id.btnSettings};
		Class<?>[] screens = {ScanActivity.class, HistoryActivity.class, SettingsActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			click(home, buttons[i]);
			assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void startWithoutSessionMakesATemporaryDeviceId() {
		// Set to true first, so the assertion below proves that a start without a stored session
		// resets the flag rather than leaving it at its default.
		AppStatus.setLoggedIn(true);
		home();
		assertFalse(AppStatus.isLoggedIn());
		String deviceId = AppStatus.getDeviceId();
		assertNotNull(deviceId);
		assertEquals(deviceId, prefs().getString("deviceId", null));
		// A second start must reuse the id the first start wrote to preferences instead of making
		// a new one.
		home();
		assertEquals("the stored id is kept", deviceId, AppStatus.getDeviceId());
	}

	@Test
	public void backOnAMainScreenAsksWhetherToLeave() {
		HistoryActivity history = next(clickHome(R.id.btnHistory), HistoryActivity.class);
		history.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative answer must leave the activity running; only the positive answer after the
		// second back press finishes it.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(history.isFinishing());
		history.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(history.isFinishing());
	}

	@Test
	public void facebookLoginScreenShowsItsLayout() {
		FacebookLoginActivity activity = Robolectric.buildActivity(FacebookLoginActivity.class).setup().get();
		// Checks only that onCreate put exactly one view under the content frame.
		assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
	}

	/** A camera that hands out a copy of its parameters, as a device's does, so only setParameters changes them. */
	@Implements(Camera.class)
	public static class DeviceCamera extends ShadowCamera {
		@Implementation
		protected Camera.Parameters getParameters() {
			// Camera.Parameters has no public constructor, so one is built by reflection with a
			// null Camera; unflatten(flatten()) then copies every key/value pair into it.
			Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class, ClassParameter.from(Camera.class, null));
			copy.unflatten(super.getParameters().flatten());
			return copy;
		}
	}

	/**
	 * DeviceCamera makes edits to a fetched Parameters object invisible until setParameters, so
	 * these assertions see only what CameraPreview actually applied.
	 */
	@Test
	@Config(shadows = DeviceCamera.class)
	public void cameraPreviewZoomsInAndOutInStepsOfTenWithinItsRange() {
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		parameters.set("max-zoom", 30);
		parameters.set("focus-mode-values", "auto,continuous-picture");
		parameters.set("preview-size-values", "176x144,320x240,1280x720");
		camera.setParameters(parameters);
		CameraPreview preview = new CameraPreview(RuntimeEnvironment.getApplication(), camera, null, null);
		// From the lists set above, the constructor is expected to choose continuous-picture over
		// auto and 320x240 among the three sizes.
		assertEquals("continuous-picture", camera.getParameters().getFocusMode());
		assertEquals(320, camera.getParameters().getPreviewSize().width);
		// With max-zoom 30, the third zoomIn leaves the zoom at 20, so a step that would reach the
		// maximum is not taken; two zoomOut calls from 20 then stop at 10.
		int[] expected = {10, 20, 20};
		for (int zoom : expected) {
			preview.zoomIn();
			assertEquals(zoom, camera.getParameters().getZoom());
		}
		preview.zoomOut();
		preview.zoomOut();
		assertEquals("never down to 0", 10, camera.getParameters().getZoom());
	}
}
