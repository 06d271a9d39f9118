// A small stand-in for the swipe-row library, written from the app's use of it.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row with two children: child 0 is the bottom view, lying at the right edge, and child 1 is the
 * surface, drawn on top of it. Dragging the surface to the left uncovers the bottom view. Released
 * past half the bottom view's width the row stays open, otherwise it closes. The bottom view is
 * invisible while the row is closed, so touches cannot reach its buttons through the surface.
 * A tap on a closed row clicks the row in its AdapterView; a tap on the surface of an open row
 * closes it.
 */
public class SwipeLayout extends FrameLayout {
	/** Told when the row has settled open or closed. */
	public interface SwipeListener {
		void onOpen(SwipeLayout layout);

		void onClose(SwipeLayout layout);
	}

	public interface DoubleClickListener {
		void onDoubleClick(SwipeLayout layout, boolean surface);
	}

	private final List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
	private DoubleClickListener doubleClickListener;
	private final GestureDetector gestureDetector;
	private final int touchSlop;

	private boolean open;
	// State of the current gesture, in this layout's coordinates.
	private float downX;
	private float downY;
	private float startOffset;
	private boolean moved;
	private boolean dragging;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				if (doubleClickListener != null) {
					doubleClickListener.onDoubleClick(SwipeLayout.this, isOnSurface(e.getX(), e.getY()));
				}
				return true;
			}
		});
	}

	public void addSwipeListener(SwipeListener listener) {
		swipeListeners.add(listener);
	}

	public void setOnDoubleClickListener(DoubleClickListener listener) {
		doubleClickListener = listener;
	}

	public boolean isOpen() {
		return open;
	}

	/** Shows the whole bottom view. Does nothing until the bottom view has a width. */
	public void open() {
		int width = getBottomWidth();
		if (width == 0) {
			close();
			return;
		}
		setOffset(-width);
		if (!open) {
			open = true;
			for (SwipeListener listener : new ArrayList<SwipeListener>(swipeListeners)) {
				listener.onOpen(this);
			}
		}
	}

	/** Covers the bottom view again. */
	public void close() {
		setOffset(0);
		if (open) {
			open = false;
			for (SwipeListener listener : new ArrayList<SwipeListener>(swipeListeners)) {
				listener.onClose(this);
			}
		}
	}

	@Override
	public void onViewAdded(View child) {
		super.onViewAdded(child);
		// Once both children are present, hide the bottom view of the closed row.
		if (getChildCount() == 2 && !open) {
			setOffset(0);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			View surface = getSurfaceView();
			downX = ev.getX();
			downY = ev.getY();
			startOffset = surface == null ? 0 : surface.getTranslationX();
			moved = false;
			dragging = false;
		}
		gestureDetector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Take the gesture from a child (say, the delete button) once it turns into a sideways drag.
		return ev.getActionMasked() == MotionEvent.ACTION_MOVE && track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			track(ev);
		}
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (dragging) {
				settle();
			} else if (action == MotionEvent.ACTION_UP && !moved) {
				tap();
			}
			dragging = false;
		}
		// Keep the whole gesture, starting with a down that no child wanted.
		return true;
	}

	/** Follows the finger; returns whether a sideways drag is under way. */
	private boolean track(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
			moved = true;
		}
		if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			dragging = true;
			ViewParent parent = getParent();
			if (parent != null) {
				// Keep a list from taking the drag for a scroll.
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		if (dragging) {
			float offset = startOffset + dx;
			setOffset(Math.max(-getBottomWidth(), Math.min(0, offset)));
		}
		return dragging;
	}

	private void settle() {
		View surface = getSurfaceView();
		int width = getBottomWidth();
		if (surface != null && width > 0 && -surface.getTranslationX() > width / 2f) {
			open();
		} else {
			close();
		}
	}

	private void tap() {
		if (open) {
			if (isOnSurface(downX, downY)) {
				close();
			}
			return;
		}
		// This layout takes the touch, so click the list row itself, as the list would have done.
		View row = this;
		ViewParent parent = getParent();
		while (parent instanceof View && !(parent instanceof AdapterView)) {
			row = (View) parent;
			parent = parent.getParent();
		}
		if (parent instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) parent;
			int position = list.getPositionForView(row);
			if (position != AdapterView.INVALID_POSITION) {
				list.performItemClick(row, position, list.getItemIdAtPosition(position));
				return;
			}
		}
		performClick();
	}

	private View getBottomView() {
		return getChildCount() >= 2 ? getChildAt(0) : null;
	}

	private View getSurfaceView() {
		return getChildCount() >= 2 ? getChildAt(1) : null;
	}

	private int getBottomWidth() {
		View bottom = getBottomView();
		if (bottom == null) {
			return 0;
		}
		return bottom.getWidth() > 0 ? bottom.getWidth() : bottom.getMeasuredWidth();
	}

	private void setOffset(float offset) {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		surface.setTranslationX(offset);
		getBottomView().setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
	}

	private boolean isOnSurface(float x, float y) {
		View surface = getSurfaceView();
		if (surface == null) {
			return false;
		}
		float left = surface.getLeft() + surface.getTranslationX();
		float right = surface.getRight() + surface.getTranslationX();
		return x >= left && x < right && y >= surface.getTop() && y < surface.getBottom();
	}
}
