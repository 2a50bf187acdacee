/*
 * Shows the same case-number dialog layout, prefilled with the year and a dash unless the "prefix"
 * preference is false, for the check-in flow. Submitting by tap, Enter or Done reads the "tid"
 * preference, shows a progress bar in CaseCheckInFragment and passes tid and the typed text to
 * RequestProcessor.getCaseReadyStatusCheckIn. An empty entry shows an error dialog instead. The
 * dialog is held in a static field, so the newest instance's dialog is the one every instance
 * dismisses.
 */
package com.evronia.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.evronia.fragments.CaseCheckInFragment;
import com.evronia.webservices.RequestProcessor;
import com.renvovik.activities.R;

import java.util.Calendar;

public class DialogEnterCaseNummberCheckIn implements OnClickListener{
	/**
	 * Shared by all instances; constructing another one replaces it.
	 */
	public static  Dialog dialog ;
	Context mContext;
	EditText inputCaseNumber ;
	LinearLayout btn_cancel,btn_submit;
	TextView tv_submit;
	Calendar c = Calendar.getInstance();
	/**
	 * Captured at construction and used again when the field is refilled after submit.
	 */
	int year;
	public DialogEnterCaseNummberCheckIn(Context context){

		dialog = new Dialog(context, R.style.ThemeWithCorners);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_enter_case);
		mContext = context;

		inputCaseNumber = (EditText)dialog.findViewById(R.id.et_input_url);

		btn_cancel = (LinearLayout)dialog.findViewById(R.id.btn_cancel);
		btn_submit = (LinearLayout)dialog.findViewById(R.id.btn_submit);
		tv_submit = (TextView)dialog.findViewById(R.id.tv_submit);

		dialog.show();
		btn_cancel.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

		year = c.get(Calendar.YEAR);
		// Starts with the year and a dash; the next check clears it when the stored "prefix" flag
		// is false, with true as the default.
		inputCaseNumber.setText(year+"-");

		SharedPreferences mPrefs = mContext.getSharedPreferences("ABSPref", Context.MODE_PRIVATE);

		boolean prefix = mPrefs.getBoolean("prefix",true);

		if(!prefix){
			inputCaseNumber.setText("");
		}

		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Requests the soft keyboard for the case field implicitly.
		imm.showSoftInput(inputCaseNumber, InputMethodManager.SHOW_IMPLICIT);

		inputCaseNumber.setOnEditorActionListener(new OnEditorActionListener() {        
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Enter from a key event, or the IME Done action, triggers submit via performClick
				// so both inputs run the same onClick branch; false is returned so normal editor
				// handling still happens.
				if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
					btn_submit.performClick();
				}
				return false;
			}
		});
		// Moves the cursor to the end of any prefix.
		inputCaseNumber.setSelection(inputCaseNumber.getText().length());
	}


	public void setTitle(String titl){
		dialog.setTitle(titl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dialog.dismiss();
			break;

		case R.id.btn_submit:
			SharedPreferences mPrefs = mContext.getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
			String caseNum = inputCaseNumber.getText().toString();

			// The check rejects only an empty field; the bare prefix passes and is sent.
			if(!caseNum.isEmpty()){
				// Falls back to "no" if no tid preference exists.
				String tid = mPrefs.getString("tid", "no");
				CaseCheckInFragment.showProgressBar("Checking Validation..!");
				// 0 and "b" are fixed arguments passed along with tid and the case number.
				new RequestProcessor().getCaseReadyStatusCheckIn(mContext, tid, caseNum, 0, "b");
			}else{
				DialogResponse dialogRes = new DialogResponse (mContext,"Error!","Enter Valid Case Number!","Dismiss");
				dialogRes.show();
			}
			// Whether the entry was sent or rejected, the field is refilled for the next entry, with
			// the year prefix unless the "prefix" preference is false. The dialog stays open.
			inputCaseNumber.setText(mPrefs.getBoolean("prefix",true) ? year+"-" : "");
			inputCaseNumber.setSelection(inputCaseNumber.getText().length());
			break;

		default:
			break;
		}
	}

	/**
	 * Sets the submit label blue and enabled when the text is longer than four characters, grey
	 * and disabled otherwise; a year with a dash, five characters, enables it. mEditing blocks
	 * reentry during the check.
	 */
	class CaseNumberTextWatcher implements TextWatcher{
		boolean mEditing=false;

		public CaseNumberTextWatcher(){}

		@Override
		public synchronized void afterTextChanged(Editable s) {
			if(!mEditing){
				mEditing=true;
				if(s.length()>4){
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
