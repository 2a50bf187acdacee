/*
 * Runs a case checkout screen. It loads the user's work steps, then the cases for the current
 * step, lists those cases for selection and sends the selection to be checked out. Control runs
 * from onCreateView through initComponent and loadCases to getCaseItemList, whose response goes to
 * getCaseList. The select-case image runs getCaseUserCases, whose response goes to
 * getUserCasesList, which ends in ImageBtnSelectCase to switch to the selection panel. State is
 * shared through static view fields, the static lists in UserInfo, the FragmentStateHolder flag
 * and the "ABSPref" preference keys "tid", "ccidout", "namestepsout" and "prefix", so the static
 * views always belong to the most recently created view.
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
import com.evronia.ui.DialogEnterCaseNummber;
import com.evronia.ui.DialogInfo;
import com.evronia.ui.DialogResponse;
import com.evronia.ui.DialogSelect_NewCaseActivity;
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

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * A fragment that handles every clickable control of its layout in one onClick switch; its
 * item-selected callbacks do nothing.
 */
@SuppressLint("NewApi")
public class CaseClockFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemSelectedListener {
	
	/**
	 * Progress dialogs opened when a row's metal or Rx icon starts a request. They are public and
	 * static, so they can be reached without an instance.
	 */
	public static 	ProgressDialog dialogMetal = null;
	public static 	ProgressDialog dialogRx = null;
	
	Button btnCase, btnScanCase;
	/**
	 * Request code sent with the scanner intent and matched in onActivityResult.
	 */
	private static final int ZBAR_SCANNER_REQUEST = 0;
	private static final int MY_REQUEST_CODE = 234;
	/**
	 * Root view of the most recently inflated instance. getCaseList looks up the select-case image
	 * through it. In onClick, view.VISIBLE and view.INVISIBLE only reach the static View
	 * constants.
	 */
	public static View view = null;
	public static LinearLayout spnLay = null;
	public static RelativeLayout rl_selectCase = null;
	public static RelativeLayout rl_settings = null;
	public static RelativeLayout rl_case_clock=null;
	public static ImageView imgSelectCase=null;
	public static ImageView		iv_settings=null;
	public static TextView tv_head=null;
	public static int row=0;
	public static Button checkOut = null;
	public static ImageView iv_back,iv_refresh;
	public static ListView list_main_case_checkout, listCases;
	public static LinearLayout ui_center_loading;
	public static TextView tv_progress;
	Context m_Context;
	public static DialogEnterCaseNummber dialogEnterCase = null;
	public static TextView tv_selectActivity = null;
	public static DialogFragment newFragment = null;
	/**
	 * Adapter behind listCases, replaced each time the case list is shown again; the row click
	 * handlers call notifyDataSetChanged on this static reference.
	 */
	public static SelectCaseAdapter sideAdapter = null;

	/**
	 * When true, getCaseList ends by calling ImageBtnSelectCase; ImageBtnSelectCase sets it for a
	 * non-empty list, and iv_back or an empty result clears it.
	 */
	public boolean checkoutboolean;
	/**
	 * Set once the selection panel has been shown. While true, loadCases skips fetching steps and
	 * onResume reopens the panel; iv_back clears it.
	 */
	public boolean checkoutloading;
	public boolean checkoutloadingback;
	ToggleButton btn_prefix = null;
	private GoogleAnalytics mGaInstance;
	private Tracker mGaTracker;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		view = inflater.inflate(R.layout.fragment_case_checkout, container, false);
		mGaInstance = GoogleAnalytics.getInstance(getActivity());
        mGaTracker =mGaInstance.getTracker("UA-46644364-2");
		
		// A fresh view starts with the flag cleared, so the first tap on the select-case image is
		// allowed to fetch.
		TimeClockFragmentActivity.FragmentStateHolder.isCheckOutStepId = false;
		initComponent(view);
		
		// If the holder's adapter is null, getCount throws and the catch only logs, leaving the
		// checkout list without an adapter.
		try {
			System.out.println("CCF oncreateview "+TimeClockFragmentActivity.FragmentStateHolder.retrieveMainCaseCheckOutAdapter.getCount());
			TimeClockFragmentActivity.FragmentStateHolder.retrieveMainCaseCheckOutAdapter.notifyDataSetChanged();
			// The checkout adapter lives in a static holder rather than in this fragment, so cases
			// already picked for checkout reappear when the view is recreated.
			list_main_case_checkout.setAdapter(TimeClockFragmentActivity.FragmentStateHolder.retrieveMainCaseCheckOutAdapter);
			TimeClockFragmentActivity.FragmentStateHolder.retrieveMainCaseCheckOutAdapter.notifyDataSetChanged(); 
			list_main_case_checkout.invalidateViews();
		} catch (Exception e) {
			System.out.println("CCF oncreateview may be null");
		}
		return view;
	}
	

	/**
	 * Looks each view up from the given root into the static fields, restores the prefix toggle,
	 * wires the listeners and then calls loadCases. It must run after inflation, and loadCases
	 * relies on ui_center_loading and tv_progress already being set.
	 */
	private void initComponent(View view) {

		spnLay = (LinearLayout) view.findViewById(R.id.ll_spiner);
		spnLay.setOnClickListener(this);
		rl_selectCase = (RelativeLayout) view.findViewById(R.id.rl_selectCase);
		rl_case_clock = (RelativeLayout)view.findViewById(R.id.rl_case_clock);
		imgSelectCase = (ImageView) view.findViewById(R.id.imgBtn_select_case);
		rl_settings = (RelativeLayout)view.findViewById(R.id.rl_settings);
		iv_settings =(ImageView)view.findViewById(R.id.iv_settings);
		tv_head=(TextView)view.findViewById(R.id.tv_header);
		imgSelectCase.setOnClickListener(this);
		listCases = (ListView) view.findViewById(R.id.list_selectCase);
		list_main_case_checkout = (ListView)view.findViewById(R.id.list_main_case_checkout);
		checkOut = (Button)view.findViewById(R.id.btn_change_activity);
		iv_back=(ImageView)view.findViewById(R.id.iv_back);
		iv_refresh=(ImageView)view.findViewById(R.id.iv_refresh);
		btnCase = (Button) view.findViewById(R.id.btn_enter_case);
		btnScanCase = (Button) view.findViewById(R.id.btn_scan_id);
		ui_center_loading = (LinearLayout) view.findViewById(R.id.ui_center_loading);
		tv_progress= (TextView)view.findViewById(R.id.tv_progress);
		 tv_selectActivity = (TextView)view.findViewById(R.id.tv_selectActivity);
		btn_prefix =(ToggleButton)view.findViewById(R.id.btn_prefix);
		SharedPreferences settings = getActivity().getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
		// A missing "prefix" key reads as true, so the toggle starts checked until the user turns
		// it off.
		boolean b= settings.getBoolean("prefix", true);
		if(b)
		{
			btn_prefix.setChecked(true);
		}else
		{
			btn_prefix.setChecked(false);
		}
		
		// Each change of the toggle is written straight back to "prefix"; commit writes the
		// preference synchronously before returning.
		btn_prefix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton btn_prefix, boolean check) {
				SharedPreferences settings = getActivity().getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				if(check)
				{
					try {
						editor.putBoolean("prefix", true);
					} catch (Exception e) {
						
					}
					
					editor.commit();
				}else
				{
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
		// The tag "check" puts the button in checkout mode. In onClick, any other tag makes the
		// same button clear the current selection instead.
		checkOut.setTag("check");
		listCases.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				
				// The row position indexes UserInfo.listUserCases directly, the same list that
				// sideAdapter is built on, so position and case stay aligned.
				UserCasesOnSteps obj = UserInfo.listUserCases.get(pos);
				SharedPreferences settings = getActivity().getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
				// Asks for the case's ready status with mode "l"; a scanned code takes the same
				// call with mode "b" and position 0.
				new RequestProcessor().getCaseReadyStatus(getActivity(), settings.getString("tid", "no") , obj.getCaseNumber(), pos, "l");
			}
		});
		// Called last, so that every view the fetch touches has already been looked up.
		loadCases();
	}
	
	/**
	 * Shows the step picker dialog through a new transaction, keeping it in the static newFragment
	 * with the tag "dialog".
	 */
	void dialogSelectActivity()
	{
		 FragmentTransaction ft = getFragmentManager().beginTransaction();
		 newFragment = new DialogSelect_NewCaseActivity();
		 newFragment.show(ft, "dialog");
	}
	
	/**
	 * Fetches the step list only when all three hold: a "tid" is stored (the default "no" means
	 * none), the selection panel is not loaded, and LoginActivity.stepscheckout is set.
	 * getCaseList clears stepscheckout after parsing, so later view creations skip this fetch.
	 */
	private void loadCases()
	{			
		String tid = getActivity().getSharedPreferences("ABSPref", Context.MODE_PRIVATE).getString("tid", "no");
		
		if(!tid.equals("no") && !checkoutloading && LoginActivity.stepscheckout)
		{
			showProgressBar("Loading Steps");
			getCaseItemList(getActivity(), tid);
		}
	}
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}


	/**
	 * FEATURE_CAMERA reports a rear-facing camera, which is why the fallback toast names the rear
	 * camera.
	 */
	public boolean isCameraAvailable() {
        PackageManager pm = getActivity().getPackageManager();
        return pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }
    
	
	/**
	 * Only the scanner request code is acted on. On RESULT_OK, the scanned text is sent as the
	 * case number for a ready-status check, with position 0 and mode "b".
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		switch (requestCode) {
        case ZBAR_SCANNER_REQUEST:
        	
            if (resultCode == Activity.RESULT_OK) {
            	
            	SharedPreferences settings = getActivity().getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
            	
            	String tid = settings.getString("tid", "no");
            	// The overlay goes up before the request, because getCaseReadyStatus answers
            	// asynchronously.
            	showProgressBar("Checkin Validation..!");
            	
               new RequestProcessor().getCaseReadyStatus(getActivity(), tid, data.getStringExtra("SCAN_RESULT"), 0, "b");
            	
            } else if(resultCode == Activity.RESULT_CANCELED && data != null) {
                String error = data.getStringExtra("ERROR_INFO");
                if(!TextUtils.isEmpty(error)) {
                }
            }        	 
            break;
        default:
            break;
        }
		
	} 
	
	/**
	 * On API 23 and above the camera permission is checked at runtime. If it is missing, the
	 * method only requests it and returns without opening the scanner, so the user taps scan again
	 * once it is granted. Below API 23 the scanner opens straight away when a camera exists.
	 */
	public void checksCameraPermission() {
		
		// Code to check camera permission

		if (Build.VERSION.SDK_INT >= 23) {
			Log.d("MyApp","SDK >= 23");
			
			if (ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
				Log.d("MyApp","Request permission");

				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(getActivity(),new String[] { Manifest.permission.CAMERA },MY_REQUEST_CODE);
				
			} else {
				Log.d("MyApp","Permission granted: taking pic");
				
				if (isCameraAvailable()) {
		        	Intent intent = new Intent(getActivity(), ZBarScannerActivity.class);
		            startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
		        } else {
		            Toast.makeText(getActivity(), "Rear Facing Camera Unavailable", Toast.LENGTH_SHORT).show();
		        }
			}
		}else
		{
			if (isCameraAvailable()) {
	        	Intent intent = new Intent(getActivity(), ZBarScannerActivity.class);
	            startActivityForResult(intent, ZBAR_SCANNER_REQUEST);
	        } else {
	            Toast.makeText(getActivity(), "Rear Facing Camera Unavailable", Toast.LENGTH_SHORT).show();
	        }
			Log.d("MyApp","Android < 6.0");
		}
	
}
	
	/**
	 * Writes "prefix" as true when the toggle is on and changes nothing when it is off; the
	 * listener set in initComponent stores both states.
	 */
	public void onToggleClicked(View view) {
	    // Is the toggle on?
	    boolean on = ((ToggleButton) view).isChecked();
	    
	    if (on) {
	    	SharedPreferences settings = getActivity().getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
    		SharedPreferences.Editor editor = settings.edit();
    		try {
				editor.putBoolean("prefix", true);
			} catch (Exception e) {
				
			}
    		editor.commit();
	    } 
	}
	
	/**
	 * Dispatches on the id of the clicked view; every listener registered in initComponent points
	 * here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		// Returns to the case clock panel and clears the step flag and the checkout flags, so the
		// next select-case tap fetches again and onResume no longer reopens the selection panel.
		case R.id.iv_back:
			rl_selectCase.setVisibility(view.INVISIBLE);
			rl_case_clock.setVisibility(view.VISIBLE);
			iv_back.setVisibility(view.INVISIBLE);
			iv_refresh.setVisibility(view.INVISIBLE);
			rl_settings.setVisibility(view.INVISIBLE);
			iv_settings.setVisibility(view.VISIBLE);
			tv_head.setText("Case Checkout");
							
			TimeClockFragmentActivity.FragmentStateHolder.isCheckOutStepId = false;
			checkoutboolean =false;
			checkoutloading=false;
			checkoutloadingback=false;
			break;
			
		// Hides both case panels and shows settings, with only the back icon as a way out.
		case R.id.iv_settings:
			rl_selectCase.setVisibility(view.INVISIBLE);
			rl_case_clock.setVisibility(view.INVISIBLE);
			iv_back.setVisibility(view.VISIBLE);
			tv_head.setText("Settings");
			rl_settings.setVisibility(view.VISIBLE);
			
			
			break;
			
		case R.id.btn_scan_id			:
			
			checksCameraPermission();
			
			break;
			
		case R.id.btn_logout:
			getActivity().finish();
			break;
			
		case R.id.btn_change_activity:
						
			// In checkout mode, the cases collected in UserInfo.listMainUserCases are sent for
			// checkout; with none collected, an error dialog is shown and no request is made.
			if(checkOut.getTag().toString().equals("check"))
			{
				if(UserInfo.listMainUserCases.size()>0)
				{
					// Checkouts Main Cases
					SharedPreferences settings = getActivity().getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
					showProgressBar("Checking out Cases..!");
					new RequestProcessor().checkoutCases(getActivity(), settings.getString("tid", "no"));
				}else
				{
					DialogResponse dialogRes = new DialogResponse(getActivity(), "Error!",
							"Please Select Cases Before Checkout!", "Dismiss");
					dialogRes.show();
				}
				
				
			}else
			{
				// Clear mode: empties the checkout list, unmarks every listed case and sets the
				// button back to checkout mode, then tells XMLParser's adapter to redraw.
				UserInfo.listMainUserCases.clear();
				list_main_case_checkout.invalidateViews();
				
				if(UserInfo.listUserCases.size()>0)
				{
					for (int i = 0; i < UserInfo.listUserCases.size(); i++) {
						UserCasesOnSteps temp = UserInfo.listUserCases.get(i);
						temp.setIsSelected(false);
					}
				}
				checkOut.setTag("check");
				checkOut.setText("Checkout");
				XMLParser.adapter.notifyDataSetChanged();
			}
			break;
		
		case R.id.ll_spiner:
			
				dialogSelectActivity();			
			break;
			
		case R.id.iv_refresh:
			
			// Re-fetches the cases for the stored step "ccidout"; if no step was stored, the
			// request carries "no" as the step id.
			SharedPreferences settingsCustom = getActivity().getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
			String loginID = settingsCustom.getString("tid", "no");
			String ccID = settingsCustom.getString("ccidout", "no");
			
			// The pivot is relative to the view itself, so the icon turns about its centre once
			// over 1000 ms.
			RotateAnimation rAnim = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	        rAnim.setDuration(1000);
	        iv_refresh.startAnimation(rAnim);
			getCaseUserCases(getActivity(), loginID, ccID);	
			// The adapter is rebuilt at once on the current list; when the response arrives,
			// getUserCasesList clears and refills that same list, and ImageBtnSelectCase builds
			// another adapter.
			sideAdapter = new SelectCaseAdapter(UserInfo.listUserCases, getActivity());
			listCases.setAdapter(sideAdapter);
			listCases.invalidateViews();
			break;
			
		case R.id.imgBtn_select_case:
			
			// Guards against a second fetch. The flag is set as the request is sent, before any
			// response, and iv_back, an empty result or a failed fetch clear it.
			if(!TimeClockFragmentActivity.FragmentStateHolder.isCheckOutStepId)
		   {
				SharedPreferences settingsCustom1 = getActivity().getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
				String loginID1 = settingsCustom1.getString("tid", "no");
				String ccID1 = settingsCustom1.getString("ccidout", "no");
				
				// The flag is raised before the request goes out, so a repeated tap during the
				// round trip is ignored.
				showProgressBar("Fetching Case For Step Id..!");
				TimeClockFragmentActivity.FragmentStateHolder.isCheckOutStepId = true;
				getCaseUserCases(getActivity(), loginID1, ccID1);
		   }
		   System.out.println("FragmentStateHolder Set True...");
			break;
		
		case R.id.btn_enter_case:
			// Only constructs the dialog with the activity; nothing else is done with it here.
			dialogEnterCase = new DialogEnterCaseNummber(getActivity());
			break;
		}
	}
	
	
	
	
	
	/**
	 * For a non-empty case list, swaps to the selection panel with back and refresh icons, binds a
	 * new adapter and sets both checkout flags. For an empty list, it only clears the step flag
	 * and checkoutboolean. It is called from onResume, getCaseList and getUserCasesList.
	 */
	public void ImageBtnSelectCase()
	{
		if(UserInfo.listUserCases.size()>0)
		{
			CaseClockFragment.iv_settings.setVisibility(view.INVISIBLE);
			rl_selectCase.setVisibility(View.VISIBLE);
			rl_case_clock.setVisibility(view.INVISIBLE);
			rl_settings.setVisibility(view.INVISIBLE);
			iv_back.setVisibility(view.VISIBLE);
			iv_refresh.setVisibility(view.VISIBLE);
			tv_head.setText("Select Cases");
			System.out.println("SelectCaseAdapter test "+UserInfo.listUserCases.size());
			sideAdapter = new SelectCaseAdapter(UserInfo.listUserCases, getActivity());
			listCases.setAdapter(sideAdapter);
			checkoutboolean =true;
			checkoutloading = true;
		}else
		{
			TimeClockFragmentActivity.FragmentStateHolder.isCheckOutStepId = false;
			checkoutboolean =false;
			System.out.println("on---2ffdf1");
		}
		
	}
	
	 
	/**
	 * Sends a screen-view hit named "CaseCheckout" and starts activity tracking, which onStop
	 * stops.
	 */
	@Override
    public void onStart() {
        super.onStart();
        HashMap<String,String> obj=new HashMap<String, String>();
    obj.put("Screen Name", "CaseCheckout");
    mGaTracker.send(obj);
    EasyTracker.getInstance(getActivity()).activityStart(getActivity());
    }
	

	@Override
	public void onResume() {
		super.onResume();
		
		// Shows the name of the stored step, or "select steps" if none has been saved yet.
		String name=getActivity().getSharedPreferences("ABSPref",Context.MODE_PRIVATE).getString("namestepsout", "select steps");
		System.out.println("onResume"+name);
		tv_selectActivity.setText(name);
		
		
		System.out.println("onResume");
		// Reopens the selection panel after the fragment returns to the foreground, if it was open
		// before.
		if(checkoutloading)
		{
			ImageBtnSelectCase();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(getActivity()).activityStop(getActivity());
	}
	
	/**
	 * Static, and it acts on the overlay of the most recently created view; it throws if
	 * initComponent has not yet run on any instance.
	 */
	public static void showProgressBar(String str)
	{
		ui_center_loading.setVisibility(View.VISIBLE);
		tv_progress.setText(str);
	}
	
	public static void hideProgressBar()
	{
		ui_center_loading.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Posts the user's id to event=case_usersteps and hands the response to getCaseList. For a
	 * stored tid of "42" the body is <request><employee_id>42</employee_id></request>. m_Context
	 * is set first because isInternetConnected and both callbacks read it.
	 */
	public void getCaseItemList(Context mContext, String loginID) {

		String xml = "<request><employee_id>" + loginID + "</employee_id></request>";

		
		m_Context = mContext;
		// When offline, shows an error and hides the overlay that loadCases raised, then returns
		// without a request.
		if (!isInternetConnected()) {
			DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
					"Please connect to the Internet!", "Dismiss");
			dialogRes.show();
			hideProgressBar();
			return;
		} else {
			StringEntity se = null;
			try {
				se = new StringEntity(xml);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			// The XML content type is set both on the entity and as the post's contentType
			// argument.
			se.setContentType(new BasicHeader("Content-Type",
					"application/xml"));
			String contentType = "application/xml";
			NetworkManger.post(mContext, "event=case_usersteps", se,
					contentType, new AsyncHttpResponseHandler() {
				
						@Override
						public void onSuccess(String response) {

							Log.i("Step ID", "With Description");
							System.out.println(response);
							try {
										// The overlay is hidden before parsing, so a parse failure
										// still leaves it down; the catch shows an error instead.
										hideProgressBar();
										getCaseList(m_Context, response);		
							} catch (Exception e) {
								Log.i("ddd", "iii");
								DialogResponse dialogRes = new DialogResponse(m_Context,
										"Error!", "Failed To Load Case List!", "Dismiss");
								dialogRes.show();
							}

						}

						// Hides the overlay, then leaves the rest of the failure to the base
						// handler.
						@Override
						@Deprecated
						public void onFailure(int statusCode,
								Header[] headers, Throwable error,
								String content) {
							hideProgressBar();
							super.onFailure(statusCode, headers, error, content);
						}
					});
		}

	}
	
	/**
	 * Reads m_Context, so every caller assigns it first. A network that is still connecting also
	 * counts as connected.
	 */
	public boolean isInternetConnected() {
		boolean status = false;
		ConnectivityManager cm = (ConnectivityManager) m_Context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			status = true;
		}
		return status;
	}
	
	/**
	 * Rebuilds UserInfo.listCase from the user_step elements. text keeps the latest character
	 * data, and each END_TAG stores it into the current step. For example,
	 * <user_step><step_id>7</step_id><step_description>Polish</step_description></user_step> adds
	 * a step with id 7 and description "Polish". The first step then becomes the current one.
	 */
	public void getCaseList(Context mContext, String in)
			throws XmlPullParserException, IOException {

		m_Context = mContext;
		
		UserInfo.listCase.clear();
		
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

				if (xpp.getName().equals("user_step")) {
					obj = new CaseUserSteps();
				}

			} else if (eventType == XmlPullParser.TEXT) {
				System.out.println("Text "+xpp.getText());
				text = xpp.getText();

			} else if (eventType == XmlPullParser.END_TAG) {
				System.out.println("End tag " + xpp.getName());

				// Both branches show the same dialog and return, so any error_id element ends the
				// parse, whatever its value, and skips storing a step and clearing stepscheckout.
				if (xpp.getName().equals("error_id")) {
					if (Integer.parseInt(text) == 1) {
						DialogResponse dialogRes = new DialogResponse(
								m_Context, "Error!",
								"Failed To Load Case List!", "Dismiss");
						dialogRes.show();
						return;
					}
					DialogResponse dialogRes = new DialogResponse(m_Context,
							"Error!", "Failed To Load Case List!", "Dismiss");
					dialogRes.show();
					return;
				}
				if (xpp.getName().equals("user_step")) {
					UserInfo.listCase.add(obj);
				} else if (xpp.getName().equals("step_id")) {
					obj.setCaseId(Integer.parseInt(text));
				} else if (xpp.getName().equals("step_description")) {
					obj.setDescription(text);
				}
			}
			eventType = xpp.next();
		}
		
		// Loading Cases
		
		try {
			// get(0) throws on an empty list; the outer catch swallows that, leaving the label and
			// the stored step unchanged.
			CaseUserSteps currentObj =  UserInfo.listCase.get(0);
			
			SharedPreferences settings = m_Context.getSharedPreferences("ABSPref", Context.MODE_PRIVATE);

			SharedPreferences.Editor editor = settings.edit();

			String tid = settings.getString("tid", "no");
			
			tv_selectActivity.setText(currentObj.getDescription());
			
			System.out.println("FragmentStateHolder Here to check step..."+TimeClockFragmentActivity.FragmentStateHolder.isCheckOutStepId);
		   // performClick runs onClick's select-case branch synchronously. That branch sends a
		   // request only while this flag is false.
		   if(TimeClockFragmentActivity.FragmentStateHolder.isCheckOutStepId)
		   {
			   ImageView imgSelectCaseAuto = (ImageView) view.findViewById(R.id.imgBtn_select_case);
			   System.out.println("FragmentStateHolder Performing Click Now...");
			   imgSelectCaseAuto.performClick();
		   }
			
				try {
					// Saves the first step as current: its id under "ccidout", which later case
					// fetches send as step_id, and its description under "namestepsout", which
					// onResume shows.
					editor.putString("ccidout", Integer.toString(currentObj.getCaseId()));
					editor.putString("namestepsout", currentObj.getDescription());				
				} catch (Exception e) {
				
				}
				editor.commit();			
		} catch (Exception e) {

		}

		 // Cleared even when no step was parsed, so loadCases will not fetch steps again for this
		 // login.
		 LoginActivity.stepscheckout = false;
		 
		 if(checkoutboolean)		
		 {
			 ImageBtnSelectCase();			
		 }
		 
		Log.i("size", Integer.toString(UserInfo.listActivity.size()));
	}
	
	/**
	 * Posts user and step ids and hands the response to getUserCasesList. For "42" and "7" the
	 * body is <request><employee_id>42</employee_id><step_id>7</step_id></request>. If
	 * UserInfo.userLoginInfo.requireCheckin() holds, the event is case_techinprocesscases;
	 * otherwise it is case_usercases.
	 */
	public void getCaseUserCases(Context mContext, String loginID, String caseId) {

		String xml = "<request><employee_id>" + loginID
				+ "</employee_id><step_id>" + caseId + "</step_id></request>";
		
		System.out.println("alex CheckIn -> " + xml);

		m_Context = mContext;
		if (!isInternetConnected()) {
			hideProgressBar();
			// Clears the guard, so the select-case button can try again after the offline error.
			TimeClockFragmentActivity.FragmentStateHolder.isCheckOutStepId = false;
			DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
					"Please connect to the Internet!", "Dismiss");
			dialogRes.show();
			return;
		} else {
			StringEntity se = null;
			try {
				se = new StringEntity(xml);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			se.setContentType(new BasicHeader("Content-Type",
					"application/xml"));
			String contentType = "application/xml";
			String eventIs ="";
			
              if(UserInfo.userLoginInfo.requireCheckin())
              {
            	  eventIs="case_techinprocesscases";
            	  System.out.println("case_techinprocesscases"+xml);
              }else
              {
            	  eventIs="case_usercases";
            	  System.out.println("case_usercases"+xml);
              }
              
			NetworkManger.post(mContext, "event="+eventIs, se,
					contentType, new AsyncHttpResponseHandler() {
			
						@Override
						public void onSuccess(String response) {
							
							System.out.println("sam -> "+ response );
							
							System.out.println(response);
							
							try {
								
								Log.i("test1",response);
								
										hideProgressBar();
									 getUserCasesList(m_Context, response);
							} catch (Exception e) {
								Log.i("ddd", "iii");
								// A parse exception also clears the guard, so the user can retry
								// from the select-case image.
								TimeClockFragmentActivity.FragmentStateHolder.isCheckOutStepId = false;
								DialogResponse dialogRes = new DialogResponse(m_Context,
										"Error!", "Failed To Load Users Case List!", "Dismiss");
								dialogRes.show();
							}

						}

						@Override
						@Deprecated
						public void onFailure(int statusCode,
								Header[] headers, Throwable error,
								String content) {
							hideProgressBar();
							// After a transport failure the guard is cleared as well.
							TimeClockFragmentActivity.FragmentStateHolder.isCheckOutStepId = false;
							super.onFailure(statusCode, headers, error, content);
						}
					});
		}

	}
	
	/**
	 * Rebuilds UserInfo.listUserCases from the user_case elements, filling each case from its
	 * child end tags and adding it when </user_case> closes. It then shows the selection panel, or
	 * an error when no case was found.
	 */
	public void getUserCasesList(Context mContext, String in)
			throws XmlPullParserException, IOException {
		
		m_Context = mContext;
		UserInfo.listUserCases.clear();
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

				if (xpp.getName().equals("user_case")) {
					obj = new UserCasesOnSteps();
				}

			} else if (eventType == XmlPullParser.TEXT) {
				 System.out.println("Text "+xpp.getText());
				text = xpp.getText();

			} else if (eventType == XmlPullParser.END_TAG) {
				System.out.println("End tag " + xpp.getName());

				// An error_id clears the flag so the button can fetch again.
				if (xpp.getName().equals("error_id")) {
					TimeClockFragmentActivity.FragmentStateHolder.isCheckOutStepId = false;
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
				}

				// Children's fields are set on their own end tags, before this one, so the case is
				// complete when it is added.
				if (xpp.getName().equals("user_case")) {
					UserInfo.listUserCases.add(obj);
				}

				if (xpp.getName().equals("case_number")) {
					obj.setCaseNumber(text);
				} else if (xpp.getName().equals("case_late")) {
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
					// parseInt throws on non-numeric text, including "N/A". The exception ends the
					// whole parse, so the list keeps only the cases added so far, and the caller's
					// catch shows the error instead of ImageBtnSelectCase.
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
				}
				
				else if (xpp.getName().equals("schedule_id")) {
					obj.setSchedule_id(text);
				}
				else if(xpp.getName().equals("allow_metal_entry"))
				{
					obj.setAllow_metal_entry(Boolean.parseBoolean(text));
				}
				else if(xpp.getName().equals("step_status"))
				{
					obj.setStepStatus(text);
				}else if(xpp.getName().equals("case_hasimgs"))
				{
					obj.setHasImg(Boolean.parseBoolean(text));
				}
				else if (xpp.getName().equals("case_today")) {
					obj.setCaseToday(Boolean.parseBoolean(text));
				} else if (xpp.getName().equals("case_future")) {
					obj.setCaseFuture(Boolean.parseBoolean(text));
				}
				// Resetting text after every end tag makes an empty element, whose end tag follows
				// its start tag with no text between, read as "N/A" instead of the previous
				// element's value. For example, <case_pannumber/> stores "N/A", and getView then
				// labels the row "Case No-" plus the number. Boolean fields given "N/A" parse as
				// false.
				text = "N/A";
			}
			eventType = xpp.next();
		}
		
		// Called before the empty check; for an empty list it clears the step flag and
		// checkoutboolean itself, and the dialog below then reports that no case was found.
		ImageBtnSelectCase();
		System.out.println("test size "+UserInfo.listUserCases.size());
		if(UserInfo.listUserCases.size()==0)
		{
			TimeClockFragmentActivity.FragmentStateHolder.isCheckOutStepId = false;
			checkoutboolean =false;
			DialogResponse dialogRes = new DialogResponse(getActivity(), "Error!",
					"No Cases Found For Selected Step", "Dismiss");
			dialogRes.show();
		}
		
	}
	/**
	 * Binds the case rows of the selection panel. Each row shows status icons and has info, Rx,
	 * metal, image and select actions. The handlers re-read UserInfo.listUserCases at the tagged
	 * position, not caseList; every construction shown passes that same list.
	 */
	public class SelectCaseAdapter extends BaseAdapter {

		private List<UserCasesOnSteps> caseList = null;
		HashMap obj = null;
		Context m_context = null;
		private final static int TYPE_ITEM1 = 0;
		private final static int TYPE_ITEM2 = 1;
		private final static int TYPE_ITEM3 = 2;
		public ImageView iok;
		int type;
		/**
		 * Field initializers run in the constructor, so the adapter must be built while the
		 * fragment is attached to an activity. ccID keeps the step stored at that moment.
		 */
		SharedPreferences settingsCustom = getActivity().getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
		String ccID = settingsCustom.getString("ccidout", "no");
		

		public SelectCaseAdapter(List<UserCasesOnSteps> list, Context c) {

			this.caseList = list;
			obj = new HashMap(list.size());
			this.m_context = c;

		}

		@Override
		public int getCount() {
			return caseList.size();
		}

		@Override
		public Object getItem(int pos) {
			return caseList.get(pos);
		}

		@Override
		public long getItemId(int pos) {
			return pos;
		}

		/**
		 * Returns 0 for position 0, 1 for position 1 and 2 for every later position, storing the
		 * result in type.
		 */
		@Override
		public int getItemViewType(int position) {

			if (position == 0) {
				type = TYPE_ITEM1;
			} else if(position==1){
				type = TYPE_ITEM2;
			}else
			{
					type = TYPE_ITEM3;
			}
			return type;
		}
		
		/**
		 * Requests metal data with the adapter's stored ccID; the step_id argument is not used.
		 * The final false differs from the true passed by the row's metal icon.
		 */
		public void updateMetalViewValues(Context m_context, int loginID, String case_number, int step_id) {

			  new RequestProcessor().getCaseVirtualMetal(m_context,Integer.toString(loginID),case_number,ccID,false);
			 
		}
		
		/**
		 * Reuses convertView when given one and rebinds every row. Click listeners are set again
		 * on each bind, and each handler recovers the row through the integer tag on its view.
		 */
		@Override
		public View getView(final int pos, View convertView, ViewGroup parent) {

			UserCasesOnSteps h_entry = caseList.get(pos);

			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_select_case, null);

			}
			
			TextView btn_name = (TextView) convertView.findViewById(R.id.tv_case_number);
			// With a pan number of "N/A", the label reads "Case No-" plus the case number;
			// otherwise it is number/pan, e.g. "123" with pan "4" gives "123/4".
			btn_name.setText("N/A".equals(h_entry.getCase_pannumber())?"Case No-"+h_entry.getCaseNumber():h_entry.getCaseNumber()+"/"+h_entry.getCase_pannumber());
			// Resetting the colour on every bind matters because a reused view may still carry the
			// red of an earlier rush case.
			btn_name.setTextColor(Color.BLACK);
			
			ImageView metal = (ImageView) convertView.findViewById(R.id.img_metal);
			
			ImageView info = (ImageView) convertView.findViewById(R.id.img_info);
			info.setTag(pos);
			info.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int p = Integer.parseInt(v.getTag().toString());
					UserCasesOnSteps obj = UserInfo.listUserCases.get(p);
					if (obj != null) {
						// Keeps at most the first ten characters of each date string, the date of a
						// date-time; a shorter one, such as the "N/A" of an empty element, shows whole.
						DialogInfo inf=new DialogInfo(m_context, "Case No-"+obj.getCaseNumber(), "Unit: "+Integer.toString(obj.getStepUnit()),"Shade: "+obj.getCaseShade(), "Metal: "+obj.getCaseMetal(),"Start Date: "+String.format("%.10s", obj.getStartDate()),"End Date: "+String.format("%.10s", obj.getLateDate()));
						inf.show();
						
					}
					
				}
			});
			
			ImageView rx = (ImageView) convertView.findViewById(R.id.img_rx);
			rx.setTag(pos);
			rx.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int p = Integer.parseInt(v.getTag().toString());
					UserCasesOnSteps obj = UserInfo.listUserCases.get(p);
					
					SharedPreferences settings = getActivity().getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
					String ccID = settings.getString("ccidout", "no");
					int loginID = UserInfo.userLoginInfo.getEmpId();
					
					if (obj != null) {
						
						// The progress dialog is shown before the asynchronous request and stored
						// in the static dialogRx.
						dialogRx =  ProgressDialog.show(m_context, "","Please wait...", true);
						new RequestProcessor().getCaseVirtualRx(m_context,Integer.toString(loginID),obj.getCaseNumber(),ccID);
						
					}
					
				}
			});

			metal.setTag(pos);
			metal.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					int p = Integer.parseInt(v.getTag().toString());
					UserCasesOnSteps obj = UserInfo.listUserCases.get(p);
					
					SharedPreferences settings = getActivity().getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
					String ccID = settings.getString("ccidout", "no");
					int loginID = UserInfo.userLoginInfo.getEmpId();
					
					if (obj != null) {
						
						dialogMetal =  ProgressDialog.show(m_context, "","Please wait...", true);
						new RequestProcessor().getCaseVirtualMetal(m_context,Integer.toString(loginID),obj.getCaseNumber(),ccID,true);
						
					}
					
				}
			});
			
			ImageView iv = (ImageView) convertView.findViewById(R.id.img_symb);
			
			// Late takes precedence over future, and future over today; the rush check below then
			// replaces the icon with a flame and turns the label red.
			if (h_entry.isCaseLate()) {
				iv.setImageResource(R.drawable.red_triangle);
			} else if (h_entry.isCaseFuture()) {
				iv.setImageResource(R.drawable.green_circle);
			}else if(h_entry.isCaseToday()){
				iv.setImageResource(R.drawable.yellow_circle);
			}
			
			if(h_entry.isAllow_metal_entry())
			{
				metal.setVisibility(View.VISIBLE);
			}else
			{
				metal.setVisibility(View.INVISIBLE);
			}
			
			if (h_entry.isCaseRush()) {
				iv.setImageResource(R.drawable.flame);
				btn_name.setTextColor(Color.RED);
			}
			iok = (ImageView) convertView.findViewById(R.id.img_ok);
			
			iok.setTag("ok");

			// The tick shows when the case is flagged selected, or when its number is already in
			// the checkout list UserInfo.listMainUserCases.
			if(h_entry.getIsSelected())
			{
				iok.setVisibility(View.VISIBLE);
			}
			else  if(isSelected(h_entry.getCaseNumber()))
			{
				
				iok.setVisibility(View.VISIBLE);
			}else
			{
				iok.setVisibility(View.INVISIBLE);
			}
			
			
				obj.put(pos, true);
			
			
			ImageView imgDet = (ImageView)convertView.findViewById(R.id.image_detail);
			
			if(h_entry.isHasImg())
			{
				imgDet.setVisibility(View.VISIBLE);
			}else
			{
				imgDet.setVisibility(View.INVISIBLE);
			}
			
			imgDet.setTag(pos);
			imgDet.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) 
				{
					SharedPreferences settings = m_context.getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
					int p = Integer.parseInt(v.getTag().toString());
					UserCasesOnSteps obj = UserInfo.listUserCases.get(p);
					if(obj!=null)
					{
						new RequestProcessor().getCaseUserImages(m_context, settings.getString("tid", "no"),obj.getCaseNumber(),p);
						
					}
					
				}
			});
			
			// Tapping a row toggles it. Deselecting unmarks the case and removes the first entry
			// with the same number from the checkout list. Selecting marks it and asks for the
			// ready status with mode "l"; this handler does not add it to the checkout list
			// itself.
			convertView.setTag(pos);
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					  int p = Integer.parseInt(v.getTag().toString());
					  UserCasesOnSteps obj = UserInfo.listUserCases.get(p);
					  
					  if(obj.getIsSelected())
					  {
						  System.out.println("FragmentStateHolder Selected "+p);
						  
						  
						  obj.setIsSelected(false);
						  // Redraws through the static sideAdapter, the one most recently bound to
						  // listCases.
						  sideAdapter.notifyDataSetChanged();
						  for (int i = 0; i < UserInfo.listMainUserCases.size(); i++) {
							  UserCasesOnSteps temp = UserInfo.listMainUserCases.get(i);
								if(temp.getCaseNumber().equals(obj.getCaseNumber()))
								{
									temp.setIsSelected(false);
									UserInfo.listMainUserCases.remove(i);
									XMLParser.adapter.notifyDataSetChanged();
									return;
								}
								
							}
						  
					  }else
					  {
						  obj.setIsSelected(true);
						  sideAdapter.notifyDataSetChanged();
						  System.out.println("FragmentStateHolder Not Selected "+p);
						  SharedPreferences settings = m_context.getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
						  new RequestProcessor().getCaseReadyStatus(m_context, settings.getString("tid", "no") , obj.getCaseNumber() , p, "l");
					  }
				
				}
			});

			return convertView;

		}

		/**
		 * Linear search of the checkout list by case number, stopping at the first match. If an
		 * exception occurs, such as a null case number, the current result is returned.
		 */
		public boolean isSelected(String case_number)
		{
			 boolean found=false;
			 try {
				 for (final UserCasesOnSteps caseData : UserInfo.listMainUserCases) {
					 if(caseData.getCaseNumber().equals(case_number))
					 {
						 found=true;
						 break;
						 
					 }else
					 {
						 found=false;
					 }
				 }
		     } catch (final Exception e) {}
			 
		    
		     return found;
		}

	}

	
}
