/*
 * Checks the time clock screen after login against the server's employee data: name, clock status
 * and activity, clocking in and out, changing the activity, and a logout that succeeds and one
 * that fails. Each step polls the shown text with waitFor, because the server's answers reach the
 * views only after the main looper has run.
 */
package com.renvovik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evronia.fragments.TimeCaseFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TimeClockTest extends LabTestCase {

	/**
	 * An overload of the inherited text(View) that first looks the view up by id in the activity.
	 */
	private static String text(TimeClockFragmentActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void showsNameClockStatusAndActivity() throws Exception {
		TimeClockFragmentActivity clock = login("102");
		// Tech 102 is expected to be clocked in on Quality Control, so the button must offer Clock
		// Out.
		waitFor(() -> "Carl Diaz".equals(text(clock, R.id.tv_username)));
		assertEquals("Clocked In", text(clock, R.id.edt_check_in));
		assertEquals("Quality Control", text(clock, R.id.tv_produt_paid));
		assertEquals("Clock Out", text(clock, R.id.btn_checkout));
	}

	@Test
	public void clocksInAndOut() throws Exception {
		// Tech 101 starts clocked out. The first click clocks in and must show Bench Work. The
		// second clocks out, which clears the activity and turns the button back to Clock In.
		TimeClockFragmentActivity clock = login("101");
		waitFor(() -> "Clocked Out".equals(text(clock, R.id.edt_check_in)));

		click(clock.findViewById(R.id.btn_checkout));
		waitFor(() -> "Clocked In".equals(text(clock, R.id.edt_check_in)));
		assertEquals("Bench Work", text(clock, R.id.tv_produt_paid));
		assertEquals("Clock Out", text(clock, R.id.btn_checkout));

		click(clock.findViewById(R.id.btn_checkout));
		waitFor(() -> "Clocked Out".equals(text(clock, R.id.edt_check_in)));
		assertEquals("", text(clock, R.id.tv_produt_paid));
		assertEquals("Clock In", text(clock, R.id.btn_checkout));
	}

	@Test
	public void changesTheActivity() throws Exception {
		TimeClockFragmentActivity clock = login("102");
		waitFor(() -> "Quality Control".equals(text(clock, R.id.tv_produt_paid)));
		// Waits until all three activities have loaded, so the picker below has a third row to
		// choose.
		waitFor(() -> com.evronia.knowledgebase.UserInfo.listActivity.size() == 3);

		click(clock.findViewById(R.id.btn_change_activity));
		// newFragment is TimeCaseFragment's static handle on the activity picker that the button
		// opened. Row 2 must read Cleanup.
		ListView list = (ListView) TimeCaseFragment.newFragment.getView().findViewById(R.id.list_activities);
		assertEquals("Cleanup", ((TextView) list.getAdapter().getView(2, null, list)).getText().toString());
		// The click passes a null view, with 2 as both the position and the id.
		list.performItemClick(null, 2, 2);
		waitFor(() -> "Cleanup".equals(text(clock, R.id.tv_produt_paid)));
		assertEquals("Activity has successfully been changed", ShadowToast.getTextOfLatestToast());
		assertEquals("Select New Activity", TimeCaseFragment.tv_selectActivity.getText().toString());
	}

	@Test
	public void aFailedLogoutIsReportedAndFreesTheScreen() throws Exception {
		TimeClockFragmentActivity clock = login("101");
		waitFor(() -> "Ann Baker".equals(text(clock, R.id.tv_username)));
		// breakUrl points the app at an address that the server answers with an error, so the
		// logout request fails. The loading view must then be hidden and the activity must not
		// finish.
		breakUrl();
		click(clock.findViewById(R.id.btn_logout));
		waitForDialog("Something Error!");
		assertEquals(View.INVISIBLE, TimeCaseFragment.ui_center_loading.getVisibility());
		assertFalse(clock.isFinishing());
	}

	@Test
	public void logsOut() throws Exception {
		TimeClockFragmentActivity clock = login("101");
		waitFor(() -> "Ann Baker".equals(text(clock, R.id.tv_username)));
		// A logout that succeeds must start LoginActivity and finish the time clock.
		click(clock.findViewById(R.id.btn_logout));
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(clock).getNextStartedActivity()) != null);
		assertEquals(LoginActivity.class.getName(), next[0].getComponent().getClassName());
		assertTrue(clock.isFinishing());
	}
}
