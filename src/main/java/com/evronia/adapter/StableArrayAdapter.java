/*
 * Adapts a string list to a list view and gives each row an id taken from its text's index at
 * construction, so ids follow the text rather than the row's current position.
 */
package com.evronia.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.HashMap;
import java.util.List;

/**
 * A string list whose row ids stay with their text.
 */
public class StableArrayAdapter extends ArrayAdapter<String> {

	private final HashMap<String, Integer> idMap = new HashMap<String, Integer>();

	public StableArrayAdapter(Context context, int textViewResourceId, List<String> objects) {
		super(context, textViewResourceId, objects);
		// A text listed twice keeps the index of its last occurrence: for [a, b, a], a maps to 2.
		for (int i = 0; i < objects.size(); ++i) {
			idMap.put(objects.get(i), i);
		}
	}

	@Override
	public long getItemId(int position) {
		return idMap.get(getItem(position));
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
