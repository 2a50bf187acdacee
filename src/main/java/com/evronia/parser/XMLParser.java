/*
 * Turns XML responses from the web service into the static state held by UserInfo, then drives the
 * Android UI from that state through dialogs, toasts, list adapters, fragment dialogs and activity
 * launches. Each parsing method builds a namespace-aware XmlPullParser over the response string
 * and keeps the latest TEXT event in a local. It acts when an END_TAG arrives, so a leaf element's
 * value is read at its own end tag. Most of these methods stop at the first error_id end tag after
 * showing a DialogResponse. They share the ABSPref SharedPreferences: the login and clock parsers
 * store tid and clock, the case-list parsers store ccid, and the image parsers store rid, while
 * the case-list parsers, the button ready-status parsers and the request builders read keys back.
 * The main case lists filled by the ready-status parsers are what the two request builders
 * serialize and what the two status parsers update afterwards.
 */
package com.evronia.parser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evronia.adapter.SelectCaseAdapter;
import com.evronia.adapter.SelectMainCheckinCaseAdapter;
import com.evronia.adapter.SelectMainCheckoutCaseAdapter;
import com.evronia.fragments.CaseCheckInFragment;
import com.evronia.fragments.CaseClockFragment;
import com.evronia.fragments.TimeCaseFragment;
import com.evronia.knowledgebase.UserInfo;
import com.evronia.model.ABSActivities;
import com.evronia.model.CaseUserSteps;
import com.evronia.model.MetalData;
import com.evronia.model.RxData;
import com.evronia.model.UserCasesOnSteps;
import com.evronia.ui.DialogMetalView_NewActivity;
import com.evronia.ui.DialogResponse;
import com.evronia.ui.DialogRxView_NewActivity;
import com.evronia.webservices.RequestProcessor;
import com.renvovik.activities.ImageGridActivity;
import com.renvovik.activities.ImageGridActivityCheckIn;
import com.renvovik.activities.LoginActivity;
import com.renvovik.activities.R;
import com.renvovik.activities.TimeClockFragmentActivity;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLParser {
    /**
     * Adapter last built over UserInfo.listMainUserCasesCheckIn. getReadyStatusCheckIn and
     * getReadyStatusForButtonCheckIn replace it with a new instance on every run and set it on
     * CaseCheckInFragment.list_main_case_checkin. Because it is static, every XMLParser instance
     * shares it.
     */
    public static SelectMainCheckinCaseAdapter checkInAdapter = null;
	/**
	 * Checkout counterpart of checkInAdapter. getReadyStatus and getReadyStatusForButton rebuild
	 * it over UserInfo.listMainUserCases and set it on CaseClockFragment.list_main_case_checkout.
	 * It is also shared by all instances.
	 */
	public static SelectMainCheckoutCaseAdapter adapter = null;

	/**
	 * Context of the call in progress. Each parsing method reassigns it on entry, and the dialogs,
	 * preference access and activity starts of that call all go through it, so a later call on the
	 * same instance replaces it.
	 */
	Context m_Context;

    /**
     * Parses a whole XML string into a DOM tree in one pass. A ParserConfigurationException,
     * SAXException or IOException is logged with the exception message and the method returns
     * null, so callers have to check the result before walking it.
     */
    public static Document getDomElement(String xml) {
        Document doc = null;
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Kept in its own try so that, if setFeature fails, the same factory still goes on to
        // build documents below with its default settings.
        try {
            // reject DOCTYPE declarations so no external entities get resolved
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // feature not supported by this parser
        }
        try {

            DocumentBuilder db = dbf.newDocumentBuilder();

            InputSource is = new InputSource();
            // The string is handed over as characters, so no byte decoding takes place and an
            // encoding named in the XML declaration is not used to read it.
            is.setCharacterStream(new StringReader(xml));
            doc = db.parse(is);

        } catch (ParserConfigurationException e) {
            Log.e("Error: ", e.getMessage());
            // parse threw before it could assign, so doc is still null here; the same holds for
            // the two handlers below.
            return doc;
        } catch (SAXException e) {
            Log.e("Error: ", e.getMessage());
            return doc;
        } catch (IOException e) {
            Log.e("Error: ", e.getMessage());
            return doc;
        }

        return doc;
    }

    /**
     * Debug helper that only prints and stores nothing. normalize merges adjacent text nodes so
     * getTextContent returns one piece. The root name then goes to stdout and the first
     * employee_id and employee_name values go to the log.
     */
    public static void xmlData(Document doc) {

        doc.getDocumentElement().normalize();
        System.out.println("Root element of the doc is "
                + doc.getDocumentElement().getNodeName());


        NodeList empid = doc.getElementsByTagName("employee_id");

        NodeList empname = doc.getElementsByTagName("employee_name");


        // item(0) is null when a tag is absent, so this line needs at least one employee_id and
        // one employee_name element in the document. trim drops the surrounding whitespace from
        // each value.
        Log.i("  ", "Item : " + empid.item(0).getTextContent().trim() + "   " + 
        		empname.item(0).getTextContent().trim() );

    }

    /**
     * Handles the login response. It clears UserInfo.listCase, then copies the employee,
     * authentication, clock, shipper and check-in flags into UserInfo.userLoginInfo as their end
     * tags arrive. At the end of the document it stores tid and clock in ABSPref and opens the
     * time-clock screen. An error_id, or a status seen while not authenticated, ends the call
     * early with no preferences written and no screen opened.
     */
    public void getResult(Context mContext,String in) throws XmlPullParserException, IOException
    {
    	m_Context = mContext;
    	// The list is emptied before any parsing, so it is empty after this call even when the
    	// response turns out to be an error.
    	UserInfo.listCase.clear();
    	XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    	factory.setNamespaceAware(true);
    	XmlPullParser xpp = factory.newPullParser();
    	
    	String text = null;
    	// Starts false, and only an authenticated end tag can change it. The status check below
    	// therefore depends on authenticated appearing earlier in the document.
    	boolean loggedIn=false;

    	xpp.setInput( new StringReader ( in ) );
        // Right after setInput the event is START_DOCUMENT. The loop then advances with next(),
        // which reports element content, including whitespace between tags, as TEXT events.
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) 
        {
         if(eventType == XmlPullParser.START_DOCUMENT)
         {
	           System.out.println("Start document");
	     } 
         else if(eventType == XmlPullParser.END_DOCUMENT)
	     {
	    	 System.out.println("End document");
	     } 
         else if(eventType == XmlPullParser.START_TAG) 
         {
	     }
         else if(eventType == XmlPullParser.TEXT)
         {
	         System.out.println("Text "+xpp.getText());
	         // text keeps only the most recent TEXT event, so at a leaf's END_TAG it holds that
	         // leaf's content. This method never resets it, so an element with no content of its
	         // own reads the previous text.
	         text  = xpp.getText();
	     } 
         else if(eventType == XmlPullParser.END_TAG)
	     {
	         System.out.println("End tag "+xpp.getName());
	         
	         if ( xpp.getName().equals( "error_id" ) )
	         {
	        	 // parseInt throws NumberFormatException for non-numeric content. That exception
	        	 // is unchecked and escapes the method. Only the value 1 gets the tech id dialog.
	        	 if( Integer.parseInt(text) == 1 )
	        	 {
	        		 DialogResponse dialogRes = new DialogResponse(
	 						m_Context, "Error!", "Enter Valid Tech Id!", "Dismiss");
	        		 dialogRes.show();
	        	 }
	        	// Any error_id, whatever its value, ends the login here. A value other than 1
	        	// returns silently, without the dialog, the preference write or the next screen.
	        	return;
	         }
	         
	         if(xpp.getName().equals("employee_id"))
	         {
	        	 // The same parseInt rule applies: a non-numeric employee_id ends the call with
	        	 // NumberFormatException before anything is saved.
	        	 UserInfo.userLoginInfo.setEmpId(Integer.parseInt(text));
	         }
	         else if(xpp.getName().equals("employee_name"))
	         {
	        	 UserInfo.userLoginInfo.setEmpName(text);
	         }
	         else if ( xpp.getName().equals( "authenticated" ) )
	         {
	        	 // parseBoolean yields true only for the text true in any letter case; anything
	        	 // else, null included, gives false. Example: True sets both the stored flag and
	        	 // loggedIn, while yes leaves both false.
	        	 UserInfo.userLoginInfo.setAuthenticated(Boolean.parseBoolean(text));
	        	 if(!Boolean.parseBoolean(text))	        		
	        		 loggedIn = false;
	        	 else
	        		 loggedIn = true;
	         }
	         else if(xpp.getName().equals("clocked_in"))
	         {
	        	 UserInfo.userLoginInfo.setClockedIn(Boolean.parseBoolean(text));
	         }
	         else if(xpp.getName().equals("is_shipper"))
	         {
	        	 UserInfo.userLoginInfo.setShipper(Boolean.parseBoolean(text));
	         }
	         else if(xpp.getName().equals("status"))
	         {
	        	 // A status that arrives before authenticated, or after authenticated was false,
	        	 // shows the server's status text as the error and stops. With loggedIn true the
	        	 // status is ignored and parsing continues.
	        	 if(!loggedIn)
	        	 {
		        	 DialogResponse dialogRes = new DialogResponse(
		 						m_Context, "Error!", text, "Dismiss");
		        	 dialogRes.show();
		        	 return;
	        	 }
	         }
	        
	         else if(xpp.getName().equals("require_checkin"))
	         {
	        	 UserInfo.userLoginInfo.setRequireCheckin(Boolean.parseBoolean(text));
	         }
	           
	     }
         eventType = xpp.next();
        }
        // tid and clock are stored as strings; other methods read tid with default "no".
        SharedPreferences settings=m_Context.getSharedPreferences("ABSPref",Context.MODE_PRIVATE);
		// Reached only when no early return fired. The editor is filled and committed before the
		// activity is started.
		SharedPreferences.Editor editor=settings.edit();
		try
		{
			// The int id is stored as text, so 42 becomes 42 in string form. The empty catch
			// swallows any exception from these puts, so the commit below still runs.
			editor.putString("tid",Integer.toString(UserInfo.userLoginInfo.getEmpId()));
			editor.putString("clock",Boolean.toString(UserInfo.userLoginInfo.isClockedIn()));
		}
		catch (Exception e)
        {
        }
		// commit writes synchronously and its boolean result is ignored. Because it completes
		// before startActivity, the next screen can already read tid and clock.
		editor.commit();
        // Reaching this point always starts TimeClockFragmentActivity.
        m_Context.startActivity( new Intent( m_Context,
				TimeClockFragmentActivity.class ) );
    }
    
   
    /**
     * Parses the logout response. loggedOut holds the logged_out value: true opens LoginActivity,
     * while false or a missing logged_out shows an error dialog.
     */
    public void getLogout(Context mContext,String in) throws XmlPullParserException, IOException
    {
    	// Same context handling as getResult. Unlike the login parser, this one clears no list
    	// before parsing.
    	m_Context = mContext;
    	
    	XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
    	factory.setNamespaceAware(true);
    	XmlPullParser xpp = factory.newPullParser();
    	
    	String text = null;
    	boolean loggedOut=false;

    	xpp.setInput( new StringReader ( in ) );
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) 
        {
         if(eventType == XmlPullParser.START_DOCUMENT)
         {
	           System.out.println("Start document");
	     } 
         else if(eventType == XmlPullParser.END_DOCUMENT)
	     {
	    	 System.out.println("End document");
	     } 
         else if(eventType == XmlPullParser.START_TAG) 
         {
	     }
         else if(eventType == XmlPullParser.TEXT)
         {
	         System.out.println("Text "+xpp.getText());
	         text  = xpp.getText();
	     } 
         else if(eventType == XmlPullParser.END_TAG)
	     {
	         System.out.println("End tag "+xpp.getName());
	         
	         // Any error_id returns before both the redirect and the fallback dialog below. Only
	         // the value 1 shows Server Error; other values return with nothing shown.
	         if ( xpp.getName().equals( "error_id" ) )
	         {
	        	 if( Integer.parseInt(text) == 1 )
	        	 {
	        		 DialogResponse dialogRes = new DialogResponse(
	 						m_Context, "Error!", "Server Error!", "Dismiss");
	        		 dialogRes.show();
	        	 }
	        	return;
	         }
	         
	         // Employee fields are still copied into UserInfo.userLoginInfo on logout, so they
	         // hold this response's values afterwards.
	         if(xpp.getName().equals("employee_id"))
	         {
	        	 UserInfo.userLoginInfo.setEmpId(Integer.parseInt(text));
	         }
	         else if(xpp.getName().equals("employee_name"))
	         {
	        	 UserInfo.userLoginInfo.setEmpName(text);
	         }
	         else if ( xpp.getName().equals( "logged_out" ) )
	         {
	        	 // The parsed flag is passed to userLoginInfo before the local loggedOut is set
	        	 // from the same text, so both see the same parseBoolean result.
	        	 UserInfo.userLoginInfo.isLogout(Boolean.parseBoolean(text));
	        	 if(!Boolean.parseBoolean(text))	        		
	        		 loggedOut=false;
	        	 else
	        		 loggedOut=true;
	         }
	         else if(xpp.getName().equals("status"))
	         {
	         }
	           
	     }
         eventType = xpp.next();
         // Runs inside the loop after every advance, not once at the end. By the time an error_id
         // return happens, it has already been called for the earlier events.
         TimeCaseFragment.hideProgressBar();
        }
       
        if(loggedOut)
        {
        	final Intent mainIntent = new Intent( m_Context, LoginActivity.class );
	         // NEW_TASK lets the start work from a non-Activity context. When a LoginActivity
	         // already sits in the task, CLEAR_TOP finishes the activities above it so that one
	         // comes to the front.
	         mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	         mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	         m_Context.startActivity( mainIntent );
        }
        else
        {
        	DialogResponse dialogRes = new DialogResponse(
					m_Context, "Error!", "Something Error!", "Dismiss");
       	 dialogRes.show();
        }
       
    }
    
	/**
	 * Loads the time-clock activity list into UserInfo.listActivity. A timeclock_activity start
	 * tag creates an ABSActivities, its child end tags fill it, and its own end tag appends it.
	 * Example: an element with activity_id 3 and activity_description Prep adds one entry with id
	 * 3 and that description. TimeCaseFragment.progress is dismissed only when the whole document
	 * parses.
	 */
	public void getClockActivityList(Context mContext, String in)
			throws XmlPullParserException, IOException {
		// Cleared before parsing, so an error response leaves the list empty rather than holding
		// the previous load.
		UserInfo.listActivity.clear();
		m_Context = mContext;

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();

		String text = null;
		ABSActivities obj = null;

		xpp.setInput(new StringReader(in));
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {
				System.out.println("Start document");
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				System.out.println("End document");
			} else if (eventType == XmlPullParser.START_TAG) {
				if (xpp.getName().equals("timeclock_activity")) {
					// Child tags have to sit inside timeclock_activity, since obj stays null until
					// the first of these start tags and is only replaced here.
					obj = new ABSActivities();
				}
			} else if (eventType == XmlPullParser.TEXT) {
				System.out.println("Text " + xpp.getText());
				text = xpp.getText();
			} else if (eventType == XmlPullParser.END_TAG) {
				System.out.println("End tag " + xpp.getName());
				// Both branches show the same message and return, so any error_id value aborts the
				// load and skips the progress dismissal after the loop.
				if (xpp.getName().equals("error_id")) {
					if (Integer.parseInt(text) == 1) {
						DialogResponse dialogRes = new DialogResponse(m_Context,
								"Error!", "Failed To Load Activity List!",
								"Dismiss");
						dialogRes.show();
						return;
					}
					DialogResponse dialogRes = new DialogResponse(m_Context,
							"Error!", "Failed To Load Activity List!",
							"Dismiss");
					dialogRes.show();
					return;
				}

				if (xpp.getName().equals("timeclock_activity")) {
					// The object is appended at its end tag, after its children have filled it.
					// The reference itself is stored, and the next start tag makes a new one.
					UserInfo.listActivity.add(obj);
				} else if (xpp.getName().equals("activity_id")) {
					// parseInt throws NumberFormatException on non-numeric ids, and because text
					// is never reset here, an empty activity_id reads the previous element's text.
					obj.setActivityId(Integer.parseInt(text));
				} else if (xpp.getName().equals("activity_description")) {
					obj.setDescription(text);
				}
			}

			eventType = xpp.next();
		}
		
		// progress is a static dialog on TimeCaseFragment and has to exist before this call. It is
		// dismissed only on this success path.
		TimeCaseFragment.progress.dismiss();
		Log.i("size", Integer.toString(UserInfo.listActivity.size()));

	}
	
	
	/**
	 * Refreshes the clock state in UserInfo.userLoginInfo from a status response, then saves tid
	 * and clock to ABSPref. The activity id and name are copied only while isClockedIn() is true
	 * at the moment their end tags arrive, so clocked_in has to come before them in the document.
	 * When the user is clocked out, the previously stored activity values are left as they were.
	 */
	public void getClockStatus(Context mContext, String in)
			throws XmlPullParserException, IOException {
		m_Context = mContext;

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();

		String text = null;

		xpp.setInput(new StringReader(in));
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {
				System.out.println("Start document");
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				System.out.println("End document");
			} else if (eventType == XmlPullParser.START_TAG) {
				
			} else if (eventType == XmlPullParser.TEXT) {
				System.out.println("Text " + xpp.getText());
				text = xpp.getText();
			} else if (eventType == XmlPullParser.END_TAG) {
				System.out.println("End tag " + xpp.getName());
				// Every error_id value shows the same message and returns, which also skips the
				// preference write below.
				if (xpp.getName().equals("error_id")) {
					if (Integer.parseInt(text) == 1) {
						DialogResponse dialogRes = new DialogResponse(m_Context,
								"Error!", "Failed To Change Activity!",
								"Dismiss");
						dialogRes.show();
						return;
					}
					DialogResponse dialogRes = new DialogResponse(m_Context,
							"Error!", "Failed To Change Activity!",
							"Dismiss");
					dialogRes.show();
					return;
				}

				
				if (xpp.getName().equals("clocked_in")) {
					UserInfo.userLoginInfo.setClockedIn(Boolean.parseBoolean(text));
				}

		        // Checked at every end tag, not once. An employee_activityid that arrives before
		        // clocked_in is judged against the clock state left over from an earlier response.
		        if(UserInfo.userLoginInfo.isClockedIn())
		        {
					if (xpp.getName().equals("employee_activityid")) 
					{
						// parseInt throws on non-numeric text. Since text is never reset here, an
						// empty element would reuse the text of the element before it.
						UserInfo.userLoginInfo.setActivityId(Integer.parseInt(text));
					} 
					else if (xpp.getName().equals("employee_activity")) 
					{
						UserInfo.userLoginInfo.setActivity(text);
					}
		        }
			}

			eventType = xpp.next();
		}
        
        // tid is rewritten from userLoginInfo, whose id this response does not change, so it keeps
        // the value stored at login.
        SharedPreferences settings=m_Context.getSharedPreferences("ABSPref",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		try
		{
			editor.putString("tid",Integer.toString(UserInfo.userLoginInfo.getEmpId()));
			editor.putString("clock",Boolean.toString(UserInfo.userLoginInfo.isClockedIn()));
		}
		catch (Exception e)
        {
        }
		editor.commit();
	}
	
	/**
	 * Handles the reply to a clock-in or clock-out request. Parsing matches getClockStatus.
	 * Afterwards it writes tid and clock, shows Clocked In or Clocked Out in status and the
	 * activity name in txt, and relabels TimeCaseFragment.clockIn with the opposite action.
	 * Example: clocked_in true with employee_activityid 0 gives Clocked In, No Activity and a
	 * Clock Out button.
	 */
	public void changeClockStatus(Context mContext, String in, EditText status, TextView txt)
			throws XmlPullParserException, IOException {
		m_Context = mContext;

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		
		String text = null;

		xpp.setInput(new StringReader(in));
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {
				System.out.println("Start document");
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				System.out.println("End document");
			} else if (eventType == XmlPullParser.START_TAG) {
				
			} else if (eventType == XmlPullParser.TEXT) {
				System.out.println("Text " + xpp.getText());
				text = xpp.getText();
			} else if (eventType == XmlPullParser.END_TAG) {
				System.out.println("End tag " + xpp.getName());
				// Any error_id returns before preferences or views are touched, so the screen
				// keeps its previous clock state.
				if (xpp.getName().equals("error_id")) {
					if (Integer.parseInt(text) == 1) {
						DialogResponse dialogRes = new DialogResponse(m_Context,
								"Error!", "Failed To Change Clock Status!",
								"Dismiss");
						dialogRes.show();
						return;
					}
					DialogResponse dialogRes = new DialogResponse(m_Context,
							"Error!", "Failed To Change Clock Status!",
							"Dismiss");
					dialogRes.show();
					return;
				}

				
				if (xpp.getName().equals("clocked_in")) {
					UserInfo.userLoginInfo.setClockedIn(Boolean.parseBoolean(text));
				}

		        // Same ordering rule as getClockStatus: the activity fields count only after
		        // clocked_in has set the flag within this document or an earlier one.
		        if(UserInfo.userLoginInfo.isClockedIn())
		        {
					if (xpp.getName().equals("employee_activityid")) 
					{
						UserInfo.userLoginInfo.setActivityId(Integer.parseInt(text));
					} 
					else if (xpp.getName().equals("employee_activity")) 
					{
						UserInfo.userLoginInfo.setActivity(text);
					}
		        }
			}

			eventType = xpp.next();
		}
        
        SharedPreferences settings=m_Context.getSharedPreferences("ABSPref",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		try
		{
			editor.putString("tid",Integer.toString(UserInfo.userLoginInfo.getEmpId()));
			editor.putString("clock",Boolean.toString(UserInfo.userLoginInfo.isClockedIn()));
			
			// The view updates share the try with the preference puts. An exception from a setText
			// skips the rest of this block, but not the button relabel or the commit below.
			if(UserInfo.userLoginInfo.isClockedIn())
	        {
				status.setText("Clocked In");
				// Activity id 0 is treated as no activity, and the placeholder is shown instead of
				// the stored name.
				if(UserInfo.userLoginInfo.getActivityId() == 0)
				{
					txt.setText("No Activity");
				}
				else
				{
					txt.setText(UserInfo.userLoginInfo.getActivity());
				}
	        }
	        else
	        {
	        	status.setText("Clocked Out");
	        	txt.setText("");
	        }
		}
		catch (Exception e)
        {
        }
		// Sits outside the try, so the button label follows isClockedIn() even if the text updates
		// above failed. The label names the next action rather than the current state.
		if(UserInfo.userLoginInfo.isClockedIn())
		{
			TimeCaseFragment.clockIn.setText("Clock Out");
		}
		else
		{
			TimeCaseFragment.clockIn.setText("Clock In");
		}
		// Committed last, after the views changed. Nothing above reads the preferences back, so
		// the late commit does not affect the labels.
		editor.commit();
		
	}
	
	/**
	 * Handles the reply to an activity change. It parses clocked_in and the activity fields like
	 * getClockStatus, then shows the activity name in status and resets the TimeCaseFragment
	 * activity picker label. It also sets TimeCaseFragment.canChange to false and confirms with a
	 * toast. Unlike the clock parsers, it writes no preferences.
	 */
	public void changeActivityStatus(Context mContext, String in,
			TextView status) throws XmlPullParserException, IOException {
		m_Context = mContext;

		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xpp = factory.newPullParser();
		
		String text = null;

		xpp.setInput(new StringReader(in));
		int eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_DOCUMENT) {
				System.out.println("Start document");
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				System.out.println("End document");
			} else if (eventType == XmlPullParser.START_TAG) {
				
			} else if (eventType == XmlPullParser.TEXT) {
				System.out.println("Text " + xpp.getText());
				text = xpp.getText();
			} else if (eventType == XmlPullParser.END_TAG) {
				System.out.println("End tag " + xpp.getName());
				// An error_id of any value returns before the views or the toast, so the picker
				// label and canChange keep the values they had.
				if (xpp.getName().equals("error_id")) {
					if (Integer.parseInt(text) == 1) 
					{
						DialogResponse dialogRes = new DialogResponse(m_Context,
								"Error!", "Failed To Change Activity!", "Dismiss");
						dialogRes.show();
						return;
					}
					
					DialogResponse dialogRes = new DialogResponse(m_Context,
							"Error!", "Failed To Change Activity!",
							"Dismiss");
					dialogRes.show();
					return;
				}

				
				if (xpp.getName().equals("clocked_in")) {
					UserInfo.userLoginInfo.setClockedIn(Boolean.parseBoolean(text));
				}

		        if(UserInfo.userLoginInfo.isClockedIn())
		        {
					if (xpp.getName().equals("employee_activityid")) 
					{
						UserInfo.userLoginInfo.setActivityId(Integer.parseInt(text));
					} 
					else if (xpp.getName().equals("employee_activity")) 
					{
						UserInfo.userLoginInfo.setActivity(text);
					}
		        }
			}

			eventType = xpp.next();
		}
		
		// When the activity fields were skipped because the user reads as clocked out, getActivity
		// returns whatever was stored earlier, and that is what the label shows.
		status.setText(UserInfo.userLoginInfo.getActivity());
		TimeCaseFragment.tv_selectActivity.setText("Select New Activity");
		// A successful parse always ends with canChange false and the picker label reset, whatever
		// activity came back.
		TimeCaseFragment.canChange=false;
		Toast.makeText(m_Context, "Activity has successfully been changed", Toast.LENGTH_LONG).show();
		
	}
	
	/**
	 * Loads the steps for check-in into UserInfo.listCaseCheckIn, turning each user_step into a
	 * CaseUserSteps. When at least one step arrives, it shows the first step's description on
	 * CaseCheckInFragment and may auto-click the case picker. It then requests that step's user
	 * cases through RequestProcessor, using tid from ABSPref, and saves the step id under ccid.
	 */
	public void getCaseListCheckIn(Context mContext, String in)
			throws XmlPullParserException, IOException {
		

		System.out.println("Description : in Parser");
		
		
		m_Context = mContext;
        // Emptied before parsing, so the list holds only this response's steps, or none after an
        // error.
        UserInfo.listCaseCheckIn.clear();
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();


        String text = null;
        CaseUserSteps obj = null;

        xpp.setInput( new StringReader ( in ) );
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            if(eventType == XmlPullParser.START_DOCUMENT)
            {
                System.out.println("Start document");
            }
            else if(eventType == XmlPullParser.END_DOCUMENT)
            {
                System.out.println("End document");
            }
            else if(eventType == XmlPullParser.START_TAG)
            {

                if(xpp.getName().equals("user_step"))
                {
                    // Children have to sit inside user_step, since obj is null until the first
                    // such start tag and is only replaced here.
                    obj = new CaseUserSteps();
                }

            }
            else if(eventType == XmlPullParser.TEXT)
            {
                System.out.println("Text "+xpp.getText());
                text  = xpp.getText();
            }
            else if(eventType == XmlPullParser.END_TAG)
            {
                System.out.println("End tag "+xpp.getName());

                // Either branch returns with the same dialog, so any error_id skips the follow-up
                // request and leaves ccid unchanged.
                if ( xpp.getName().equals( "error_id" ) )
                {
                    if( Integer.parseInt(text) == 1 )
                    {
                        DialogResponse dialogRes = new DialogResponse(
                                m_Context, "Error!", "Failed To Load Case List!", "Dismiss");
                        dialogRes.show();
                        return;
                    }

                    DialogResponse dialogRes = new DialogResponse(m_Context,
                            "Error!", "Failed To Load Case List!", "Dismiss");
                    dialogRes.show();
                    return;
                }


                if(xpp.getName().equals("user_step"))
                {
                    UserInfo.listCaseCheckIn.add(obj);
                }
                else if (xpp.getName().equals( "step_id" ) )
                {
                    // The step id is stored through setCaseId, so later code reads it back with
                    // getCaseId, as the request and the ccid write below do.
                    obj.setCaseId(Integer.parseInt(text));
                }
                else
                if ( xpp.getName().equals( "step_description" ) )
                {
                    obj.setDescription(text);
                    System.out.println("Description : " + text);
                }

            }

            eventType = xpp.next();

        }

        // Everything after this point sits in one try. On an empty list, get(0) throws
        // IndexOutOfBoundsException and the empty catch absorbs it, so no label, click, request or
        // ccid write happens.
        try
        {
            CaseUserSteps firstStep = UserInfo.listCaseCheckIn.get(0);

            SharedPreferences settings=m_Context.getSharedPreferences("ABSPref",Context.MODE_PRIVATE);
            // Without a stored tid this falls back to the text no, and that text is sent on as the
            // login id.
            String loginID=settings.getString("tid","no");
            CaseCheckInFragment.tv_selectActivity.setText(firstStep.getDescription());
            System.out.println("Description : " + firstStep.getDescription());

            System.out.println("FragmentStateHolder Here to check step..."+TimeClockFragmentActivity.FragmentStateHolder.isCheckInStepId);

            View v = CaseCheckInFragment.view;
            // The click is simulated only when FragmentStateHolder.isCheckInStepId is set, and it
            // runs before the request below. CaseCheckInFragment.view has to exist, or the lookup
            // throws and the outer catch also skips the request.
            if(TimeClockFragmentActivity.FragmentStateHolder.isCheckInStepId)
            {
                ImageView imgSelectCaseAuto = (ImageView)v.findViewById(R.id.imgBtn_select_case_checkin);
                System.out.println("FragmentStateHolder Performing Click Now...");
                imgSelectCaseAuto.performClick();
            }

            // Only the first step's id is sent, as decimal text. The remaining steps stay in
            // listCaseCheckIn as parsed.
            new RequestProcessor().getCaseUserCasesCheckIn( m_Context,loginID, Integer.toString(firstStep.getCaseId()) );


            SharedPreferences.Editor editor=settings.edit();
            try
            {
                // Stored as text, for example step 12 as 12. getReadyStatusForButtonCheckIn parses
                // it back and compares scanned step ids against it.
                editor.putString("ccid",Integer.toString(firstStep.getCaseId()));
            }
            catch (Exception e)
            {
            }
            editor.commit();
        }
        catch (Exception e)
        {

        }

        // Logs the size of listActivity, not of the step list built above.
        Log.i("size", Integer.toString(UserInfo.listActivity.size()));
	}
	
	
	/**
	 * Checkout counterpart of getCaseListCheckIn. It fills UserInfo.listCase, drives
	 * CaseClockFragment, checks FragmentStateHolder.isCheckOutStepId and requests through
	 * getCaseUserCases. It writes the same ccid key as the check-in variant, so whichever of the
	 * two ran last decides the stored value.
	 */
	public void getCaseList(Context mContext, String in)
			throws XmlPullParserException, IOException {
		m_Context = mContext;
        // Cleared up front, so after an error or an empty response the list is empty and the try
        // below ends at get(0).
        UserInfo.listCase.clear();

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser xpp = factory.newPullParser();


        String text = null;
        CaseUserSteps obj = null;

        xpp.setInput( new StringReader ( in ) );
        int eventType = xpp.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT)
        {
            if(eventType == XmlPullParser.START_DOCUMENT)
            {
                System.out.println("Start document");
            }
            else if(eventType == XmlPullParser.END_DOCUMENT)
            {
                System.out.println("End document");
            }
            else if(eventType == XmlPullParser.START_TAG)
            {

                if(xpp.getName().equals("user_step"))
                {
                    obj = new CaseUserSteps();
                }

            }
            else if(eventType == XmlPullParser.TEXT)
            {
                System.out.println("Text "+xpp.getText());
                text  = xpp.getText();
            }
            else if(eventType == XmlPullParser.END_TAG)
            {
                System.out.println("End tag "+xpp.getName());

                // Any error_id value returns with the same message, before the first-step handling
                // and the ccid write.
                if ( xpp.getName().equals( "error_id" ) )
                {
                    if( Integer.parseInt(text) == 1 )
                    {
                        DialogResponse dialogRes = new DialogResponse(
                                m_Context, "Error!", "Failed To Load Case List!", "Dismiss");
                        dialogRes.show();
                        return;
                    }

                    DialogResponse dialogRes = new DialogResponse(m_Context,
                            "Error!", "Failed To Load Case List!", "Dismiss");
                    dialogRes.show();
                    return;
                }


                if(xpp.getName().equals("user_step"))
                {
                    UserInfo.listCase.add(obj);
                }
                else if (xpp.getName().equals( "step_id" ) )
                {
                    // As on the check-in side, the step id goes through setCaseId and comes back
                    // through getCaseId below.
                    obj.setCaseId(Integer.parseInt(text));
                }
                else
                if ( xpp.getName().equals( "step_description" ) )
                {
                    obj.setDescription(text);
                }

            }

            eventType = xpp.next();

        }

        // A single try covers the label, the optional click, the request and the preference write.
        // Any exception among them, including an empty list, silently skips the steps that follow
        // it.
        try
        {
            CaseUserSteps firstStep = UserInfo.listCase.get(0);

            SharedPreferences settings=m_Context.getSharedPreferences("ABSPref",Context.MODE_PRIVATE);
            // tid falls back to no when login has not stored it.
            String loginID=settings.getString("tid","no");
            CaseClockFragment.tv_selectActivity.setText(firstStep.getDescription());

            System.out.println("FragmentStateHolder Here to check step..."+TimeClockFragmentActivity.FragmentStateHolder.isCheckOutStepId);

            View v = CaseClockFragment.view;
            // The auto-click depends on isCheckOutStepId and needs CaseClockFragment.view to be in
            // place; otherwise the lookup throws and the request below is skipped.
            if(TimeClockFragmentActivity.FragmentStateHolder.isCheckOutStepId)
            {
                ImageView imgSelectCaseAuto = (ImageView)v.findViewById(R.id.imgBtn_select_case);
                System.out.println("FragmentStateHolder Performing Click Now...");
                imgSelectCaseAuto.performClick();
            }

            // Requests the user cases for the first step only, with the step id sent as decimal
            // text.
            new RequestProcessor().getCaseUserCases( m_Context,loginID, Integer.toString(firstStep.getCaseId()) );


            SharedPreferences.Editor editor=settings.edit();
            try
            {
                // This is the same ccid key the check-in loader writes. The checkout button parser
                // reads ccidout instead.
                editor.putString("ccid",Integer.toString(firstStep.getCaseId()));
            }
            catch (Exception e)
            {
            }
            editor.commit();
        }
        catch (Exception e)
        {

        }

        Log.i("size", Integer.toString(UserInfo.listActivity.size()));
	}
	

	/**
	 * Loads the cases on a step for check-in into UserInfo.listUserCasesCheckIn. A user_case start
	 * tag creates a UserCasesOnSteps, its children fill text, boolean and int fields, and its end
	 * tag appends it. The list keeps document order, and getReadyStatusCheckIn and
	 * getUserImagescheckin index into it by their rowIndex argument.
	 */
	public void getUserCasesListCheckIn(Context mContext, String in)
	        throws XmlPullParserException, IOException {
	    m_Context = mContext;
	    // Cleared before parsing, so row indexes from an earlier load do not carry over after a
	    // new response.
	    UserInfo.listUserCasesCheckIn.clear();
	    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    factory.setNamespaceAware(true);
	    XmlPullParser xpp = factory.newPullParser();

	 
	    String text = null;
	    UserCasesOnSteps obj = null;

	    xpp.setInput(new StringReader(in));
	    int eventType = xpp.getEventType();
	    while (eventType != XmlPullParser.END_DOCUMENT) {
	        if (eventType == XmlPullParser.START_DOCUMENT) {
	            System.out.println("Start document");
	        } else if (eventType == XmlPullParser.END_DOCUMENT) {
	            System.out.println("End document");
	        } else if (eventType == XmlPullParser.START_TAG) {

	            if (xpp.getName().equals("user_case")) {
	                obj = new UserCasesOnSteps();
	            }

	        } else if (eventType == XmlPullParser.TEXT) {
	            System.out.println("Text " + xpp.getText());
	            text = xpp.getText();
	        } else if (eventType == XmlPullParser.END_TAG) {
	            System.out.println("End tag " + xpp.getName());

	            // Any error_id value returns with the same message; rows appended before it stay
	            // in the list.
	            if (xpp.getName().equals("error_id")) {
	                if (Integer.parseInt(text) == 1) {
	                    DialogResponse dialogRes = new DialogResponse(m_Context,
	                            "Error!", "Failed To Load Users Case List!",
	                            "Dismiss");
	                    dialogRes.show();
	                    return;
	                }

	                DialogResponse dialogRes = new DialogResponse(m_Context,
	                        "Error!", "Failed To Load Users Case List!", "Dismiss");
	                dialogRes.show();
	                return;
	            }

	            if (xpp.getName().equals("user_case")) {

	                // Appended at the user_case end tag, after all its fields were set. The if
	                // chain below is also checked, but none of its names match user_case.
	                UserInfo.listUserCasesCheckIn.add(obj);
	            }
	         
	            // Booleans use parseBoolean, so any text other than true gives false. step_units
	            // and case_extradays use parseInt, which throws NumberFormatException on empty or
	            // non-numeric text and ends the whole parse.
	            if (xpp.getName().equals("case_number")) {

	                obj.setCaseNumber(text);
	            } else if (xpp.getName().equals("case_late")) {
	                obj.setCaseLate(Boolean.parseBoolean(text));

	            } else if (xpp.getName().equals("case_notesavailable")) {
	                obj.setCaseNotesAvailable(Boolean.parseBoolean(text));

	            } else if (xpp.getName().equals("case_rush")) {
	                obj.setCaseRush(Boolean.parseBoolean(text));

	            } else if (xpp.getName().equals("doctor_lastname")) {
	                obj.setDocLastName(text);

	            } else if (xpp.getName().equals("doctor_firstname")) {
	                obj.setDocFirstName(text);

	            } else if (xpp.getName().equals("patient_firstname")) {
	                obj.setpFirstName(text);

	            } else if (xpp.getName().equals("patient_lastname")) {
	                obj.setpLastname(text);

	            } else if (xpp.getName().equals("step_units")) {
	                obj.setStepUnit(Integer.parseInt(text));

	            } else if (xpp.getName().equals("case_shade")) {
	                obj.setCaseShade(text);

	            } else if (xpp.getName().equals("case_metal")) {
	                obj.setCaseMetal(text);

	            }    else if (xpp.getName().equals("step_startdate")) {
	                obj.setStartDate(text);

	            }  else if (xpp.getName().equals("case_extradays")) {
	                obj.setExtraDays(Integer.parseInt(text));

	            } else if (xpp.getName().equals("step_latedate")) {
	                obj.setLateDate(text);
	            } else if( xpp.getName().equals( "case_pannumber" ) )
	            {
	                obj.setCase_pannumber(text);
	            }
	            else if( xpp.getName().equals( "schedule_id" ) )
	            {
	                obj.setSchedule_id(text);
	            }
	            else if( xpp.getName().equals( "allow_metal_entry" ) )
	            {
	                obj.setAllow_metal_entry(Boolean.parseBoolean(text));
	            }
	            else if (xpp.getName().equals("step_status")) {
	                obj.setStepStatus(text);

	            } else if (xpp.getName().equals("case_hasimgs")) {
	                obj.setHasImg(Boolean.parseBoolean(text));

	            } else if (xpp.getName().equals("case_today")) {
	                obj.setCaseToday(Boolean.parseBoolean(text));

	            } else if (xpp.getName().equals("case_future")) {
	                obj.setCaseFuture( Boolean.parseBoolean(text));

	            }
	            
	            // Resetting text after every end tag stops a value from carrying into a following
	            // element that has no text of its own, provided no whitespace text lies between
	            // them. Such an element then reads as N/A, which an int field cannot parse.
	            text = "N/A";
	        }

	        eventType = xpp.next();

	    }

	    System.out.println("test size " + UserInfo.listUserCasesCheckIn.size());
	}
	
	
	/**
	 * Checkout counterpart of getUserCasesListCheckIn. It fills UserInfo.listUserCases in document
	 * order, and getReadyStatus and getUserImages index into it by rowIndex.
	 */
	public void getUserCasesList(Context mContext, String in)
	        throws XmlPullParserException, IOException {
	    m_Context = mContext;
	    // Emptied first, so this list's indexes always refer to the latest response.
	    UserInfo.listUserCases.clear();
	    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    factory.setNamespaceAware(true);
	    XmlPullParser xpp = factory.newPullParser();

	 
	    String text = null;
	    UserCasesOnSteps obj = null;

	    xpp.setInput(new StringReader(in));
	    int eventType = xpp.getEventType();
	    while (eventType != XmlPullParser.END_DOCUMENT) {
	        if (eventType == XmlPullParser.START_DOCUMENT) {
	            System.out.println("Start document");
	        } else if (eventType == XmlPullParser.END_DOCUMENT) {
	            System.out.println("End document");
	        } else if (eventType == XmlPullParser.START_TAG) {

	            if (xpp.getName().equals("user_case")) {
	                obj = new UserCasesOnSteps();
	            }

	        } else if (eventType == XmlPullParser.TEXT) {
	            System.out.println("Text " + xpp.getText());
	            text = xpp.getText();
	        } else if (eventType == XmlPullParser.END_TAG) {
	            System.out.println("End tag " + xpp.getName());

	            // Both branches show the same message and return, leaving the rows parsed so far
	            // in the list.
	            if (xpp.getName().equals("error_id")) {
	                if (Integer.parseInt(text) == 1) {
	                    DialogResponse dialogRes = new DialogResponse(m_Context,
	                            "Error!", "Failed To Load Users Case List!",
	                            "Dismiss");
	                    dialogRes.show();
	                    return;
	                }

	                DialogResponse dialogRes = new DialogResponse(m_Context,
	                        "Error!", "Failed To Load Users Case List!", "Dismiss");
	                dialogRes.show();
	                return;
	            }

	            if (xpp.getName().equals("user_case")) {

	                // The row is added once its end tag arrives, after every child field has been
	                // applied to it.
	                UserInfo.listUserCases.add(obj);
	            }
	         
	            // The same field rules apply here: parseBoolean gives false for anything but true,
	            // and parseInt on step_units or case_extradays throws on non-numeric text.
	            if (xpp.getName().equals("case_number")) {

	                obj.setCaseNumber(text);
	            } else if (xpp.getName().equals("case_late")) {
	                obj.setCaseLate(Boolean.parseBoolean(text));

	            } else if (xpp.getName().equals("case_notesavailable")) {
	                obj.setCaseNotesAvailable(Boolean.parseBoolean(text));

	            } else if (xpp.getName().equals("case_rush")) {
	                obj.setCaseRush(Boolean.parseBoolean(text));

	            } else if (xpp.getName().equals("doctor_lastname")) {
	                obj.setDocLastName(text);

	            } else if (xpp.getName().equals("doctor_firstname")) {
	                obj.setDocFirstName(text);

	            } else if (xpp.getName().equals("patient_firstname")) {
	                obj.setpFirstName(text);

	            } else if (xpp.getName().equals("patient_lastname")) {
	                obj.setpLastname(text);

	            } else if (xpp.getName().equals("step_units")) {
	                obj.setStepUnit(Integer.parseInt(text));

	            } else if (xpp.getName().equals("case_shade")) {
	                obj.setCaseShade(text);

	            } else if (xpp.getName().equals("case_metal")) {
	                obj.setCaseMetal(text);

	            }    else if (xpp.getName().equals("step_startdate")) {
	                obj.setStartDate(text);

	            }  else if (xpp.getName().equals("case_extradays")) {
	                obj.setExtraDays(Integer.parseInt(text));

	            } else if (xpp.getName().equals("step_latedate")) {
	                obj.setLateDate(text);
	            } else if( xpp.getName().equals( "case_pannumber" ) )
	            {
	                obj.setCase_pannumber(text);
	            }
	            else if( xpp.getName().equals( "schedule_id" ) )
	            {
	                obj.setSchedule_id(text);
	            }
	            else if( xpp.getName().equals( "allow_metal_entry" ) )
	            {
	                obj.setAllow_metal_entry(Boolean.parseBoolean(text));
	            }
	            else if (xpp.getName().equals("step_status")) {
	                obj.setStepStatus(text);

	            } else if (xpp.getName().equals("case_hasimgs")) {
	                obj.setHasImg(Boolean.parseBoolean(text));

	            } else if (xpp.getName().equals("case_today")) {
	                obj.setCaseToday(Boolean.parseBoolean(text));

	            } else if (xpp.getName().equals("case_future")) {
	                obj.setCaseFuture( Boolean.parseBoolean(text));

	            }
	            
	            // After each end tag text reads N/A, so an element without its own text is not
	            // given the previous element's value.
	            text = "N/A";
	        }

	        eventType = xpp.next();

	    }

	    System.out.println("test size " + UserInfo.listUserCases.size());
	}
	
	
	/**
	 * Applies a step-validation response to one row of listUserCasesCheckIn picked by rowIndex.
	 * The index has to be in range, or get throws IndexOutOfBoundsException before parsing starts.
	 * The row's step id, step_invalid flag and description are overwritten in place. The check-in
	 * main list is then re-bound in either outcome, with an Invalid Step Assoc dialog on
	 * rejection.
	 */
	public void getReadyStatusCheckIn(Context mContext, String in,
	        int rowIndex) throws XmlPullParserException, IOException
	{
		System.out.println("Get ready Status CheckIn");
	    m_Context = mContext;

	    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    factory.setNamespaceAware(true);
	    XmlPullParser xpp = factory.newPullParser();

	    String text = null;
	    // obj is the object held in listUserCasesCheckIn, so every setter below changes that
	    // stored row directly.
	    UserCasesOnSteps obj = UserInfo.listUserCasesCheckIn.get(rowIndex);

	    xpp.setInput(new StringReader(in));
	    int eventType = xpp.getEventType();
	    while (eventType != XmlPullParser.END_DOCUMENT) {
	        if (eventType == XmlPullParser.START_DOCUMENT) {
	            System.out.println("Start document");
	        } else if (eventType == XmlPullParser.END_DOCUMENT) {
	            System.out.println("End document");
	        } else if (eventType == XmlPullParser.START_TAG) {

	        } else if (eventType == XmlPullParser.TEXT) {
	            System.out.println("Text " + xpp.getText());
	            text = xpp.getText();
	        } else if (eventType == XmlPullParser.END_TAG) {
	            System.out.println("End tag " + xpp.getName());

	            // Any error_id returns before the main list or adapter is touched. Fields already
	            // set on the row by earlier end tags stay changed.
	            if (xpp.getName().equals("error_id")) {
	                if (Integer.parseInt(text) == 1) {
	                    DialogResponse dialogRes = new DialogResponse(m_Context,
	                            "Error!", "Failed To Change Activity!",
	                            "Dismiss");
	                    dialogRes.show();
	                    return;

	                }

	                DialogResponse dialogRes = new DialogResponse(m_Context,
	                        "Error!", "Failed To Change Activity!",
	                        "Dismiss");
	                dialogRes.show();

	                return;
	            }

	            if( xpp.getName().equals( "employee_id" ) )
	            {
	            	
	            }
	            
	            if (xpp.getName().equals("step_id")) 
	            {
	                obj.setStepid(Integer.parseInt(text));
	            } 
	            else if (xpp.getName().equals("step_invalid")) 
	            {
	                // step_invalid is stored through setIsValid, so getIsValid() returns the
	                // step_invalid value as sent. True leads to the Invalid Step Assoc dialog
	                // below, and false leads to acceptance.
	                obj.setIsValid(Boolean.parseBoolean(text));
	            } 
	            else if (xpp.getName().equals("step_description")) 
	            {
	                obj.setDesc(text);
	            }
	            
	            // Checked at each end tag, so step_status is copied only when the flag is true at
	            // that moment. The flag may come from an earlier step_invalid in this document or
	            // be left over from a previous call on the same row.
	            if(obj.getIsValid())
	            {
	            	if (xpp.getName().equals("step_status")) 
	                {
	                    obj.setStatus(text);
	                }
	            } 
	        }

	        eventType = xpp.next();

	    }

	    // An accepted row is marked selected and appended unless isAlreadyAdded finds its case
	    // number in listMainUserCasesCheckIn. The same object stays in listUserCasesCheckIn, so
	    // later edits show in both lists.
	    if(!obj.getIsValid())
	    {
	    	// setIsSelected runs before the duplicate check, so a row whose case number is already
	    	// listed is still marked selected even though it is not added again.
	    	obj.setIsSelected(true);
	    	if(!isAlreadyAdded(obj.getCaseNumber(), UserInfo.listMainUserCasesCheckIn))
	    	{	    		
	    		UserInfo.listMainUserCasesCheckIn.add(obj);
	    	}
	    	
	    	System.out.println("Scanner Here 1");
	    	
	    	// A new adapter over the whole main list is built on each call and set on the static
	    	// list view, and invalidateViews then redraws the visible rows.
	    	checkInAdapter = new SelectMainCheckinCaseAdapter(
	    			UserInfo.listMainUserCasesCheckIn, mContext);
		    CaseCheckInFragment.list_main_case_checkin.setAdapter(checkInAdapter);
		    CaseCheckInFragment.list_main_case_checkin.invalidateViews();
	    }
	    else
	    {	    	
	    	// The rejected path rebuilds the adapter too, so the list view reflects the current
	    	// main list before the dialog appears.
	    	checkInAdapter = new SelectMainCheckinCaseAdapter(
	    			UserInfo.listMainUserCasesCheckIn, mContext);
	    	CaseCheckInFragment.list_main_case_checkin.setAdapter(checkInAdapter);
	    	CaseCheckInFragment.list_main_case_checkin.invalidateViews();
			 DialogResponse dialogRes = new DialogResponse(m_Context,
		                "Error!", "Invalid Step Assoc!", "Dismiss");
		        dialogRes.show();
	    }
	}
	
	/**
	 * Checkout counterpart of getReadyStatusCheckIn. It updates the row at rowIndex in
	 * listUserCases and may add it to listMainUserCases, using the same step_invalid and duplicate
	 * rules. It re-binds CaseClockFragment.list_main_case_checkout either way.
	 */
	public void getReadyStatus(Context mContext, String in,
	        int rowIndex) throws XmlPullParserException, IOException
	{
	    m_Context = mContext;

	    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    factory.setNamespaceAware(true);
	    XmlPullParser xpp = factory.newPullParser();

	    String text = null;
	    // rowIndex has to be a valid index into listUserCases, or get throws before parsing. The
	    // row is modified in place.
	    UserCasesOnSteps obj = UserInfo.listUserCases.get(rowIndex);

	    xpp.setInput(new StringReader(in));
	    int eventType = xpp.getEventType();
	    while (eventType != XmlPullParser.END_DOCUMENT) {
	        if (eventType == XmlPullParser.START_DOCUMENT) {
	            System.out.println("Start document");
	        } else if (eventType == XmlPullParser.END_DOCUMENT) {
	            System.out.println("End document");
	        } else if (eventType == XmlPullParser.START_TAG) {

	        } else if (eventType == XmlPullParser.TEXT) {
	            System.out.println("Text " + xpp.getText());
	            text = xpp.getText();
	        } else if (eventType == XmlPullParser.END_TAG) {
	            System.out.println("End tag " + xpp.getName());

	            // Every error_id value returns before the main list changes, though the row may
	            // already hold fields from earlier end tags.
	            if (xpp.getName().equals("error_id")) {
	                if (Integer.parseInt(text) == 1) {
	                    DialogResponse dialogRes = new DialogResponse(m_Context,
	                            "Error!", "Failed To Change Activity!",
	                            "Dismiss");
	                    dialogRes.show();
	                    return;

	                }

	                DialogResponse dialogRes = new DialogResponse(m_Context,
	                        "Error!", "Failed To Change Activity!",
	                        "Dismiss");
	                dialogRes.show();

	                return;
	            }

	            if( xpp.getName().equals( "employee_id" ) )
	            {
	            	
	            }
	            
	            if (xpp.getName().equals("step_id")) 
	            {
	                obj.setStepid(Integer.parseInt(text));
	            } 
	            else if (xpp.getName().equals("step_invalid")) 
	            {
	                // The flag is stored under the name IsValid while carrying the step_invalid
	                // value, and the branches after the loop read it that way.
	                obj.setIsValid(Boolean.parseBoolean(text));
	            } 
	            else if (xpp.getName().equals("step_description")) 
	            {
	                obj.setDesc(text);
	            }
	            
	            // step_status is taken only while the flag currently reads true, so its position
	            // relative to step_invalid in the document matters.
	            if(obj.getIsValid())
	            {
	            	if (xpp.getName().equals("step_status")) 
	                {
	                    obj.setStatus(text);
	                }
	            } 
	        }

	        eventType = xpp.next();

	    }

	    if(!obj.getIsValid())
	    {
	    	// Marked selected first. isAlreadyAdded then stops a second entry with the same case
	    	// number from entering listMainUserCases.
	    	obj.setIsSelected(true);
	    	if(!isAlreadyAdded(obj.getCaseNumber(), UserInfo.listMainUserCases))
	    	{	    		
	    		UserInfo.listMainUserCases.add(obj);
	    	}
	    	
	    	System.out.println("Scanner Here 1");
	    	
	    	// Rebuilt each time over the shared main list and assigned to the static adapter
	    	// field, so getCheckOutRequest and this view see the same list.
	    	adapter = new SelectMainCheckoutCaseAdapter(
					UserInfo.listMainUserCases, mContext);
		    CaseClockFragment.list_main_case_checkout.setAdapter(adapter);
		    CaseClockFragment.list_main_case_checkout.invalidateViews();
	    }
	    else
	    {	    	
	    	// The rejection path still refreshes the list view before showing the dialog.
	    	adapter = new SelectMainCheckoutCaseAdapter(
					UserInfo.listMainUserCases, mContext);
		    CaseClockFragment.list_main_case_checkout.setAdapter(adapter);
			CaseClockFragment.list_main_case_checkout.invalidateViews();
			 DialogResponse dialogRes = new DialogResponse(m_Context,
		                "Error!", "Invalid Step Assoc!", "Dismiss");
		        dialogRes.show();
	    }
	}
	
	/**
	 * Loads image URLs and captions for one row of listUserCases and opens ImageGridActivity when
	 * at least one image arrived. mContext has to be an Activity, because it is cast for
	 * startActivityForResult, and rowIndex has to be a valid index. The row index is saved under
	 * rid in ABSPref before the activity starts.
	 */
	public void getUserImages(Context mContext, String in, int rowIndex)
	        throws XmlPullParserException, IOException {
		Activity act = (Activity) mContext;
	    m_Context = mContext;
	    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    factory.setNamespaceAware(true);
	    XmlPullParser xpp = factory.newPullParser();
	 
	    String text = null;
	    UserCasesOnSteps obj = UserInfo.listUserCases.get(rowIndex);

	    // Both lists are cleared first, so a reload replaces earlier images rather than adding to
	    // them. After an error_id return, the row is left with no images.
	    obj.images.clear();
	    obj.caption.clear();

	    xpp.setInput(new StringReader(in));
	    int eventType = xpp.getEventType();
	    while (eventType != XmlPullParser.END_DOCUMENT) {
	        if (eventType == XmlPullParser.START_DOCUMENT) {
	            System.out.println("Start document");
	        } else if (eventType == XmlPullParser.END_DOCUMENT) {
	            System.out.println("End document");
	        } else if (eventType == XmlPullParser.START_TAG) {

	        } else if (eventType == XmlPullParser.TEXT) {
	            System.out.println("Text " + xpp.getText());
	            text = xpp.getText();
	        } else if (eventType == XmlPullParser.END_TAG) {
	           System.out.println("End tag " + xpp.getName());

	            if (xpp.getName().equals("error_id")) {
	                // Code 4 gets the tech id message and every other code the no-images message.
	                // Both return before rid is saved or any activity starts.
	                if (Integer.parseInt(text) == 4) {
	                    DialogResponse dialogRes = new DialogResponse(m_Context,
	                            "Error!", "Enter Valid Tech Id!", "Dismiss");
	                    dialogRes.show();
	                    
	                } else {
	                    DialogResponse dialogRes = new DialogResponse(
	                            m_Context, "Error!",
	                            "Looks like there are no images available for this case!",
	                            "Dismiss");
	                    dialogRes.show();
	                }
	                return;
	            }

	            if (xpp.getName().equals("employee_id")) {

	            }

	             if (xpp.getName().equals("image_url")) {

	                // URLs and captions go into separate lists in document order. Index i of one
	                // lines up with index i of the other only when every image carries both tags.
	                obj.images.add(text);

	            } else if (xpp.getName().equals("image_caption")) {
	                obj.caption.add(text);

	            }
	           
	            
	        }

	        eventType = xpp.next();

	    }

	    SharedPreferences settings=m_Context.getSharedPreferences("ABSPref",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		try
		{
			// Stored as text, for example row 3 as 3. The check-in variant writes the same key, so
			// the last image request of either kind wins.
			editor.putString("rid",Integer.toString(rowIndex));
					
		}
		catch (Exception e)
        {
        }
		editor.commit();
		
	    // This reads through the list rather than obj, but both point to the same object, so the
	    // size is what was just parsed.
	    if(UserInfo.listUserCases.get(rowIndex).images.size() == 0)
	    {
	    	DialogResponse dialogRes = new DialogResponse(m_Context,
	                "Error!", "Looks like there are no images available for this case!", "Dismiss");
	        dialogRes.show();
	    }
	    else{
	    
	        // Request code 1 identifies this launch when the result returns to the calling
	        // Activity's onActivityResult.
	        act.startActivityForResult(new Intent(m_Context,ImageGridActivity.class), 1);
	        System.out.println("Converted Fragment");
	        Log.i("sds", Integer.toString(UserInfo.listUserCases.size()));
	    }
	}
	
	/**
	 * Check-in counterpart of getUserImages. It fills the image and caption lists of the row at
	 * rowIndex in listUserCasesCheckIn and opens ImageGridActivityCheckIn when any image arrived.
	 * It shares the rid key and the error-code handling.
	 */
	public void getUserImagescheckin(Context mContext, String in, int rowIndex)
	        throws XmlPullParserException, IOException {
		Activity act = (Activity) mContext;
	    m_Context = mContext;
	    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    factory.setNamespaceAware(true);
	    XmlPullParser xpp = factory.newPullParser();
	 
	    String text = null;
	    // The row comes from the check-in list, so rowIndex follows the order produced by
	    // getUserCasesListCheckIn.
	    UserCasesOnSteps obj = UserInfo.listUserCasesCheckIn.get(rowIndex);

	    // Clearing before parsing means each call shows only this response's images for the row.
	    obj.images.clear();
	    obj.caption.clear();

	    xpp.setInput(new StringReader(in));
	    int eventType = xpp.getEventType();
	    while (eventType != XmlPullParser.END_DOCUMENT) {
	        if (eventType == XmlPullParser.START_DOCUMENT) {
	            System.out.println("Start document");
	        } else if (eventType == XmlPullParser.END_DOCUMENT) {
	            System.out.println("End document");
	        } else if (eventType == XmlPullParser.START_TAG) {

	        } else if (eventType == XmlPullParser.TEXT) {
	            System.out.println("Text " + xpp.getText());
	            text = xpp.getText();
	        } else if (eventType == XmlPullParser.END_TAG) {
	           System.out.println("End tag " + xpp.getName());

	            if (xpp.getName().equals("error_id")) {
	                // The value 4 shows the tech id message and any other value the no-images
	                // message. Both return without saving rid.
	                if (Integer.parseInt(text) == 4) {
	                    DialogResponse dialogRes = new DialogResponse(m_Context,
	                            "Error!", "Enter Valid Tech Id!", "Dismiss");
	                    dialogRes.show();
	                    
	                } else {
	                    DialogResponse dialogRes = new DialogResponse(
	                            m_Context, "Error!",
	                            "Looks like there are no images available for this case!",
	                            "Dismiss");
	                    dialogRes.show();
	                }
	                return;
	            }

	            if (xpp.getName().equals("employee_id")) {

	            }

	             if (xpp.getName().equals("image_url")) {

	                obj.images.add(text);

	            } else if (xpp.getName().equals("image_caption")) {
	                obj.caption.add(text);

	            }
	           
	            
	        }

	        eventType = xpp.next();

	    }

	    SharedPreferences settings=m_Context.getSharedPreferences("ABSPref",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		try
		{
			// Same rid key as getUserImages, holding the index of the row whose images were loaded
			// last.
			editor.putString("rid",Integer.toString(rowIndex));
					
		}
		catch (Exception e)
        {
        }
		editor.commit();
		
	    if(UserInfo.listUserCasesCheckIn.get(rowIndex).images.size() == 0)
	    {
	    	DialogResponse dialogRes = new DialogResponse(m_Context,
	                "Error!", "Looks like there are no images available for this case!", "Dismiss");
	        dialogRes.show();
	    }
	    else{
	    
	        // Uses request code 1 like the checkout variant, so the two launches share the same
	        // code.
	        act.startActivityForResult(new Intent(m_Context,ImageGridActivityCheckIn.class), 1);
	        System.out.println("Converted Fragment check in");
	        Log.i("sds", Integer.toString(UserInfo.listUserCasesCheckIn.size()));
	    }
	}
	
	
	/**
	 * Builds one RxData from the response, stores it as the only entry of UserInfo.RxData, then
	 * replaces CaseCheckInFragment.dialogRx with a new DialogRxView_NewActivity. Plain fields are
	 * matched by end tag name. Repeating groups use startTag, the name of the most recent start
	 * tag, and lastTag, which records the note section last seen. Unlike most parsers here, it has
	 * no error_id branch.
	 */
	public void getUserRxDataCheckIn(Context mContext, String in)
	 		 throws XmlPullParserException, IOException 
	{
		
		// Cleared first, and only one RxData is added at the end, so RxData holds a single entry
		// once this method completes.
		UserInfo.RxData.clear();
		m_Context = mContext;
		String lastTag="", startTag="";
		System.out.println("Tracking 1");
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		 factory.setNamespaceAware(true);
		 XmlPullParser xpp = factory.newPullParser();
		 
		 String text = null;
		 // One object collects the whole response. step_tooth and step_material are working lists
		 // that are handed to obj when a group completes and then replaced by fresh ones.
		 RxData obj = new RxData();
		 ArrayList<String> step_tooth = new ArrayList<String>();
		 ArrayList<String> step_material = new ArrayList<String>();
		 
		 System.out.println("Tracking 2");
		 xpp.setInput( new StringReader ( in ) );
	     int eventType = xpp.getEventType();
	     
	     System.out.println("Tracking 3");
	     while (eventType != XmlPullParser.END_DOCUMENT) 
	     {
	      if(eventType == XmlPullParser.START_DOCUMENT)
	      {
	          System.out.println("Start document");
	      } 
	      else if(eventType == XmlPullParser.END_DOCUMENT)
	      {
	         System.out.println("End document");
	      } 
	      else if(eventType == XmlPullParser.START_TAG) 
	      {
	          // Recorded on every start tag, so at a leaf's end tag it still names that same leaf.
	          // The group checks below rely on this.
	          startTag = xpp.getName();
		}
	      else if(eventType == XmlPullParser.TEXT)
	      {
	          System.out.println("Text "+xpp.getText());
	          text  = xpp.getText();
	     } 
	      else if(eventType == XmlPullParser.END_TAG)
	      {
	          System.out.println("End tag "+xpp.getName() + " Last Text : " + text);
	          // The end of any of these container elements clears lastTag before the checks below
	          // run. For the note containers, the note blocks then set it again from the container
	          // name itself.
	          if(xpp.getName().equals("step_teeth") || xpp.getName().equals("step_materials")
	         		 || xpp.getName().equals("step_note")
	         		 || xpp.getName().equals("case_note") || xpp.getName().equals("remake_note"))
	          {
	        	  lastTag = ""; 
	          }
	          
	          if(xpp.getName().equals( "employee_id" ) )
	          {
	        	  // parseInt throws NumberFormatException on non-numeric text. text reads N/A
	        	  // after an element with no content, so an empty employee_id can end the call
	        	  // before RxData is filled.
	        	  obj.setEmployee_id(Integer.parseInt(text));
	          }
	          
	          if(xpp.getName().equals( "case_number" ) )
	          {
	        	  obj.setCase_number(text);
	          }
	          
	          if(xpp.getName().equals( "case_rush" ) )
	          {
	        	  obj.setCase_rush(Boolean.parseBoolean(text));
	          }
	          
	          
	          if(xpp.getName().equals( "case_type_label" ) )
	          {
	        	  obj.setCase_type_label(text);
	          }
	          
	          
	          if(xpp.getName().equals( "case_type" ) )
	          {
	        	  obj.setCase_type(text);
	          }
	          
	          
	          if(xpp.getName().equals( "doctor_name" ) )
	          {
	        	  obj.setDoctor_name(text);
	          }
	          
	          if(xpp.getName().equals( "doctor_phone" ) )
	          {
	        	  obj.setDoctor_phone(text);
	          }
	          
	          if(xpp.getName().equals( "patient_name" ) )
	          {
	        	  obj.setPatient_name(text);
	          }
	          
	          if(xpp.getName().equals( "doctor_preference" ) )
	          {
	        	  obj.setDoctor_preference(text);
	          }
	          
	          if(xpp.getName().equals( "allow_metal_entry" ) )
	          {
	        	  obj.setAllow_metal_entry(Boolean.parseBoolean(text));
	          }
	          
	          if(xpp.getName().equals( "require_metal_entry" ) )
	          {
	        	  obj.setRequire_metal_entry(Boolean.parseBoolean(text));
	          }
	          
	          
	          
	          //For teeth
	          if(startTag.equals( "step_tooth" ) ||startTag.equals( "tooth_number" )
	        		  || startTag.equals( "tooth_shade" ) ||startTag.equals( "tooth_type" ))
	          {
	        	  
	        	  
	        	  // Example: tooth_number 14, tooth_shade A2 and tooth_type crown build the list
	        	  // [14, A2, crown]. tooth_type closes the triple, so it has to come last within a
	        	  // tooth.
	        	  if(xpp.getName().equals( "tooth_number" ) )
		          {
		        	  step_tooth.add(text);
		          }
		          
		        	
		          if(xpp.getName().equals( "tooth_shade" ) )
		          {
		        	  step_tooth.add(text);
		          }
		          
		          if(xpp.getName().equals( "tooth_type" ) )
		          {
		        	  step_tooth.add(text);
		        	  // The filled list is passed to obj and a new list is started, so each tooth
		        	  // reaches setStep_tooth as its own list rather than one shared list.
		        	  obj.setStep_tooth(step_tooth);
		        	  step_tooth = new ArrayList<String>();
		          }
		       }
	          
	          //For materials
			  if(startTag.equals( "step_material" )||startTag.equals( "material_description" )
					  ||startTag.equals( "material_qty" ))
			  {
				  // Inside a material group lastTag becomes step_material, which none of the note
				  // checks match, so note routing from an earlier section stops here.
				  lastTag = "step_material";
				  // Materials come in pairs: material_description first, then material_qty, which
				  // closes the pair. Example: description Zirconia and qty 2 give [Zirconia, 2].
				  if(xpp.getName().equals("material_description"))
				  {
					  step_material.add(text);
				  }
				  
				  if(xpp.getName().equals("material_qty"))
				  {
					  step_material.add(text);
				  	  obj.setStep_material(step_material);
				  	  step_material = new ArrayList<String>();
				  }
			  }
			  
			   //For remake Note
			  if(xpp.getName().equals( "remake_note" ) || lastTag.equals("remake_note"))
		      {
				  // The three note blocks run in sequence and each may rewrite lastTag. Which
				  // setter a note element reaches therefore depends on their order here as well as
				  // on the document.
				  lastTag = "remake_note";
		        if(xpp.getName().equals("note"))
		        {
		        	obj.setRemake_note(text);
		        	
		        }
		      }
		     
		     //For case note
		      if( xpp.getName().equals( "case_note" ) || lastTag.equals("case_note") || startTag.equals( "note" ) )
		      {
		    	  // When note is a leaf, startTag is still note at its end tag, so this block is
		    	  // entered for every such note. It keeps the text as the case note unless the
		    	  // text is N/A.
		    	  lastTag = "case_note";
		    	  if(xpp.getName().equals("note") && !text.equals("N/A") )
			        {
			        	
			        	obj.setCase_note(text);
			        }
		      }
		      
		      //For Step note
		      if(xpp.getName().equals( "step_note" ) || lastTag.equals("step_note"))
		      {
		    	  // This block sets the step note only when lastTag equals step_note at this
		    	  // point, after the blocks above have run.
		    	  lastTag = "step_note";
		    	  if(xpp.getName().equals("note"))
			        {
			        	
			        	obj.setStep_note(text);
			        }
		      }
		     
	          // Resetting text after each end tag makes an element with no content read as N/A.
	          // The case-note check above uses that to skip empty notes.
	          text = "N/A";
	     }
	      eventType = xpp.next();
	}
	     System.out.println("Tracking 4");
	    
	    // Added only once the loop completes, so an exception during parsing leaves RxData empty.
	    UserInfo.RxData.add(obj);
	    System.out.println("Tracking 5");
	    
	    // mContext has to be a FragmentActivity for the support FragmentManager. The old Rx dialog
	    // is dismissed before the new one is shown under the tag fragment_alert.
	    FragmentActivity activity=(FragmentActivity) mContext;
        FragmentManager fm = activity.getSupportFragmentManager();
        
        // Show Alert DialogFragment
        CaseCheckInFragment.dialogRx.dismiss();
        new DialogRxView_NewActivity().show(fm, "fragment_alert");
	}	
	
	/**
	 * Checkout counterpart of getUserRxDataCheckIn. It uses the same field, tooth, material and
	 * note rules to build one RxData. It then dismisses CaseClockFragment.dialogRx and shows a new
	 * DialogRxView_NewActivity.
	 */
	public void getUserRxData(Context mContext, String in)
	 		 throws XmlPullParserException, IOException 
	{
		
		// RxData is shared with the check-in variant, so whichever of the two ran last owns its
		// single entry.
		UserInfo.RxData.clear();
		m_Context = mContext;
		String lastTag="", startTag="";
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		 factory.setNamespaceAware(true);
		 XmlPullParser xpp = factory.newPullParser();
		 
		 String text = null;
		 RxData obj = new RxData();
		 ArrayList<String> step_tooth = new ArrayList<String>();
		 ArrayList<String> step_material = new ArrayList<String>();
		 
		 xpp.setInput( new StringReader ( in ) );
	     int eventType = xpp.getEventType();
	     while (eventType != XmlPullParser.END_DOCUMENT) 
	     {
	      if(eventType == XmlPullParser.START_DOCUMENT)
	      {
	          System.out.println("Start document");
	      } 
	      else if(eventType == XmlPullParser.END_DOCUMENT)
	      {
	         System.out.println("End document");
	      } 
	      else if(eventType == XmlPullParser.START_TAG) 
	      {
	          // startTag drives the tooth and material grouping below, exactly as in the check-in
	          // variant.
	          startTag = xpp.getName();
		}
	      else if(eventType == XmlPullParser.TEXT)
	      {
	          System.out.println("Text "+xpp.getText());
	          text  = xpp.getText();
	     } 
	      else if(eventType == XmlPullParser.END_TAG)
	      {
	          System.out.println("End tag "+xpp.getName() + " Last Text : " + text);
	          // Closing a container element resets lastTag, so the note routing has to be set up
	          // again by a later section name.
	          if(xpp.getName().equals("step_teeth") || xpp.getName().equals("step_materials")
	         		 || xpp.getName().equals("step_note")
	         		 || xpp.getName().equals("case_note") || xpp.getName().equals("remake_note"))
	          {
	        	  lastTag = ""; 
	          }
	          
	          if(xpp.getName().equals( "employee_id" ) )
	          {
	        	  obj.setEmployee_id(Integer.parseInt(text));
	          }
	          
	          if(xpp.getName().equals( "case_number" ) )
	          {
	        	  obj.setCase_number(text);
	          }
	          
	          if(xpp.getName().equals( "case_rush" ) )
	          {
	        	  obj.setCase_rush(Boolean.parseBoolean(text));
	          }
	          
	          
	          if(xpp.getName().equals( "case_type_label" ) )
	          {
	        	  obj.setCase_type_label(text);
	          }
	          
	          
	          if(xpp.getName().equals( "case_type" ) )
	          {
	        	  obj.setCase_type(text);
	          }
	          
	          
	          if(xpp.getName().equals( "doctor_name" ) )
	          {
	        	  obj.setDoctor_name(text);
	          }
	          
	          if(xpp.getName().equals( "doctor_phone" ) )
	          {
	        	  obj.setDoctor_phone(text);
	          }
	          
	          if(xpp.getName().equals( "patient_name" ) )
	          {
	        	  obj.setPatient_name(text);
	          }
	          
	          if(xpp.getName().equals( "doctor_preference" ) )
	          {
	        	  obj.setDoctor_preference(text);
	          }
	          
	          if(xpp.getName().equals( "allow_metal_entry" ) )
	          {
	        	  obj.setAllow_metal_entry(Boolean.parseBoolean(text));
	          }
	          
	          if(xpp.getName().equals( "require_metal_entry" ) )
	          {
	        	  obj.setRequire_metal_entry(Boolean.parseBoolean(text));
	          }
	          
	          
	          
	          //For teeth
	          if(startTag.equals( "step_tooth" ) ||startTag.equals( "tooth_number" )
	        		  || startTag.equals( "tooth_shade" ) ||startTag.equals( "tooth_type" ))
	          {
	        	  
	        	  
	        	  // A tooth triple is number, shade, type, and the type end tag hands the list
	        	  // over. Example: 21, B1, bridge give [21, B1, bridge].
	        	  if(xpp.getName().equals( "tooth_number" ) )
		          {
		        	  step_tooth.add(text);
		          }
		          
		        	
		          if(xpp.getName().equals( "tooth_shade" ) )
		          {
		        	  step_tooth.add(text);
		          }
		          
		          if(xpp.getName().equals( "tooth_type" ) )
		          {
		        	  step_tooth.add(text);
		        	  obj.setStep_tooth(step_tooth);
		        	  step_tooth = new ArrayList<String>();
		          }
		       }
	          
	          //For materials
			  if(startTag.equals( "step_material" )||startTag.equals( "material_description" )
					  ||startTag.equals( "material_qty" ))
			  {
				  // Entering a material group sets lastTag so that earlier note routing no longer
				  // applies to the tags that follow.
				  lastTag = "step_material";
				  if(xpp.getName().equals("material_description"))
				  {
					  step_material.add(text);
				  }
				  
				  if(xpp.getName().equals("material_qty"))
				  {
					  step_material.add(text);
				  	  obj.setStep_material(step_material);
				  	  step_material = new ArrayList<String>();
				  }
			  }
			  
			   //For remake Note
			  if(xpp.getName().equals( "remake_note" ) || lastTag.equals("remake_note"))
		      {
				  // remake_note text is taken from a note end tag while lastTag still names this
				  // section.
				  lastTag = "remake_note";
		        if(xpp.getName().equals("note"))
		        {
		        	obj.setRemake_note(text);
		        	
		        }
		      }
		     
		     //For case note
		      if( xpp.getName().equals( "case_note" ) || lastTag.equals("case_note") || startTag.equals( "note" ) )
		      {
		    	  // A note end tag whose start tag was note lands here, and N/A text is skipped so
		    	  // empty notes do not overwrite the case note.
		    	  lastTag = "case_note";
		    	  if(xpp.getName().equals("note") && !text.equals("N/A") )
			        {
			        	
			        	obj.setCase_note(text);
			        }
		      }
		      
		      //For Step note
		      if(xpp.getName().equals( "step_note" ) || lastTag.equals("step_note"))
		      {
		    	  lastTag = "step_note";
		    	  if(xpp.getName().equals("note"))
			        {
			        	
			        	obj.setStep_note(text);
			        }
		      }
		     
	          // Reset to N/A, so a following element without text is read as N/A and not as the
	          // previous value.
	          text = "N/A";
	     }
	      eventType = xpp.next();
	}
	    
	    UserInfo.RxData.add(obj);
	    
	    // The context has to be a FragmentActivity. The fragment's Rx dialog is dismissed before
	    // the new one is shown.
	    FragmentActivity activity=(FragmentActivity) mContext;
        FragmentManager fm = activity.getSupportFragmentManager();
        
        // Show Alert DialogFragment
        CaseClockFragment.dialogRx.dismiss();
        new DialogRxView_NewActivity().show(fm, "fragment_alert");
	}
	
	/**
	 * Builds one MetalData from a metal response into UserInfo.MetalData. When show is true it
	 * opens a new DialogMetalView_NewActivity in place of CaseCheckInFragment.dialogMetal;
	 * otherwise it calls the static DialogMetalView_NewActivity.updateWheel1 instead of opening a
	 * dialog. Teeth and metals are collected as flat string lists tied to the latest tooth_id.
	 */
	public void getUserMetalDataCheckIn(Context mContext, String in, boolean show)
	 		 throws XmlPullParserException, IOException 
	{
		
		UserInfo.MetalData.clear();
		System.out.println("Update Wheel 1 --- Cleared Metal Data");
		m_Context = mContext;
		// toothID remembers the last tooth_id, so every metal record carries the tooth it follows
		// in the document. Metals that come before any tooth_id get an empty id.
		String startTag="", toothID="";
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		 factory.setNamespaceAware(true);
		 XmlPullParser xpp = factory.newPullParser();
		 
		 String text = null;
		 MetalData obj = new MetalData();
		 ArrayList<String> tooth_metal = new ArrayList<String>();
		 ArrayList<String> metal = new ArrayList<String>();
		 
		 xpp.setInput( new StringReader ( in ) );
	     int eventType = xpp.getEventType();
	     while (eventType != XmlPullParser.END_DOCUMENT) 
	     {
	      if(eventType == XmlPullParser.START_DOCUMENT)
	      {
	          System.out.println("Start document");
	      } 
	      else if(eventType == XmlPullParser.END_DOCUMENT)
	      {
	         System.out.println("End document");
	      } 
	      else if(eventType == XmlPullParser.START_TAG) 
	      {
	          startTag = xpp.getName();
		}
	      else if(eventType == XmlPullParser.TEXT)
	      {
	          System.out.println("Text "+xpp.getText());
	          text  = xpp.getText();
	     } 
	      else if(eventType == XmlPullParser.END_TAG)
	      {
	          System.out.println("End tag "+xpp.getName() + " Last Text : " + text);
	          if(xpp.getName().equals("teeth_metal") || xpp.getName().equals("step_materials")
	         		 || xpp.getName().equals("step_note")
	         		 || xpp.getName().equals("case_note") || xpp.getName().equals("remake_note"))
	          {
	          }
	          
	          if(xpp.getName().equals( "employee_id" ) )
	          {
	        	  obj.setEmployee_id(Integer.parseInt(text));
	          }
	          
	          if(xpp.getName().equals( "case_number" ) )
	          {
	        	  obj.setCase_number(text);
	          }
	          
	          if(xpp.getName().equals( "step_id" ) )
	          {
	        	  obj.setStep_id(Integer.parseInt(text));
	          }
	          
	          
	          //For metals
	          if(startTag.equals( "tooth_metal" ) || startTag.equals( "tooth_id" )
	        		  || startTag.equals( "tooth_display" ) 
	        		  || startTag.equals( "metals" ) 
	        		  || startTag.equals( "metal" ) 
	        		  ||startTag.equals( "metal_id" ) 
	        		  ||startTag.equals( "metal_description" ) 
	        		  ||startTag.equals( "metal_weight" ))
	          {
	        	  
	        	  // Example: tooth_id 8 then tooth_display 8 give tooth_metal [8, 8]. A following
	        	  // metal_id 2, metal_description Alloy and metal_weight 1.5 give metal [8, 2,
	        	  // Alloy, 1.5]. tooth_display and metal_weight close their records.
	        	  if(xpp.getName().equals( "tooth_id" ) )
		          {
	        		  toothID = text;
		        	  tooth_metal.add(text);
		        	  
		        	  
		          }
	        	  
	        	  
	        	  if(xpp.getName().equals( "tooth_display" ) )
		          {
		        	  tooth_metal.add(text);
		        	  obj.setTooth_metal(tooth_metal);
		        	  // A fresh list per tooth keeps each list passed to setTooth_metal separate
		        	  // from the next one.
		        	  tooth_metal = new ArrayList<String>();
		          }
		          
		        	
		          if(xpp.getName().equals( "metal_id" ) )
		          {
		        	  // toothID is put first here, so each metal list holds four entries in the
		        	  // order tooth id, metal id, description, weight.
		        	  metal.add(toothID);
		        	  metal.add(text);
		        	  
		          }
		          
		          if(xpp.getName().equals( "metal_description" ) )
		          {
		        	  System.out.println("Metal Issue : "+text);
		        	  metal.add(text);
		        	  
		          }
		          
		          if(xpp.getName().equals( "metal_weight" ) )
		          {
		        	  metal.add(text);
		        	  obj.setMetal(metal);
		        	  // metal_weight closes the record, so a metal missing its weight has its
		        	  // entries merged into the next record's list.
		        	  metal = new ArrayList<String>();
		          }
		       }
	          
	          // After each end tag text reads N/A, so an empty element does not take the value of
	          // the one before it.
	          text = "N/A";
	     }
	      eventType = xpp.next();
	}
	    
	    UserInfo.MetalData.add(obj);
	    
        // With show true, the fragment's metal dialog is dismissed and a new one shown. With show
        // false, updateWheel1 runs and mContext is never cast, so it need not be a
        // FragmentActivity in that case.
        if(show==true)
        {
        	FragmentActivity activity=(FragmentActivity) mContext;
            FragmentManager fm = activity.getSupportFragmentManager();
            
            // Show Alert DialogFragment
            CaseCheckInFragment.dialogMetal.dismiss();
            new DialogMetalView_NewActivity().show(fm, "fragment_alert");	    
        }
        else
        {
        	DialogMetalView_NewActivity.updateWheel1();
        }
	    
	}	
	
	/**
	 * Checkout counterpart of getUserMetalDataCheckIn. It builds the same tooth and metal lists
	 * into UserInfo.MetalData and either replaces CaseClockFragment.dialogMetal with a new dialog
	 * or calls updateWheel1, depending on show.
	 */
	public void getUserMetalData(Context mContext, String in, boolean show)
	 		 throws XmlPullParserException, IOException 
	{
		
		// MetalData is shared with the check-in variant and holds one entry after either call.
		UserInfo.MetalData.clear();
		System.out.println("Update Wheel 1 --- Cleared Metal Data");
		m_Context = mContext;
		String startTag="", toothID="";
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		 factory.setNamespaceAware(true);
		 XmlPullParser xpp = factory.newPullParser();
		 
		 String text = null;
		 MetalData obj = new MetalData();
		 ArrayList<String> tooth_metal = new ArrayList<String>();
		 ArrayList<String> metal = new ArrayList<String>();
		 
		 xpp.setInput( new StringReader ( in ) );
	     int eventType = xpp.getEventType();
	     while (eventType != XmlPullParser.END_DOCUMENT) 
	     {
	      if(eventType == XmlPullParser.START_DOCUMENT)
	      {
	          System.out.println("Start document");
	      } 
	      else if(eventType == XmlPullParser.END_DOCUMENT)
	      {
	         System.out.println("End document");
	      } 
	      else if(eventType == XmlPullParser.START_TAG) 
	      {
	          startTag = xpp.getName();
		}
	      else if(eventType == XmlPullParser.TEXT)
	      {
	          System.out.println("Text "+xpp.getText());
	          text  = xpp.getText();
	     } 
	      else if(eventType == XmlPullParser.END_TAG)
	      {
	          System.out.println("End tag "+xpp.getName() + " Last Text : " + text);
	          if(xpp.getName().equals("teeth_metal") || xpp.getName().equals("step_materials")
	         		 || xpp.getName().equals("step_note")
	         		 || xpp.getName().equals("case_note") || xpp.getName().equals("remake_note"))
	          {
	          }
	          
	          if(xpp.getName().equals( "employee_id" ) )
	          {
	        	  obj.setEmployee_id(Integer.parseInt(text));
	          }
	          
	          if(xpp.getName().equals( "case_number" ) )
	          {
	        	  obj.setCase_number(text);
	          }
	          
	          if(xpp.getName().equals( "step_id" ) )
	          {
	        	  obj.setStep_id(Integer.parseInt(text));
	          }
	          
	          
	          //For metals
	          if(startTag.equals( "tooth_metal" ) || startTag.equals( "tooth_id" )
	        		  || startTag.equals( "tooth_display" ) 
	        		  || startTag.equals( "metals" ) 
	        		  || startTag.equals( "metal" ) 
	        		  ||startTag.equals( "metal_id" ) 
	        		  ||startTag.equals( "metal_description" ) 
	        		  ||startTag.equals( "metal_weight" ))
	          {
	        	  
	        	  if(xpp.getName().equals( "tooth_id" ) )
		          {
	        		  // The tooth id is both remembered for the metals that follow and added as
	        		  // the first entry of the tooth record.
	        		  toothID = text;
		        	  tooth_metal.add(text);
		        	  
		        	  
		          }
	        	  
	        	  
	        	  if(xpp.getName().equals( "tooth_display" ) )
		          {
		        	  tooth_metal.add(text);
		        	  obj.setTooth_metal(tooth_metal);
		        	  tooth_metal = new ArrayList<String>();
		          }
		          
		        	
		          if(xpp.getName().equals( "metal_id" ) )
		          {
		        	  // Each metal record starts with the remembered tooth id, giving four entries
		        	  // per metal once the weight arrives.
		        	  metal.add(toothID);
		        	  metal.add(text);
		        	  
		          }
		          
		          if(xpp.getName().equals( "metal_description" ) )
		          {
		        	  System.out.println("Metal Issue : "+text);
		        	  metal.add(text);
		        	  
		          }
		          
		          if(xpp.getName().equals( "metal_weight" ) )
		          {
		        	  metal.add(text);
		        	  obj.setMetal(metal);
		        	  metal = new ArrayList<String>();
		          }
		       }
	          
	          text = "N/A";
	     }
	      eventType = xpp.next();
	}
	    
	    UserInfo.MetalData.add(obj);
	    
        // show false takes the updateWheel1 path and does not touch the fragment's dialog.
        if(show==true)
        {
        	FragmentActivity activity=(FragmentActivity) mContext;
            FragmentManager fm = activity.getSupportFragmentManager();
            
            // Show Alert DialogFragment
            CaseClockFragment.dialogMetal.dismiss();
            new DialogMetalView_NewActivity().show(fm, "fragment_alert");	    
        }
        else
        {
        	DialogMetalView_NewActivity.updateWheel1();
        }
	    
	}
	
	/**
	 * Reads the result of saving a metal weight. It keeps the metal_weight_status text,
	 * employee_id, case_number and step_id, shows the status as a short toast, then asks
	 * SelectCaseAdapter.updateMetalViewValues to refresh with those values. It has no error_id
	 * branch.
	 */
	public void getMetalWeightSaveData(Context mContext, String in)
 		 throws XmlPullParserException, IOException 
	{
		m_Context = mContext;
		// All four start empty. employee_id and step_id go through parseInt at the end, so a
		// response missing either one ends with NumberFormatException after the toast has been
		// shown.
		String message="", employee_id="", case_number="", step_id="";
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		 factory.setNamespaceAware(true);
		 XmlPullParser xpp = factory.newPullParser();
		 
		 String text = null;
		 
		 xpp.setInput( new StringReader ( in ) );
	     int eventType = xpp.getEventType();
	     while (eventType != XmlPullParser.END_DOCUMENT) 
	     {
	      if(eventType == XmlPullParser.START_DOCUMENT)
	      {
	          System.out.println("Start document");
	      } 
	      else if(eventType == XmlPullParser.END_DOCUMENT)
	      {
	         System.out.println("End document");
	      } 
	      else if(eventType == XmlPullParser.START_TAG) 
	      {
	          xpp.getName();
		}
	      else if(eventType == XmlPullParser.TEXT)
	      {
	          System.out.println("Text "+xpp.getText());
	          text  = xpp.getText();
	     } 
	      else if(eventType == XmlPullParser.END_TAG)
	      {
	          System.out.println("End tag "+xpp.getName() + " Last Text : " + text);
	          if(xpp.getName().equals("metal_weight_updated") && text!="true")
	          {
	          }
	          
	          // When several metal_weight_status elements arrive, the last one supplies the toast
	          // text.
	          if(xpp.getName().equals( "metal_weight_status" ) )
	          {
	        	  message = text;
	          }
	          
	          if(xpp.getName().equals( "employee_id" ) )
	          {
	        	  employee_id = text;
	          }
	          
	          if(xpp.getName().equals( "case_number" ) )
	          {
	        	  case_number = text;
	          }
	          
	          if(xpp.getName().equals( "step_id" ) )
	          {
	        	  step_id = text;
	          }
	          
	          // Resetting to N/A means an empty employee_id or step_id reaches parseInt as N/A and
	          // throws there.
	          text = "N/A";
	     }
	      eventType = xpp.next();
	     }
		
		// A missing metal_weight_status leaves message empty, and the toast still shows.
		Toast.makeText(m_Context, message, Toast.LENGTH_SHORT).show();
		// Both ids are parsed from the decimal text collected above; case_number is passed through
		// as text.
		SelectCaseAdapter.updateMetalViewValues(m_Context, Integer.parseInt(employee_id), case_number, Integer.parseInt(step_id));
	
	}
	
	/**
	 * Validates a step for a case number supplied by the caller, on the check-in side. The object
	 * is created when an employee_id element starts, and every end tag after the error check
	 * dereferences it. That start tag therefore has to appear before any element ends. After
	 * parsing, the step id is compared with ccid from ABSPref.
	 */
	public void getReadyStatusForButtonCheckIn(Context mContext, String in,
	        String caseNum) throws XmlPullParserException, IOException {
	    m_Context = mContext;
	    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    factory.setNamespaceAware(true);
	    XmlPullParser xpp = factory.newPullParser();

	    String text = null;
	    UserCasesOnSteps obj = null;

	    xpp.setInput(new StringReader(in));
	    int eventType = xpp.getEventType();
	    while (eventType != XmlPullParser.END_DOCUMENT) {
	        if (eventType == XmlPullParser.START_DOCUMENT) {
	            System.out.println("Start document");
	        } else if (eventType == XmlPullParser.END_DOCUMENT) {
	            System.out.println("End document");
	        } else if (eventType == XmlPullParser.START_TAG) {
	            if (xpp.getName().equals("employee_id")) {
	                // A second employee_id start would replace obj and drop the fields gathered so
	                // far.
	                obj = new UserCasesOnSteps();
	                obj.setCaseNumber(caseNum);
	            }
	        } else if (eventType == XmlPullParser.TEXT) {
	            System.out.println("Text " + xpp.getText());
	            text = xpp.getText();
	        } else if (eventType == XmlPullParser.END_TAG) {
	            System.out.println("End tag " + xpp.getName());

	            if (xpp.getName().equals("error_id")) {
	                if (Integer.parseInt(text) == 1) {
	                    DialogResponse dialogRes = new DialogResponse(m_Context,
	                            "Error!", "Failed To Change Activity!",
	                            "Dismiss");
	                    dialogRes.show();
	                    return;

	                }

	                DialogResponse dialogRes = new DialogResponse(m_Context,
	                        "Error!", "Failed To Change Activity!",
	                        "Dismiss");
	                dialogRes.show();

	                return;
	            }

	            if( xpp.getName().equals( "employee_id" ) )
	            {
	            	
	            }
	            
	            if (xpp.getName().equals("step_id")) {
	                obj.setStepid(Integer.parseInt(text));
	            } else if (xpp.getName().equals("step_invalid")) {
	                obj.setIsValid(Boolean.parseBoolean(text));
	            } else if (xpp.getName().equals("step_description")) {
	                obj.setDesc(text);
	            } else if (xpp.getName().equals("schedule_id")) {
	                obj.setSchedule_id(text);
	            }

	            // Status is copied here only while the flag reads false, which is the reverse of
	            // getReadyStatusCheckIn.
	            if (!obj.getIsValid()) {
	                if (xpp.getName().equals("step_status")) {
	                    obj.setStatus(text);
	                }
	            }
	        }

	        eventType = xpp.next();

	    }

	    SharedPreferences settings=m_Context.getSharedPreferences("ABSPref",Context.MODE_PRIVATE);
		// ccid is written by getCaseListCheckIn or getCaseList. parseInt throws
		// NumberFormatException when the default no comes back, so one of them has to have stored
		// a step first.
		String ccID = settings.getString("ccid","no");
		int value = Integer.parseInt(ccID);
		
	    // Example: ccid 12 with step_id 12 and step_invalid false sets status Selected and appends
	    // the case. step_id 9 instead shows Correct Step not selected, and step_invalid true shows
	    // Invalid Step Assoc. No case-number check is made before appending.
	    if ((!obj.getIsValid()) && (obj.getStepid() == value))
	    {
	    	obj.setStatus("Selected");
	    	UserInfo.listMainUserCasesCheckIn.add(obj);
	    	
	    	checkInAdapter = new SelectMainCheckinCaseAdapter(UserInfo.listMainUserCasesCheckIn, mContext);
	    	CaseCheckInFragment.list_main_case_checkin.setAdapter(checkInAdapter);
	    	CaseCheckInFragment.list_main_case_checkin.invalidateViews();
	    }
	    else if ((!obj.getIsValid()) && (obj.getStepid() != value)) 
	    {
	         // The mismatch path re-binds the list without adding the case, so the main list stays
	         // as it was.
	         checkInAdapter = new SelectMainCheckinCaseAdapter(UserInfo.listMainUserCasesCheckIn, mContext);
	         CaseCheckInFragment.list_main_case_checkin.setAdapter(checkInAdapter);
	        CaseCheckInFragment.list_main_case_checkin.invalidateViews();
	        DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
	                "Correct Step not selected!", "Dismiss");
	        dialogRes.show();
	    
	    } 
	    else {
	        // The Invalid Step Assoc path also rebuilds the adapter before the dialog, keeping the
	        // view in step with the main list.
	        checkInAdapter = new SelectMainCheckinCaseAdapter(UserInfo.listMainUserCasesCheckIn, mContext);
	        CaseCheckInFragment.list_main_case_checkin.setAdapter(checkInAdapter);
	        CaseCheckInFragment.list_main_case_checkin.invalidateViews();
	        DialogResponse dialogRes = new DialogResponse(
	                m_Context, "Error!", "Invalid Step Assoc!", "Dismiss");
	        dialogRes.show();
	    }
	}
	
	
	
	/**
	 * Checkout counterpart of getReadyStatusForButtonCheckIn. It validates the caller's case
	 * number against ccidout and, when accepted and matching, appends it to listMainUserCases with
	 * status Selected, then re-binds the checkout list view.
	 */
	public void getReadyStatusForButton(Context mContext, String in,
	        String caseNum) throws XmlPullParserException, IOException {
	    m_Context = mContext;
	    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	    factory.setNamespaceAware(true);
	    XmlPullParser xpp = factory.newPullParser();

	    String text = null;
	    // Created before parsing, so unlike the check-in variant no employee_id start tag is
	    // needed for the end tags below.
	    UserCasesOnSteps obj = new UserCasesOnSteps();
	    obj.setCaseNumber(caseNum);

	    xpp.setInput(new StringReader(in));
	    int eventType = xpp.getEventType();
	    while (eventType != XmlPullParser.END_DOCUMENT) {
	        if (eventType == XmlPullParser.START_DOCUMENT) {
	            System.out.println("Start document");
	        } else if (eventType == XmlPullParser.END_DOCUMENT) {
	            System.out.println("End document");
	        } else if (eventType == XmlPullParser.START_TAG) {

	        } else if (eventType == XmlPullParser.TEXT) {
	            System.out.println("Text " + xpp.getText());
	            text = xpp.getText();
	        } else if (eventType == XmlPullParser.END_TAG) {
	            System.out.println("End tag " + xpp.getName());

	            if (xpp.getName().equals("error_id")) {
	                if (Integer.parseInt(text) == 1) {
	                    DialogResponse dialogRes = new DialogResponse(m_Context,
	                            "Error!", "Failed To Change Activity!",
	                            "Dismiss");
	                    dialogRes.show();
	                    return;

	                }

	                DialogResponse dialogRes = new DialogResponse(m_Context,
	                        "Error!", "Failed To Change Activity!",
	                        "Dismiss");
	                dialogRes.show();

	                return;
	            }

	            if( xpp.getName().equals( "employee_id" ) )
	            {
	            	
	            }
	            
	            if (xpp.getName().equals("step_id")) {
	                obj.setStepid(Integer.parseInt(text));
	            } else if (xpp.getName().equals("step_invalid")) {
	                obj.setIsValid(Boolean.parseBoolean(text));
	            } else if (xpp.getName().equals("step_description")) {
	                obj.setDesc(text);
	            } else if (xpp.getName().equals("schedule_id")) {
	                obj.setSchedule_id(text);
	            }

	            // The status is copied only while the flag reads false, so a step_status that
	            // arrives before step_invalid true is still taken.
	            if (!obj.getIsValid()) {
	                if (xpp.getName().equals("step_status")) {
	                    obj.setStatus(text);
	                }
	            }
	        }

	        eventType = xpp.next();

	    }

	    SharedPreferences settings=m_Context.getSharedPreferences("ABSPref",Context.MODE_PRIVATE);
		// This side reads ccidout, not ccid. parseInt throws when it is unset and the default no
		// comes back.
		String ccID = settings.getString("ccidout","no");
		int value = Integer.parseInt(ccID);
		
	    // Accepted and matching cases are appended without a duplicate check, so the same case can
	    // enter listMainUserCases more than once.
	    if ((!obj.getIsValid()) && (obj.getStepid() == value))
	    {
	    	obj.setStatus("Selected");
	    	UserInfo.listMainUserCases.add(obj);
	    	
	    	adapter = new SelectMainCheckoutCaseAdapter(UserInfo.listMainUserCases, mContext);
	    	CaseClockFragment.list_main_case_checkout.setAdapter(adapter);
	    	CaseClockFragment.list_main_case_checkout.invalidateViews();
	    }
	    else if ((!obj.getIsValid()) && (obj.getStepid() != value)) 
	    {
	         adapter = new SelectMainCheckoutCaseAdapter(UserInfo.listMainUserCases, mContext);
	         CaseClockFragment.list_main_case_checkout.setAdapter(adapter);
	        CaseClockFragment.list_main_case_checkout.invalidateViews();
	        DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
	                "Correct Step not selected!", "Dismiss");
	        dialogRes.show();
	    
	    } 
	    else {
	        adapter = new SelectMainCheckoutCaseAdapter(UserInfo.listMainUserCases, mContext);
	        CaseClockFragment.list_main_case_checkout.setAdapter(adapter);
	        CaseClockFragment.list_main_case_checkout.invalidateViews();
	        DialogResponse dialogRes = new DialogResponse(
	                m_Context, "Error!", "Invalid Step Assoc!", "Dismiss");
	        dialogRes.show();
	    }
	}
	
	/**
	 * Serializes listMainUserCases into a checkout request, with tid as the employee id. Example:
	 * tid 7 and one case with step 3 and number A1 give
	 * <request><employee_id>7</employee_id><checkout_cases><checkout_case><step_id>3</step_id><case_number>A1</case_number></checkout_case></checkout_cases></request>.
	 * An empty list gives only the wrapper elements.
	 */
	public String getCheckOutRequest(Context m)
	{
		 SharedPreferences settings = m.getSharedPreferences("ABSPref", Context.MODE_PRIVATE );
	       // Without a stored tid, the literal no is sent as the employee id.
	       String loginID = settings.getString("tid", "no");
	       String req = "<request><employee_id>" + loginID + "</employee_id><checkout_cases>";
	      String temp="";
      	for (int i = 0; i < UserInfo.listMainUserCases.size(); i++) 
      	{
				UserCasesOnSteps obj = UserInfo.listMainUserCases.get(i);
				// Values are concatenated as they are, in list order, one checkout_case per entry.
				temp += "<checkout_case><step_id>"+obj.getStepid()+"</step_id>"
						+ "<case_number>"+obj.getCaseNumber()+"</case_number></checkout_case>";
			}
      	String footer = "</checkout_cases></request>"; 
      	return req+temp+footer;
	}
	
	
	/**
	 * Serializes listMainUserCasesCheckIn the same way as getCheckOutRequest, but each
	 * checkin_case carries schedule_id between step_id and case_number. An empty list yields just
	 * the request and checkin_cases wrappers.
	 */
	public String getCheckInRequest(Context m)
	{
		 SharedPreferences settings = m.getSharedPreferences("ABSPref", Context.MODE_PRIVATE );
	       String loginID = settings.getString("tid", "no");
	       String req = "<request><employee_id>" + loginID + "</employee_id><checkin_cases>";
	      String temp="";
      	for (int i = 0; i < UserInfo.listMainUserCasesCheckIn.size(); i++) 
      	{
				UserCasesOnSteps obj = UserInfo.listMainUserCasesCheckIn.get(i);
				// schedule_id is set by the button check-in parser from the response, so entries
				// added by getReadyStatusCheckIn carry whatever the case list gave them.
				temp += "<checkin_case><step_id>"+obj.getStepid()+"</step_id>"
						+ "<schedule_id>"+obj.getSchedule_id()+"</schedule_id>"
								+ "<case_number>"+obj.getCaseNumber()+"</case_number></checkin_case>";
			}
      	String footer = "</checkin_cases></request>"; 
      	return req+temp+footer;
	}
	
	/**
	 * Linear scan of a main list by case number. It returns false for an empty list and stops at
	 * the first match.
	 */
	private boolean isAlreadyAdded(String id, ArrayList<UserCasesOnSteps> list)
	{
		boolean flag = false; 
	
		for (int i = 0; i < list.size(); i++) 
		{
			UserCasesOnSteps temp = list.get(i);
			// equals is called on the stored case number, so a null id matches nothing. The
			// comparison is case-sensitive.
			if(temp.getCaseNumber().equals(id))
			{
				flag=true;
				break;
			}		
		}
		return flag;
	}
	
	/**
	 * Applies a check-in result to listMainUserCasesCheckIn. Each case_status element becomes a
	 * temporary UserCasesOnSteps. At its end tag, every main entry with the same case number takes
	 * its status, and entries whose checkin_complete was true are flagged and removed.
	 * checkin_complete is stored through setCheckoutComplete, the same flag the checkout parser
	 * uses.
	 */
	public void getCheckInStatus(Context mContext, String in)
 		 throws XmlPullParserException, IOException 
	{
		m_Context = mContext;
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		 factory.setNamespaceAware(true);
		 XmlPullParser xpp = factory.newPullParser();
		
		 String text = null;
		 UserCasesOnSteps obj = null;
		 
		 xpp.setInput( new StringReader ( in ) );
	     int eventType = xpp.getEventType();
	     while (eventType != XmlPullParser.END_DOCUMENT) 
	     {
	      if(eventType == XmlPullParser.START_DOCUMENT)
	      {
	          System.out.println("Start document");
	      } 
	      else if(eventType == XmlPullParser.END_DOCUMENT)
	      {
	         System.out.println("End document");
	      } 
	      else if(eventType == XmlPullParser.START_TAG) 
	      {
	          // A fresh object per case_status keeps one case's completion flag from carrying into
	          // the next.
	          if(xpp.getName().equals("case_status"))
		        {
		      	  obj = new UserCasesOnSteps();
		        }
	     }
	      else if(eventType == XmlPullParser.TEXT)
	      {
	          System.out.println("Text "+xpp.getText());
	          text  = xpp.getText();
	     } 
	      else if(eventType == XmlPullParser.END_TAG)
	      {
	          System.out.println("End tag "+xpp.getName());
	          
	          // Error code 1 shows two dialogs, Failed To Check In and then Failed To Load Check
	          // In, while any other code shows only the second. Either way the progress bar is
	          // hidden and parsing stops, leaving earlier case_status updates in place.
	          if ( xpp.getName().equals( "error_id" ) )
	          {
	         	 if( Integer.parseInt(text) == 1 )
	         	 {
		         	DialogResponse dialogRes = new DialogResponse(m_Context,
		 						"Error!", "Failed To Check In!", "Dismiss");
	         		dialogRes.show();
	         	 }		        	
	             DialogResponse dialogRes = new DialogResponse(m_Context,
							"Error!", "Failed To Load Check In!", "Dismiss");
				 dialogRes.show();
				 
				 CaseCheckInFragment.hideProgressBar();
	            return;
	          }
	          
	          if(xpp.getName().equals("case_status"))
	          {
	        	  // The loop covers all matches, so duplicate case numbers in the main list each
	        	  // receive the status.
	        	  for (int i = 0; i < UserInfo.listMainUserCasesCheckIn.size(); i++) 
	      		  {
	      			 
	      				UserCasesOnSteps temp = UserInfo.listMainUserCasesCheckIn.get(i);
	      				if(temp.getCaseNumber().equals(obj.getCaseNumber()))
	      				{
	      					temp.setStatus(obj.getStatus());
	      					if(obj.isCheckoutComplete())
	      					{
	      						temp.setCheckoutComplete(true);
	      						// remove(i--) steps back after removing, so the element that
	      						// shifts into index i is still checked. Example: [A, B, C] with B
	      						// complete removes B, i goes from 1 to 0, and the loop increments
	      						// it to 1 and examines C.
	      						UserInfo.listMainUserCasesCheckIn.remove(i--);
	      					}
	      					
	      				}
	      			}
	          }
	          else if( xpp.getName().equals( "case_number" ) )
	          {
	        	  
	        	  // case_number, checkin_complete and status have to sit inside case_status, since
	        	  // obj is null before the first case_status start tag.
	        	  obj.setCaseNumber(text);
	          }
	          else if( xpp.getName().equals( "checkin_complete" ) )
	          {
	        	  obj.setCheckoutComplete(Boolean.parseBoolean(text));
	          }
	          else if( xpp.getName().equals( "status" ) )
	          {
	        	  obj.setStatus(text);
	          }
	          
	     }
	      eventType = xpp.next();
	}
		 // Logs listActivity's size, not the size of the main list updated above.
		 Log.i("size",Integer.toString(UserInfo.listActivity.size()));
	}
	
	/**
	 * Checkout counterpart of getCheckInStatus. It copies each case_status result onto matching
	 * entries of listMainUserCases and removes those whose checkout_complete is true. Unlike the
	 * check-in side, it does not hide a progress bar on error.
	 */
	public void getCheckOutStatus(Context mContext, String in)
	 		 throws XmlPullParserException, IOException 
	{
		m_Context = mContext;
		
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		 factory.setNamespaceAware(true);
		 XmlPullParser xpp = factory.newPullParser();
		
		 String text = null;
		 UserCasesOnSteps obj = null;
		 
		 xpp.setInput( new StringReader ( in ) );
	     int eventType = xpp.getEventType();
	     while (eventType != XmlPullParser.END_DOCUMENT) 
	     {
	      if(eventType == XmlPullParser.START_DOCUMENT)
	      {
	          System.out.println("Start document");
	      } 
	      else if(eventType == XmlPullParser.END_DOCUMENT)
	      {
	         System.out.println("End document");
	      } 
	      else if(eventType == XmlPullParser.START_TAG) 
	      {
	          if(xpp.getName().equals("case_status"))
		        {
		      	  obj = new UserCasesOnSteps();
		        }
	     }
	      else if(eventType == XmlPullParser.TEXT)
	      {
	          System.out.println("Text "+xpp.getText());
	          text  = xpp.getText();
	     } 
	      else if(eventType == XmlPullParser.END_TAG)
	      {
	          System.out.println("End tag "+xpp.getName());
	          
	          // Code 1 yields two dialogs, Failed To Checkout and Failed To Load Checkout; other
	          // codes yield only the second. Parsing stops there, with earlier updates kept.
	          if ( xpp.getName().equals( "error_id" ) )
	          {
	         	 if( Integer.parseInt(text) == 1 )
	         	 {
		         	DialogResponse dialogRes = new DialogResponse(m_Context,
		 						"Error!", "Failed To Checkout!", "Dismiss");
	         		dialogRes.show();
	         	 }		        	
	             DialogResponse dialogRes = new DialogResponse(m_Context,
							"Error!", "Failed To Load Checkout!", "Dismiss");
				 dialogRes.show();
	            return;
	          }
	          
	          if(xpp.getName().equals("case_status"))
	          {
	        	  for (int i = 0; i < UserInfo.listMainUserCases.size(); i++) 
	      		  {
	      			 
	      				UserCasesOnSteps temp = UserInfo.listMainUserCases.get(i);
	      				// Matching is by exact case number, and every matching entry takes the
	      				// parsed status.
	      				if(temp.getCaseNumber().equals(obj.getCaseNumber()))
	      				{
	      					temp.setStatus(obj.getStatus());
	      					if(obj.isCheckoutComplete())
	      					{
	      						temp.setCheckoutComplete(true);
	      						// Stepping i back after the removal keeps the next element from
	      						// being skipped when the list shifts left.
	      						UserInfo.listMainUserCases.remove(i--);
	      					}
	      					
	      				}
	      			}
	          }
	          else if( xpp.getName().equals( "case_number" ) )
	          {
	        	  
	        	  obj.setCaseNumber(text);
	          }
	          else if( xpp.getName().equals( "checkout_complete" ) )
	          {
	        	  // checkout_complete decides removal at the enclosing case_status end tag, so it
	        	  // has to appear before that end tag.
	        	  obj.setCheckoutComplete(Boolean.parseBoolean(text));
	          }
	          else if( xpp.getName().equals( "status" ) )
	          {
	        	  obj.setStatus(text);
	          }
	          
	     }
	      eventType = xpp.next();
	}
		 Log.i("size",Integer.toString(UserInfo.listActivity.size()));
	}
	
}
