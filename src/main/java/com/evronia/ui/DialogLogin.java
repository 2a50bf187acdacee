/*
 * Asks the user for a server URL in a dialog. If a "baseURL" preference exists, it is shown
 * without its last two characters as a sample. Submitting a non-empty URL shows LoginActivity's
 * loading view, calls RequestProcessor.checkNetwork, dismisses the dialog and clears
 * LoginActivity's dialog-showing flag. Cancel also dismisses and clears that flag. A text watcher
 * greys out the submit label until the input is longer than seven characters.
 */
package com.evronia.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.webservices.RequestProcessor;
import com.renvovik.activities.LoginActivity;
import com.renvovik.activities.R;

public class DialogLogin implements OnClickListener{
	/**
	 * Static and shared, so getDialog and onClick return or dismiss the dialog of the latest
	 * instance.
	 */
	public static  Dialog dialog ;
	Context mContext;
	EditText inputUrl ;
	LinearLayout btn_cancel,btn_submit;
	TextView tv_submit,example_sample;
	public DialogLogin(Context context){

		dialog = new Dialog(context, R.style.ThemeWithCorners);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_login);
		mContext = context;

		inputUrl = (EditText)dialog.findViewById(R.id.et_input_url);

		btn_cancel = (LinearLayout)dialog.findViewById(R.id.btn_cancel);
		btn_submit = (LinearLayout)dialog.findViewById(R.id.btn_submit);
		tv_submit = (TextView)dialog.findViewById(R.id.tv_submit);
		example_sample = (TextView)dialog.findViewById(R.id.t3);
		SharedPreferences mPrefs = context.getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
		String pos = mPrefs.getString("baseURL", "0");
		// When no baseURL is stored, getString returns the "0" default passed here and this block
		// is skipped.
		if(pos !=null && pos !="0"){						
			// Drops the last two characters; a stored "abcdef" is shown as "abcd".
			pos = pos.substring(0, pos.length()-2);							
			example_sample.setText(pos);
			example_sample.setTextColor(context.getResources().getColor(R.color.black));

		}

		dialog.show();
		btn_cancel.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		// The watcher re-checks the length on every text change to set the submit label's color
		// and enabled state.
		inputUrl.addTextChangedListener(new UrlTextWatcher());
		
		// Focusing the field first lets the keyboard request target it.
		inputUrl.requestFocus();
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(inputUrl, InputMethodManager.SHOW_IMPLICIT);

	}

	public void setTitle(String titl){
		dialog.setTitle(titl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dialog.dismiss();
			// Tells LoginActivity no dialog is showing, on cancel as well as after submit.
			LoginActivity.StateHolder.setIsShowingDialog(false);
			break;

		case R.id.btn_submit:
			String  url = inputUrl.getText().toString();
			// An empty URL does nothing and leaves the dialog open.
			if(!url.isEmpty()){
				LoginActivity.ui_center_loading.setVisibility(View.VISIBLE);
				LoginActivity.tv_progress.setText("Checking Url");
				new RequestProcessor().checkNetwork(mContext,url);

				// Dismissed right after checkNetwork is called, with the loading view left
				// visible.
				dialog.dismiss();
				LoginActivity.StateHolder.setIsShowingDialog(false);
			}
			break;

		default:
			break;
		}
	}
	public Dialog getDialog(){
		return dialog;
	}

	class UrlTextWatcher implements TextWatcher{
		boolean mEditing=false;

		public UrlTextWatcher(){}

		@Override
		public synchronized void afterTextChanged(Editable s) {
			if(!mEditing){
				mEditing=true;

				if(s.length()>7){
					tv_submit.setTextColor(Color.BLUE);
					tv_submit.setEnabled(true);
				}else{
					tv_submit.setTextColor(Color.LTGRAY);
					tv_submit.setEnabled(false);
				}
				mEditing=false;
			} 
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
	}

}
