package com.renvovik.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.ui.DialogLogin;
import com.evronia.webservices.RequestProcessor;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Start screen: the tech id and Login, and the settings button that asks for the web service
 * URL. The loading overlay is static so the request handlers can hide it.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Whether the settings dialog is open, so it is shown again after a rotation.
	 */
	public static class StateHolder {
		private static boolean isShowingDialog = false;

		public static void setIsShowingDialog(boolean showing) {
			isShowingDialog = showing;
		}
	}

	public static LinearLayout ui_center_loading;
	public static TextView tv_progress;
	/** Set at each login so each case tab loads its steps once; the fragments clear them. */
	public static boolean stepscheckout = false;
	public static boolean stepscheckin = false;

	EditText txt_login;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}

		ui_center_loading = (LinearLayout) findViewById(R.id.ui_center_loading);
		tv_progress = (TextView) findViewById(R.id.tv_progress);
		txt_login = (EditText) findViewById(R.id.txt_login);
		((Button) findViewById(R.id.btn_login)).setOnClickListener(this);
		((Button) findViewById(R.id.btn_settings)).setOnClickListener(this);

		if (StateHolder.isShowingDialog) {
			new DialogLogin(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			ui_center_loading.setVisibility(View.VISIBLE);
			tv_progress.setText("Logging in");
			stepscheckout = true;
			stepscheckin = true;
			new RequestProcessor().Login(this, txt_login.getText().toString());
			break;
		case R.id.btn_settings:
			new DialogLogin(this);
			StateHolder.setIsShowingDialog(true);
			break;
		}
	}
}
