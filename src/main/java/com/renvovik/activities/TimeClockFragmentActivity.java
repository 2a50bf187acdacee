/*
 * Hosts a four-tab screen (time clock, case checkout, case image and case check-in) whose tabs are
 * fragments swapped into one container view when one of four layout rows is clicked. A click
 * begins a support fragment transaction in onClick, updates the tab icons and lastChecked, and
 * hands the transaction to changeFragment, which commits it with a back-stack entry.
 * FragmentStateHolder keeps the current tab tag, step flags and list adapters in static fields
 * shared by every instance, and the holder is also the object retained across configuration
 * changes. onPause pops every tab and rebuilds the adapters. onResume replays a click on the
 * stored tab, rebinds that tab's adapter and delivers any result that onActivityResult parked.
 */
package com.renvovik.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evronia.adapter.SelectMainCheckinCaseAdapter;
import com.evronia.adapter.SelectMainCheckoutCaseAdapter;
import com.evronia.fragments.CaseCheckInFragment;
import com.evronia.fragments.CaseClockFragment;
import com.evronia.fragments.ImageCaseFragment;
import com.evronia.fragments.TimeCaseFragment;
import com.evronia.knowledgebase.UserInfo;
import com.evronia.model.UserCasesOnSteps;
import com.evronia.ui.DialogResponse;
import com.evronia.webservices.RequestProcessor;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.Calendar;

public class TimeClockFragmentActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * All fields are static, so every instance and other classes share one copy. The retained
	 * holder object therefore carries no state of its own; its presence is what tells
	 * initUIComponents to restore the stored tab instead of opening the time tab.
	 */
	public static class FragmentStateHolder{
		/**
		 * Holds a TAG_ constant once a tab is chosen. The == tests in onResume and
		 * initUIComponents compare references, which match when the value was assigned from those
		 * same constants.
		 */
		public static String currentFragment = "";
		/**
		 * When true, onResume reopens the checkout tab's case-selection step; the time and image
		 * clicks and onBackPressed set it back to false.
		 */
		public static boolean isCheckOutStepId = false;
		/**
		 * When true, onResume asks for the check-in case-selection step; onBackPressed clears it
		 * when it closes that step.
		 */
		public static boolean isCheckInStepId = false;
		/**
		 * Rebuilt in every onPause from UserInfo.listMainUserCases and bound to the checkout list
		 * again in onResume.
		 */
		public static SelectMainCheckoutCaseAdapter retrieveMainCaseCheckOutAdapter = null;
		public static SelectMainCheckinCaseAdapter retrieveMainCaseCheckInAdapter = null;
		public static ArrayList<UserCasesOnSteps> listUserCasesSaved = null; 
	}

	/**
	 * Created afresh in each initUIComponents; changeFragment recognises them by instance
	 * identity, not by class.
	 */
	private TimeCaseFragment mFragmentTimeCase;
	private CaseClockFragment mFragmentCaseClock;
	private ImageCaseFragment mFragmentImage;
	private CaseCheckInFragment mFragmentCheckIn;

	/**
	 * The container every tab transaction targets; its id is also used by findFragmentById to find
	 * the attached tab.
	 */
	private View mFragmentHolder;

	/**
	 * Begun in onClick and committed by changeFragment. A transaction can be committed only once,
	 * so each click must begin a new one before changeFragment runs.
	 */
	private FragmentTransaction mFragmentTransaction;
	private Context mContext;
	public final static String TAG_TIME = "timeclock";
	public final static String TAG_CHECKOUT = "case_checkout";
	public final static String TAG_CHECKIN = "case_checkin";
	public final static String TAG_CASEIMAGE = "case_image";

	private RelativeLayout mRlTimeCase = null;
	private RelativeLayout mRlCaseClock = null;
	private RelativeLayout mRlCaseImage = null;
	private RelativeLayout mRlCaseCheckIn = null;
	/**
	 * 1 is time, 2 check-in, 3 checkout and 4 image; onBackPressed acts only on 2 and 3.
	 */
	private  int lastChecked = 1;
	private ImageView mTimeCase = null;
	private ImageView mCaseClock = null;
	private ImageView mCaseImage = null;
	private ImageView mCaseCheckIn = null;
	private FragmentStateHolder fStateHolder;
	// A scanner result that arrived while onPause had popped every tab, for onResume to hand on.
	private int pendingRequestCode, pendingResultCode;
	/**
	 * Doubles as the flag for a parked result: non-null means onResume still has to deliver it.
	 */
	private Intent pendingData;

	/**
	 * Public and static, so the spinner shown by loadActivities can be reached outside this
	 * instance.
	 */
	public static ProgressDialog progress;
	/**
	 * Current year, used to prefill the image tab's case number as the year followed by a dash.
	 */
	int year;
	/**
	 * Assigned in onCreate before initUIComponents, which branches on it.
	 */
	Object retained;

	Calendar calendar = Calendar.getInstance();

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Marks the window secure so its content is kept out of screenshots and non-secure
		// displays, before any content exists.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, 
				WindowManager.LayoutParams.FLAG_SECURE);
		super.onCreate(savedInstanceState);
		year = calendar.get(Calendar.YEAR);

		// Window features must be requested before setContentView; requesting one after content
		// has been added throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		System.out.println("UserInfo.userLoginInfo.requireCheckin() clicked : "+UserInfo.userLoginInfo.requireCheckin());
		// Both branches inflate the same layout.
		if(UserInfo.userLoginInfo.requireCheckin())
			setContentView(R.layout.activity_time_case2);
		else
			setContentView(R.layout.activity_time_case2);

		mContext = this;
		// Non-null only when the activity is recreated after a configuration change, and then it
		// is the holder that onRetainCustomNonConfigurationInstance returned.
		retained = getLastCustomNonConfigurationInstance();
		if(retained != null && retained instanceof FragmentStateHolder) {
					 
			System.out.println("FragmentStateHolder is not null");
			fStateHolder = (FragmentStateHolder) retained;
		} else {
			fStateHolder=new FragmentStateHolder();
			System.out.println("FragmentStateHolder is null");
		}

		initUIComponents();
	}

	@Override
	public void onPause(){
		super.onPause();
		
		System.out.println("FragmentStateHolder onPause");

		System.out.println("FragmentStateHolder onPause "+fStateHolder.currentFragment);
		System.out.println("FragmentStateHolder TimeClockFragmentActivity");
		
		int lastFragmentCount = getFragmentManager().getBackStackEntryCount();
		System.out.println("FragmentStateHolder Back Entry Count 1 -> "+String.valueOf(lastFragmentCount));
		
		// A null name with POP_BACK_STACK_INCLUSIVE pops every entry. Every tab transaction here
		// goes on the back stack, so the container ends up empty. The pop is asynchronous and runs
		// after this method returns.
		this.getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
		
		System.out.println("FragmentStateHolder TimeClockFragmentActivity");
		
		lastFragmentCount = getFragmentManager().getBackStackEntryCount();
		System.out.println("FragmentStateHolder Back Entry Count 2 -> "+String.valueOf(lastFragmentCount));
		
		try{
			// Resets the case number to the year and a dash and puts the cursor after the last
			// character, so a five-character text gets selection 5. Exceptions are swallowed so a
			// missing view cannot stop onPause.
			ImageCaseFragment.case_number.setText(year+"-");
			ImageCaseFragment.case_number.setSelection( ImageCaseFragment.case_number.getText().length());
		}catch(Exception e){}
	
		
		// Fresh adapters over the current UserInfo lists, ready for onResume to attach to the tab
		// lists.
		fStateHolder.retrieveMainCaseCheckOutAdapter = new SelectMainCheckoutCaseAdapter(UserInfo.listMainUserCases,mContext);
		fStateHolder.retrieveMainCaseCheckInAdapter = new SelectMainCheckinCaseAdapter(UserInfo.listMainUserCasesCheckIn,mContext);
	}

	@Override
	public void onResume(){
		super.onResume();
		System.out.println("FragmentStateHolder onResume");
		// The stored tag is replayed as a click; the initial empty string matches no branch, so
		// nothing is clicked.
		if(FragmentStateHolder.currentFragment!=null){
			System.out.println("FragmentStateHolder.currentFragment is not null -> "+fStateHolder.currentFragment);

			if(FragmentStateHolder.currentFragment!=""){
				if(fStateHolder.currentFragment==TAG_TIME){
					// performClick runs onClick synchronously, which queues the tab's transaction
					// and resets the icons to match.
					mRlTimeCase.performClick();
					System.out.println("FragmentStateHolder clicked : "+TAG_TIME);
				}
				else if(fStateHolder.currentFragment==TAG_CHECKOUT){
					try{
					
						// Re-selects the tab, then binds the adapter rebuilt in onPause to the
						// checkout list and forces a redraw. Any exception is swallowed, and the
						// log line below still runs.
						mRlCaseClock.performClick();
						FragmentStateHolder.retrieveMainCaseCheckOutAdapter.notifyDataSetChanged();
						CaseClockFragment.list_main_case_checkout.setAdapter(FragmentStateHolder.retrieveMainCaseCheckOutAdapter);
						FragmentStateHolder.retrieveMainCaseCheckOutAdapter.notifyDataSetChanged();
						CaseClockFragment.list_main_case_checkout.invalidateViews();

						// Reopens the case-selection step the tab was showing before the pause.
						if(FragmentStateHolder.isCheckOutStepId){
							mFragmentCaseClock.ImageBtnSelectCase();
						}
					}catch(Exception e){}
					System.out.println("FragmentStateHolder Main Case Check Out : "+CaseClockFragment.list_main_case_checkout.getCount());
					System.out.println("FragmentStateHolder clicked : "+TAG_CHECKOUT);
				}
				else if(fStateHolder.currentFragment==TAG_CHECKIN){
					System.out.println("In CaseCheckInResume");
					try{
						mRlCaseCheckIn.performClick();
						FragmentStateHolder.retrieveMainCaseCheckInAdapter.notifyDataSetChanged();
						CaseCheckInFragment.list_main_case_checkin.setAdapter(FragmentStateHolder.retrieveMainCaseCheckInAdapter);
						FragmentStateHolder.retrieveMainCaseCheckInAdapter.notifyDataSetChanged();
						CaseCheckInFragment.list_main_case_checkin.invalidateViews();
						
						if(FragmentStateHolder.isCheckInStepId){
							new CaseCheckInFragment().ImageBtnSelectCase();
							}
					}catch(Exception e){}
					System.out.println("FragmentStateHolder Main Case Check Out : "+CaseCheckInFragment.list_main_case_checkin.getCount());
					System.out.println("FragmentStateHolder clicked : "+TAG_CHECKIN);
				}
				else if(fStateHolder.currentFragment==TAG_CASEIMAGE){
					System.out.println("Here Testing 2");
					// Prefills the case number before re-selecting the tab, as onClick does.
					// Unlike the other branches, this one has no try block.
					ImageCaseFragment.case_number.setText(year+"-");
					ImageCaseFragment.case_number.setSelection( ImageCaseFragment.case_number.getText().length());
					mRlCaseImage.performClick();
					System.out.println("FragmentStateHolder clicked : "+TAG_CASEIMAGE);

				}
			}
		}
		else{
			System.out.println("FragmentStateHolder.currentFragment is null");
		}
		// Hands the parked result, with the tab's own request code, to whichever tab now sits in
		// the container. Clearing pendingData stops a second delivery on the next resume.
		if(pendingData != null){
			// The click above only queued the tab's transaction; run it so the tab is attached.
			getSupportFragmentManager().executePendingTransactions();
			getSupportFragmentManager().findFragmentById(mFragmentHolder.getId()).onActivityResult(pendingRequestCode, pendingResultCode, pendingData);
			pendingData = null;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A tab's own request carries the tab's index in its upper 16 bits. It comes back before
		// onResume, while onPause's pop has left no tab to take it, so it is kept for the tab
		// that onResume brings back.
		if((requestCode >> 16) != 0 && getSupportFragmentManager().findFragmentById(mFragmentHolder.getId()) == null){
			// Keeps the low 16 bits, the code the tab itself passed: a request with upper half 1
			// and code 5 arrives as 65541 (1<<16 | 5), and 65541 & 0xffff is 5.
			pendingRequestCode = requestCode & 0xffff;
			pendingResultCode = resultCode;
			pendingData = data;
		}
	}

	/** Initialize all UI components for this activity*/
	private void initUIComponents() {
		// New instances on every creation, so fragments from a previous instance never compare
		// equal in changeFragment.
		mFragmentTimeCase = new TimeCaseFragment();
		mFragmentCaseClock = new CaseClockFragment();
		mFragmentImage = new ImageCaseFragment();
		mFragmentCheckIn = new CaseCheckInFragment();

		mFragmentHolder = findViewById(R.id.rl_time_case);

		mFragmentTransaction = getSupportFragmentManager().beginTransaction();
		// When recreated, the tab named by the stored tag replaces the container content, tagged
		// and back-stacked under that same tag so changeFragment can find it later by name.
		if(retained != null && retained instanceof FragmentStateHolder) {
			System.out.println("Debugging First if");

			if(FragmentStateHolder.currentFragment == TAG_TIME){
				mFragmentTransaction.replace(mFragmentHolder.getId(), mFragmentTimeCase, FragmentStateHolder.currentFragment);	
			}
			else if(FragmentStateHolder.currentFragment == TAG_CHECKOUT ){
				mFragmentTransaction.replace(mFragmentHolder.getId(), mFragmentCaseClock, FragmentStateHolder.currentFragment);	

			}
			else if( FragmentStateHolder.currentFragment == TAG_CASEIMAGE){
				mFragmentTransaction.replace(mFragmentHolder.getId(), mFragmentImage, FragmentStateHolder.currentFragment);	
			}
			else if(FragmentStateHolder.currentFragment == TAG_CHECKIN ){
				mFragmentTransaction.replace(mFragmentHolder.getId(), mFragmentCheckIn,  FragmentStateHolder.currentFragment);
			}
			mFragmentTransaction.addToBackStack(FragmentStateHolder.currentFragment);

		}else {
			System.out.println("Debugging First else 1");
			// On a first start the time tab is added, and its tag, back-stack name and
			// currentFragment all agree.
			mFragmentTransaction.add(mFragmentHolder.getId(), mFragmentTimeCase , TAG_TIME);
			System.out.println("Debugging First else 2");

			mFragmentTransaction.addToBackStack(TAG_TIME);
			System.out.println("Debugging First else 3");
			FragmentStateHolder.currentFragment = TAG_TIME;
			System.out.println("Debugging First else 4");
		}


		System.out.println("FragmentStateHolder.currentFragment initUI 2 -> "+FragmentStateHolder.currentFragment);
		// Read before commit, so this count never includes the transaction built above.
		int lastFragmentCount = getSupportFragmentManager().getBackStackEntryCount();
		System.out.println("onCreate Back Entry Count -> "+String.valueOf(lastFragmentCount));
		mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		mFragmentTransaction.commit();


		mRlTimeCase = (RelativeLayout)findViewById(R.id.rl_time);
		mRlCaseClock = (RelativeLayout)findViewById(R.id.rl_caseclock);
		mRlCaseImage = (RelativeLayout)findViewById(R.id.rl_caseImage);

		mTimeCase = (ImageView)findViewById(R.id.iv_time);
		mCaseClock = (ImageView)findViewById(R.id.iv_check);
		mCaseImage = (ImageView)findViewById(R.id.iv_caseimage);

		mRlTimeCase.setOnClickListener(this);
		mRlCaseClock.setOnClickListener(this);	
		mRlCaseImage.setOnClickListener(this);

		// The time icon is highlighted even when another tab was restored; the click that onResume
		// replays resets the icons.
		mTimeCase.setImageResource(R.drawable.time_clock_clicked);
		mCaseClock.setImageResource(R.drawable.case_checkout);


		mCaseImage.setImageResource(R.drawable.img);
		// The check-in row is wired whether or not check-in is required; onClick decides what a
		// click does.
		mRlCaseCheckIn = (RelativeLayout)findViewById(R.id.rl_caseCheckIn);
		mCaseCheckIn = (ImageView)findViewById(R.id.iv_casecheckin);
		mRlCaseCheckIn.setOnClickListener(this);
		mCaseCheckIn.setImageResource(R.drawable.img);
		System.out.println("FragmentStateHolder.currentFragment initUI 3 -> "+FragmentStateHolder.currentFragment);
		
		// Only logs; the clocked-in state changes nothing here.
		if(UserInfo.userLoginInfo.isClockedIn())
			System.out.println("performClick 3 -> "+FragmentStateHolder.currentFragment);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		// The recreated instance gets this object back from getLastCustomNonConfigurationInstance
		// in onCreate.
		return fStateHolder;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {

		// Each tab branch below passes this transaction to changeFragment once. When check-in is
		// disabled, it is never committed and the shown tab stays.
		mFragmentTransaction = getSupportFragmentManager().beginTransaction();
		try{
			// Every click resets the image tab's case number, whichever tab is chosen.
			ImageCaseFragment.case_number.setText(year+"-");
			ImageCaseFragment.case_number.setSelection( ImageCaseFragment.case_number.getText().length());
		}catch(Exception e){}
		switch(v.getId()){

		case R.id.rl_time:
			mTimeCase.setImageResource(R.drawable.time_clock_clicked);
			mCaseImage.setImageResource(R.drawable.img);
			mCaseClock.setImageResource(R.drawable.case_unclicked_new);
			if(UserInfo.userLoginInfo.requireCheckin())
				mCaseCheckIn.setImageResource(R.drawable.case_unclicked_new);
			lastChecked = 1 ;
			FragmentStateHolder.isCheckOutStepId=false;
			try{
				// Empties the shared list that onPause builds the checkout adapter from. A null
				// list throws, and the exception is ignored.
				UserInfo.listMainUserCases.clear();
			}catch(Exception e){}
			changeFragment(mFragmentTimeCase, TAG_TIME);
			FragmentStateHolder.currentFragment=TAG_TIME;
			System.out.println("FragmentStateHolder clicked : "+"Time Listener");
			break;

		case R.id.rl_caseclock:
			mTimeCase.setImageResource(R.drawable.time_clock);
			mCaseClock.setImageResource(R.drawable.case_out_clicked_new);
			mCaseImage.setImageResource(R.drawable.img);
			if(UserInfo.userLoginInfo.requireCheckin())
				mCaseCheckIn.setImageResource(R.drawable.case_unclicked_new);
			lastChecked = 3;

			changeFragment(mFragmentCaseClock, TAG_CHECKOUT);
			FragmentStateHolder.currentFragment=TAG_CHECKOUT;

			// A visible back icon means the checkout tab is inside a sub-step; clicking it returns
			// the tab to its main view.
			try {
				if (CaseClockFragment.iv_back.isShown())
					(CaseClockFragment.iv_back).performClick();

			} catch (Exception e) {
			}

			break;

		case R.id.rl_caseImage:
			mTimeCase.setImageResource(R.drawable.time_clock);
			mCaseClock.setImageResource(R.drawable.case_unclicked_new);
			mCaseImage.setImageResource(R.drawable.img_click);
			if(UserInfo.userLoginInfo.requireCheckin())
				mCaseCheckIn.setImageResource(R.drawable.case_unclicked_new);
			lastChecked = 4;
			changeFragment(mFragmentImage,TAG_CASEIMAGE);
			FragmentStateHolder.currentFragment=TAG_CASEIMAGE;
			FragmentStateHolder.isCheckOutStepId=false;
			try{
				UserInfo.listMainUserCases.clear();
				ImageCaseFragment.case_number.setText(year+"-");
				ImageCaseFragment.case_number.setSelection( ImageCaseFragment.case_number.getText().length());
			}catch(Exception e){System.out.println("case number exception");}
			System.out.println("FragmentStateHolder clicked : "+"Image Listener");

			break;
		case R.id.rl_caseCheckIn:
			// Check-in is offered only to users who require it; for other users a dialog is shown
			// and no fragment changes.
			if(UserInfo.userLoginInfo.requireCheckin()){
				mTimeCase.setImageResource(R.drawable.time_clock);
				mCaseClock.setImageResource(R.drawable.case_unclicked_new);
				mCaseImage.setImageResource(R.drawable.img);
				mCaseCheckIn.setImageResource(R.drawable.case_in_clicked_new);
				lastChecked = 2;
				changeFragment(mFragmentCheckIn, TAG_CHECKIN);
				FragmentStateHolder.currentFragment=TAG_CHECKIN;
				try {
					if (CaseCheckInFragment.iv_back.isShown())
						CaseCheckInFragment.iv_back.performClick();
				} catch (Exception e) {
				}
			}else{
				DialogResponse dialogRes = new DialogResponse(this,"Alert!","Checkin is disabled for this user","Dismiss");
				dialogRes.show();
			}
			break;

		}	

	}

	/**
	 * Looks for newFragment among the fragments named by existing back stack entries. If it is
	 * already there, it is shown again under an unnamed entry with no tag. Otherwise it is added
	 * under tag, and the entry is named tag too. Errors are only logged.
	 */
	private void changeFragment( Fragment newFragment,String tag) {
		try{
			FragmentManager fm = getSupportFragmentManager();
			Log.i("HomeScren", tag + " count  " +fm.getBackStackEntryCount());
			// Back-stack entry names are used as fragment tags, and matching is by instance
			// identity with newFragment.
			for (int entry = 0; entry < fm.getBackStackEntryCount(); entry++) {
				String entryName=fm.getBackStackEntryAt(entry).getName();
				Fragment currentFragment=fm.findFragmentByTag(entryName);
				if(currentFragment==newFragment)
				{
					// The fragment is shown again without a new tag, and the back-stack entry is
					// unnamed.
					mFragmentTransaction.replace(mFragmentHolder.getId(), newFragment);	
					mFragmentTransaction.addToBackStack(null);
					mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
					mFragmentTransaction.commit();
					return;
				}
			}
			// No entry holds the fragment.
			mFragmentTransaction.replace(mFragmentHolder.getId(), newFragment, tag);
			mFragmentTransaction.addToBackStack(tag);
			mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			mFragmentTransaction.commit(); 
		}catch(Exception e){
			Log.e("Exception ", e.getMessage());
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{	
		MenuInflater inflater = getMenuInflater();
		// Adds the menu_case items, then returns the superclass result.
		inflater.inflate(R.menu.menu_case, menu);
		return super.onCreateOptionsMenu(menu);
	};

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The license item opens the license page in a browser through a browsable ACTION_VIEW
		// intent. Every item, this one included, still reaches the superclass handler.
		if (item.getItemId() == R.id.menu_License) {
			// Handle the License action
			Intent myIntent = new Intent();
			myIntent.setAction(Intent.ACTION_VIEW);
			myIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			myIntent.setData(Uri.parse("http://icons8.com/license"));
			startActivity(myIntent);


		} 
		return super.onOptionsItemSelected(item); 
	};

	/**
	 * Get clock items from server 
	 */
	private void loadActivities() {		
		// The default "no" marks a missing tid; in that case neither the spinner nor the request
		// is started.
		SharedPreferences sharedPreferences = this.getSharedPreferences("ABSPref", Context.MODE_PRIVATE);  

		//Retrieve the values
		String tid = sharedPreferences.getString("tid", "no");
		if(!(tid.equals("no"))){
			// A spinner that cannot be cancelled, shown before the request starts.
			progress = new ProgressDialog(this);
			progress.setTitle("Please Wait!!");
			progress.setMessage("Fetching Data...!!");
			progress.setCancelable(false);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);

			progress.show();


			// Asks RequestProcessor for the clock item list for this tid, using the activity
			// context.
			RequestProcessor task = new RequestProcessor();
			task.getClockItemList(mContext, tid);
		}
	}


	@Override
	public void onBackPressed() {
		// super is never called, so Back neither pops fragments nor leaves the activity. It only
		// closes an open selection or settings panel on the checkout or check-in tab and restores
		// the tab's main view.
		if(lastChecked==3){
			if(((CaseClockFragment.rl_selectCase).getVisibility() == View.VISIBLE) || (CaseClockFragment.rl_settings).getVisibility() == View.VISIBLE){
				(CaseClockFragment.rl_selectCase).setVisibility(View.INVISIBLE);
				(CaseClockFragment.rl_case_clock).setVisibility(View.VISIBLE);
				CaseClockFragment.iv_back.setVisibility(View.INVISIBLE);
				CaseClockFragment.iv_refresh.setVisibility(View.INVISIBLE);
				CaseClockFragment.rl_settings.setVisibility(View.INVISIBLE);
				CaseClockFragment.iv_settings.setVisibility(View.VISIBLE);
				CaseClockFragment.tv_head.setText("Case Checkout");

				// Cleared so onResume does not reopen the selection step.
				FragmentStateHolder.isCheckOutStepId=false;
			}
		}
		else if(lastChecked==2){
			if(((CaseCheckInFragment.rl_selectCase).getVisibility() == View.VISIBLE) || (CaseCheckInFragment.rl_settings).getVisibility() == View.VISIBLE){
				(CaseCheckInFragment.rl_selectCase).setVisibility(View.INVISIBLE);
				(CaseCheckInFragment.rl_case_clock).setVisibility(View.VISIBLE);
				CaseCheckInFragment.iv_back.setVisibility(View.INVISIBLE);
				CaseCheckInFragment.iv_refresh.setVisibility(View.INVISIBLE);
				CaseCheckInFragment.rl_settings.setVisibility(View.INVISIBLE);
				CaseCheckInFragment.iv_settings.setVisibility(View.VISIBLE);
				CaseCheckInFragment.tv_head.setText("Case Checkin");
				FragmentStateHolder.isCheckInStepId=false;
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees when the activity starts and stops.
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}


}
