/*
 * Lets the user pick one case step from UserInfo.listCaseCheckIn in a titleless dialog stretched
 * to the whole window. Tapping a row writes the choice into CaseCheckInFragment's statics and into
 * the "ABSPref" preferences, then dismisses the dialog. The cancel label instead dismisses it and
 * resets the activity choice in TimeCaseFragment that the selection listeners fill. The result is
 * handed on only through these shared statics and that preference file.
 */
package com.evronia.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evronia.adapter.SpinCaseAdapter;
import com.evronia.fragments.CaseCheckInFragment;
import com.evronia.fragments.TimeCaseFragment;
import com.evronia.knowledgebase.UserInfo;
import com.evronia.model.ABSActivities;
import com.evronia.model.CaseUserSteps;
import com.renvovik.activities.R;

public class DialogSelect_NewCaseActivity2 extends DialogFragment implements
		View.OnClickListener, AdapterView.OnItemSelectedListener {
	TextView tv_cancel;
	ListView listView;
	Context mContext;
	
	public DialogSelect_NewCaseActivity2() {
		// Empty constructor is required for DialogFragment
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		
		final View v = inflater.inflate(R.layout.dialog_select_activity,
				parent, false);
		
		tv_cancel= (TextView) v.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		
		
		listView = (ListView) v.findViewById(R.id.list_activities);
		
		// Focus selection goes to a SelectListPopupListener rather than to this class's own
		// onItemSelected.
		listView.setOnItemSelectedListener(new SelectListPopupListener());
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// The position indexes the same listCaseCheckIn the adapter below is built from,
				// so tapping the third row picks element 2; the same index is kept in
				// CaseCheckInFragment.row.
				CaseCheckInFragment.row = position;
				
				CaseUserSteps obj=UserInfo.listCaseCheckIn.get(position);
				SharedPreferences settings = getActivity().getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
				
				
				CaseCheckInFragment.tv_selectActivity.setText(obj.getDescription());
				System.out.println("debug "+obj.getCaseId());
				System.out.println("debug des "+obj.getDescription());
				SharedPreferences.Editor editor = settings.edit();
				try
				
				{
					// The case id goes in as a decimal string under "ccid" and the step text under
					// "namesteps"; the commit below writes both synchronously before the dialog
					// closes.
					editor.putString("ccid", Integer.toString(obj.getCaseId()));
					editor.putString("namesteps", obj.getDescription());
					  
					
				}
				catch(Exception e)
				{
					
				}

				editor.commit(); 
				
				CaseCheckInFragment.newFragment.dismiss();
				
			}
		});
	

	
	
		  SpinCaseAdapter adapter = new SpinCaseAdapter(
				  getActivity(),
		      android.R.layout.simple_list_item_1,
		      UserInfo.listCaseCheckIn);

		listView.setAdapter(adapter);
		
		return v;
	}
	/**
	 * Builds a plain Dialog with no title bar, a yellow window background and a window that
	 * matches its parent both ways. DialogFragment then sets the view from onCreateView as its
	 * content, replacing the empty RelativeLayout.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
	      // Build the dialog
	      RelativeLayout relLayout = new RelativeLayout(getActivity());
	      relLayout.setLayoutParams(new ViewGroup.LayoutParams(
	    		  ViewGroup.LayoutParams.MATCH_PARENT,
	          ViewGroup.LayoutParams.MATCH_PARENT));

	      Dialog dialog = new Dialog(getActivity());
	      dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	      dialog.setContentView(relLayout);

	      dialog.getWindow().setBackgroundDrawable(
	    		 
	    		  new ColorDrawable(Color.YELLOW));
	      dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

	  
		return dialog;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancelling clears the description and id the selection listeners wrote, so no earlier
		// pick survives.
		case R.id.tv_cancel:
			dismiss();
			TimeCaseFragment.changeActivity = "";
			TimeCaseFragment.currentActId = 0;
			break;
		default:
		}
	}
	/**
	 * Does the same copy into TimeCaseFragment as SelectListPopupListener, reading the selected
	 * item as an ABSActivities.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		ABSActivities temp = (ABSActivities) parent.getItemAtPosition(position);
		TimeCaseFragment.changeActivity = temp.getDescription();
		TimeCaseFragment.currentActId = temp.getActivityId();
		System.out.println("debug "+temp.getActivityId());
	}
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		
		
	}
}
