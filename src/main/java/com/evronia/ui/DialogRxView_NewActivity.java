/*
 * Shows a full-screen dialog, protected from screenshots, with a read-only summary of the current
 * case and a list of its teeth. onCreateView reads the first RxData entry from UserInfo, joins its
 * case notes, and fills the scrolling text. It then lists one "Tooth Number" label per tooth row.
 * Tapping a label opens a DialogInfo with that tooth's shade and type. The back control closes the
 * dialog and clears TimeCaseFragment's selected activity.
 */
package com.evronia.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evronia.adapter.StableArrayAdapter;
import com.evronia.fragments.TimeCaseFragment;
import com.evronia.knowledgebase.UserInfo;
import com.evronia.model.RxData;
import com.renvovik.activities.R;

import java.util.ArrayList;

public class DialogRxView_NewActivity extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	
	TextView back, ScrollText;
	ListView listView;
	RxData UserRxData = new RxData();
	/**
	 * One row per tooth: index 0 is the number, 1 the shade and 2 the type, as read by the list
	 * labels and the click handler.
	 */
	ArrayList<ArrayList<String>> teethData = new ArrayList<ArrayList<String>>();
	Context mContext;
		
	@Override  
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		
		// Only the first RxData entry is read, so UserInfo.RxData must not be empty when the
		// dialog opens.
		UserRxData = UserInfo.RxData.get(0);
		teethData = UserRxData.getStep_tooth();
		
		
		View v = inflater.inflate(R.layout.rx_view, container, false);
		
		back = (TextView)v.findViewById(R.id.rx_back);
		ScrollText = (TextView)v.findViewById(R.id.rx_txt1);
		
		String caseNotes = "";
		int caseNotesCounter = 0;
		// The counter adds a newline between entries but not before the first one. Notes [a, b]
		// give "a\nb", and a single note gives that note alone.
		for(String m: UserRxData.getCase_note()){
			if(caseNotesCounter >0){
				caseNotes+="\n";
			}
			caseNotes+=m;
			caseNotesCounter++;
		}
		
		// An empty notes list, or notes that are only whitespace, shows N/A instead of a blank
		// line.
		if(caseNotes.trim().equals("")){
			caseNotes = "N/A";
		}
		
		// The summary is a single string in one TextView: header lines, then the notes, then the
		// doctor preferences, with blank lines between the blocks.
		String ScrollTextHere = "Case Details" +
				"\n\n" +
				"Case Number: " + UserRxData.getCase_number() + "\n" +
				"Case Type: " + UserRxData.getCase_type() + "\n" +
		        "Doctor: " + UserRxData.getDoctor_name() + "\n" +
				"Phone: " + UserRxData.getDoctor_phone() + "\n" +
		        "Patient: " + UserRxData.getPatient_name() + "\n" +
				"\n" +
		        "Case Notes: " + caseNotes + "\n" +
				"\n" +
				"Doctor Prefs: " + UserRxData.getDoctor_preference();
				
		ScrollText.setText(ScrollTextHere);
		
	    back.setOnClickListener(this);
	    
	    listView = (ListView)v.findViewById(R.id.rx_list);
		
		listView.setOnItemSelectedListener(new SelectListPopupListener());

		// setOnItemClickListener() is used to set a callback that is invoked
		// when a particular item from the AdapterView is clicked.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// position indexes teethData directly because toothLabels is built from
						// teethData in the same order, with nothing filtered out.
						ArrayList<String> toothData = teethData.get(position);
						DialogInfo inf = new DialogInfo(mContext, "Tooth Details", "", "Tooth Shade:" + toothData.get(1), "", "Tooth Type:" + toothData.get(2), "");
						inf.show();
					}
				});
	    
	    
	    
	    ArrayList<String> toothLabels = new ArrayList<String>();
	    
	    for(ArrayList<String> list : teethData){
	    	// Each tooth row becomes one plain text line in simple_list_item_1. Only the number is
	    	// shown here; shade and type appear after a tap.
	    	toothLabels.add("Tooth Number: " + list.get(0));
	    }

	    
	    
	    final StableArrayAdapter adapter = new StableArrayAdapter(getActivity(),
	        android.R.layout.simple_list_item_1, toothLabels);
	    listView.setAdapter(adapter);
	    
		return v;  
    }   
	 
	 @Override
	 public Dialog onCreateDialog(Bundle savedInstanceState) {
	     // The DialogFragment places the view from onCreateView into this dialog. The window has
	     // no title, a yellow background and fills the screen.
	     RelativeLayout root = new RelativeLayout(getActivity());
	     root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	     Dialog dialog = new Dialog(getActivity());
	     dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	     dialog.setContentView(root);
	     dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.YELLOW));
	     dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	     
	     // Keep patient details out of screenshots
	     dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
										WindowManager.LayoutParams.FLAG_SECURE);

	     return dialog;
	 }
	 
	 @Override
	 public void onClick(View v) {
		 switch (v.getId()) {
	     
		 // Closing also clears TimeCaseFragment's selected activity name and id. Unlike the metal
		 // dialog, this one has no tooth index to reset.
		 case R.id.rx_back:
		       this.dismiss(); 
		       System.out.print("Here in back");
		       TimeCaseFragment.changeActivity = "";
		       TimeCaseFragment.currentActId = 0;
		       break;
		 }
			
	 }
	 
	// Java code for on item selected listener method.
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
}
