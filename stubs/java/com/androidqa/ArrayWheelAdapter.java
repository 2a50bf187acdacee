// Replacement for the wheel picker library's ArrayWheelAdapter: the items a WheelView shows.
package com.androidqa;

import android.content.Context;

public class ArrayWheelAdapter {

	final String[] items;

	public ArrayWheelAdapter(Context context, String[] items) {
		this.items = items;
	}
}
