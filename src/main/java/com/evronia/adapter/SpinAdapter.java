package com.evronia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evronia.model.ABSActivities;

import java.util.List;

/**
 * Shows each activity by its description.
 */
public class SpinAdapter extends ArrayAdapter<ABSActivities> {

	public SpinAdapter(Context context, int textViewResourceId, List<ABSActivities> values) {
		super(context, textViewResourceId, values);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView label = (TextView) super.getView(position, convertView, parent);
		label.setText(getItem(position).getDescription());
		return label;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		TextView label = (TextView) super.getDropDownView(position, convertView, parent);
		label.setText(getItem(position).getDescription());
		return label;
	}
}
