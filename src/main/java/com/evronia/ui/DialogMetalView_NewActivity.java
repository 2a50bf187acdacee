/*
 * Shows a full-screen dialog where the user picks a tooth on one wheel and one of that tooth's
 * metals on another, then types and saves a metal weight. onCreateView loads the first MetalData
 * entry from UserInfo, fills wheel p1 with tooth names and wheel p3 with the metals whose tooth id
 * matches the selected tooth, and prefills the weight field. changedListener repeats that
 * filtering whenever either wheel moves, and keeps currentToothID and currentMetalID in step with
 * the wheels. Save formats the typed weight and passes it to RequestProcessor.saveMetalWeight,
 * together with those ids and the case's employee, case number and step values.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.fragments.TimeCaseFragment;
import com.evronia.knowledgebase.UserInfo;
import com.evronia.model.MetalData;
import com.evronia.webservices.RequestProcessor;
import com.androidqa.ArrayWheelAdapter;
import com.androidqa.OnWheelChangedListener;
import com.androidqa.OnWheelScrollListener;
import com.androidqa.WheelView;
import com.renvovik.activities.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DialogMetalView_NewActivity extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	TextView ScrollText, back;
	Button metal_save;
	EditText metal_edit_text;
	ListView listView;
	Context mContext;
	/**
	 * Static, so the selected tooth index outlives one dialog instance. onCreateView resets it to
	 * 0, the tooth that wheel 1 starts on, however the last dialog was closed.
	 */
	static int currentToothMetal = 0;
	/**
	 * Rows of tooth data: index 0 is the tooth id that is matched against metal rows, and index 1
	 * is the name shown on wheel 1. It is reloaded from UserInfo in onCreateView and on every
	 * wheel change.
	 */
	public static ArrayList<ArrayList<String>> toothMetal = new ArrayList<ArrayList<String>>();
	/**
	 * These hold the ids of the tooth and metal the wheels point at, and the last formatted
	 * weight. onClick sends them with the save request.
	 */
	private String currentToothID = "";
	private String currentMetalID = "";
	private String currentMetalWeight = "";
	private String temp = "";
	View v;
	
	MetalData UserMetalData = new MetalData();

	static WheelView wheel1 = null;

	ArrayList<ArrayList<String>> metal = new ArrayList<ArrayList<String>>();

	/**
	 * True between onScrollStarts and onScrollEnds. While it is true, onChanged skips
	 * updateStatus, and onScrollEnds calls updateStatus once when the wheel stops.
	 */
	private boolean wheelScrolled = false;
	String wheelMenu1[] = {   "Country 1", "Country 2", "Country 3", "Country 4", "Country 5" };
	String wheelMenu2[] = {   "state 1", "state 2", "state 3" };
	String wheelMenu3[] = {   "Peshawar", "Quetta", "Lahore", "Karachi", "Faisalabad", "Multan" };

	static ArrayWheelAdapter wheel1Adapter = null;

	OnWheelScrollListener scrolledListener = new OnWheelScrollListener() {
		public void onScrollStarts(WheelView wheel) {
			wheelScrolled = true;
		}

		public void onScrollEnds(WheelView wheel) {
			wheelScrolled = false;
			updateStatus();
		}
		
		@Override
		public void onScrollingStarted(WheelView wheel){}

		@Override
		public void onScrollingFinished(WheelView wheel){}
		
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		
		// Only the first MetalData entry is read, so UserInfo.MetalData must hold at least one
		// entry before the dialog opens.
		UserMetalData  = UserInfo.MetalData.get(0);
		toothMetal = UserMetalData.getTooth_metal();
		
		metal = UserMetalData.getMetal();

		v = inflater.inflate(R.layout.metal_view, container, false);

		back = (TextView) v.findViewById(R.id.rx_back);
		metal_save = (Button) v.findViewById(R.id.metal_save);
		metal_edit_text = (EditText) v.findViewById(R.id.metal_edit_text);
		metal_edit_text.setHint("Enter Metal Weight");

		// Tooth names for the first wheel
		ArrayList<String> toothNames = new ArrayList<String>();
		// Names are added in row order, so each wheel 1 position equals a toothMetal index.
		// changedListener relies on this when it calls toothMetal.get(newValue).
		for (ArrayList<String> list : toothMetal) {
			toothNames.add(list.get(1));
		}
		wheelMenu1 = new String[toothNames.size()];
		wheelMenu1 = toothNames.toArray(wheelMenu1);

		// Set back to the first tooth because initWheel1 puts wheel 1 at item 0.
		currentToothMetal = 0;
		String firstToothID = toothMetal.get(currentToothMetal).get(0);
		ArrayList<String> metalNames = new ArrayList<String>();
		ArrayList<String> newListMetalWeight = new ArrayList<String>();
		ArrayList<String> newListMetalID = new ArrayList<String>();

		for (List<String> list : metal) {
			for (String str : list)
				System.out.println("Metal Issue Test -> : "+str + " ");
			System.out.println();
		}

		// Metal rows: tooth id, metal id, metal name, weight
		for (ArrayList<String> list : metal) {

			String MetalToothID = list.get(0);

			// Keeps only the selected tooth's metals, in metal order, in three parallel lists, so
			// index i on wheel 3 selects name, weight and id i. Example: rows [12,5,Gold,2.5000],
			// [13,6,Silver,0.0000] and [12,7,Alloy,0.0000] with tooth 12 give names [Gold, Alloy],
			// weights [2.5000, 0.0000] and ids [5, 7].
			if (firstToothID.equals(MetalToothID)) {
				metalNames.add(list.get(2));
				newListMetalWeight.add(list.get(3));
				newListMetalID.add(list.get(1));
			}
		}

		wheelMenu3 = new String[metalNames.size()];
		wheelMenu3 = metalNames.toArray(wheelMenu3);

		// Both init methods read v and the wheel menu arrays, so these must already be set when
		// they run.
		initWheel1(R.id.p1);
		initWheel3(R.id.p3);

		// A stored weight of 0.0000 counts as not yet entered and leaves the field empty so the
		// hint shows. A weight of 2.5000 fills the field with that text. get(0) requires the
		// selected tooth to have at least one metal row.
		if (!newListMetalWeight.get(0).equals("0.0000")) {
			metal_edit_text.setText(newListMetalWeight.get(0));
			System.out.println("Test Data -> " + newListMetalWeight.get(0));
		}

		// Puts the cursor after any prefilled text, so typing appends to it.
		metal_edit_text.setSelection(metal_edit_text.getText().toString().length());

		// Both wheels start at item 0, so a save with untouched wheels targets the first tooth's
		// first metal.
		currentToothID = firstToothID;
		currentMetalID = newListMetalID.get(0);

		back.setOnClickListener(this);
		metal_save.setOnClickListener(this);

		return v;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// The DialogFragment places the view from onCreateView into this dialog, so the empty
		// RelativeLayout is only the first content. The window has no title, a yellow background
		// and fills the screen.
		RelativeLayout root = new RelativeLayout(getActivity());
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.YELLOW));
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return dialog;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Closing also clears TimeCaseFragment's selected activity name and id, and resets the
		// static tooth index to the first tooth.
		case R.id.rx_back:
			this.dismiss();
			System.out.print("Here in back");
			TimeCaseFragment.changeActivity = "";
			TimeCaseFragment.currentActId = 0;
			currentToothMetal = 0;
			break;


		case R.id.metal_save:
			// An empty field, or text that is no number such as a lone decimal point, is rejected.
			if (metal_edit_text.getText().toString().equals("")) {
				Toast.makeText(getActivity(), "Please enter metal weight", Toast.LENGTH_SHORT).show();
			} else {
				// Always four decimals with a point, whatever the locale, so "2.5" becomes "2.5000".
				// This matches the "0.0000" check used when prefilling.
				DecimalFormat form = new DecimalFormat("0.0000", DecimalFormatSymbols.getInstance(Locale.US));

				String FormattedMetalWeight;
				// If parsing fails, the break inside the catch leaves the switch, so no request is
				// sent for that input.
				try {
					FormattedMetalWeight = form.format(Float.parseFloat((metal_edit_text.getText()
							.toString())));
				} catch (NumberFormatException e) {
					Toast.makeText(getActivity(), "Please enter metal weight", Toast.LENGTH_SHORT).show();
					break;
				}
				
				// The field is rewritten with the formatted value, so the user sees exactly the
				// text that is sent.
				metal_edit_text.setText(FormattedMetalWeight);
				metal_edit_text.setSelection(metal_edit_text.getText().toString().length());

				System.out.println("Formatted Metal Weight : " + FormattedMetalWeight);
				currentMetalWeight = FormattedMetalWeight;
				
				// Sends the ids of the tooth and metal the wheels currently show. The employee and
				// step ids are ints and are sent as strings.
				new RequestProcessor().saveMetalWeight(mContext, Integer.toString(UserMetalData.getEmployee_id()),
						UserMetalData.getCase_number(), Integer.toString(UserMetalData.getStep_id()), currentToothID,
						currentMetalID, currentMetalWeight);

			}
			break;

		default:
			break;
		}
	}

	// Java code for on item selected listener method.
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * When wheel 1 moves, this rebuilds the metal choices; when wheel 3 moves, it selects a metal.
	 * Both wheels share this listener and are told apart by view id.
	 */
	private final OnWheelChangedListener changedListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			// Cleared first, so a metal with weight 0.0000 shows an empty field instead of the
			// previous selection's weight.
			metal_edit_text.setText("");
			if (!wheelScrolled) {
				updateStatus();
			}

			switch (wheel.getId()) {
			case R.id.p1: {

				UserMetalData  = UserInfo.MetalData.get(0);
					
				metal = UserMetalData.getMetal();
				// newValue is wheel 1's new position. It indexes toothMetal in the order
				// onCreateView built the tooth names.
				currentToothMetal = newValue;

				toothMetal = UserMetalData.getTooth_metal();

				String firstToothID = toothMetal.get(currentToothMetal).get(0);
				ArrayList<String> metalNames = new ArrayList<String>();
				ArrayList<String> newListMetalWeight = new ArrayList<String>();
				ArrayList<String> newListMetalID = new ArrayList<String>();

				for (List<String> list : metal) {
					for (String str : list)
						System.out.print("Update Wheel 1 ->" + str + " ");
					System.out.println();
				}

				for (ArrayList<String> list : metal) {

					String MetalToothID = list.get(0);

					if (firstToothID.equals(MetalToothID)) {
						metalNames.add(list.get(2));
						newListMetalWeight.add(list.get(3));
						newListMetalID.add(list.get(1));
					}
				}

				wheelMenu3 = new String[metalNames.size()];
				wheelMenu3 = metalNames.toArray(wheelMenu3);

				// Reinitialising wheel 3 moves it back to item 0, which is why the first metal's
				// weight and id are taken below.
				initWheel3(R.id.p3);
				if (!newListMetalWeight.get(0).equals("0.0000")) {
					metal_edit_text.setText(newListMetalWeight.get(0));
					
				}

				metal_edit_text.setSelection(metal_edit_text.getText().toString().length());

				currentToothID = firstToothID;
				currentMetalID = newListMetalID.get(0);
				break;
			}

			case R.id.p3: {

				UserMetalData  = UserInfo.MetalData.get(0);
				metal = UserMetalData.getMetal();

				toothMetal = UserMetalData.getTooth_metal();

				System.out.println("Current tooth metal : " + currentToothMetal);

				// Uses the tooth stored by the last wheel 1 change, so the filtered lists here
				// match the items wheel 3 shows.
				String firstToothID = toothMetal.get(currentToothMetal).get(0);
				ArrayList<String> metalNames = new ArrayList<String>();
				ArrayList<String> newListMetalWeight = new ArrayList<String>();
				ArrayList<String> newListMetalID = new ArrayList<String>();

				for (ArrayList<String> list : metal) {

					String MetalToothID = list.get(0);

					if (firstToothID.equals(MetalToothID)) {
						metalNames.add(list.get(2));
						newListMetalWeight.add(list.get(3));
						newListMetalID.add(list.get(1));
					}
				}
				
				// newValue indexes the same filtered lists that built wheelMenu3. Example: with
				// names [Gold, Alloy], weights [2.5000, 0.0000] and ids [5, 7], moving to item 1
				// leaves the field empty and sets currentMetalID to 7.
				if (!newListMetalWeight.get(newValue).equals("0.0000")) {
					metal_edit_text.setText(newListMetalWeight.get(newValue));
					
				}
				
				metal_edit_text.setSelection(metal_edit_text.getText().toString().length());

				currentMetalID = newListMetalID.get(newValue);
				break;
			}

			default:
				break;
			}

		}
	};

	private void updateStatus() {
	}

	// Wheel 1

	private void initWheel1(int id) {
		// The wheel and its adapter are kept in static fields, so they refer to the wheel of the
		// most recently created dialog.
		wheel1 = (WheelView) v.findViewById(id);
		wheel1Adapter = new ArrayWheelAdapter(mContext, wheelMenu1);
		wheel1.setViewAdapter(wheel1Adapter);
		wheel1.setMinimumWidth(200);
		wheel1.setVisibleItems(2);
		wheel1.setCurrentItem(0);
		wheel1.addChangingListener(changedListener);
		wheel1.addScrollingListener(scrolledListener);
	}

	public static void updateWheel1() {
		System.out.println("Update Wheel 1");

	}

	// Wheel 2
	private void initWheel2(int id) {
		WheelView wheel2 = (WheelView) v.findViewById(id);
		wheel2.setViewAdapter(new ArrayWheelAdapter(mContext, wheelMenu2));

		wheel2.setMinimumWidth(200);
		wheel2.setVisibleItems(2);
		wheel2.setCurrentItem(0);
		wheel2.addChangingListener(changedListener);
		wheel2.addScrollingListener(scrolledListener);
	}

	// Wheel 3
	private void initWheel3(int id) {
		// Looks the wheel up in v, so onCreateView must have inflated v first. Each call also
		// installs a new adapter built from the current wheelMenu3.
		WheelView wheel3 = (WheelView) v.findViewById(id);
		wheel3.setViewAdapter(new ArrayWheelAdapter(mContext, wheelMenu3));

		wheel3.setMinimumWidth(200);
		wheel3.setVisibleItems(2);
		wheel3.setCurrentItem(0);
		wheel3.addChangingListener(changedListener);
		wheel3.addScrollingListener(scrolledListener);
	}

}
