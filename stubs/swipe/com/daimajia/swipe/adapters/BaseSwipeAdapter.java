// A small stand-in for the swipe-row library, written from the app's use of it.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter whose rows hold a SwipeLayout. Subclasses build a row in generateView and bind it
 * in fillValues; getView builds a row only when there is none to reuse and binds it every time.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {
	/** The id of the SwipeLayout inside the row made for this position. */
	public abstract int getSwipeLayoutResourceId(int position);

	/** Makes a new, unbound row. */
	public abstract View generateView(int position, ViewGroup parent);

	/** Shows the item at position in the row. */
	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = generateView(position, parent);
		}
		fillValues(position, row);
		return row;
	}
}
