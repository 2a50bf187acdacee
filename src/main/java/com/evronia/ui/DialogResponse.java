package com.evronia.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.renvovik.activities.R;

/**
 * Message dialog with a title, a body and one button that dismisses it. It shows itself as soon as
 * it is constructed.
 */
public class DialogResponse implements View.OnClickListener{
	/**
	 * Static, so each new instance replaces the dialog that show() and the button act on.
	 */
	public static Dialog dialog;
	TextView tv_ok, tv_title, tv_message;
	Context mContext;
	public DialogResponse(Context context,String titl, String mess, String ok) {
		dialog = new Dialog(context, R.style.ThemeWithCorners);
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
		dialog.show();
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
		case R.id.tv_submit:
			dialog.dismiss();
			break;
		}
	}
	
	
}
