/*
 * Displays a dialog with six text fields filled from the constructor's case number, unit, shade,
 * metal, start and end arguments, and a close label that dismisses it. The constructor already
 * shows the dialog; show() shows the static shared dialog again, which belongs to the most
 * recently built instance.
 */
package com.evronia.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import com.renvovik.activities.R;

public class DialogInfo implements OnClickListener{
	public static  Dialog dialog ;
	TextView tv_message,tv_ok,tv_title,tv_case_no,tv_unit,tv_shade,tv_metal,tv_startdate ,tv_enddate;
	Context mContext;
	
	public DialogInfo(Context context, String cn,String unit,String shade,String metal,String sd,String ed){

		dialog = new Dialog(context, R.style.ThemeWithCorners);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_info);
		mContext = context;
		

		// The view with id Cancel acts as the close control; its text is set to "Close".
		tv_ok = (TextView)dialog.findViewById(R.id.Cancel);
		tv_case_no = (TextView)dialog.findViewById(R.id.tv_case_no);
		tv_unit = (TextView)dialog.findViewById(R.id.tv_unit);
		tv_shade = (TextView)dialog.findViewById(R.id.tv_shade);
		tv_metal = (TextView)dialog.findViewById(R.id.tv_metal);
		tv_startdate = (TextView)dialog.findViewById(R.id.tv_startdate);
		tv_enddate = (TextView)dialog.findViewById(R.id.tv_enddate);
		
		tv_case_no.setText(cn);
		tv_unit.setText(unit);
		tv_shade.setText(shade);
		tv_metal.setText(metal);
		tv_startdate.setText(sd);
		tv_enddate.setText(ed);
		
		tv_ok.setText("Close");
		dialog.show();
		
		
		
		tv_ok.setOnClickListener(this);
	}

	/**
	 * Shows the static dialog, so it re-shows whichever instance was built last.
	 */
	public void show() {
		dialog.show();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the close view is registered, so this is the one case that acts.
		case R.id.Cancel:

			dialog.dismiss();
			break;
		
		default:
			break;
		}
	}
}
