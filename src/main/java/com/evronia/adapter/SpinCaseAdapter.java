package com.evronia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evronia.model.CaseUserSteps;

import java.util.List;

/**
 * Shows each step by its description.
 */
public class SpinCaseAdapter extends ArrayAdapter<CaseUserSteps> {

	public SpinCaseAdapter(Context context, int textViewResourceId, List<CaseUserSteps> values) {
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
