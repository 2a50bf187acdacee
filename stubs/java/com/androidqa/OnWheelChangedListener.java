// Replacement for the wheel picker library's change callback.
package com.androidqa;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
