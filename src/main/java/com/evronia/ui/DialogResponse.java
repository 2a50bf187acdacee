/*
 * Shows an untitled dialog with the rounded-corner theme, holding a title, a message and one
 * button that closes it. The constructor fills the three texts and shows the dialog at once.
 * setTitle and setBody change the texts afterwards, and show() displays the same dialog again
 * after it was dismissed.
 */
package com.evronia.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvovik.activities.R;

public class DialogResponse implements View.OnClickListener{
	/**
	 * Static, so it holds the latest instance's dialog. show() and the button act on this
	 * instance's own, mDialog.
	 */
	public static Dialog dialog;
	Dialog mDialog;
	TextView tv_ok, tv_title, tv_message;
	Context mContext;
	public DialogResponse(Context context,String titl, String mess, String ok) {
		// The static field and the instance field point to the same new dialog, so each
		// construction replaces the static reference.
		dialog = mDialog = new Dialog(context, R.style.ThemeWithCorners);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_response);
		mContext = context;

		tv_ok = (TextView) dialog.findViewById(R.id.tv_submit);
		tv_title = (TextView) dialog.findViewById(R.id.tv_title);
		tv_message = (TextView) dialog.findViewById(R.id.tv_message);

		tv_title.setText(titl);
		tv_message.setText(mess);
		tv_ok.setText(ok);
		
		dialog.show();
		tv_ok.setOnClickListener(this);
	}

	public void show() {
		mDialog.show();
	}
	
	public void setTitle(String titl) {
		if (tv_title != null) {
			tv_title.setText(titl);
		}
	}
	
	public void setBody(String titl) {
		if (tv_message != null) {
			tv_message.setText(titl);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// dismiss only hides the dialog, so a later show() call can display the same dialog again.
		case R.id.tv_submit:
			mDialog.dismiss();
			break;
		}
	}
	
	
}
