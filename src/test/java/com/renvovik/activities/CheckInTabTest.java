/*
 * Runs the check-in tab of the time clock as a tech who has check-in: choosing a step, the
 * select-case list and its image grid, adding cases by tapping, typing and scanning, the two roles
 * of the Check In button, and refresh. It also covers a failed fetch that is retried, and the
 * refusal shown to a tech without check-in.
 */
package com.renvovik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.evronia.fragments.CaseCheckInFragment;
import com.evronia.knowledgebase.UserInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;

public class CheckInTabTest extends LabTestCase {

	@Test
	public void checksInSelectedEnteredAndScannedCases() throws Exception {
		// Carl checks cases in; at Porcelain 2026-1003 is ready and 2026-1004 is already his.
		TimeClockFragmentActivity clock = login("102");
		click(clock.findViewById(R.id.rl_caseCheckIn));
		// The tab loads the tech's two steps asynchronously, and the picker is opened only after
		// they arrive.
		waitFor(() -> UserInfo.listCaseCheckIn.size() == 2);
		click(CaseCheckInFragment.spnLay);
		pick((ListView) CaseCheckInFragment.newFragment.getView().findViewById(R.id.list_activities), 0);
		assertEquals("Porcelain Build-up", text(CaseCheckInFragment.tv_selectActivity));
		click(CaseCheckInFragment.checkOut);
		// Check In with no main rows is refused with a message, before anything is sent.
		assertEquals("Please Select Cases Before Check In!", dialogMessage());

		click(CaseCheckInFragment.imgSelectCase);
		waitFor(() -> CaseCheckInFragment.rl_selectCase.getVisibility() == View.VISIBLE);
		// Only one case is ready at the chosen step.
		assertEquals(1, CaseCheckInFragment.listCases.getAdapter().getCount());
		click(row(CaseCheckInFragment.listCases, 0).findViewById(R.id.image_detail_checkin));
		Intent[] grid = new Intent[1];
		waitFor(() -> (grid[0] = shadowOf(clock).getNextStartedActivity()) != null);
		ImageGridActivityCheckIn images = Robolectric.buildActivity(ImageGridActivityCheckIn.class, grid[0]).setup().get();
		// The check-in grid reads listUserCasesCheckIn through ImageGridActivityCheckIn and shows
		// that case's one image.
		assertEquals(1, ((GridView) images.findViewById(R.id.gridview)).getAdapter().getCount());

		click(row(CaseCheckInFragment.listCases, 0));
		waitFor(() -> UserInfo.listMainUserCasesCheckIn.size() == 1);

		// An empty number is refused at once, by the button and by the keyboard's Done action
		// alike, while a case at another step is refused only after the server answers.
		enterCase(clock, R.id.btn_enter_case_checkin, "");
		assertEquals("Enter Valid Case Number!", dialogMessage());
		enterCase(clock, R.id.btn_enter_case_checkin, "2026-1005");
		waitForDialog("Correct Step not selected!");
		enterCaseWithDone(clock, R.id.btn_enter_case_checkin, "");
		assertEquals("Enter Valid Case Number!", dialogMessage());
		// A scanned case joins the main list with the status Selected.
		scan(clock, R.id.btn_scan_id_checkin, "2026-1004");
		waitFor(() -> UserInfo.listMainUserCasesCheckIn.size() == 2);
		assertEquals("Status: Selected",
				text(row(CaseCheckInFragment.list_main_case_checkin, 1).findViewById(R.id.tvt_post_comments_update)));

		// The first press sends both cases; the one already held stays, marked Already checked in,
		// and the press after that clears the list and restores the Check In label.
		click(CaseCheckInFragment.checkOut);
		waitForDialog("Please clear list before adding more cases!");
		assertEquals(1, UserInfo.listMainUserCasesCheckIn.size());
		assertEquals("Already checked in", UserInfo.listMainUserCasesCheckIn.get(0).getStatus());
		click(CaseCheckInFragment.checkOut);
		assertTrue(UserInfo.listMainUserCasesCheckIn.isEmpty());
		assertEquals("Check In", text(CaseCheckInFragment.checkOut));

		click(CaseCheckInFragment.iv_refresh);
		// Once the cases are taken, refresh finds none left at the step.
		waitForDialog("No Cases Found For Selected Step");
	}

	@Test
	public void selectCaseFetchesAgainAfterAFailedFetch() throws Exception {
		TimeClockFragmentActivity clock = login("102");
		click(clock.findViewById(R.id.rl_caseCheckIn));
		waitFor(() -> UserInfo.listCaseCheckIn.size() == 2);
		ConnectivityManager connectivity = (ConnectivityManager) clock.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		ShadowConnectivityManager network = shadowOf(connectivity);
		// With no active network, the tap is refused before any request is made.
		network.setActiveNetworkInfo(null);
		click(CaseCheckInFragment.imgSelectCase);
		assertEquals("Please connect to the Internet!", dialogMessage());
		network.setActiveNetworkInfo(online);
		// A broken URL makes the fetch fail and the loading overlay hide, and the next tap after
		// the URL is saved again fetches and shows the list, so one failure does not block later
		// fetches.
		breakUrl();
		click(CaseCheckInFragment.imgSelectCase);
		waitFor(() -> CaseCheckInFragment.ui_center_loading.getVisibility() == View.INVISIBLE);
		saveUrl();
		click(CaseCheckInFragment.imgSelectCase);
		waitFor(() -> CaseCheckInFragment.rl_selectCase.getVisibility() == View.VISIBLE);
	}

	@Test
	public void isRefusedToAUserWithoutCheckIn() throws Exception {
		TimeClockFragmentActivity clock = login("101");
		click(clock.findViewById(R.id.rl_caseCheckIn));
		// The refusal shows at once, with no fetch awaited.
		assertEquals("Checkin is disabled for this user", dialogMessage());
	}
}
