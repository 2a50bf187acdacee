package com.evronia.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.evronia.model.ABSActivities;

import java.util.List;

/**
 * Shows each activity by its description, which is what its toString gives.
 */
public class SpinAdapter extends ArrayAdapter<ABSActivities> {

	public SpinAdapter(Context context, int textViewResourceId, List<ABSActivities> values) {
		super(context, textViewResourceId, values);
	}
}
