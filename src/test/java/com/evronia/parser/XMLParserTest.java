/*
 * Tests XMLParser directly against a LoginActivity whose saved "tid" is 101. It covers the XML
 * bodies built for checkout and check-in from UserInfo's main case lists, how a login response is
 * judged, and how image and step-status responses are handled on errors and mismatches. Results
 * are read from UserInfo's static lists, the saved preferences, started intents and the last
 * dialog message.
 */
package com.evronia.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.GridView;
import android.widget.ListView;

import com.evronia.fragments.CaseCheckInFragment;
import com.evronia.fragments.CaseClockFragment;
import com.evronia.knowledgebase.UserInfo;
import com.evronia.model.UserCasesOnSteps;
import com.renvovik.activities.ImageGridActivity;
import com.renvovik.activities.LabTestCase;
import com.renvovik.activities.LoginActivity;
import com.renvovik.activities.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules the jobs rest on: the bodies of the case requests and the parsers' error paths. */
public class XMLParserTest extends LabTestCase {

	private Activity activity;
	private final XMLParser parser = new XMLParser();

	@Before
	public void openActivity() {
		activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The request bodies put this saved id into employee_id, which is why each expected body
		// starts with 101.
		activity.getSharedPreferences("ABSPref", 0).edit().putString("tid", "101").commit();
	}

	/**
	 * Builds a case row with a case number, a step id and a schedule id; its other fields keep
	 * their defaults.
	 */
	private static UserCasesOnSteps row(String caseNumber, int step, String schedule) {
		UserCasesOnSteps row = new UserCasesOnSteps();
		row.setCaseNumber(caseNumber);
		row.setStepid(step);
		row.setSchedule_id(schedule);
		return row;
	}

	@Test
	public void checkoutAndCheckInBodiesListTheMainRowsInOrder() {
		// With no main rows, the checkout body still carries an empty checkout_cases element.
		assertEquals("<request><employee_id>101</employee_id><checkout_cases></checkout_cases></request>",
				parser.getCheckOutRequest(activity));
		// Rows appear in list order, and each checkout case holds step_id, then case_number, with
		// no schedule.
		UserInfo.listMainUserCases.add(row("A1", 5, "7"));
		UserInfo.listMainUserCases.add(row("B2", 6, "8"));
		assertEquals("<request><employee_id>101</employee_id><checkout_cases>"
				+ "<checkout_case><step_id>5</step_id><case_number>A1</case_number></checkout_case>"
				+ "<checkout_case><step_id>6</step_id><case_number>B2</case_number></checkout_case>"
				+ "</checkout_cases></request>", parser.getCheckOutRequest(activity));
		// The check-in body reads only listMainUserCasesCheckIn, so the two checkout rows are
		// absent; each check-in case puts schedule_id between the step and the case number.
		UserInfo.listMainUserCasesCheckIn.add(row("C3", 9, "11"));
		assertEquals("<request><employee_id>101</employee_id><checkin_cases>"
				+ "<checkin_case><step_id>9</step_id><schedule_id>11</schedule_id><case_number>C3</case_number></checkin_case>"
				+ "</checkin_cases></request>", parser.getCheckInRequest(activity));
	}

	@Test
	public void loginNeedsAuthenticatedBeforeStatusAndStopsAtAnyError() throws Exception {
		// An error response stops before any dialog is shown.
		parser.getResult(activity, "<response><error_id>2</error_id></response>");
		assertNull(dialogMessage());
		// When authenticated comes after status, the status text is shown as a message and no
		// activity starts, so the order of the elements decides the outcome.
		parser.getResult(activity, "<response><employee_id>5</employee_id><status>Locked out</status>"
				+ "<authenticated>true</authenticated></response>");
		assertEquals("Locked out", dialogMessage());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// With authenticated first, the response's employee id replaces the saved tid and the next
		// screen starts.
		parser.getResult(activity, "<response><employee_id>5</employee_id><authenticated>true</authenticated>"
				+ "<status>ok</status></response>");
		assertEquals("5", activity.getSharedPreferences("ABSPref", 0).getString("tid", null));
		assertTrue(shadowOf(activity).getNextStartedActivity() != null);
	}

	@Test
	public void xmlDataReadsTheEmployeeOfADocument() {
		// Only checks that reading a document with an employee id and a name completes without
		// throwing.
		XMLParser.xmlData(XMLParser.getDomElement(
				"<response><employee_id>5</employee_id><employee_name>Ann Baker</employee_name></response>"));
	}

	@Test
	public void imageListErrorFourMeansAnUnknownTech() throws Exception {
		// A row is placed at index 0, the index passed to getUserImages.
		UserInfo.listUserCases.add(row("A1", 5, "7"));
		// Error 4 reports an unknown tech, while error 2 reports a case without images.
		parser.getUserImages(activity, "<response><error_id>4</error_id></response>", 0);
		assertEquals("Enter Valid Tech Id!", dialogMessage());
		parser.getUserImages(activity, "<response><error_id>2</error_id></response>", 0);
		assertEquals("Looks like there are no images available for this case!", dialogMessage());
	}

	@Test
	public void theImageGridLeavesOutCaptionsBeyondTheImages() throws Exception {
		UserInfo.listUserCases.add(row("A1", 5, "7"));
		// One image comes with two captions, and the grid started for result shows one cell, so
		// captions past the last image are left out.
		parser.getUserImages(activity, "<response><image_url>http://127.0.0.1:1/a.png</image_url>"
				+ "<image_caption>Front</image_caption><image_caption>Side</image_caption></response>", 0);
		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class,
				shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
		assertEquals(1, ((GridView) grid.findViewById(R.id.gridview)).getAdapter().getCount());
	}

	@Test
	public void aRowAtNoneOfTheTechsStepsIsNotAdded() throws Exception {
		// The parser's result lands in this static checkout list view, so it is given a view
		// first.
		CaseClockFragment.list_main_case_checkout = new ListView(activity);
		UserInfo.listUserCases.add(row("A1", 0, "7"));
		// With step_invalid true, the invalid-step message shows and nothing joins the main list.
		parser.getReadyStatus(activity, "<response><employee_id>101</employee_id><step_id>30</step_id>"
				+ "<step_status>Invalid</step_status><step_invalid>true</step_invalid></response>", 0);
		assertEquals("Invalid Step Assoc!", dialogMessage());
		assertTrue(UserInfo.listMainUserCases.isEmpty());

		// With a valid step, the row at index 0 joins listMainUserCases, and the response's
		// step_status becomes its status.
		parser.getReadyStatus(activity, "<response><employee_id>101</employee_id><step_id>20</step_id>"
				+ "<step_status>Ready</step_status><step_invalid>false</step_invalid></response>", 0);
		assertEquals(1, UserInfo.listMainUserCases.size());
		assertEquals("Ready", UserInfo.listMainUserCases.get(0).getStatus());
	}

	@Test
	public void aCheckInRowIsCheckedAgainstTheCheckInListOnly() throws Exception {
		// The checkout main list already holds the same case number, and the check-in add still
		// happens, because only the check-in main list is compared.
		CaseCheckInFragment.list_main_case_checkin = new ListView(activity);
		UserInfo.listMainUserCases.add(row("A1", 20, "7"));
		UserInfo.listUserCasesCheckIn.add(row("A1", 0, "7"));
		String ready = "<response><employee_id>102</employee_id><step_id>20</step_id>"
				+ "<step_status>Ready</step_status><step_invalid>false</step_invalid></response>";
		parser.getReadyStatusCheckIn(activity, ready, 0);
		assertEquals(1, UserInfo.listMainUserCasesCheckIn.size());
		// The same response a second time leaves one row, so a case already in the check-in main
		// list is not added twice.
		parser.getReadyStatusCheckIn(activity, ready, 0);
		assertEquals(1, UserInfo.listMainUserCasesCheckIn.size());
	}
}
