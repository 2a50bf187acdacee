package com.renvovik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.evronia.fragments.CaseClockFragment;
import com.evronia.knowledgebase.UserInfo;
import com.evronia.ui.DialogEnterCaseNummber;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class CheckoutTabTest extends LabTestCase {

	/** Logs in, opens the checkout tab, picks the Porcelain step (the tech's nth) and lists its cases. */
	private TimeClockFragmentActivity openPorcelainCases(String techId, int nth, int cases) throws Exception {
		TimeClockFragmentActivity clock = login(techId);
		click(clock.findViewById(R.id.rl_caseclock));
		waitFor(() -> UserInfo.listCase.size() == 2);

		click(CaseClockFragment.spnLay);
		pick((ListView) CaseClockFragment.newFragment.getView().findViewById(R.id.list_activities), nth);
		assertEquals("Porcelain Build-up", text(CaseClockFragment.tv_selectActivity));
		assertEquals("20", context().getSharedPreferences("ABSPref", 0).getString("ccidout", null));

		click(CaseClockFragment.imgSelectCase);
		waitFor(() -> CaseClockFragment.rl_selectCase.getVisibility() == View.VISIBLE);
		assertEquals(cases, CaseClockFragment.listCases.getAdapter().getCount());
		return clock;
	}

	private void enterCase(TimeClockFragmentActivity clock, String number) {
		click(clock.findViewById(R.id.btn_enter_case));
		((EditText) DialogEnterCaseNummber.dialog.findViewById(R.id.et_input_url)).setText(number);
		click(DialogEnterCaseNummber.dialog.findViewById(R.id.btn_submit));
	}

	private void scan(TimeClockFragmentActivity clock, String code) {
		shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(clock.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		click(clock.findViewById(R.id.btn_scan_id));
		ShadowActivity.IntentForResult request = shadowOf(clock).getNextStartedActivityForResult();
		assertEquals(ZBarScannerActivity.class.getName(), request.intent.getComponent().getClassName());

		ZBarScannerActivity scanner = Robolectric.buildActivity(ZBarScannerActivity.class, request.intent).setup().get();
		ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(code);
		form.getChildAt(1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		shadowOf(clock).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
	}

	@Test
	public void selectsEntersAndScansCases() throws Exception {
		TimeClockFragmentActivity clock = openPorcelainCases("101", 1, 2);

		click(row(CaseClockFragment.listCases, 0));
		waitFor(() -> UserInfo.listMainUserCases.size() == 1);
		assertEquals("2026-1003", UserInfo.listMainUserCases.get(0).getCaseNumber());
		assertEquals(20, UserInfo.listMainUserCases.get(0).getStepid());

		enterCase(clock, "");
		assertEquals("Enter Valid Case Number!", dialogMessage());
		enterCase(clock, "2026-1001");
		waitForDialog("Correct Step not selected!");
		enterCase(clock, "2026-1005");
		waitForDialog("Invalid Step Assoc!");
		assertEquals(1, UserInfo.listMainUserCases.size());

		scan(clock, "2026-1004");
		waitFor(() -> UserInfo.listMainUserCases.size() == 2);
		assertEquals("2026-1004", UserInfo.listMainUserCases.get(1).getCaseNumber());
		assertEquals("Status: Selected",
				text(row(CaseClockFragment.list_main_case_checkout, 1).findViewById(R.id.tvt_post_comments_update)));
	}

	@Test
	public void checksOutClearsAndRemovesRows() throws Exception {
		// Carl must check cases in before he checks them out; 2026-1004 is checked in, 2026-1003 is not.
		TimeClockFragmentActivity clock = openPorcelainCases("102", 0, 1);
		click(CaseClockFragment.checkOut);
		assertEquals("Please Select Cases Before Checkout!", dialogMessage());

		click(row(CaseClockFragment.listCases, 0));
		enterCase(clock, "2026-1003");
		enterCase(clock, "2026-1003");
		waitFor(() -> UserInfo.listMainUserCases.size() == 3);
		click(row(CaseClockFragment.list_main_case_checkout, 2).findViewById(R.id.img_post_source_icon));
		assertEquals(2, UserInfo.listMainUserCases.size());

		click(CaseClockFragment.checkOut);
		waitForDialog("Please clear list before adding more cases!");
		assertEquals(1, UserInfo.listMainUserCases.size());
		assertEquals("2026-1003", UserInfo.listMainUserCases.get(0).getCaseNumber());
		assertEquals("Not checked in", UserInfo.listMainUserCases.get(0).getStatus());
		assertEquals("Clear", text(CaseClockFragment.checkOut));

		click(CaseClockFragment.checkOut);
		assertTrue(UserInfo.listMainUserCases.isEmpty());
		assertEquals("Checkout", text(CaseClockFragment.checkOut));

		click(CaseClockFragment.iv_refresh);
		waitForDialog("No Cases Found For Selected Step");
	}
}
