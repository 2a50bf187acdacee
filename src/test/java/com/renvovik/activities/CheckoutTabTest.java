/*
 * Runs the checkout tab of the time clock: picking the step, listing its cases, adding cases by
 * tapping, typing and scanning with each kind of refusal, a case list that cannot be read, and
 * checkout with its Clear step and row removal. It also checks that Chaild_Fragment keeps a single
 * child when its view is built again.
 */
package com.renvovik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evronia.fragments.CaseClockFragment;
import com.evronia.fragments.Chaild_Fragment;
import com.evronia.knowledgebase.UserInfo;
import com.evronia.ui.DialogResponse;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CheckoutTabTest extends LabTestCase {

	/** Logs in, opens the checkout tab, picks the Porcelain step (the tech's nth) and lists its cases. */
	private TimeClockFragmentActivity openPorcelainCases(String techId, int nth, int cases) throws Exception {
		TimeClockFragmentActivity clock = login(techId);
		click(clock.findViewById(R.id.rl_caseclock));
		waitFor(() -> UserInfo.listCase.size() == 2);

		click(CaseClockFragment.spnLay);
		// The step's index in the picker differs between techs, hence nth.
		pick((ListView) CaseClockFragment.newFragment.getView().findViewById(R.id.list_activities), nth);
		assertEquals("Porcelain Build-up", text(CaseClockFragment.tv_selectActivity));
		// Choosing the step saves its id under ccidout, and 20 is also the step id that added rows
		// carry.
		assertEquals("20", context().getSharedPreferences("ABSPref", 0).getString("ccidout", null));

		click(CaseClockFragment.imgSelectCase);
		waitFor(() -> CaseClockFragment.rl_selectCase.getVisibility() == View.VISIBLE);
		// cases is the count the chosen tech sees at that step.
		assertEquals(cases, CaseClockFragment.listCases.getAdapter().getCount());
		return clock;
	}

	@Test
	public void selectsEntersAndScansCases() throws Exception {
		TimeClockFragmentActivity clock = openPorcelainCases("101", 1, 2);

		// Tapping a ready case adds it to the main list with its number and the chosen step's id.
		click(row(CaseClockFragment.listCases, 0));
		waitFor(() -> UserInfo.listMainUserCases.size() == 1);
		assertEquals("2026-1003", UserInfo.listMainUserCases.get(0).getCaseNumber());
		assertEquals(20, UserInfo.listMainUserCases.get(0).getStepid());

		enterCase(clock, R.id.btn_enter_case, "");
		assertEquals("Enter Valid Case Number!", dialogMessage());
		// A case at another of the tech's steps and a case at none of them get different messages,
		// each after the server answers.
		enterCase(clock, R.id.btn_enter_case, "2026-1001");
		waitForDialog("Correct Step not selected!");
		enterCase(clock, R.id.btn_enter_case, "2026-1005");
		waitForDialog("Invalid Step Assoc!");
		enterCaseWithDone(clock, R.id.btn_enter_case, "");
		assertEquals("Enter Valid Case Number!", dialogMessage());
		// None of the refusals changes the main list.
		assertEquals(1, UserInfo.listMainUserCases.size());

		scan(clock, R.id.btn_scan_id, "2026-1004");
		waitFor(() -> UserInfo.listMainUserCases.size() == 2);
		assertEquals("2026-1004", UserInfo.listMainUserCases.get(1).getCaseNumber());
		assertEquals("Status: Selected",
				text(row(CaseClockFragment.list_main_case_checkout, 1).findViewById(R.id.tvt_post_comments_update)));
	}

	@Test
	public void aCaseListThatCannotBeReadIsReportedAndFetchedAgain() throws Exception {
		// Serving an empty units value makes the case list unreadable.
		serveLab("units=\"1\" extra_days=\"2\"", "units=\"\" extra_days=\"2\"");
		TimeClockFragmentActivity clock = login("101");
		click(clock.findViewById(R.id.rl_caseclock));
		waitFor(() -> UserInfo.listCase.size() == 2);
		click(CaseClockFragment.imgSelectCase);
		waitForDialog("Failed To Load Users Case List!");
		// Clearing the dialog field lets the second wait see a new dialog, which shows that the
		// list is fetched again rather than kept.
		DialogResponse.dialog = null;
		click(CaseClockFragment.imgSelectCase);
		waitForDialog("Failed To Load Users Case List!");
	}

	@Test
	public void aViewMadeAgainKeepsOneCheckoutChild() {
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		Chaild_Fragment parent = new Chaild_Fragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, parent).commitNow();
		// Detaching and attaching destroy and rebuild the parent's view, and the rebuilt layout
		// must hold one child, not one for each creation.
		host.getSupportFragmentManager().beginTransaction().detach(parent).commitNow();
		host.getSupportFragmentManager().beginTransaction().attach(parent).commitNow();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(1, ((ViewGroup) parent.getView().findViewById(R.id.rl)).getChildCount());
	}

	@Test
	public void checksOutClearsAndRemovesRows() throws Exception {
		// Carl must check cases in before he checks them out; 2026-1004 is checked in, 2026-1003 is not.
		TimeClockFragmentActivity clock = openPorcelainCases("102", 0, 1);
		click(CaseClockFragment.checkOut);
		assertEquals("Please Select Cases Before Checkout!", dialogMessage());

		click(row(CaseClockFragment.listCases, 0));
		enterCase(clock, R.id.btn_enter_case, "2026-1003");
		// Entering the same case twice adds a row each time, for three rows in all.
		enterCase(clock, R.id.btn_enter_case, "2026-1003");
		waitFor(() -> UserInfo.listMainUserCases.size() == 3);
		// The row's icon removes it from the main list at once.
		click(row(CaseClockFragment.list_main_case_checkout, 2).findViewById(R.id.img_post_source_icon));
		assertEquals(2, UserInfo.listMainUserCases.size());

		// Checkout sends both rows: the checked-in case leaves, the other stays marked Not checked
		// in, and the button becomes Clear.
		click(CaseClockFragment.checkOut);
		waitForDialog("Please clear list before adding more cases!");
		assertEquals(1, UserInfo.listMainUserCases.size());
		assertEquals("2026-1003", UserInfo.listMainUserCases.get(0).getCaseNumber());
		assertEquals("Not checked in", UserInfo.listMainUserCases.get(0).getStatus());
		assertEquals("Clear", text(CaseClockFragment.checkOut));

		// Clear empties the list and brings back the Checkout label.
		click(CaseClockFragment.checkOut);
		assertTrue(UserInfo.listMainUserCases.isEmpty());
		assertEquals("Checkout", text(CaseClockFragment.checkOut));

		// After checkout, no case is left at the step.
		click(CaseClockFragment.iv_refresh);
		waitForDialog("No Cases Found For Selected Step");
	}
}
