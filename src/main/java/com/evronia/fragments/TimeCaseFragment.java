/*
 * Drives the time-clock screen, where the employee sees their name and clock state, clocks in or
 * out against an activity, picks an activity and logs out. On view creation it posts a
 * clock-status request for the stored "tid" and starts loading the activity list. Both replies
 * parsed here are read with an XmlPullParser, and the values go into the shared
 * UserInfo.userLoginInfo and the ABSPref preferences before the views change. A loading panel,
 * held in public static fields, is shown before requests and hidden through static helpers without
 * needing an instance. Logout posts to the server and, only on a confirmed logout, finishes the
 * host activity and opens LoginActivity.
 */
package com.evronia.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evronia.knowledgebase.UserInfo;
import com.evronia.model.ABSActivities;
import com.evronia.ui.DialogLogin;
import com.evronia.ui.DialogResponse;
import com.evronia.ui.DialogSelect_NewActivity;
import com.evronia.webservices.NetworkManger;
import com.evronia.webservices.RequestProcessor;
import com.renvovik.activities.LoginActivity;
import com.renvovik.activities.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

@SuppressLint("NewApi")
public class TimeCaseFragment extends Fragment implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    Context m_Context;

    /**
     * The public static views are overwritten by each initComponent call with the newest view's
     * widgets.
     */
    public static ProgressDialog progress;
    public static LinearLayout ui_center_loading;
    public static TextView tv_progress;
    public static Button clockIn;

    /**
     * Activity description and id chosen in the selector. They are seeded from userLoginInfo in
     * initComponent, changed in onItemSelected, and currentActId holds 1 until then.
     */
    public static String changeActivity = null;
    public static int currentActId = 1;

    View view;
    Button btn_logout, btn_check;
    EditText clockStatus;
    private GoogleAnalytics mGaInstance;
    private Tracker mGaTracker;
    TextView userName;
    public static TextView tv_selectActivity, activityStatus;
    LinearLayout spinner = null;
    Button btn_changeActivity;
    public static boolean canChange = true;
    public static DialogFragment newFragment = null;

    DialogLogin dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater
                .inflate(R.layout.fragment_time_clock, container, false);

        // The tracker must exist before onStart, which sends a screen hit through it. onCreateView
        // runs before onStart in the fragment lifecycle.
        mGaInstance = GoogleAnalytics.getInstance(getActivity());
        mGaTracker = mGaInstance.getTracker("UA-00000000-0");
        initComponent(view);

        return view;
    }

    private void initComponent(View view) {
        btn_logout = (Button) view.findViewById(R.id.btn_logout);
        btn_changeActivity = (Button) view.findViewById(R.id.btn_change_activity);
        btn_check = (Button) view.findViewById(R.id.btn_checkout);
        userName = (TextView) view.findViewById(R.id.tv_username);
        clockStatus = (EditText) view.findViewById(R.id.edt_check_in);
        activityStatus = (TextView) view.findViewById(R.id.tv_produt_paid);

        spinner = (LinearLayout) view.findViewById(R.id.ll_spiner);
        spinner.setOnClickListener(this);
        // The selector row is hidden but still takes clicks; btn_changeActivity reaches it through
        // performClick.
        spinner.setVisibility(View.INVISIBLE);

        changeActivity = UserInfo.userLoginInfo.getActivity();
        currentActId = UserInfo.userLoginInfo.getActivityId();

        tv_selectActivity = (TextView) view.findViewById(R.id.tv_selectActivity);
        // This is the same view as btn_check. It is kept in a static field so getClockStatus can
        // switch its label between Clock In and Clock Out.
        clockIn = (Button) view.findViewById(R.id.btn_checkout);
        ui_center_loading = (LinearLayout) view.findViewById(R.id.ui_center_loading);
        tv_progress = (TextView) view.findViewById(R.id.tv_progress);
        SharedPreferences settings = getActivity().getSharedPreferences(
                "ABSPref", Context.MODE_PRIVATE);

        String tid = settings.getString("tid", "no");

        // Unlike loadActivities, this request goes out even when no tid is stored, in which case
        // "no" is sent as the employee id. The reply arrives asynchronously and fills the name and
        // status views once parsed.
        getUserClockStatus(getActivity(), tid);

        btn_logout.setOnClickListener(this);
        btn_check.setOnClickListener(this);
        btn_changeActivity.setOnClickListener(this);

        loadActivities();
    }

    @Override
    public void onClick(View v) {

        int btnID = v.getId();

        switch (btnID) {
            case (R.id.btn_logout):
                logout();
                break;
            case (R.id.btn_change_activity):
                // performClick runs the row's listener even though the row is invisible, so this
                // opens the activity dialog.
                spinner.performClick();
                break;
            case (R.id.ll_spiner):
                dialogSelectActivity();
                break;
            case (R.id.btn_checkout):
                SharedPreferences settings = getActivity().getSharedPreferences(
                        "ABSPref", Context.MODE_PRIVATE);
                String baseUrl = settings.getString("baseURL", "no");
                // "no" is the default for a URL that was never saved. In that case the user gets
                // an error dialog and no request is sent.
                if (baseUrl.equals("no")) {
                    DialogResponse dialogRes = new DialogResponse(getActivity(),
                            "Error!", "Please provide a valid web services Url",
                            "Dismiss");
                    dialogRes.show();

                    break;
                }
                // An id of 0 is replaced by 1 before sending, so the request carries a non-zero
                // id.
                if (UserInfo.userLoginInfo.getActivityId() == 0)
                    UserInfo.userLoginInfo.setActivityId(1);
                // The panel stays up until something hides it; in this fragment only the logout
                // paths hide it.
                showProgressBar("Timekeeper at work");
                RequestProcessor req = new RequestProcessor();
                // Asks for the opposite of the current state, so a clocked-in user sends a
                // clock-out request and the reverse. The activity id goes out as text, e.g. 1
                // becomes "1".
                req.changeUserClockStatus(getActivity(), settings.getString("tid", "no"), Integer.toString(UserInfo.userLoginInfo.getActivityId()), !UserInfo.userLoginInfo.isClockedIn(), clockStatus, activityStatus);

                break;
        }
    }

    void dialogSelectActivity() {

        FragmentTransaction ft = getFragmentManager().beginTransaction();
        newFragment = new DialogSelect_NewActivity();
        newFragment.show(ft, "dialog");

    }

    /**
     * Skips the fetch when no tid is stored; otherwise it shows the loading panel and requests the
     * list.
     */
    private void loadActivities() {

        SharedPreferences settings = getActivity().getSharedPreferences("ABSPref",
                Context.MODE_PRIVATE);

        String tid = settings.getString("tid", "no");

        if (!tid.equals("no")) {
            showProgressBar("Fetching Activity List..!");
            RequestProcessor rp = new RequestProcessor();
            rp.getClockItemList(getActivity(), tid);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

        // Items must be ABSActivities or the cast throws. Only the static changeActivity and
        // currentActId change here, and userLoginInfo keeps its values.
        ABSActivities temp = (ABSActivities) parent.getItemAtPosition(position);
        changeActivity = temp.getDescription();
        currentActId = temp.getActivityId();

        System.out.println("fiaz " + currentActId);

    }


    /**
     * Both helpers throw NullPointerException if called before any instance has built its view,
     * because the static panel is set only in initComponent.
     */
    public static void showProgressBar(String status) {
        ui_center_loading.setVisibility(View.VISIBLE);
        tv_progress.setText(status);
    }

    public static void hideProgressBar() {
        ui_center_loading.setVisibility(View.INVISIBLE);
    }


    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Builds a one-element XML body with the id spliced in as is, e.g. "42" gives
     * <request><employee_id>42</employee_id></request>, and posts it under the
     * tech_timeclockstatus event. On success the text goes to getClockStatus, and any parse
     * exception is logged and swallowed, which leaves the screen unchanged.
     */
    public void getUserClockStatus(Context mContext, String loginID) {
        String xml = "<request>"
                + "<employee_id>"
                + loginID + "</employee_id>"
                + "</request>";
        StringEntity se = null;

        try {
            se = new StringEntity(xml);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/xml"));
        String type = "application/xml";
        NetworkManger.post(mContext, "event=tech_timeclockstatus", se, type,new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {

                System.out.println(response);
                try {
                    getClockStatus(getActivity(), response);
                } catch (Exception e) {
                    Log.i("ddd", "iii");
                }

            }

            // A failed request only falls through to the library's default handling; no dialog
            // appears and the views stay as they were.
            @Override
            @Deprecated
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable error, String content) {
                super.onFailure(statusCode, headers, error, content);
            }
        });

    }

    /**
     * Sends a screen hit named TimeClock on each start, then starts EasyTracker activity tracking
     * for the host. onStop ends that tracking, so the two calls must stay paired.
     */
    @Override
    public void onStart() {
        super.onStart();
        HashMap<String, String> hitParameters = new HashMap<String, String>();
        hitParameters.put("Screen Name", "TimeClock");
        mGaTracker.send(hitParameters);
        System.out.println("ddd" + hitParameters);
        EasyTracker.getInstance(getActivity()).activityStart(getActivity());
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(getActivity()).activityStop(getActivity());
    }

    /**
     * Walks the reply event by event and keeps the last text node, so each END_TAG reads its
     * element's value from text. An element with no text would read the previous element's value
     * instead. Any error_id element stops the parse with a dialog, whatever its number, before
     * anything is saved or shown. After the loop the employee id and clock state are stored and
     * the name, status and button label are updated.
     */
    public void getClockStatus(Context mContext, String in)
            throws XmlPullParserException, IOException {
        /* A new Pull parser is initialized */
        XmlPullParserFactory mXmlParserFactory = XmlPullParserFactory
                .newInstance();
        mXmlParserFactory.setNamespaceAware(true);
        XmlPullParser xpp = mXmlParserFactory.newPullParser();
        /* All the data from input xml is parsed , added , and set */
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

                if (xpp.getName().equals("error_id")) {
                    // A non-numeric value throws here; the catch in onSuccess logs it and nothing
                    // is shown.
                    int err = Integer.parseInt(text);
                    if (err == 1) {
                        DialogResponse dialogRes = new DialogResponse(
                                getActivity(), "Error!",
                                "Failed To Change Activity!", "Dismiss");
                        dialogRes.show();
                        return;
                    }
                    DialogResponse dialogRes = new DialogResponse(getActivity(),
                            "Error!", "Failed To Change Activity!",
                            "Dismiss");
                    dialogRes.show();
                    return;
                }
                if (xpp.getName().equals("clocked_in")) {
                    // Boolean.parseBoolean gives true only for "true", ignoring case; any other
                    // text, e.g. "1", counts as clocked out.
                    UserInfo.userLoginInfo.setClockedIn(Boolean.parseBoolean(text));
                }
                // The activity id and name are taken only once clocked_in has been read as true,
                // so they must follow clocked_in in the reply to be applied.
                if (UserInfo.userLoginInfo.isClockedIn()) {
                    if (xpp.getName().equals("employee_activityid")) {
                        UserInfo.userLoginInfo.setActivityId(Integer.parseInt(text));
                    } else if (xpp.getName().equals("employee_activity")) {
                        UserInfo.userLoginInfo.setActivity(text);
                    }
                }
            }
            eventType = xpp.next();
        }
        // Local Data Variable is saved for future uses
        SharedPreferences settings = getActivity().getSharedPreferences(
                "ABSPref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        try {
            // The stored tid is overwritten with userLoginInfo's employee id, which this parse
            // does not set. The clock state is stored as "true" or "false".
            editor.putString("tid", Integer.toString(UserInfo.userLoginInfo.getEmpId()));
            editor.putString("clock", Boolean.toString(UserInfo.userLoginInfo.isClockedIn()));

            // Any exception among these view updates skips the remaining ones, but the edits above
            // are still committed below.
            userName.setText(UserInfo.userLoginInfo.getEmpName());
            if (UserInfo.userLoginInfo.isClockedIn()) {
                clockStatus.setText("Clocked In");
                clockIn.setText("Clock Out");
                // An activity of "-1" is shown as blank.
                if (!UserInfo.userLoginInfo.getActivity().equals("-1"))
                    activityStatus.setText(UserInfo.userLoginInfo.getActivity());
                else
                    activityStatus.setText("");
            } else {
                clockIn.setText("Clock In");
                clockStatus.setText("Clocked Out");
               activityStatus.setText("");
            }
        } catch (Exception e) {

        }
        editor.commit();
    }

    /**
     * Does nothing without a stored tid; otherwise it shows the loading panel and posts the
     * logout.
     */
    private void logout() {
        SharedPreferences settings = getActivity().getSharedPreferences("ABSPref",
                Context.MODE_PRIVATE);

        String tid = settings.getString("tid", "no");

        if (!tid.equals("no")) {
            showProgressBar("Logout user..!");
            System.out.println("Description LoadCases");
            getLogout(getActivity(), tid);
        }
    }

    public void getLogout(Context mContext, String loginID) {
        String xml = "<request>"
                + "<employee_id>"
                + loginID + "</employee_id>"
                + "</request>";
        StringEntity se = null;
        // m_Context must be set before isInternetConnected, which reads it to reach the
        // connectivity service.
        m_Context = mContext;
        System.out.println("Description xml : " + xml);

        // When offline, this hides the panel that logout just showed and reports the problem
        // without sending anything.
        if (!isInternetConnected()) {
            hideProgressBar();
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

            se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,
                    "application/xml"));
            String type = "application/xml";
            // On success the reply goes to xmlgetLogout, and a parse exception is only logged. On
            // failure the panel is hidden and a generic error dialog is shown before the library's
            // default handling runs.
            NetworkManger.post(mContext, "event=tech_logout", se, type,
                    new AsyncHttpResponseHandler() {
                        @Override
                        public void onSuccess(String response) {
                            Log.i("tech_logout", "tech_logout");
                            System.out.println(response);
                            try {
                                xmlgetLogout(m_Context, response);
                            } catch (Exception e) {
                                Log.i("ddd", "iii");
                            }

                        }

                        @Override
                        @Deprecated
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable error, String content) {
                            hideProgressBar();
                            DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
                                    "Something Error!", "Dismiss");
                            dialogRes.show();
                            super.onFailure(statusCode, headers, error, content);
                        }
                    });
        }
    }

    /**
     * A network that is still connecting counts as connected. With no active network the result is
     * false.
     */
    public boolean isInternetConnected() {
        boolean connected = false;
        ConnectivityManager connMgr = (ConnectivityManager) m_Context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnectedOrConnecting())
            connected = true;
        return connected;

    }

    /**
     * Uses the same parse pattern as getClockStatus. An error_id element ends the parse whatever
     * its value and shows a dialog only for 1; in that case neither the login screen nor the
     * generic error appears. employee_id and employee_name are copied into userLoginInfo, and
     * logged_out decides the outcome.
     */
    public void xmlgetLogout(Context mContext, String in)
            throws XmlPullParserException, IOException {
        m_Context = mContext;
        /* A new Pull parser is initialized */
        XmlPullParserFactory mXmlParserFactory = XmlPullParserFactory
                .newInstance();
        mXmlParserFactory.setNamespaceAware(true);
        XmlPullParser xpp = mXmlParserFactory.newPullParser();
        /* All the data from input xml is parsed , added , and set */
        String text = null;
        xpp.setInput(new StringReader(in));
        int eventType = xpp.getEventType();
        boolean flag = false;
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
                    int err = Integer.parseInt(text);
                    if (err == 1) {
                        DialogResponse dialogRes = new DialogResponse(m_Context,
                                "Error!", "Server Error!", "Dismiss");
                        dialogRes.show();
                    }
                    return;
                }

                if (xpp.getName().equals("employee_id")) {
                    UserInfo.userLoginInfo.setEmpId(Integer.parseInt(text));
                } else if (xpp.getName().equals("employee_name")) {
                    UserInfo.userLoginInfo.setEmpName(text);
                } else if (xpp.getName().equals("logged_out")) {
                    UserInfo.userLoginInfo.isLogout(Boolean.parseBoolean(text));
                    // flag becomes true only for the text "true", ignoring case.
                    flag = Boolean.parseBoolean(text);
                } else if (xpp.getName().equals("status")) {
                }
            }
            eventType = xpp.next();
            // This runs after every parser step. The first call already hides the panel and later
            // calls repeat it.
            hideProgressBar();
        }
        // A confirmed logout finishes the host activity and opens LoginActivity in a new task with
        // CLEAR_TOP. A missing or false logged_out shows a generic error, and the user stays on
        // this screen.
        if (flag) {
            getActivity().finish();
            Intent myIntent = new Intent(m_Context, LoginActivity.class);
            myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            m_Context.startActivity(myIntent);
        } else {
            DialogResponse dialogRes = new DialogResponse(m_Context, "Error!",
                    "Something Error!", "Dismiss");
            dialogRes.show();
        }
    }

}
