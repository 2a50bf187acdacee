// Replacement for the wheel picker library's scroll callback.
package com.androidqa;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
