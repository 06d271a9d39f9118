package com.quaberel.dandelion;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app's launcher under Robolectric and prints what the home screen holds (README's
 * "Run"; left out of the test run).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void start() {
		Scan2dHomeActivity home = Robolectric.buildActivity(Scan2dHomeActivity.class).setup().get();
		System.out.println("Server: " + System.getProperty("dandelion.server", "the hosts written in the code"));
		System.out.println("Home screen (" + home.getClass().getSimpleName() + "):");
		print(home.findViewById(android.R.id.content));
	}

	private static void print(View view) {
		if (view instanceof TextView) {
			System.out.println("  [" + ((TextView) view).getText() + "]");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
