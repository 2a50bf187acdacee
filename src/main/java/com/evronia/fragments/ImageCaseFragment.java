/*
 * Lets the user enter a case number and request its images, and switches one layout between a
 * case-images panel and a settings panel. initComponent wires the views and reads the "prefix"
 * flag from the ABSPref preferences. The toggle writes that flag back and either fills the field
 * with the current year and a dash or clears it. Submitting appends a UserCasesOnSteps entry to
 * the shared UserInfo.listUserCases, stores the number under "iid" and asks RequestProcessor for
 * the images, passing the index of the new entry. The public static views are overwritten by each
 * new instance's initComponent.
 */
package com.evronia.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evronia.knowledgebase.UserInfo;
import com.evronia.model.UserCasesOnSteps;
import com.evronia.ui.DialogSelect_NewActivity;
import com.evronia.webservices.RequestProcessor;
import com.renvovik.activities.R;

import java.util.Calendar;

@SuppressLint("NewApi")
public class ImageCaseFragment extends Fragment implements View.OnClickListener {

	View view;

	Button btn_submit, btn_check;
	TextView userName, activityStatus;
	LinearLayout spinner = null;
	Button btn_changeActivity;
	public static EditText case_number = null;
	public static TextView tv_head = null;
	public static ImageView iv_settings = null;
	public static ImageView iv_back = null;
	public static ImageView imgSelectCase = null;
	public static RelativeLayout ll_caseImages = null;
	public static RelativeLayout rl_settings = null;
	public static boolean canChange = true;
	public static DialogFragment newFragment = null;
	ToggleButton btn_prefix = null;
	Calendar calendar = Calendar.getInstance();
	int year;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.case_image_tab,
				container, false);

		// Read once per view creation; every later prefix reuses this value, so it stays fixed for
		// as long as the view lives.
		year = calendar.get(Calendar.YEAR);
		initComponent(view);

		return view;
	}

	private void initComponent(View view) {
		btn_submit = (Button) view.findViewById(R.id.btn_submit_image);
		btn_submit.setOnClickListener(this);

		case_number = (EditText) view.findViewById(R.id.edt_case_img);

		SharedPreferences settings = getActivity().getSharedPreferences(
				"ABSPref", Context.MODE_PRIVATE);

		// The year prefix is written whatever the saved flag says. The cursor is then moved past
		// it so typing continues after the dash.
		case_number.setText(year + "-");
		case_number.setSelection(case_number.getText().length());

		btn_prefix = (ToggleButton) view.findViewById(R.id.btn_prefix);
		ll_caseImages = (RelativeLayout) view.findViewById(R.id.ll_checkout);
		rl_settings = (RelativeLayout) view.findViewById(R.id.rl_settings);
		iv_settings = (ImageView) view.findViewById(R.id.iv_settings);
		tv_head = (TextView) view.findViewById(R.id.tv_header);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		iv_back.setOnClickListener(this);
		iv_settings.setOnClickListener(this);

		// Defaults to true when the key has never been saved, which matches the prefix already in
		// the field.
		boolean b = settings.getBoolean("prefix", true);
		if (b) {
			btn_prefix.setChecked(true);
		} else {
			btn_prefix.setChecked(false);
		}
		// The listener is attached after setChecked, so restoring the saved state does not rewrite
		// the preference or the field.
		btn_prefix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				SharedPreferences settings = getActivity()
						.getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				// Turning the prefix on replaces whatever was typed with the year prefix, and
				// turning it off empties the field. Either way the new state is committed at once.
				if (isChecked) {
					try {
						editor.putBoolean("prefix", true);
						case_number.setText(year + "-");
					} catch (Exception e) {
					}
					editor.commit();
				} else {
					editor.putBoolean("prefix", false);
					case_number.setText("");
					editor.commit();
				}

			}
		});

		// The Enter key or the IME Done action runs the same path as tapping submit. Returning
		// false reports the action as not consumed, so the default editor handling still runs.
		case_number.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
						|| (actionId == EditorInfo.IME_ACTION_DONE)) {
					btn_submit.performClick();
				}
				return false;
			}

		});
	}

	@Override
	public void onClick(View v) {

		int btnID = v.getId();

		switch (btnID) {
		// Leaving settings restores the images panel and resets the field to the year prefix,
		// which drops any number that was typed.
		case (R.id.iv_back):
			ll_caseImages.setVisibility(View.VISIBLE);
			iv_back.setVisibility(View.INVISIBLE);
			rl_settings.setVisibility(View.INVISIBLE);
			iv_settings.setVisibility(View.VISIBLE);
			case_number.setText(year + "-");
			case_number.setSelection(case_number.getText().length());
			tv_head.setText("Case Images");
			break;
		// Settings reuses the same area as the images panel and reveals the back arrow that leads
		// out of it.
		case (R.id.iv_settings):
			ll_caseImages.setVisibility(View.INVISIBLE);
			iv_back.setVisibility(View.VISIBLE);
			tv_head.setText("Settings");
			rl_settings.setVisibility(View.VISIBLE);
			break;
		case (R.id.btn_submit_image):

			SharedPreferences settings = getActivity().getSharedPreferences(
					"ABSPref", Context.MODE_PRIVATE);

			String cn = case_number.getText().toString();
			// An empty field sends nothing. A field holding only the year prefix, e.g. the year
			// and a dash, is not empty and is sent.
			if(cn!=null && !cn.isEmpty())
			{
				UserCasesOnSteps obj = new UserCasesOnSteps();
				obj.setCaseNumber(cn);
				// The entry is appended before the request, so size()-1 below is its index in the
				// shared list.
				UserInfo.listUserCases.add(obj);
				SharedPreferences.Editor editor = settings.edit();
				try {
					editor.putString("iid", cn);

				} catch (Exception e) {

				}
				// commit writes synchronously, so the stored number is in place before the request
				// starts.
				editor.commit();

				RequestProcessor rp = new RequestProcessor();
				// Sends the stored "tid" value, or "no" if it was never saved, together with the
				// number and the new entry's index.
				rp.getCaseUserImages(getActivity(),
						settings.getString("tid", "no"), cn, UserInfo.listUserCases.size()-1);
			}
			break;
		}
	}

	/**
	 * Only the on state is saved here; turning the toggle off through this method leaves the
	 * stored flag unchanged.
	 */
	public void onToggleClicked(View view) {
		// Is the toggle on?
		boolean on = ((ToggleButton) view).isChecked();
		if (on) {
			SharedPreferences settings = getActivity().getSharedPreferences(
					"ABSPref", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			try {
				editor.putBoolean("prefix", true);
			} catch (Exception e) {
			}
			editor.commit();
		}
	}

	/**
	 * Shows a DialogSelect_NewActivity under the tag "dialog" and keeps it in the static
	 * newFragment.
	 */
	void dialogSelectActivity() {

		FragmentTransaction ft = getFragmentManager().beginTransaction();
		newFragment = new DialogSelect_NewActivity();
		newFragment.show(ft, "dialog");

	}

}
