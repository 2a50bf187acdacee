/*
 * Whenever an adapter view's selection changes, copies the selected item, read as an
 * ABSActivities, into TimeCaseFragment's static changeActivity and currentActId; losing the
 * selection leaves both unchanged.
 */
package com.evronia.ui;

import android.view.View;
import android.widget.AdapterView;

import com.evronia.fragments.TimeCaseFragment;
import com.evronia.model.ABSActivities;

public class SelectListPopupListener implements AdapterView.OnItemSelectedListener{
	
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		ABSActivities temp = (ABSActivities) parent.getItemAtPosition(position);
		TimeCaseFragment.changeActivity = temp.getDescription();
		TimeCaseFragment.currentActId = temp.getActivityId();
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
	}}
