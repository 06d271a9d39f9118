// A small stand-in for the swipe-row library, written from the app's use of it.
package com.daimajia.swipe;

/**
 * A SwipeListener whose callbacks do nothing, so callers override only the ones they need.
 */
public class SimpleSwipeListener implements SwipeLayout.SwipeListener {
	@Override
	public void onOpen(SwipeLayout layout) {
	}

	@Override
	public void onClose(SwipeLayout layout) {
	}
}
