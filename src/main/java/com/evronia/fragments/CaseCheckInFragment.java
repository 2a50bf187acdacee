/*
 * Runs a case check-in screen. On creation it posts the saved employee id to the case_usersteps
 * event, parses the returned steps into UserInfo.listCaseCheckIn, and saves the first step's id
 * and description as ccid and namesteps. The select-case button then posts the employee id and
 * that step id to case_techreadycases, parses the reply into UserInfo.listUserCasesCheckIn and
 * shows it in a side panel through the inner adapter. Tapping a row asks RequestProcessor for that
 * case's ready status, and the bottom button either checks in or clears the selection. Views,
 * dialogs and the adapter sit in public static fields, and the flags checkinloading,
 * checkinvalidation and FragmentStateHolder.isCheckInStepId decide when the case panel reopens or
 * may fetch again.
 */
package com.evronia.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.evronia.knowledgebase.UserInfo;
import com.evronia.model.CaseUserSteps;
import com.evronia.model.UserCasesOnSteps;
import com.evronia.parser.XMLParser;
import com.evronia.ui.DialogEnterCaseNummberCheckIn;
import com.evronia.ui.DialogInfo;
import com.evronia.ui.DialogResponse;
import com.evronia.ui.DialogSelect_NewCaseActivity2;
import com.evronia.webservices.NetworkManger;
import com.evronia.webservices.RequestProcessor;
import com.renvovik.activities.LoginActivity;
import com.renvovik.activities.R;
import com.renvovik.activities.TimeClockFragmentActivity;
import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Acts as the click listener for every button and image wired in initComponent and dispatches on
 * view id; the item-selected callbacks have empty bodies.
 */
@SuppressLint("NewApi")
public class CaseCheckInFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	public static ImageView iv_back = null, iv_refresh = null;
	public static ListView listCases, list_main_case_checkin = null;
	public static View view = null;
	/**
	 * These static views are reassigned each time onCreateView runs, and the static helpers
	 * showProgressBar and hideProgressBar use them, so neither helper may run before a view has
	 * been created.
	 */
	public static LinearLayout ui_center_loading, spnLay = null;
	public static TextView tv_progress = null;
	public static RelativeLayout rl_selectCase = null, rl_settings = null,
			rl_case_clock = null;
	public static ImageView iv_settings, imgSelectCase = null;
	public static TextView tv_head = null;
	public static int row = 0;
	public static Button checkOut = null;
	/**
	 * Set by the Rx and metal icons in a case row, each holding the progress dialog opened just
	 * before its request starts.
	 */
	public static ProgressDialog dialogMetal, dialogRx;
	/**
	 * Set whenever the enter-case button is pressed.
	 */
	public static DialogEnterCaseNummberCheckIn dialogEnterCase = null;
	Button btnCase, btnScanCase;
	Context m_Context;
	public static TextView tv_selectActivity = null;
	ToggleButton btn_prefix = null;
	/**
	 * Holds the step picker last shown by dialogSelectActivity.
	 */
	public static DialogFragment newFragment = null;
	/**
	 * Rebuilt each time the case panel opens or is refreshed; row click handlers call
	 * notifyDataSetChanged on this shared instance.
	 */
	public static SelectCaseAdapterCheckIn sideAdapter = null;
	/**
	 * Both flags become true when ImageBtnSelectCase opens the panel and false on back.
	 * checkinloading makes onResume reopen the panel and keeps loadCases from refetching steps,
	 * while checkinvalidation makes a finished step reload reopen the panel and is also cleared
	 * when a case fetch returns nothing.
	 */
	public boolean checkinloading, checkinvalidation;
	/**
	 * Request code that onActivityResult matches to recognise the barcode scanner's reply.
	 */
	private static final int ZBAR_SCANNER_REQUEST = 0;
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	/**
	 * Request code sent with the runtime camera permission prompt.
	 */
	private static final int MY_REQUEST_CODE = 2345;

	public CaseCheckInFragment() {

	}

	/**
	 * Inflates the layout into the static view field and binds all widgets before touching the
	 * list, because initComponent both finds that list and starts the step load.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_case_checkin, container,
				false);
		mGaInstance = GoogleAnalytics.getInstance(this.getActivity());
		mGaTracker = mGaInstance.getTracker("UA-00000000-0");
		// Clearing the flag here keeps a fetch left pending by an earlier view from blocking the
		// select-case button.
		TimeClockFragmentActivity.FragmentStateHolder.isCheckInStepId=false;
		initComponent(view);
		// Binds the main check-in list to the adapter kept in FragmentStateHolder; when that
		// adapter has not been created yet the call throws, the catch logs it, and the list simply
		// stays without an adapter.
		try {
			System.out.println("CCF oncreateview "+TimeClockFragmentActivity.FragmentStateHolder.retrieveMainCaseCheckInAdapter.getCount());
			TimeClockFragmentActivity.FragmentStateHolder.retrieveMainCaseCheckInAdapter.notifyDataSetChanged();
			list_main_case_checkin.setAdapter(TimeClockFragmentActivity.FragmentStateHolder.retrieveMainCaseCheckInAdapter);
			TimeClockFragmentActivity.FragmentStateHolder.retrieveMainCaseCheckInAdapter.notifyDataSetChanged();
			list_main_case_checkin.invalidateViews();
		} catch (Exception e) {
			System.out.println("CCF oncreateview may be null");
		}
		return view;
	}

	/**
	 * Finds every view, restores the prefix toggle, wires the click handlers and finally starts
	 * the step load, so loadCases always sees fully bound views.
	 */
	private void initComponent(View view) {
		spnLay = (LinearLayout) view.findViewById(R.id.ll_spiner_checkin);
		spnLay.setOnClickListener(this);

		rl_selectCase = (RelativeLayout) view
				.findViewById(R.id.rl_selectCase_checkin);
		rl_case_clock = (RelativeLayout) view
				.findViewById(R.id.rl_case_clock_checkin);
		imgSelectCase = (ImageView) view
				.findViewById(R.id.imgBtn_select_case_checkin);
		rl_settings = (RelativeLayout) view
				.findViewById(R.id.rl_settings_checkin);
		iv_settings = (ImageView) view.findViewById(R.id.iv_settings_checkin);
		tv_head = (TextView) view.findViewById(R.id.tv_header_checkin);
		imgSelectCase.setOnClickListener(this);
		listCases = (ListView) view.findViewById(R.id.list_selectCase_checkin);
		list_main_case_checkin = (ListView) view
				.findViewById(R.id.list_main_case_checkout_checkin);
		checkOut = (Button) view.findViewById(R.id.btn_change_activity_checkin);
		iv_back = (ImageView) view.findViewById(R.id.iv_back_checkin);
		iv_refresh = (ImageView) view.findViewById(R.id.iv_refresh_checkin);
		btnCase = (Button) view.findViewById(R.id.btn_enter_case_checkin);
		btnScanCase = (Button) view.findViewById(R.id.btn_scan_id_checkin);
		ui_center_loading = (LinearLayout) view
				.findViewById(R.id.ui_center_loading_checkin);
		tv_progress = (TextView) view.findViewById(R.id.tv_progress_checkin);
		tv_selectActivity = (TextView) view
				.findViewById(R.id.tv_selectActivity_checkin);
		btn_prefix = (ToggleButton) view.findViewById(R.id.btn_prefix_checkin);

		SharedPreferences settings = this.getActivity().getSharedPreferences(
				"ABSPref", Context.MODE_PRIVATE);
		// The prefix setting defaults to true when it has never been stored.
		boolean b = settings.getBoolean("prefix", true);
		if (b)
			btn_prefix.setChecked(true);
		else
			btn_prefix.setChecked(false);

		// The toggle writes its new state to the prefix preference at once, with a synchronous
		// commit in both directions.
		btn_prefix
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SharedPreferences settings = getActivity()
								.getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						if (isChecked) {
							try {
								editor.putBoolean("prefix", true);
							} catch (Exception e) {

							}
							editor.commit();
						} else {
							editor.putBoolean("prefix", false);
							editor.commit();
						}

					}
				});

		btnScanCase.setOnClickListener(this);
		btnCase.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		iv_refresh.setOnClickListener(this);
		iv_settings.setOnClickListener(this);
		checkOut.setOnClickListener(this);

		// The tag "check" makes the bottom button check in the selected cases; any other tag makes
		// it clear the selection instead (see onClick).
		checkOut.setTag("check");
		// Looks the tapped row up by position in UserInfo.listUserCasesCheckIn, so that list must
		// be the one the adapter shows; it passes "l" as the last argument, where a scan passes
		// "b".
		listCases.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos,
					long id) {
				UserCasesOnSteps obj = UserInfo.listUserCasesCheckIn.get(pos);
				SharedPreferences settings = getActivity()
						.getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
				RequestProcessor objr = new RequestProcessor();
				objr.getCaseReadyStatusCheckIn(getActivity(),
						settings.getString("tid", "no"), obj.getCaseNumber(),
						pos, "l");

			}
		});

		// LOAD CASES STEP BY STEP
		loadCases();
	}

	// DIALOG FOR CHANGING ACTIVITY(STEPS)
	void dialogSelectActivity() {
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		newFragment = new DialogSelect_NewCaseActivity2();
		newFragment.show(ft, "dialog");
	}

	// LOAD CASES START
	private void loadCases() {
		SharedPreferences settings = this.getActivity().getSharedPreferences(
				"ABSPref", Context.MODE_PRIVATE);
		String tid = settings.getString("tid", "no");
		if (!tid.equals("no") && !checkinloading && LoginActivity.stepscheckin) {

			showProgressBar("Loading Steps");
			System.out.println("Description LoadCases");
			getCaseItemListCheckIn(this.getActivity(), tid); // PARSING STEPS
																// CHECKIN
		}
	}

	// LOAD CASES END

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * FEATURE_CAMERA reports a rear-facing camera, which the scanner needs.
	 */
	public boolean isCameraAvailable() {
		PackageManager pm = getActivity().getPackageManager();
		return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
	}

	/**
	 * A successful scan sends the scanned text as the case number to the ready-status request with
	 * position 0 and source "b", after showing the progress overlay.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case ZBAR_SCANNER_REQUEST:
			if (resultCode == Activity.RESULT_OK) {
				SharedPreferences settings = getActivity()
						.getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
				String tid = settings.getString("tid", "no");
				showProgressBar("Checkin Validation..!");
				RequestProcessor objr = new RequestProcessor();
				objr.getCaseReadyStatusCheckIn(getActivity(), tid,
						data.getStringExtra("SCAN_RESULT"), 0, "b");
			} else if (resultCode == Activity.RESULT_CANCELED && data != null) {
				String error = data.getStringExtra("ERROR_INFO");
				if (!TextUtils.isEmpty(error)) {
				}
			}
			break;
		}
	}

	/**
	 * On Android 6.0 and up, a missing camera permission only triggers the request and returns
	 * without starting the scanner, so the user must tap scan again after granting it. The check
	 * compares against 0, which is PackageManager.PERMISSION_GRANTED.
	 */
	public void checksCameraPermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Log.d("MyApp", "SDK >= 23");
			if (ContextCompat.checkSelfPermission(getActivity(),
					Manifest.permission.CAMERA) != 0) {
				Log.d("MyApp", "Request permission");
				ActivityCompat.requestPermissions(this.getActivity(),
						new String[] { Manifest.permission.CAMERA },
						MY_REQUEST_CODE);
			} else {
				Log.d("MyApp", "Permission granted: taking pic");
				if (isCameraAvailable()) {
					Intent intent = new Intent(getActivity(),
							ZBarScannerActivity.class);
					startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
				} else {
					Toast.makeText(getActivity(),
							"Rear Facing Camera Unavailable",
							Toast.LENGTH_SHORT).show();
				}
			}

		} else {
			Log.d("MyApp", "Android < 6.0");
			if (isCameraAvailable()) {
				Intent intent = new Intent(getActivity(),
						ZBarScannerActivity.class);
				startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
			} else {
				Toast.makeText(getActivity(), "Rear Facing Camera Unavailable",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Stores prefix as true only when the toggle is on; turning it off writes nothing here.
	 */
	public void onToggleClicked(View view) {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_logout:
			getActivity().finish();
			break;
		// Back hides the case and settings panels, shows the clock panel, and resets all three
		// flags so that onResume will not reopen the panel and the select-case button can fetch
		// again.
		case R.id.iv_back_checkin:
			rl_selectCase.setVisibility(View.INVISIBLE);
			CaseCheckInFragment.rl_case_clock.setVisibility(View.VISIBLE);
			CaseCheckInFragment.iv_back.setVisibility(View.INVISIBLE);
			CaseCheckInFragment.iv_refresh.setVisibility(View.INVISIBLE);
			CaseCheckInFragment.rl_settings.setVisibility(View.INVISIBLE);
			CaseCheckInFragment.iv_settings.setVisibility(View.VISIBLE);
			tv_head.setText("Case Checkin");
			TimeClockFragmentActivity.FragmentStateHolder.isCheckInStepId=false;
			checkinvalidation = false;
			checkinloading = false;
			break;
		// Spins the refresh icon once through 0 to 359 degrees about its centre over one second
		// and starts an asynchronous case fetch. The adapter set just after it shows the list as
		// it is now; when the reply is parsed, ImageBtnSelectCase rebuilds the adapter with the
		// new cases.
		case R.id.iv_refresh_checkin:
			SharedPreferences settingsCustom = getActivity()
					.getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
			String loginID = settingsCustom.getString("tid", "no");
			String ccID = settingsCustom.getString("ccid", "no");
			RotateAnimation rAnim = new RotateAnimation(0, 359,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);

			rAnim.setDuration(1000);
			iv_refresh.startAnimation(rAnim);

			getCaseUserCasesCheckIn(getActivity(), loginID, ccID);// PARSING
																	// CHECKIN
			sideAdapter = new SelectCaseAdapterCheckIn(
					UserInfo.listUserCasesCheckIn, getActivity());
			listCases.setAdapter(sideAdapter);
			listCases.invalidateViews();
			break;
		case R.id.iv_settings_checkin:
			rl_selectCase.setVisibility(View.INVISIBLE);
			CaseCheckInFragment.rl_case_clock.setVisibility(View.INVISIBLE);
			CaseCheckInFragment.iv_back.setVisibility(View.VISIBLE);
			tv_head.setText("Settings");
			CaseCheckInFragment.rl_settings.setVisibility(View.VISIBLE);
			break;
		case R.id.ll_spiner_checkin:
			dialogSelectActivity();
			break;
		case R.id.imgBtn_select_case_checkin:
			// The flag stops a second fetch while one is pending or its panel is open. It is
			// cleared by the back button, by an empty case result, by a failed fetch and by
			// onCreateView.
			if(!TimeClockFragmentActivity.FragmentStateHolder.isCheckInStepId){
				SharedPreferences settingsCustom1 = getActivity()
						.getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
				String loginID1 = settingsCustom1.getString("tid", "no");
				String ccID1 = settingsCustom1.getString("ccid", "no");
				showProgressBar("Fetching Case For Step Id..!");
				TimeClockFragmentActivity.FragmentStateHolder.isCheckInStepId=true;
				getCaseUserCasesCheckIn(getActivity(), loginID1, ccID1);// PARSING
			}
			// This log line runs even when the fetch was skipped because the flag was already set.
			System.out.println("FragmentStateHolder Set True...");
			
			break;
		case R.id.btn_scan_id_checkin:
			// SCAN CASE ID
			checksCameraPermission();
			break;
		case R.id.btn_enter_case_checkin:
			// ENTER CASE NUMBER
			dialogEnterCase = new DialogEnterCaseNummberCheckIn(getActivity());
			break;
		case R.id.btn_change_activity_checkin:
			// CHECK IN SELECTED CASES OR RESET SELECTION

			if (checkOut.getTag().toString().equals("check")) {
				if (UserInfo.listMainUserCasesCheckIn.size() > 0) {
					SharedPreferences settings = getActivity()
							.getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
					showProgressBar("Checking In Cases..!");
					RequestProcessor objr = new RequestProcessor();
					objr.checkinCases(getActivity(),
							settings.getString("tid", "no"));
				} else {
					DialogResponse dialogRes = new DialogResponse(getActivity(),
							"Error!", "Please Select Cases Before Check In!",
							"Dismiss");
					dialogRes.show();
				}

			} else {
				UserInfo.listMainUserCasesCheckIn.clear();
				list_main_case_checkin.invalidateViews();
				if (UserInfo.listUserCasesCheckIn.size() > 0) {
					for (int i = 0; i < UserInfo.listUserCasesCheckIn.size(); i++) {
						UserCasesOnSteps temp = UserInfo.listUserCasesCheckIn
								.get(i);
						temp.setIsSelected(false);
					}
				}
				checkOut.setTag("check");
				checkOut.setText("Check In");
				XMLParser.checkInAdapter.notifyDataSetChanged();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Opens the case panel only when UserInfo.listUserCasesCheckIn has entries, rebuilding
	 * sideAdapter over that list and setting both flags true. With an empty list nothing visible
	 * changes and the flags stay as they were.
	 */
	public void ImageBtnSelectCase() {
		if (UserInfo.listUserCasesCheckIn.size() > 0) {
			iv_settings.setVisibility(View.INVISIBLE);
			rl_selectCase.setVisibility(View.VISIBLE);
			CaseCheckInFragment.rl_case_clock.setVisibility(View.INVISIBLE);
			CaseCheckInFragment.rl_settings.setVisibility(View.INVISIBLE);
			CaseCheckInFragment.iv_back.setVisibility(View.VISIBLE);
			CaseCheckInFragment.iv_refresh.setVisibility(View.VISIBLE);
			tv_head.setText("Select Cases");
			sideAdapter = new SelectCaseAdapterCheckIn(
					UserInfo.listUserCasesCheckIn, getActivity());
			listCases.setAdapter(sideAdapter);
			checkinvalidation = true;
			checkinloading = true;
		} else {
			System.out.println("on---2ffdf1");
		}

	}

	/**
	 * Sends a screen hit keyed "Screen Name" through the tracker that onCreateView set up, which
	 * the fragment lifecycle runs before onStart.
	 */
	@Override
	public void onStart() {
		super.onStart();
		System.out.println("on---1");
		// START - GOOGLE ANALYTICS
		Map<String, String> dataMap = new HashMap<String, String>();
		dataMap.put("Screen Name", "CaseCheckIn");
		mGaTracker.send(dataMap);
		EasyTracker.getInstance(getActivity()).activityStart(getActivity());
		// END - GOOGLE ANALYTICS
	}

	/**
	 * Restores the spinner label from namesteps, defaulting to "select steps", and reopens the
	 * case panel when it was open before the pause.
	 */
	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences settings = getActivity().getSharedPreferences(
				"ABSPref", Context.MODE_PRIVATE);
		String name = settings.getString("namesteps", "select steps");
		System.out.println("onResume" + name);
		tv_selectActivity.setText(name);

		System.out.println("on---2");
		if (checkinloading) {
			ImageBtnSelectCase();
			System.out.println("on---20");
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());

		System.out.println("on---3");
	}

	// FOR HANDLING ProgressBar
	public static void showProgressBar(String message) {
		ui_center_loading.setVisibility(LinearLayout.VISIBLE);
		tv_progress.setText(message);
	}

	public static void hideProgressBar() {
		ui_center_loading.setVisibility(LinearLayout.INVISIBLE);
	}

	// FOR PARSING STEPS
	public void getCaseItemListCheckIn(Context mContext, String loginID) {

		String xml = "<request><employee_id>" + loginID
				+ "</employee_id></request>";
		// m_Context must be set before isInternetConnected runs, because that method reads it.
		m_Context = mContext;
		System.out.println("Description xml : " + xml);
		if (!isInternetConnected()) { // not connected to internet
			DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
					"Please connect to the Internet!", "Dismiss");
			dialogRes.show();
			hideProgressBar();
		} else {
			StringEntity se = null;
			try {
				se = new StringEntity(xml);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/xml"));
			String contentType = "application/xml";
			NetworkManger.post(mContext, "event=case_usersteps", se,
					contentType, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							Log.i("Step ID CheckIn","With Description");
							System.out.println(response);
							try {
								hideProgressBar();
								getCaseListCheckIn(m_Context, response);
							} catch (Exception e) {
								Log.i("ddd", "iii");
								DialogResponse dialogRes = new DialogResponse(m_Context,
										"Error!", "Failed To Load Case List!", "Dismiss");
								dialogRes.show();
							}
						}

						@SuppressWarnings("deprecation")
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable error, String content) {
							hideProgressBar();
							super.onFailure(statusCode, headers, error,
									content);
						}
					});
		}
	}

	/**
	 * Returns true when the active network is connected or connecting, and false when there is no
	 * active network.
	 */
	public boolean isInternetConnected() {
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager) m_Context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo netInfo = cm.getActiveNetworkInfo();

		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			status = true;
		}

		return status;
	}

	/**
	 * Replaces UserInfo.listCaseCheckIn with the steps in the reply. Each TEXT event is kept in
	 * text and used at the next end tag: a user_step start tag creates a step, step_id and
	 * step_description end tags fill it, and the user_step end tag appends it.
	 */
	public void getCaseListCheckIn(Context mContext, String in)
			throws XmlPullParserException, IOException {
		System.out.println("Description : in Parser");
		m_Context = mContext;
		UserInfo.listCaseCheckIn.clear();
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		String text = null;
		CaseUserSteps obj = null;
		xpp.setInput(new StringReader(in));
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {
				System.out.println("Start document");
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				System.out.println("End document");
			} else if (eventType == XmlPullParser.START_TAG) {
				if (xpp.getName().equals("user_step"))
					obj = new CaseUserSteps();

			} else if (eventType == XmlPullParser.TEXT) {
				System.out.println("Text " + xpp.getText());
				text = xpp.getText();
			} else if (eventType == XmlPullParser.END_TAG) {
				System.out.println("End tag " + xpp.getName());
				if (xpp.getName().equals("error_id")) {
					// Any error_id element ends parsing here. The list keeps only the steps added
					// before it. The spinner text, the saved ccid and namesteps, and the
					// stepscheckin reset below are all skipped. A non-numeric error_id throws, and
					// the onSuccess handler catches it and shows the error.
					if (Integer.parseInt(text) == 1) {
						DialogResponse dialogRes = new DialogResponse(
								m_Context, "Error!", "Failed To Load Case List!",
								"Dismiss");
						dialogRes.show();
						return;
					}
					DialogResponse dialogRes = new DialogResponse(m_Context,
							"Error!", "Failed To Load Case List!", "Dismiss");
					dialogRes.show();
					return;
				} else if (xpp.getName().equals("user_step")) {
					UserInfo.listCaseCheckIn.add(obj);
				} else if (xpp.getName().equals("step_id")) {
					// A non-numeric step_id throws NumberFormatException, which propagates to the
					// onSuccess catch.
					obj.setCaseId(Integer.parseInt(text));
				} else if (xpp.getName().equals("step_description")) {
					obj.setDescription(text);
					System.out.println("Description : " + text);
				}
			}

			eventType = xpp.next();
		}

		// CASE SIDE MENU UPDATE

		try {
			CaseUserSteps firstStep = UserInfo.listCaseCheckIn.get(0);
			SharedPreferences settings = m_Context.getSharedPreferences(
					"ABSPref", Context.MODE_PRIVATE);
			settings.getString("tid", "no");

			tv_selectActivity.setText(firstStep.getDescription());

			System.out.println("Description : " + firstStep.getDescription());
			System.out.println("FragmentStateHolder Here to check step..."+TimeClockFragmentActivity.FragmentStateHolder.isCheckInStepId);
			
				// Goes through the select-case button's own click handler, which starts a case
				// fetch only while the flag is false.
				if (TimeClockFragmentActivity.FragmentStateHolder.isCheckInStepId) {
					ImageView imgSelectCaseAuto = (ImageView) view
							.findViewById(R.id.imgBtn_select_case_checkin);
					System.out.println("FragmentStateHolder Performing Click Now...");
					imgSelectCaseAuto.performClick();
				}
			
			// The first step becomes the current one: ccid is later sent as step_id by the case
			// fetch and by the Rx and metal requests, and namesteps is shown by onResume. A step
			// with id 7 is stored as the string "7".
			SharedPreferences.Editor editor = settings.edit();
			try {
				editor.putString("ccid", Integer.toString(firstStep.getCaseId()));

				editor.putString("namesteps", firstStep.getDescription());

			} catch (Exception e) {

			}
			editor.commit();
		} catch (Exception e) {

		}
		LoginActivity.stepscheckin = false;
		// Reopens the case panel after a step reload if it was open before.
		if (checkinvalidation)
			ImageBtnSelectCase();
		Log.i("size", Integer.toString(UserInfo.listActivity.size()));

	}

	// FOR LIST CASES
	public void getCaseUserCasesCheckIn(Context mContext, String loginID,
			String caseId) {

		String xml = "<request><employee_id>" + loginID
				+ "</employee_id><step_id>" + caseId + "</step_id></request>";
		m_Context = mContext;

		if (!isInternetConnected()) { // not connected to internet
			hideProgressBar();
			TimeClockFragmentActivity.FragmentStateHolder.isCheckInStepId=false;
			DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
					"Please connect to the Internet!", "Dismiss");
			dialogRes.show();
		} else {

			StringEntity se = null;
			try {
				se = new StringEntity(xml);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/xml"));
			String contentType = "application/xml";
			NetworkManger.post(mContext, "event=case_techreadycases", se,
					contentType, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(String response) {
							
							System.out.println("ibbi CheckIn -> "+response);

							System.out.println(response);
							try {
								hideProgressBar();
								Log.i("test1 checkIn",response);
								
								getUserCasesListCheckIn(m_Context, response);
							} catch (Exception e) {
								Log.i("ddd", "iii");
								TimeClockFragmentActivity.FragmentStateHolder.isCheckInStepId=false;
								DialogResponse dialogRes = new DialogResponse(m_Context,
										"Error!", "Failed To Load Users Case List!", "Dismiss");
								dialogRes.show();
							}
						}

						@SuppressWarnings("deprecation")
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable error, String content) {
							hideProgressBar();
							TimeClockFragmentActivity.FragmentStateHolder.isCheckInStepId=false;
							super.onFailure(statusCode, headers, error,
									content);
						}
					});
		}
	}

	/**
	 * Replaces UserInfo.listUserCasesCheckIn with the cases in the reply, creating a case at each
	 * user_case start tag and appending it at its end tag, then opens the panel or reports that no
	 * cases were found.
	 */
	public void getUserCasesListCheckIn(Context mContext, String in)
			throws XmlPullParserException, IOException {

		m_Context = mContext;
		UserInfo.listUserCasesCheckIn.clear();
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		String text = null;
		UserCasesOnSteps obj = null;
		xpp.setInput(new StringReader(in));
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {
				System.out.println("Start document");
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				System.out.println("End document");
			} else if (eventType == XmlPullParser.START_TAG) {
				if (xpp.getName().equals("user_case"))
					obj = new UserCasesOnSteps();
			} else if (eventType == XmlPullParser.TEXT) {
				System.out.println("Text " + xpp.getText());
				text = xpp.getText();
			} else if (eventType == XmlPullParser.END_TAG) {
				System.out.println("End tag " + xpp.getName());
				// An error_id ends parsing before ImageBtnSelectCase and the empty-result check
				// run, clearing the flag so the button can fetch again. The case list keeps
				// whatever entries were added before it.
				if (xpp.getName().equals("error_id")) {
					TimeClockFragmentActivity.FragmentStateHolder.isCheckInStepId=false;
					if (Integer.parseInt(text) == 1) {

						DialogResponse dialogRes = new DialogResponse(
								m_Context, "Error!",
								"Failed To Load Users Case List!", "Dismiss");
						dialogRes.show();
						return;
					}
					DialogResponse dialogRes = new DialogResponse(m_Context,
							"Error!", "Failed To Load Users Case List!",
							"Dismiss");
					dialogRes.show();
					return;
				} else if (xpp.getName().equals("user_case"))
					UserInfo.listUserCasesCheckIn.add(obj);

				if (xpp.getName().equals("case_number")) {
					obj.setCaseNumber(text);
				} else if (xpp.getName().equals("case_late")) {
					// Boolean.parseBoolean yields true only for "true" in any case, so "1" or
					// "N/A" gives false.
					obj.setCaseLate(Boolean.parseBoolean(text));
				} else if (xpp.getName().equals("case_notesavailable")) {
					obj.setCaseNotesAvailable(Boolean.parseBoolean(text));
				} else if (xpp.getName().equals("case_rush")) {
					obj.setCaseRush(Boolean.parseBoolean(text));
				} else if (xpp.getName().equals("doctor_lastname")) {
					obj.setDocLastName(text);
				} else if (xpp.getName().equals("doctor_firstname")) {
					obj.setDocFirstName(text);
				} else if (xpp.getName().equals("patient_firstname")) {
					obj.setpFirstName(text);
				} else if (xpp.getName().equals("patient_lastname")) {
					obj.setpLastname(text);
				} else if (xpp.getName().equals("step_units")) {
					// A missing units value arrives as "N/A" and throws here, which the onSuccess
					// catch turns into an error dialog.
					obj.setStepUnit(Integer.parseInt(text));
				} else if (xpp.getName().equals("case_shade")) {
					obj.setCaseShade(text);
				} else if (xpp.getName().equals("case_metal")) {
					obj.setCaseMetal(text);
				} else if (xpp.getName().equals("step_startdate")) {
					obj.setStartDate(text);
				} else if (xpp.getName().equals("case_extradays")) {
					obj.setExtraDays(Integer.parseInt(text));
				} else if (xpp.getName().equals("step_latedate")) {
					obj.setLateDate(text);
				} else if (xpp.getName().equals("case_pannumber")) {
					obj.setCase_pannumber(text);
				} else if (xpp.getName().equals("schedule_id")) {
					obj.setSchedule_id(text);
				} else if (xpp.getName().equals("allow_metal_entry")) {
					obj.setAllow_metal_entry(Boolean.parseBoolean(text));
				} else if (xpp.getName().equals("step_status")) {
					obj.setStepStatus(text);
				} else if (xpp.getName().equals("case_hasimgs")) {
					obj.setHasImg(Boolean.parseBoolean(text));
				} else if (xpp.getName().equals("case_today")) {
					obj.setCaseToday(Boolean.parseBoolean(text));
				} else if (xpp.getName().equals("case_future")) {
					obj.setCaseFuture(Boolean.parseBoolean(text));
				}

				// Resetting text after every end tag means an element with no text reads "N/A"; an
				// empty case_pannumber is stored as "N/A", and the row then shows only "Case No-"
				// plus the case number.
				text = "N/A";
			}

			eventType = xpp.next();
		}
		// Runs before the empty check, so a non-empty result opens the panel and leaves
		// isCheckInStepId true while it stays open.
		ImageBtnSelectCase();

		System.out.println("test size " + UserInfo.listUserCasesCheckIn.size());
		if (UserInfo.listUserCasesCheckIn.size() == 0) {
			TimeClockFragmentActivity.FragmentStateHolder.isCheckInStepId=false;
			checkinvalidation = false;
			DialogResponse dialogRes = new DialogResponse(getActivity(),
					"Error!", "No Cases Found For Selected Step", "Dismiss");
			dialogRes.show();
		}
	}

	// SIDE MENU ADAPTER TO SELECT CASES FOR CHECK IN
	public class SelectCaseAdapterCheckIn extends BaseAdapter {
		private List<UserCasesOnSteps> caseList = null;
		HashMap obj;
		Context m_context = null;
		SharedPreferences settingsCustom = getActivity().getSharedPreferences(
				"ABSPref", Context.MODE_PRIVATE);
		/**
		 * Read once when the adapter is created and used only by updateMetalViewValues; the row
		 * click handlers reread ccid at click time.
		 */
		String ccID = settingsCustom.getString("ccid", "no");
		int type;
		private static final int TYPE_ITEM1 = 0;
		private static final int TYPE_ITEM2 = 1;
		private static final int TYPE_ITEM3 = 2;

		@SuppressLint("UseSparseArrays")
		public SelectCaseAdapterCheckIn(List<UserCasesOnSteps> list, Context c) {
			this.caseList = list;
			obj = new HashMap(list.size());
			this.m_context = c;
		}

		@Override
		public int getCount() {
			return this.caseList.size();
		}

		@Override
		public Object getItem(int pos) {
			return this.caseList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Row 0 gets type 0, row 1 type 1 and every later row type 2; the result is also kept in
		 * the type field.
		 */
		@Override
		public int getItemViewType(int position) {
			if (position == 0) {
				type = TYPE_ITEM1;
			} else if (position == 1) {
				type = TYPE_ITEM2;
			} else
				type = TYPE_ITEM3;
			return type;
		}

		/**
		 * Requests virtual metal data for a case, using the ccID captured at adapter creation and
		 * passing false as the last argument.
		 */
		public void updateMetalViewValues(Context m_context, int loginID,
				String case_number, int step_id) {
			new RequestProcessor().getCaseVirtualMetal(m_context,
					Integer.toString(loginID), case_number, ccID, false);
		}

		/**
		 * Overwritten on every getView call, so it holds the check icon of the row bound most
		 * recently.
		 */
		public ImageView iok;

		/**
		 * Reuses recycled row views and reattaches every listener on each bind, storing the
		 * current position in the view tags so a recycled row acts on its new case rather than the
		 * old one.
		 */
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {
			UserCasesOnSteps h_entry = this.caseList.get(pos);

			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.row_select_case_checkin, null);
			}

			TextView btn_name = (TextView) convertView
					.findViewById(R.id.tv_case_number_checkin);
			// A pan number of "N/A" gives "Case No-123", while pan number P5 gives "123/P5".
			btn_name.setText("N/A".equals(h_entry.getCase_pannumber()) ? "Case No-"
					+ h_entry.getCaseNumber() : h_entry.getCaseNumber() + "/"
					+ h_entry.getCase_pannumber());
			// The colour is reset to black on each bind so a recycled rush row does not leave red
			// text on a normal case.
			btn_name.setTextColor(Color.BLACK);
			final ImageView metal = (ImageView) convertView
					.findViewById(R.id.img_metal_checkin);

			ImageView info = (ImageView) convertView
					.findViewById(R.id.img_info_checkin);
			info.setTag(pos);
			info.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int p = Integer.parseInt(v.getTag().toString());
					UserCasesOnSteps obj = UserInfo.listUserCasesCheckIn.get(p);
					if (obj != null) {
						// The "%.10s" format keeps only the first ten characters of the start and
						// late values.
						DialogInfo inf = new DialogInfo(m_context, "Case No-"
								+ obj.getCaseNumber(), "Unit: "
								+ Integer.toString(obj.getStepUnit()),
								"Shade: " + obj.getCaseShade(), "Metal: "
										+ obj.getCaseMetal(), "Start Date: "
										+ String.format("%.10s", obj.getStartDate()),
								"End Date: "
										+ String.format("%.10s", obj.getLateDate()));
						inf.show();
					}
				}

			});
			ImageView rx = (ImageView) convertView
					.findViewById(R.id.img_rx_checkin);
			rx.setTag(pos);
			rx.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int p = Integer.parseInt(v.getTag().toString());
					UserCasesOnSteps obj = UserInfo.listUserCasesCheckIn.get(p);
					String ccID = getActivity().getSharedPreferences(
							"ABSPref", Context.MODE_PRIVATE).getString("ccid", "no");
					// The employee id here comes from UserInfo.userLoginInfo rather than from the
					// saved tid preference.
					int loginID = UserInfo.userLoginInfo.getEmpId();
					if (obj != null) {
						dialogRx = ProgressDialog.show(m_context, "",
								"Please wait...", true);
						new RequestProcessor().getCaseVirtualRxCheckIn(
								m_context, Integer.toString(loginID),
								obj.getCaseNumber(), ccID);
					}
				}

			});
			metal.setTag(pos);
			metal.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int p = Integer.parseInt(v.getTag().toString());
					UserCasesOnSteps obj = UserInfo.listUserCasesCheckIn.get(p);
					String ccID = getActivity().getSharedPreferences(
							"ABSPref", Context.MODE_PRIVATE).getString("ccid", "no");
					int loginID = UserInfo.userLoginInfo.getEmpId();
					if (obj != null) {
						dialogMetal = ProgressDialog.show(m_context, "",
								"Please wait...", true);
						new RequestProcessor().getCaseVirtualMetalCheckIn(
								m_context, Integer.toString(loginID),
								obj.getCaseNumber(), ccID, true);
					}
				}

			});

			ImageView iv = (ImageView) convertView
					.findViewById(R.id.img_symb_checkin);

			// Late takes precedence over future, and future over today; a rush case then replaces
			// whichever icon was chosen with the flame below.
			if (h_entry.isCaseLate()) {
				iv.setImageResource(R.drawable.red_triangle);
			} else if (h_entry.isCaseFuture()) {
				iv.setImageResource(R.drawable.green_circle);
			} else if (h_entry.isCaseToday()) {
				iv.setImageResource(R.drawable.yellow_circle);
			}

			if (h_entry.isAllow_metal_entry()) {
				metal.setVisibility(View.VISIBLE);
			} else {
				metal.setVisibility(View.INVISIBLE);
			}

			if (h_entry.isCaseRush()) {
				iv.setImageResource(R.drawable.flame);
				btn_name.setTextColor(Color.RED);
			}
			iok = (ImageView) convertView
					.findViewById(R.id.img_ok_checkin);
			iok.setTag("ok");

			// The check mark shows when the case is flagged selected or when its case number is
			// already in UserInfo.listMainUserCasesCheckIn.
			if (h_entry.getIsSelected()) {
				iok.setVisibility(View.VISIBLE);
			} else {
				if (isSelected(h_entry.getCaseNumber())) {
					iok.setVisibility(View.VISIBLE);
				} else {
					iok.setVisibility(View.INVISIBLE);
				}
			}
			obj.put(pos, true);

			ImageView imgDet = (ImageView) convertView
					.findViewById(R.id.image_detail_checkin);
			if (h_entry.isHasImg()) {
				imgDet.setVisibility(View.VISIBLE);
			} else {
				imgDet.setVisibility(View.INVISIBLE);
			}
			imgDet.setTag(pos);
			imgDet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences settingsCustom = m_context
							.getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
					int p = Integer.parseInt(v.getTag().toString());
					UserCasesOnSteps obj = UserInfo.listUserCasesCheckIn.get(p);
					if (obj != null) {
						new RequestProcessor().getCaseUserImagescheckin(
								m_context,
								settingsCustom.getString("tid", "no"),
								obj.getCaseNumber(), p);
					}
				}

			});

			convertView.setTag(pos);

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int p = Integer.parseInt(v.getTag().toString());
					UserCasesOnSteps obj = UserInfo.listUserCasesCheckIn.get(p);

					// Tapping a selected row unmarks it and removes the first entry in the main
					// list with the same case number, refreshing XMLParser.checkInAdapter. Tapping
					// an unselected row marks it at once and sends a ready-status request with
					// source "l"; this handler does not add it to the main list itself.
					if (obj.getIsSelected()) {
						System.out.println("FragmentStateHolder Selected "+p);
						obj.setIsSelected(false);
						sideAdapter.notifyDataSetChanged();
						for (int i = 0; i < UserInfo.listMainUserCasesCheckIn
								.size(); i++) {
							UserCasesOnSteps temp = UserInfo.listMainUserCasesCheckIn
									.get(i);
							if (temp.getCaseNumber().equals(obj.getCaseNumber())) {
								temp.setIsSelected(false);
								UserInfo.listMainUserCasesCheckIn.remove(i);
								XMLParser.checkInAdapter.notifyDataSetChanged();
								break;
							} else {
								continue;
							}

						}
					} else {
						obj.setIsSelected(true);
						sideAdapter.notifyDataSetChanged();
						System.out.println("FragmentStateHolder Not Selected "+p);
						SharedPreferences settings = m_context
								.getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
						RequestProcessor objr = new RequestProcessor();
						objr.getCaseReadyStatusCheckIn(m_context,
								settings.getString("tid", "no"),
								obj.getCaseNumber(), p, "l");
					}

				}
			});
			return convertView;
		}

		/**
		 * Scans the main check-in list for a matching case number and stops at the first hit. An
		 * exception during the scan, for example from an entry with a null case number, is
		 * swallowed and the method returns false.
		 */
		public boolean isSelected(String case_number) {
			boolean tag = false;
			try {
				for (UserCasesOnSteps data : UserInfo.listMainUserCasesCheckIn) {
					if (data.getCaseNumber().equals(case_number)) {
						tag = true;
						break;
					}
				}
			} catch (Exception e) {

			}

			return tag;
		}
	}

	// SELECT CASE END ADAPTER
}
