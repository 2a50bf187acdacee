/*
 * Sends the app's web-service requests and hands each reply to an XMLParser method. Each public
 * method builds a small XML body from its arguments, escaping its string arguments, wraps it in an
 * application/xml entity, and posts it through NetworkManger with an "event=" query naming the
 * server action. The ping in checkNetwork is the exception and issues a GET. Replies arrive later
 * on an anonymous AsyncHttpResponseHandler: onSuccess creates a parser and passes it the response,
 * and failures at most hide a progress indicator or show an error dialog. The handlers read
 * instance fields (context, target views, row and case values) that the starting method set, so
 * they see whatever the most recent call on this instance stored. Most methods check connectivity
 * first and, when offline, show an error dialog instead of sending.
 */
package com.evronia.webservices;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evronia.fragments.CaseCheckInFragment;
import com.evronia.fragments.CaseClockFragment;
import com.evronia.fragments.TimeCaseFragment;
import com.evronia.knowledgebase.UserInfo;
import com.evronia.parser.XMLParser;
import com.evronia.ui.DialogResponse;
import com.renvovik.activities.LoginActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;

/**
 * One instance can serve many calls. Each call overwrites the fields that pending handlers read,
 * so overlapping calls of the same kind on one instance interfere, while separate instances keep
 * their values apart.
 */
public class RequestProcessor {
	/**
	 * Used for dialogs, connectivity checks, preferences and parsing. Every request method assigns
	 * it before calling isInternetConnected, and each handler reads whatever value is current when
	 * its reply arrives.
	 */
	Context m_Context = null;
	/**
	 * Set only by checkNetwork to the base address followed by "/?". It is written to the
	 * "baseURL" preference only after the ping succeeds.
	 */
	String url = null;
	/**
	 * Set by getUserClockStatus and changeUserClockStatus. Only the clock-change handler passes it
	 * to the parser.
	 */
	EditText statusView = null;
	/**
	 * Passed to the parser by the clock-change and activity-change handlers.
	 */
	TextView activityView = null;
	TextView tempTextViewAct;
	/**
	 * Row index stored by both ready-status methods and read only in the "l" branch of their
	 * handlers.
	 */
	int rowofCase;

	/**
	 * Row handed to the image-list parsers. Both image methods write it, so any reply still
	 * pending uses the row of the latest call.
	 */
	int rowImage = 0;
	int rowImagecheckin = 0;

	/**
	 * Picks the ready-status parser. "l" selects the row-based one and any other value the
	 * case-number one.
	 */
	String srcCaller = null;
	/**
	 * Case number that the non-"l" branch of the ready-status handlers passes to the parser.
	 */
	String caseNum = null;

	// CHECK INTERNET
	public boolean isInternetConnected() {
		boolean status = false;
		// Reads m_Context, so the field must be set before this runs; every request method here
		// sets it first.
		ConnectivityManager cm = (ConnectivityManager) m_Context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which leaves status false.
		// A link that is still connecting counts as connected, so the request is attempted.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			status = true;
		}
		return status;
	}

	private static String escapeXml(String value) {
		// TextUtils.htmlEncode replaces markup characters with entities, so "A&B<1" becomes
		// "A&amp;B&lt;1" and cannot break the surrounding element. A null value stays null, and
		// the string concatenation at each call site then writes the four letters "null" into the
		// element.
		return value == null ? null : TextUtils.htmlEncode(value);
	}

	// LOGIN TECH ID
	public void Login(Context mContext, String loginID) {
		StringEntity se = null;
		m_Context = mContext;
		// Offline, a dialog takes the place of the request and the login screen's loading
		// indicator is hidden here, because no handler will run to hide it.
		if (!isInternetConnected()) {
			DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
					"Please Connect to the Internet!", "Dismiss");
			dialogRes.show();
			LoginActivity.ui_center_loading.setVisibility(View.INVISIBLE);

		} else {
			// For loginID "T12" the body is "<request><employee_id>T12</employee_id></request>".
			// Escaping keeps an id containing "<" or "&" from breaking the element.
			String xml = "<request><employee_id>" + escapeXml(loginID)
					+ "</employee_id></request>";
			// If the entity cannot be built, the method logs and returns without posting, so
			// neither handler runs and the loading indicator keeps its current state.
			try {
				se = new StringEntity(xml);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			// The body is labelled application/xml on the entity, and the same type is passed
			// again to the post call.
			se.setContentType(new BasicHeader("Content-Type", "application/xml"));
			String event = "tech_login";
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					System.out.println(response);
					// The indicator is hidden before parsing, so it clears even when getResult
					// throws.
					LoginActivity.ui_center_loading.setVisibility(View.INVISIBLE);
					// Any exception from getResult, such as one raised on a malformed reply,
					// becomes a generic error dialog instead of propagating into the HTTP
					// callback.
					try {
						XMLParser parser = new XMLParser();
						parser.getResult(m_Context, response);
					} catch (Exception e) {
						Log.i("ddd", "iii");
						DialogResponse dialogRes = new DialogResponse(m_Context,
								"Error!", "Something Error!", "Dismiss");
						dialogRes.show();
					}
				}

				@Deprecated
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, String response) {
					// The base class runs first; then every failed request is reported to the user
					// as an invalid tech id, whatever the status code.
					super.onFailure(statusCode, headers, throwable, response);
					LoginActivity.ui_center_loading.setVisibility(View.INVISIBLE);
					DialogResponse dialogRes = new DialogResponse(m_Context,
							"Error!", "Enter Valid Tech Id!", "Dismiss");
					dialogRes.show();
				}
			};
			// Only the query string is given here; the event value names the server action, and
			// the XML entity travels as the body.
			NetworkManger.post(mContext, "event=" + event, se, "application/xml",
					responseHandler);
		}
	}

	// FOR NETWORK CHECK
	public void checkNetwork(Context mContext, String baseUrl) {
		// Stored with the trailing "/?". It is persisted only from the success handler, so a
		// failing address never replaces a saved one.
		url = baseUrl + "/?";
		m_Context = mContext;
		if (!isInternetConnected()) {
			DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
					"Please connect to the Internet!", "Dismiss");
			dialogRes.show();
			LoginActivity.ui_center_loading.setVisibility(View.INVISIBLE);

		} else {
			// The ping carries no body, only the event in the query string of a GET on the
			// supplied base address.
			String event = "application_ping";
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					// "ABSPref" is opened in private mode; the base URL is the only key this class
					// writes there.
					SharedPreferences settings = m_Context
							.getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					// The indicator is hidden and the success dialog shown before the preference
					// is written; both happen even if the write fails.
					LoginActivity.ui_center_loading.setVisibility(View.INVISIBLE);
					DialogResponse dialogRes = new DialogResponse(m_Context,
							"Success!", "You may now proceed to login", "Okay");
					dialogRes.show();
					try {
						editor.putString("baseURL", url);
					} catch (Exception e) {
						Log.i("BaseUrl", e.toString());
					}
					// commit writes synchronously; without it the putString above would not
					// persist.
					editor.commit();
					System.out.println(response);

				}

				@Deprecated
				public void onFailure(Throwable throwable) {
					// Any ping failure is reported as an invalid web-services address.
					super.onFailure(throwable);
					LoginActivity.ui_center_loading.setVisibility(View.INVISIBLE);
					DialogResponse dialogRes = new DialogResponse(m_Context,
							"Error!", "Please provide a valid web services Url",
							"Dismiss");
					dialogRes.show();

				}
			};
			// Built from baseUrl directly rather than the stored field, giving base + "/?" +
			// "event=application_ping".
			NetworkManger
					.get(baseUrl + "/?" + "event=" + event, null, responseHandler);

		}
	}

	// FOR USER CLOCK ACTIVITIES LIST

	public void getClockItemList(Context mContext, String loginID) {
		StringEntity se = null;
		// The body is built before the connectivity check. The offline branch never uses it.
		String xml = "<request><employee_id>" + escapeXml(loginID)
				+ "</employee_id></request>";
		m_Context = mContext;
		if (!isInternetConnected()) {
			DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
					"Please Connect to the Internet!", "Dismiss");
			dialogRes.show();
			// Offline hides the time-case fragment's progress bar, since no handler will run.
			TimeCaseFragment.hideProgressBar();

		} else {
			try {
				se = new StringEntity(xml);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			se.setContentType(new BasicHeader("Content-Type", "application/xml"));
			String event = "tech_timeclockactivities";
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(final String response) {
					System.out.println(response);
					try {
						// Hide Progress Dialog
						TimeCaseFragment.hideProgressBar();
						XMLParser parser = new XMLParser();
						parser.getClockActivityList(m_Context, response);
					} catch (Exception e) {
						Log.i("ddd", "iii");
					}
				}

				@Deprecated
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, String content) {
					// Hidden here too, so a failed request does not leave the bar showing.
					TimeCaseFragment.hideProgressBar();
					super.onFailure(statusCode, headers, error, content);
				}
			};
			NetworkManger.post(mContext, "event=" + event, se, "application/xml",
					responseHandler);
			
		}
	}

	// FOR LIVE CLOCK STATUS
	public void getUserClockStatus(Context mContext, String loginID,
			EditText txt) {
		// Stored on the instance but not handed to this method's parser call, which receives only
		// the context and the reply.
		statusView = txt;
		StringEntity se = null;
		String xml = "<request><employee_id>" + escapeXml(loginID) + "</employee_id></request>";
		m_Context = mContext;
		if (!isInternetConnected()) {
			DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
					"Please connect to the Internet!", "Dismiss");
			dialogRes.show();
			// Offline hides the login screen's indicator rather than a fragment progress bar.
			LoginActivity.ui_center_loading.setVisibility(View.INVISIBLE);

		} else {
			try {
				se = new StringEntity(xml);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			se.setContentType(new BasicHeader("Content-Type", "application/xml"));
			String event = "tech_timeclockstatus";
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					System.out.println(response);
					try {
						XMLParser parser = new XMLParser();
						// The reply goes to getClockStatus; exceptions are logged and otherwise
						// ignored.
						parser.getClockStatus(m_Context, response);
					} catch (Exception e) {
						Log.i("ddd", "iii");
					}
				}

				@Deprecated
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, String content) {
					super.onFailure(statusCode, headers, error, content);
				}
			};
			NetworkManger.post(mContext, "event=" + event, se, "application/xml",
					responseHandler);
		}
	}

	// FOR CHANGE CLOCK STATUS
	public void changeUserClockStatus(Context mContext, String loginID,
			String activity, boolean isClockIN, EditText txt, TextView txtviewAct) {
		// statusView and activityView reach the parser only when the response arrives. A later call
		// that sets them first sends this response's result to that call's views.
		statusView = txt;
		activityView = txtviewAct;
		StringEntity se = null;
		// For loginID "42", isClockIN true and activity "7" the body is
		// "<request><employee_id>42</employee_id><clock_in>true</clock_in><employee_activityid>7</employee_activityid></request>".
		// The boolean is written as "true" or "false" without escaping.
		String xml = "<request><employee_id>" + escapeXml(loginID) + "</employee_id>"
				+ "<clock_in>" + isClockIN + "</clock_in>"
				+ "<employee_activityid>" + escapeXml(activity) + "</employee_activityid>"
				+ "</request>";
		m_Context = mContext;
		if (!isInternetConnected()) {
			DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
					"Please connect to the Internet!", "Dismiss");
			dialogRes.show();
			// Offline hides the time-case progress bar; no request is sent.
			TimeCaseFragment.hideProgressBar();
		} else {
			try {
				se = new StringEntity(xml);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			se.setContentType(new BasicHeader("Content-Type", "application/xml"));
			String event = "tech_clockinout";
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					System.out.println(response);
					try {
						// Hidden before parsing so it clears even when changeClockStatus throws.
						TimeCaseFragment.hideProgressBar();
						XMLParser parser = new XMLParser();
						// The views are read from the fields at reply time, not captured when the
						// request was made.
						parser.changeClockStatus(m_Context, response, statusView,
								activityView);
					} catch (Exception e) {
						Log.i("ddd", "iii");
					}
				}

				@Deprecated
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, String content) {
					TimeCaseFragment.hideProgressBar();
					super.onFailure(statusCode, headers, error, content);
				}
			};
			NetworkManger.post(mContext, "event=" + event, se, "application/xml",
					responseHandler);
		}

	}

	// FOR CHANGE USER ACTIVITY
	public void changeUserActivity(Context mContext, String loginID,
			String activity, TextView txt) {
		StringEntity se = null;
		// activityView is shared with changeUserClockStatus. Whichever call sets it last decides
		// which view both pending responses update.
		activityView = txt;
		// Same shape as the clock change without the clock_in element, e.g.
		// "<request><employee_id>42</employee_id><employee_activityid>7</employee_activityid></request>".
		String xml = "<request><employee_id>" + escapeXml(loginID) + "</employee_id>"
				+ "<employee_activityid>" + escapeXml(activity) + "</employee_activityid>"
				+ "</request>";
		m_Context = mContext;
		if (!isInternetConnected()) {
			DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
					"Please connect to the Internet!", "Dismiss");
			dialogRes.show();
			TimeCaseFragment.hideProgressBar();
		} else {
			try {
				se = new StringEntity(xml);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			se.setContentType(new BasicHeader("Content-Type", "application/xml"));
			String event = "tech_timeclockactivitychange";
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					System.out.println(response);
					try {
						TimeCaseFragment.hideProgressBar();
						XMLParser parser = new XMLParser();
						// Only the activity view is passed; the status view is left to the
						// clock-change path.
						parser.changeActivityStatus(m_Context, response,
								activityView);
					} catch (Exception e) {
						Log.i("ddd", "iii");
					}
				}

				@Deprecated
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, String content) {
					TimeCaseFragment.hideProgressBar();
					super.onFailure(statusCode, headers, error, content);
				}
			};
			NetworkManger.post(mContext, "event=" + event, se, "application/xml",
					responseHandler);
		}

	}

	// FOR LOGOUT DATA
	public void getLogout(Context mContext, String loginID) {
		StringEntity se = null;
		String xml = "<request><employee_id>" + escapeXml(loginID) + "</employee_id></request>";
		m_Context = mContext;
		// Logs the full request body before sending.
		System.out.println("Description xml : " + xml);

		// Offline shows only the dialog; no progress indicator is touched on this path or in the
		// handlers.
		if (!isInternetConnected()) {
			DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
					"Please connect to the Internet!", "Dismiss");
			dialogRes.show();

		} else {
			try {
				se = new StringEntity(xml);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			se.setContentType(new BasicHeader("Content-Type", "application/xml"));
			String event = "tech_logout";
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					Log.i("tech_logout", "tech_logout");
					System.out.println(response);
					try {
						XMLParser parser = new XMLParser();
						// Logout handling is left entirely to getLogout in the parser; exceptions
						// are only logged.
						parser.getLogout(m_Context, response);
					} catch (Exception e) {
						Log.i("ddd", "iii");
					}
				}

				@Deprecated
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, String content) {
					super.onFailure(statusCode, headers, error, content);
				}
			};
			NetworkManger.post(mContext, "event=" + event, se, "application/xml",
					responseHandler);
		}
	}

	/**
	 * Sends the same "case_usersteps" request as getCaseItemList. The two differ only in which
	 * fragment's progress bar they hide and which parser method reads the reply.
	 */
	public void getCaseItemListCheckIn(Context mContext, String loginID) {
		StringEntity se = null;
		String xml = "<request><employee_id>" + escapeXml(loginID) + "</employee_id></request>";
		m_Context = mContext;
		System.out.println("Description xml : " + xml);

		if (!isInternetConnected()) {
			DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
					"Please connect to the Internet!", "Dismiss");
			dialogRes.show();
			CaseCheckInFragment.hideProgressBar();
		} else {
			try {
				se = new StringEntity(xml);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			se.setContentType(new BasicHeader("Content-Type", "application/xml"));
			// Same event as the non-check-in list; the server reply is read by getCaseListCheckIn.
			String event = "case_usersteps";
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					Log.i("Step ID CheckIn", "With Description");
					System.out.println(response);
					try {
						CaseCheckInFragment.hideProgressBar();
						XMLParser parser = new XMLParser();
						parser.getCaseListCheckIn(m_Context, response);
					} catch (Exception e) {
						Log.i("ddd", "iii");
					}
				}

				@Deprecated
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, String content) {
					CaseCheckInFragment.hideProgressBar();
					super.onFailure(statusCode, headers, error, content);
				}
			};
			NetworkManger.post(mContext, "event=" + event, se, "application/xml",
					responseHandler);
		}
	}

	/**
	 * Step list for the clock (check-out) screen, with progress shown on CaseClockFragment.
	 */
	public void getCaseItemList(Context mContext, String loginID) {
		StringEntity se = null;
		String xml = "<request><employee_id>" + escapeXml(loginID) + "</employee_id></request>";
		m_Context = mContext;
		if (!isInternetConnected()) {
			DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
					"Please connect to the Internet!", "Dismiss");
			dialogRes.show();
			CaseClockFragment.hideProgressBar();
		} else {
			try {
				se = new StringEntity(xml);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			se.setContentType(new BasicHeader("Content-Type", "application/xml"));
			String event = "case_usersteps";
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					Log.i("Step ID", "With Description");
					System.out.println(response);
					try {
						CaseClockFragment.hideProgressBar();
						XMLParser parser = new XMLParser();
						// Parsed by getCaseList; a parse exception is logged after the bar has
						// already been hidden.
						parser.getCaseList(m_Context, response);
					} catch (Exception e) {
						Log.i("ddd", "iii");
					}
				}

				@Deprecated
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, String content) {
					CaseClockFragment.hideProgressBar();
					super.onFailure(statusCode, headers, error, content);
				}
			};
			NetworkManger.post(mContext, "event=" + event, se, "application/xml",
					responseHandler);
		}
	}

	/**
	 * Fetches ready cases for one step; the caseId argument is sent in the step_id element.
	 */
	public void getCaseUserCasesCheckIn(Context mContext, String loginID,
			String caseId) {
		StringEntity se = null;
		String xml = "<request>" + "<employee_id>" + escapeXml(loginID) + "</employee_id>"
				+ "<step_id>" + escapeXml(caseId) + "</step_id>" + "</request>";
		m_Context = mContext;
		if (!isInternetConnected()) {
			// The bar is hidden before the dialog here, the reverse of the other offline branches;
			// either order leaves it hidden.
			CaseCheckInFragment.hideProgressBar();
			DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
					"Please connect to the Internet!", "Dismiss");
			dialogRes.show();

		} else {
			try {
				se = new StringEntity(xml);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			se.setContentType(new BasicHeader("Content-Type", "application/xml"));
			String event = "case_techreadycases";
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					System.out.println("quill CheckIn -> " + response);
					System.out.println(response);
					try {
						CaseCheckInFragment.hideProgressBar();

						XMLParser parser = new XMLParser();
						Log.i("test1 checkIn", response);
						// The reply is logged twice and under a tag before it reaches
						// getUserCasesListCheckIn.
						parser.getUserCasesListCheckIn(m_Context, response);
					} catch (Exception e) {
						Log.i("ddd", "iii");
					}
				}

				@Deprecated
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, String content) {
					CaseCheckInFragment.hideProgressBar();
					super.onFailure(statusCode, headers, error, content);
				}
			};
			NetworkManger.post(mContext, "event=" + event, se, "application/xml",
					responseHandler);

		}
	}

	/**
	 * Neither the offline branch nor the handlers hide a progress bar in this method.
	 */
	public void getCaseUserCases(Context mContext, String loginID, String caseId) {
		StringEntity se = null;
		String xml = "<request>" + "<employee_id>" + escapeXml(loginID) + "</employee_id>"
				+ "<step_id>" + escapeXml(caseId) + "</step_id>" + "</request>";
		System.out.println("rowan CheckIn -> " + xml);

		m_Context = mContext;
		if (!isInternetConnected()) {
			DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
					"Please connect to the Internet!", "Dismiss");
			dialogRes.show();

		} else {
			try {
				se = new StringEntity(xml);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			se.setContentType(new BasicHeader("Content-Type", "application/xml"));

			String event = "";

			// The login's check-in setting picks the event: when check-in is required the
			// in-process cases are requested, otherwise the user's cases. Both replies go to the
			// same parser method, getUserCasesList.
			if (UserInfo.userLoginInfo.requireCheckin()) {
				event = "case_techinprocesscases";
				System.out.println("case_techinprocesscases" + xml);
			} else {
				event = "case_usercases";
				System.out.println("case_usercases" + xml);
			}
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					System.out.println("quill -> " + response);
					System.out.println(response);
					try {

						XMLParser parser = new XMLParser();
						Log.i("test1", response);

						parser.getUserCasesList(m_Context, response);
						System.out.println("rowan usercases" + response);

					} catch (Exception e) {
						Log.i("ddd", "iii");
					}
				}

				@Deprecated
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, String content) {
					super.onFailure(statusCode, headers, error, content);
				}
			};
			NetworkManger.post(mContext, "event=" + event, se, "application/xml",
					responseHandler);

		}
	}

	/**
	 * Posts without a connectivity check; when offline, only the handler's onFailure path runs.
	 */
	public void getCaseUserImages(Context mContext, String loginID,
			String caseId, int row) {
		// Stored on the instance for the handler, which reads it when the reply arrives.
		rowImage = row;
		StringEntity se = null;
		// The case id goes in case_number here, whereas the case-list requests put it in step_id.
		String xml = "<request><employee_id>" + escapeXml(loginID) + "</employee_id>"
				+ "<case_number>" + escapeXml(caseId) + "</case_number></request>";
		m_Context = mContext;
		try {
			se = new StringEntity(xml);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		se.setContentType(new BasicHeader("Content-Type", "application/xml"));

		String event = "case_imagelist";
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				System.out.println(response);
				System.out.println("responseimage: " + response);
				try {
					XMLParser parser = new XMLParser();
					parser.getUserImages(m_Context, response, rowImage);
					System.out.println("responseimage: " + response);
				} catch (Exception e) {
					Log.i("ddd", "iii");
				}
			}

			@Deprecated
			public void onFailure(int statusCode, Header[] headers, Throwable error,
					String content) {
				super.onFailure(statusCode, headers, error, content);
			}
		};
		NetworkManger.post(mContext, "event=" + event, se, "application/xml",
				responseHandler);

	}

	/**
	 * Writes the same rowImage field as getCaseUserImages, so overlapping calls of the two methods
	 * can pick up each other's row.
	 */
	public void getCaseUserImagescheckin(Context mContext, String loginID,
			String caseId, int row) {
		rowImage = row;
		StringEntity se = null;
		String xml = "<request><employee_id>" + escapeXml(loginID) + "</employee_id>"
				+ "<case_number>" + escapeXml(caseId) + "</case_number></request>";
		m_Context = mContext;
		try {
			se = new StringEntity(xml);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		se.setContentType(new BasicHeader("Content-Type", "application/xml"));

		String event = "case_imagelist";
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				System.out.println(response);
				System.out.println("responseimage: " + response);
				try {
					XMLParser parser = new XMLParser();
					// Same request and event as getCaseUserImages; only the parser method differs.
					parser.getUserImagescheckin(m_Context, response, rowImage);
					System.out.println("responseimage: " + response);
				} catch (Exception e) {
					Log.i("ddd", "iii");
				}
			}

			@Deprecated
			public void onFailure(int statusCode, Header[] headers, Throwable error,
					String content) {

				super.onFailure(statusCode, headers, error, content);
			}
		};
		NetworkManger.post(mContext, "event=" + event, se, "application/xml",
				responseHandler);

	}

	/**
	 * Posts without a connectivity check. The body carries three elements, e.g.
	 * "<request><employee_id>42</employee_id><case_number>C9</case_number><step_id>5</step_id></request>".
	 */
	public void getCaseVirtualRxCheckIn(Context mContext, String loginID,
			String caseId, String step_id) {
		StringEntity se = null;
		String xml = "<request><employee_id>" + escapeXml(loginID) + "</employee_id>"
				+ "<case_number>" + escapeXml(caseId) + "</case_number>" + "<step_id>"
				+ escapeXml(step_id) + "</step_id>" + "</request>";
		m_Context = mContext;
		try {
			se = new StringEntity(xml);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		se.setContentType(new BasicHeader("Content-Type", "application/xml"));

		String event = "case_virtualrx";
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				System.out.println("Desired -> " + response);
				try {
					XMLParser parser = new XMLParser();
					parser.getUserRxDataCheckIn(m_Context, response);
				} catch (Exception ex) {
					Log.i("ddd", "iii");
					// Logs the source line of the topmost stack frame of the exception, which
					// points to where parsing failed.
					Log.i("ddd test", " Line Exception Here -> "
							+ ex.getStackTrace()[0].getLineNumber());
				}
			}

			@Deprecated
			public void onFailure(int statusCode, Header[] headers, Throwable error,
					String content) {

				super.onFailure(statusCode, headers, error, content);
			}
		};
		NetworkManger.post(mContext, "event=" + event, se, "application/xml",
				responseHandler);

	}

	/**
	 * Same request as getCaseVirtualRxCheckIn; the reply goes to getUserRxData instead.
	 */
	public void getCaseVirtualRx(Context mContext, String loginID,
			String caseId, String step_id) {
		StringEntity se = null;
		String xml = "<request><employee_id>" + escapeXml(loginID) + "</employee_id>"
				+ "<case_number>" + escapeXml(caseId) + "</case_number>" + "<step_id>"
				+ escapeXml(step_id) + "</step_id>" + "</request>";
		m_Context = mContext;
		try {
			se = new StringEntity(xml);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		se.setContentType(new BasicHeader("Content-Type", "application/xml"));

		String event = "case_virtualrx";
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				System.out.println("Desired -> " + response);
				try {
					XMLParser parser = new XMLParser();
					parser.getUserRxData(m_Context, response);
				} catch (Exception ex) {
					Log.i("ddd", "iii");
					// Logs only the exception text, not its line number.
					Log.i("ddd test", "" + ex.toString());
				}
			}

			@Deprecated
			public void onFailure(int statusCode, Header[] headers, Throwable error,
					String content) {

				super.onFailure(statusCode, headers, error, content);
			}
		};
		NetworkManger.post(mContext, "event=" + event, se, "application/xml",
				responseHandler);
	}

	/**
	 * Same three-element body as the Rx requests, sent with event "case_toothmetal" and no
	 * connectivity check.
	 */
	public void getCaseVirtualMetalCheckIn(Context mContext, String loginID,
			String caseId, String step_id, boolean showDialog) {
		StringEntity se = null;
		String xml = "<request><employee_id>" + escapeXml(loginID) + "</employee_id>"
				+ "<case_number>" + escapeXml(caseId) + "</case_number>" + "<step_id>"
				+ escapeXml(step_id) + "</step_id>" + "</request>";
		m_Context = mContext;
		try {
			se = new StringEntity(xml);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		se.setContentType(new BasicHeader("Content-Type", "application/xml"));

		String event = "case_toothmetal";
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				System.out.println(response);
				try {

					XMLParser parser = new XMLParser();
					// showDialog is read from the parameter by the anonymous handler, so it must
					// not be reassigned inside this method.
					parser.getUserMetalDataCheckIn(m_Context, response,
							showDialog);
				} catch (Exception ex) {
					Log.i("ddd", "iii");
					Log.i("ddd test", "" + ex.toString());
				}
			}

			@Deprecated
			public void onFailure(int statusCode, Header[] headers, Throwable error,
					String content) {

				super.onFailure(statusCode, headers, error, content);
			}
		};
		NetworkManger.post(mContext, "event=" + event, se, "application/xml",
				responseHandler);

	}

	/**
	 * Non-check-in twin of getCaseVirtualMetalCheckIn; only the parser method differs.
	 */
	public void getCaseVirtualMetal(Context mContext, String loginID,
			String caseId, String step_id, boolean showDialog) {
		StringEntity se = null;
		String xml = "<request><employee_id>" + escapeXml(loginID) + "</employee_id>"
				+ "<case_number>" + escapeXml(caseId) + "</case_number>" + "<step_id>"
				+ escapeXml(step_id) + "</step_id>" + "</request>";
		m_Context = mContext;
		try {
			se = new StringEntity(xml);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		se.setContentType(new BasicHeader("Content-Type", "application/xml"));

		String event = "case_toothmetal";
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				System.out.println(response);
				try {

					XMLParser parser = new XMLParser();
					parser.getUserMetalData(m_Context, response, showDialog);
				} catch (Exception ex) {
					Log.i("ddd", "iii");
					Log.i("ddd test", "" + ex.toString());
				}
			}

			@Deprecated
			public void onFailure(int statusCode, Header[] headers, Throwable error,
					String content) {

				super.onFailure(statusCode, headers, error, content);
			}
		};
		NetworkManger.post(mContext, "event=" + event, se, "application/xml",
				responseHandler);
	}

	public void saveMetalWeight(Context mContext, String loginID,
			String caseId, String step_id, String tooth_id, String metal_id,
			String metal_weight) {
		StringEntity se = null;
		// Exactly one tooth with one metal is sent in the nested structure; e.g. tooth "11", metal
		// "3" and weight "2.5" give
		// "<teeth_metal><tooth_metal><tooth_id>11</tooth_id><metals><metal><metal_id>3</metal_id><metal_weight>2.5</metal_weight></metal></metals></tooth_metal></teeth_metal>".
		// The weight is sent as the caller's text, with no numeric check here.
		String xml = "<request><employee_id>"
				+ escapeXml(loginID)
				+ "</employee_id>"
				+ "<case_number>"
				+ escapeXml(caseId)
				+ "</case_number>"
				+ "<step_id>"
				+ escapeXml(step_id)
				+ "</step_id>"
				+ "<teeth_metal><tooth_metal><tooth_id>"
				+ escapeXml(tooth_id)
				+ "</tooth_id>"
				+ "<metals><metal><metal_id>"
				+ escapeXml(metal_id)
				+ "</metal_id><metal_weight>"
				+ escapeXml(metal_weight)
				+ "</metal_weight></metal></metals>"
				+ "</tooth_metal></teeth_metal>" + "</request>";
		m_Context = mContext;
		try {
			se = new StringEntity(xml);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return;
		}
		se.setContentType(new BasicHeader("Content-Type", "application/xml"));

		// Posted without a connectivity check, like the other tooth-metal requests.
		String event = "case_toothmetalweight";
		AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String response) {
				System.out.println(response);
				try {

					XMLParser parser = new XMLParser();
					// The save result is interpreted by getMetalWeightSaveData; exceptions are
					// logged only.
					parser.getMetalWeightSaveData(m_Context, response);
				} catch (Exception ex) {
					Log.i("ddd", "iii");
					Log.i("ddd test", "" + ex.toString());
				}
			}

			@Deprecated
			public void onFailure(int statusCode, Header[] headers, Throwable error,
					String content) {

				super.onFailure(statusCode, headers, error, content);
			}
		};
		NetworkManger.post(mContext, "event=" + event, se, "application/xml",
				responseHandler);
	}

	public void getCaseReadyStatus(Context mContext, String loginID,
			String caseId, int rowList, String src) {
		// rowofCase, srcCaller and caseNum are read by the handler only when the response arrives.
		// If this method or getCaseReadyStatusCheckIn is called again on the same instance before
		// then, the first response is parsed with the second call's values.
		rowofCase = rowList;
		srcCaller = src;
		caseNum = caseId;
		StringEntity se = null;
		String xml = "<request><employee_id>" + escapeXml(loginID) + "</employee_id>"
				+ "<case_number>" + escapeXml(caseId) + "</case_number></request>";
		System.out.println("code checkout issue: " + xml);
		m_Context = mContext;
		// Offline hides the clock fragment's progress bar; the fields set above stay as stored.
		if (!isInternetConnected()) {
			DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
					"Please connect to the Internet!", "Dismiss");
			dialogRes.show();
			CaseClockFragment.hideProgressBar();

		} else {
			try {
				se = new StringEntity(xml);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			se.setContentType(new BasicHeader("Content-Type", "application/xml"));
			String event = "case_readystep";
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					// Hidden before the branch, so the bar clears even when srcCaller is null and
					// the equals call throws into the catch.
					CaseClockFragment.hideProgressBar();
					try {
						// With src "l" and rowList 3, the reply is parsed against row 3; with any
						// other src it is parsed against the stored case number.
						if (srcCaller.equals("l")) {
							System.out.println("code checkin rowan: "
									+ response);
							XMLParser parser = new XMLParser();
							parser.getReadyStatus(m_Context, response, rowofCase);
						} else {
							System.out.println("code checkout issue: "
									+ response);
							XMLParser parser = new XMLParser();
							parser.getReadyStatusForButton(m_Context, response,
									caseNum);
						}
					} catch (Exception e) {
						Log.i("ddd", "iii");
					}
				}

				@Deprecated
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, String content) {
					super.onFailure(statusCode, headers, error, content);
				}
			};
			NetworkManger.post(mContext, "event=" + event, se, "application/xml",
					responseHandler);
		}
	}

	/**
	 * Check-in twin of getCaseReadyStatus. It shares the same event and the same instance fields.
	 */
	public void getCaseReadyStatusCheckIn(Context mContext, String loginID,
			String caseId, int rowList, String src) {
		rowofCase = rowList;
		srcCaller = src;
		caseNum = caseId;
		StringEntity se = null;
		String xml = "<request><employee_id>" + escapeXml(loginID) + "</employee_id>"
				+ "<case_number>" + escapeXml(caseId) + "</case_number></request>";
		System.out.println("code checkin rowan: " + xml);
		m_Context = mContext;
		if (!isInternetConnected()) {
			DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
					"Please connect to the Internet!", "Dismiss");
			dialogRes.show();
			// Offline hides the check-in fragment's progress bar instead of the clock fragment's.
			CaseCheckInFragment.hideProgressBar();

		} else {
			try {
				se = new StringEntity(xml);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			se.setContentType(new BasicHeader("Content-Type", "application/xml"));
			String event = "case_readystep";
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					// Hidden before the branch for the same reason as in getCaseReadyStatus.
					CaseCheckInFragment.hideProgressBar();
					try {
						System.out.println("srcCaller : "+srcCaller);
						// Same rule as getCaseReadyStatus: "l" picks the row-based check-in parser,
						// anything else the case-number one, and a null src ends in the catch.
						if (srcCaller.equals("l")) {
							
							System.out.println("code checkin " + response);
							XMLParser parser = new XMLParser();
							parser.getReadyStatusCheckIn(m_Context, response,
									rowofCase);
						} else {
							System.out.println("code checkin rowan: "
									+ response);
							XMLParser parser = new XMLParser();
							parser.getReadyStatusForButtonCheckIn(m_Context,
									response, caseNum);
						}
					} catch (Exception e) {
						Log.i("ddd", "iii");
					}
				}

				@Deprecated
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, String content) {
					super.onFailure(statusCode, headers, error, content);
				}
			};
			NetworkManger.post(mContext, "event=" + event, se, "application/xml",
					responseHandler);
		}

	}

	public void checkinCases(Context mContext, String loginID) {
		StringEntity se = null;
		XMLParser p = new XMLParser();
		// The whole body comes from getCheckInRequest, built from the parser's view of the context
		// before the connectivity check; it is not escaped here. Declared final so the handler can
		// log it.
		final String req = p.getCheckInRequest(mContext);

		System.out.println("Check In req : " + req);

		m_Context = mContext;
		if (!isInternetConnected()) {
			DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
					"Please connect to the Internet!", "Dismiss");
			dialogRes.show();
			CaseCheckInFragment.hideProgressBar();
		} else {
			try {
				se = new StringEntity(req);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			se.setContentType(new BasicHeader("Content-Type", "application/xml"));
			String event = "case_checkin";

			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					// A parse failure is only logged; the list refresh and button update below
					// still run.
					try {
						System.out.println("Check In Response : " + response);
						XMLParser parser = new XMLParser();
						parser.getCheckInStatus(m_Context, response);
					} catch (Exception e1) {
						Log.i("Key", "Error");
					}

					System.out.println("Check In Response : " + req);
					System.out.println("Check In Response : " + response);
					System.out.println("Check In Response Count : "
							+ CaseCheckInFragment.list_main_case_checkin
									.getCount());
					// invalidateViews redraws the visible rows so they show whatever the parser
					// changed.
					CaseCheckInFragment.list_main_case_checkin.invalidateViews();

					System.out.println("Check in Response Count 2 : "
							+ UserInfo.listMainUserCases.size());

					// Any cases left in the check-in list switch the fragment's button into clear
					// mode, both its tag "clear" and its label, and warn that the list must be
					// cleared first.
					if (UserInfo.listMainUserCasesCheckIn.size() > 0) {
						CaseCheckInFragment.checkOut.setTag("clear");
						CaseCheckInFragment.checkOut.setText("Clear");
						DialogResponse dialogRes = new DialogResponse(
								m_Context, "   ",
								"Please clear list before adding more cases!",
								"Dismiss");
						dialogRes.show();
					}

					// Hidden only after the dialog is shown and the list is redrawn.
					CaseCheckInFragment.hideProgressBar();

					// This count is guarded so a failure while reading it cannot escape the
					// handler.
					try {
						System.out
								.println("Check In Response Count : "
										+ CaseCheckInFragment.list_main_case_checkin
												.getCount());
					} catch (Exception e1) {
						Log.i("ddd", "iii");
					}

				}

				@Deprecated
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, String content) {

					// Hide Progress Dialog
					CaseCheckInFragment.hideProgressBar();
					super.onFailure(statusCode, headers, error, content);
				}
			};

			NetworkManger.post(mContext, "event=" + event, se, "application/xml",
					responseHandler);

		}
	}

	public void checkoutCases(Context mContext, String loginID) {
		StringEntity se = null;
		XMLParser p = new XMLParser();
		// The body comes from getCheckOutRequest; the log label still reads "Check In".
		final String req = p.getCheckOutRequest(mContext);
		System.out.println("Check In req : " + req);
		m_Context = mContext;
		if (!isInternetConnected()) {
			DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
					"Please connect to the Internet!", "Dismiss");
			dialogRes.show();
			// Offline hides the clock fragment's progress bar, matching the fragment that owns the
			// check-out list.
			CaseClockFragment.hideProgressBar();
		} else {
			try {
				se = new StringEntity(req);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return;
			}
			se.setContentType(new BasicHeader("Content-Type", "application/xml"));
			String event = "case_checkout";
			AsyncHttpResponseHandler responseHandler = new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(String response) {
					// As in checkinCases, a parse failure is logged and the steps below still run.
					try {
						System.out.println("Check In Response : " + response);
						XMLParser parser = new XMLParser();
						parser.getCheckOutStatus(m_Context, response);
					} catch (Exception e1) {
						Log.i("Key", "Error");
					}
					System.out.println("Check Out Response : " + req);
					System.out.println("Check Out Response : " + response);
					System.out.println("Check Out Response Count : "
							+ CaseClockFragment.list_main_case_checkout
									.getCount());
					// Redraws the check-out list rows after the parser has updated the data.
					CaseClockFragment.list_main_case_checkout.invalidateViews();

					// The check-out side looks at the main user-case list; any entries left switch
					// the clock fragment's button to clear mode and show the warning.
					if (UserInfo.listMainUserCases.size() > 0) {
						CaseClockFragment.checkOut.setTag("clear");
						CaseClockFragment.checkOut.setText("Clear");
						DialogResponse dialogRes = new DialogResponse(
								m_Context, "   ",
								"Please clear list before adding more cases!",
								"Dismiss");
						dialogRes.show();
					}

					// Hidden after the list refresh and any dialog, the same order as in
					// checkinCases.
					CaseClockFragment.hideProgressBar();
					try {
						System.out
								.println("Check Out Response Count : "
										+ CaseClockFragment.list_main_case_checkout
												.getCount());
					} catch (Exception e1) {
						Log.i("ddd", "iii");
					}

				}

				@Deprecated
				public void onFailure(int statusCode, Header[] headers,
						Throwable error, String content) {

					// Hide Progress Dialog
					CaseClockFragment.hideProgressBar();
					super.onFailure(statusCode, headers, error, content);
				}
			};

			NetworkManger.post(mContext, "event=" + event, se, "application/xml",
					responseHandler);

		}
	}

}
