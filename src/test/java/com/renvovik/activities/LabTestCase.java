package com.renvovik.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.dm.zbar.android.scanner.ZBarScannerActivity;
import com.evronia.fragments.CaseClockFragment;
import com.evronia.knowledgebase.UserInfo;
import com.evronia.model.LoginInfo;
import com.evronia.ui.DialogResponse;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import labserver.LabServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Runs each test against a fresh web-service stand-in from stubs/ on 127.0.0.1, and clears the
 * app's static state that Robolectric keeps from one test to the next.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LabTestCase {

	protected LabServer server;
	/** The time clock that login opened, to take it through a phone's lifecycle. */
	protected ActivityController<TimeClockFragmentActivity> clockController;

	@Before
	public void startServer() throws Exception {
		server = new LabServer(0, new File("stubs/lab.xml"));
		server.start();
		// A technician taps a touch screen: lists select nothing until an item is touched.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		UserInfo.userLoginInfo = new LoginInfo();
		UserInfo.listActivity.clear();
		UserInfo.listCase.clear();
		UserInfo.listCaseCheckIn.clear();
		UserInfo.listUserCases.clear();
		UserInfo.listUserCasesCheckIn.clear();
		UserInfo.listMainUserCases.clear();
		UserInfo.listMainUserCasesCheckIn.clear();
		TimeClockFragmentActivity.FragmentStateHolder.currentFragment = "";
		LoginActivity.StateHolder.setIsShowingDialog(false);
		DialogResponse.dialog = null;
	}

	/** Serves the lab data with one of its texts changed, before login: data as the lab's service may hold it. */
	protected void serveLab(String from, String to) throws Exception {
		String lab = new String(Files.readAllBytes(Paths.get("stubs/lab.xml")), StandardCharsets.UTF_8);
		assertTrue(from, lab.contains(from));
		File changed = File.createTempFile("lab", ".xml");
		changed.deleteOnExit();
		Files.write(changed.toPath(), lab.replace(from, to).getBytes(StandardCharsets.UTF_8));
		server.stop();
		server = new LabServer(0, changed);
		server.start();
	}

	/** Points the app at an address of the stand-in that answers every request with an HTTP error. */
	protected void breakUrl() {
		context().getSharedPreferences("ABSPref", 0).edit().putString("baseURL", url() + "/images/none?").commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected String url() {
		return "http://127.0.0.1:" + server.port();
	}

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds; the app's requests answer on other threads. */
	protected void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	protected String dialogMessage() {
		return DialogResponse.dialog == null ? null
				: ((TextView) DialogResponse.dialog.findViewById(R.id.tv_message)).getText().toString();
	}

	protected void waitForDialog(String message) throws InterruptedException {
		waitFor(() -> message.equals(dialogMessage()) && DialogResponse.dialog.isShowing());
	}

	/** The URL as the settings dialog saves it after a successful ping. */
	protected void saveUrl() {
		context().getSharedPreferences("ABSPref", 0).edit().putString("baseURL", url() + "/?").commit();
	}

	/** Logs in from the start screen and opens the time clock it starts. */
	protected TimeClockFragmentActivity login(String techId) throws InterruptedException {
		saveUrl();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.txt_login)).setText(techId);
		login.findViewById(R.id.btn_login).performClick();
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
		clockController = Robolectric.buildActivity(TimeClockFragmentActivity.class, next[0]);
		return clockController.setup().get();
	}

	/** The checkout tab on the tech's first step, with that step's cases listed. */
	protected TimeClockFragmentActivity openCheckoutCases(String techId) throws Exception {
		TimeClockFragmentActivity clock = login(techId);
		click(clock.findViewById(R.id.rl_caseclock));
		waitFor(() -> UserInfo.listCase.size() == 2);
		click(CaseClockFragment.imgSelectCase);
		waitFor(() -> CaseClockFragment.rl_selectCase.getVisibility() == View.VISIBLE);
		return clock;
	}

	protected void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** A row of the list as its adapter binds it, with the row's own click listeners. */
	protected static View row(AbsListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	protected void pick(AbsListView list, int position) {
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Types a case number into the dialog that the tab's Enter Case button opens, and submits it. */
	protected void enterCase(Activity tab, int button, String number) {
		click(tab.findViewById(button));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_input_url)).setText(number);
		click(dialog.findViewById(R.id.btn_submit));
	}

	/** The same, submitted with the keyboard's Done key instead of the button. */
	protected void enterCaseWithDone(Activity tab, int button, String number) {
		click(tab.findViewById(button));
		EditText field = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_input_url);
		field.setText(number);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Scans a code through the scanner stand-in that the tab's Scan button starts. As on a phone,
	 * the time clock pauses and stops while the scanner shows, and gets the result between its
	 * restart and resume.
	 */
	protected void scan(TimeClockFragmentActivity clock, int button, String code) {
		shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		shadowOf(clock.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		click(clock.findViewById(button));
		ShadowActivity.IntentForResult request = shadowOf(clock).getNextStartedActivityForResult();
		assertEquals(ZBarScannerActivity.class.getName(), request.intent.getComponent().getClassName());
		clockController.pause().stop();

		ZBarScannerActivity scanner = Robolectric.buildActivity(ZBarScannerActivity.class, request.intent).setup().get();
		ViewGroup form = (ViewGroup) ((ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(0)).setText(code);
		form.getChildAt(1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		clockController.restart();
		shadowOf(clock).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
		clockController.resume();
	}
}
