package com.evronia.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.evronia.model.CaseUserSteps;

import java.util.List;

/**
 * Shows each step by its description, which is what its toString gives.
 */
public class SpinCaseAdapter extends ArrayAdapter<CaseUserSteps> {

	public SpinCaseAdapter(Context context, int textViewResourceId, List<CaseUserSteps> values) {
		super(context, textViewResourceId, values);
	}
}
