// Replacement for the wheel picker library's WheelView, built on the framework's NumberPicker.
package com.androidqa;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends NumberPicker {

	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();
	private boolean scrolling;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWrapSelectorWheel(false);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		setOnValueChangedListener(new OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				notifyChangingListeners(oldVal, newVal);
			}
		});
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChange(NumberPicker view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE) {
					scrolling = false;
					for (OnWheelScrollListener l : scrollingListeners)
						l.onScrollingFinished(WheelView.this);
				} else if (!scrolling) {
					scrolling = true;
					for (OnWheelScrollListener l : scrollingListeners)
						l.onScrollingStarted(WheelView.this);
				}
			}
		});
	}

	/** Shows the adapter's items and moves back to the first one. */
	public void setViewAdapter(ArrayWheelAdapter adapter) {
		setDisplayedValues(null);
		setValue(0);
		setMinValue(0);
		setMaxValue(Math.max(0, adapter.items.length - 1));
		setDisplayedValues(adapter.items.length == 0 ? new String[] { "" } : adapter.items);
	}

	/** NumberPicker always shows three rows, whatever number is asked for. */
	public void setVisibleItems(int count) {
	}

	/** Moves to the item and tells the changing listeners when it is another one. */
	public void setCurrentItem(int index) {
		int old = getValue();
		if (index == old || index < getMinValue() || index > getMaxValue())
			return;
		setValue(index);
		notifyChangingListeners(old, index);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners))
			l.onChanged(this, oldValue, newValue);
	}
}
