/*
 * Tests the history screen for an account on the stub server. Its tab titles count plain and
 * favorite entries, each row opens the viewer that matches the scanned content, and swiping a row
 * open and tapping delete removes the entry from the device and the server. urls joins the
 * adapter's items instead of the visible rows. swipe feeds a down, a move and an up event to drag
 * a row sideways.
 */
package com.quaberel.dandelion;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.daimajia.swipe.SwipeLayout;
import com.quaberel.dandelion.bean.History;

import java.util.List;

import org.junit.Test;

public class HistoryTest extends AppTest {

	private static String urls(ListView list) {
		StringBuilder urls = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			urls.append(((History) list.getAdapter().getItem(i)).getCodeUrl()).append(' ');
		}
		// trim drops the trailing space, so an empty list gives an empty string.
		return urls.toString().trim();
	}

	private static void swipe(View row, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		// The up event repeats the end position, and the events are 20 ms apart at y = 10.
		float[] xs = {fromX, toX, toX};
		for (int i = 0; i < actions.length; i++) {
			row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], 10, 0));
		}
		idle();
	}

	@Test
	public void tabsCountTheEntriesAndASwipedRowIsDeletedOnTheServerAndTheDevice() {
		signUp("hal@example.com", "pw");
		scan("http://one.example/");
		// Marked as a favorite from its web view, so it is listed under Favorite and not History.
		scan("http://two.example/").addToFavorite(null);
		idle();

		HistoryActivity history = next(clickHome(R.id.btnHistory), HistoryActivity.class);
		assertEquals("History (1)", text(history, R.id.historyTab));
		assertEquals("Favorite (1)", text(history, R.id.favoriteTab));
		ListView list = (ListView) history.findViewById(R.id.ListView);
		assertEquals("http://one.example/", urls(list));
		history.showFavorite(null);
		assertEquals("http://two.example/", urls(list));
		history.showHistory(null);
		idle();

		View row = list.getChildAt(0);
		list.performItemClick(row, 0, 0);
		Intent open = shadowOf(history).getNextStartedActivity();
		assertEquals("http://one.example/", open.getStringExtra("url"));

		SwipeLayout swipeLayout = (SwipeLayout) row.findViewById(R.id.swipe);
		// Dragging left from near the right edge to x = 10 opens the row's swipe layout, so its
		// delete button can be tapped.
		swipe(swipeLayout, row.getWidth() - 10, 10);
		assertTrue(swipeLayout.isOpen());
		row.findViewById(R.id.btnDelete).performClick();
		idle();
		assertEquals("History (0)", text(history, R.id.historyTab));
		assertEquals("", urls(list));
		// Only the favorite is left on the device after the plain entry is deleted.
		assertEquals(1, history(history).size());

		logOut();
		// Log-out empties the device's history, so the list after signing in again comes from the
		// server.
		List<History> server = history(signIn("hal@example.com", "pw"));
		assertEquals("the server's history lost it too", 1, server.size());
		assertTrue(server.get(0).isFavoriteIndicator());
	}

	@Test
	public void rowsOpenTheViewerOfTheirKind() {
		scan("Just text");
		scan("WIFI:S:Net;;");
		scan("www.site.example");
		HistoryActivity history = next(clickHome(R.id.btnHistory), HistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.ListView);
		Class<?>[] screens = {WebViewActivity.class, WifiConfigActivity.class, TextViewActivity.class};
		for (int i = 0; i < screens.length; i++) {
			// A row view is built straight from the adapter for each position and clicked.
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			assertEquals(screens[i].getName(), shadowOf(history).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
