/*
 * Drives the login screen under Robolectric against the local LabServer that LabTestCase starts
 * for each test. It covers the settings dialog that checks and saves the service URL, that dialog
 * coming back after a recreate, a login that opens the time clock, and a refused tech id. The
 * tests read state through the static DialogLogin.dialog and the "ABSPref" preferences after each
 * click. waitFor and waitForDialog are needed wherever the server's answer has to reach the main
 * thread before the check.
 */
package com.renvovik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.evronia.ui.DialogLogin;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class LoginTest extends LabTestCase {

	/**
	 * Null means nothing has been saved under "baseURL", the same key that saveUrl and breakUrl in
	 * LabTestCase write.
	 */
	private String savedUrl() {
		return context().getSharedPreferences("ABSPref", 0).getString("baseURL", null);
	}

	/**
	 * The settings click must come first, because DialogLogin.dialog has to be the dialog that
	 * btn_settings has just shown before its field can be filled.
	 */
	private void submitUrl(LoginActivity login, String url) {
		click(login.findViewById(R.id.btn_settings));
		((EditText) DialogLogin.dialog.findViewById(R.id.et_input_url)).setText(url);
		click(DialogLogin.dialog.findViewById(R.id.btn_submit));
	}

	@Test
	public void settingsDialogSavesTheUrlAfterThePing() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		// An empty field is refused before any request is made: the dialog stays open and no URL
		// is saved.
		submitUrl(login, "");
		assertTrue("an empty field leaves the dialog open", DialogLogin.dialog.isShowing());
		assertNull(savedUrl());
		click(DialogLogin.dialog.findViewById(R.id.btn_cancel));

		// An address that is not the service root must be refused with the invalid-URL dialog, and
		// again nothing is saved.
		submitUrl(login, url() + "/images");
		waitForDialog("Please provide a valid web services Url");
		assertNull(savedUrl());

		// The bare address passes. The dialog closes at once, and once the ping answers, the URL
		// is stored with "/?" appended, the same form that saveUrl writes.
		submitUrl(login, url());
		assertFalse(DialogLogin.dialog.isShowing());
		waitForDialog("You may now proceed to login");
		assertEquals(url() + "/?", savedUrl());
		// Reopening settings must show the saved address without the appended "/?".
		click(login.findViewById(R.id.btn_settings));
		assertEquals(url(), text(DialogLogin.dialog.findViewById(R.id.t3)));
	}

	@Test
	public void settingsDialogIsShownAgainAfterARotation() {
		// recreate() rebuilds the activity as a rotation does. An open dialog must come back as a
		// new, showing object, and once it has been cancelled, a later recreate must not show it
		// again.
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		click(controller.get().findViewById(R.id.btn_settings));
		Dialog before = DialogLogin.dialog;
		controller.recreate();
		assertNotSame(before, DialogLogin.dialog);
		assertTrue(DialogLogin.dialog.isShowing());
		click(DialogLogin.dialog.findViewById(R.id.btn_cancel));
		controller.recreate();
		assertFalse(DialogLogin.dialog.isShowing());
	}

	@Test
	public void loginOpensTheTimeClock() throws Exception {
		TimeClockFragmentActivity clock = login("101");
		assertEquals("101", context().getSharedPreferences("ABSPref", 0).getString("tid", null));
		assertTrue(LoginActivity.stepscheckout && LoginActivity.stepscheckin);
		// Checks only that the time clock's layout, which holds rl_time_case, was inflated.
		assertEquals(R.id.rl_time_case, clock.findViewById(R.id.rl_time_case).getId());
	}

	@Test
	public void anAnswerWaitingForTheMainThreadOutlivesAGarbageCollection() throws Exception {
		// The test clicks without idling the looper, then waits and forces a garbage collection
		// while the answer is still queued for the main thread. The next activity must still be
		// started afterwards.
		saveUrl();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.txt_login)).setText("101");
		login.findViewById(R.id.btn_login).performClick();
		Thread.sleep(1000);
		System.gc();
		waitFor(() -> org.robolectric.Shadows.shadowOf(login).getNextStartedActivity() != null);
	}

	@Test
	public void unknownTechIdIsRefused() throws Exception {
		// Id 999 must be refused: the error dialog appears and no activity is started.
		saveUrl();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.txt_login)).setText("999");
		click(login.findViewById(R.id.btn_login));
		waitForDialog("Enter Valid Tech Id!");
		assertNull(org.robolectric.Shadows.shadowOf(login).getNextStartedActivity());
	}
}
