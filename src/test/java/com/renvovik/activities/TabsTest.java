/*
 * Exercises the time clock's tabs after login: the images tab, the license menu item, back
 * handling, the case-number prefix toggle on checkout, which select-case panel returns after a
 * pause and resume, and which tab a recreate keeps. Most checks read static views and lists
 * exposed by the fragments and by UserInfo. Each step therefore waits until the server's answers
 * have been applied before it asserts anything.
 */
package com.renvovik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.evronia.fragments.CaseCheckInFragment;
import com.evronia.fragments.CaseClockFragment;
import com.evronia.fragments.ImageCaseFragment;
import com.evronia.knowledgebase.UserInfo;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.Robolectric;

public class TabsTest extends LabTestCase {

	/**
	 * The calendar year followed by a dash, which the images tab's case-number field must hold
	 * when the tab opens. JUnit builds a new instance for each test, so this value is computed
	 * once per test.
	 */
	private final String year = Calendar.getInstance().get(Calendar.YEAR) + "-";

	@Test
	public void imagesTabOpensTheImagesOfACaseNumber() throws Exception {
		TimeClockFragmentActivity clock = login("101");
		click(clock.findViewById(R.id.rl_caseImage));
		assertEquals(year, ImageCaseFragment.case_number.getText().toString());

		// The test expects 2026-1002 to list no images and 2026-1003 to list exactly one, as the
		// dialog check and the final assertion show.
		ImageCaseFragment.case_number.setText("2026-1002");
		click(clock.findViewById(R.id.btn_submit_image));
		waitForDialog("Looks like there are no images available for this case!");

		ImageCaseFragment.case_number.setText("2026-1003");
		click(clock.findViewById(R.id.btn_submit_image));
		// The one-element array lets the lambda store the started intent, because a lambda may
		// only capture effectively final locals.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(clock).getNextStartedActivity()) != null);
		assertEquals(ImageGridActivity.class.getName(), next[0].getComponent().getClassName());
		// The case that was just opened is read from the last entry of UserInfo.listUserCases.
		assertEquals(1, UserInfo.listUserCases.get(UserInfo.listUserCases.size() - 1).images.size());
	}

	@Test
	public void licenseMenuItemOpensItsPage() throws Exception {
		TimeClockFragmentActivity clock = login("101");
		// clickMenuItem calls the options-item handler directly. The license link must be opened
		// as an ACTION_VIEW intent for that exact URI.
		shadowOf(clock).clickMenuItem(R.id.menu_License);
		Intent page = shadowOf(clock).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(Uri.parse("http://icons8.com/license"), page.getData());
	}

	@Test
	public void backClosesPanelsAndThePrefixToggleSetsTheCaseNumberPrefix() throws Exception {
		// openCheckoutCases leaves the checkout select-case panel open, so the first back press
		// must close that panel and show the clock view again.
		TimeClockFragmentActivity clock = openCheckoutCases("101");
		clock.onBackPressed();
		assertEquals(View.INVISIBLE, CaseClockFragment.rl_selectCase.getVisibility());
		assertEquals(View.VISIBLE, CaseClockFragment.rl_case_clock.getVisibility());

		// The gear swaps the header to "Settings". The prefix button must store false under
		// "prefix"; the read defaults to true, so a missing key fails the check.
		click(CaseClockFragment.iv_settings);
		assertEquals("Settings", text(CaseClockFragment.tv_head));
		click(clock.findViewById(R.id.btn_prefix));
		assertFalse(context().getSharedPreferences("ABSPref", 0).getBoolean("prefix", true));
		clock.onBackPressed();
		assertEquals(View.INVISIBLE, CaseClockFragment.rl_settings.getVisibility());
		assertEquals("Case Checkout", text(CaseClockFragment.tv_head));

		// With the prefix turned off, the Enter Case dialog's field must start empty.
		click(clock.findViewById(R.id.btn_enter_case));
		EditText field = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_url);
		assertEquals("", field.getText().toString());
	}

	@Test
	public void resumingOnCheckoutReopensItsOwnSelectCasePanel() throws Exception {
		// Tech 102 opens the check-in tab's select panel, backs out, then opens the checkout
		// panel. Both tabs expose their panel as a static, which lets the test tell the two apart.
		TimeClockFragmentActivity clock = login("102");
		click(clock.findViewById(R.id.rl_caseCheckIn));
		waitFor(() -> UserInfo.listCaseCheckIn.size() == 2);
		click(CaseCheckInFragment.imgSelectCase);
		waitFor(() -> CaseCheckInFragment.rl_selectCase.getVisibility() == View.VISIBLE);
		click(CaseCheckInFragment.iv_back);
		click(clock.findViewById(R.id.rl_caseclock));
		waitFor(() -> UserInfo.listCase.size() == 2);
		click(CaseClockFragment.imgSelectCase);
		waitFor(() -> CaseClockFragment.rl_selectCase.getVisibility() == View.VISIBLE);

		// Runs the full background-to-foreground sequence. Afterwards only the checkout panel, the
		// one that was open at pause time, may be visible.
		clockController.pause().stop().restart().resume();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, CaseClockFragment.rl_selectCase.getVisibility());
		assertEquals(View.INVISIBLE, CaseCheckInFragment.rl_selectCase.getVisibility());
	}

	@Test
	public void rotationKeepsTheOpenTab() throws Exception {
		TimeClockFragmentActivity clock = login("101");
		// A second controller on the same intent, so that recreate() can be called on it; the
		// clockController from login is not used here.
		ActivityController<TimeClockFragmentActivity> controller =
				Robolectric.buildActivity(TimeClockFragmentActivity.class, clock.getIntent()).setup();
		click(controller.get().findViewById(R.id.rl_caseclock));
		// After the rebuild, the saved tab tag, the fragment in rl_time_case and the highlighted
		// checkout icon must all show the checkout tab.
		controller.recreate();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		TimeClockFragmentActivity rotated = controller.get();
		assertEquals(TimeClockFragmentActivity.TAG_CHECKOUT, TimeClockFragmentActivity.FragmentStateHolder.currentFragment);
		assertEquals(CaseClockFragment.class,
				rotated.getSupportFragmentManager().findFragmentById(R.id.rl_time_case).getClass());
		assertEquals(R.drawable.case_out_clicked_new,
				shadowOf(((android.widget.ImageView) rotated.findViewById(R.id.iv_check)).getDrawable()).getCreatedFromResId());
	}
}
