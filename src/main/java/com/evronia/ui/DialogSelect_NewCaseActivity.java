/*
 * Lets the user pick a case step from UserInfo.listCase in a full-screen list dialog. A tap
 * records the row in CaseClockFragment and shows the step's description there. It then saves the
 * step's case id and description to the ABSPref preferences and closes the dialog through
 * CaseClockFragment.newFragment. Cancel closes the dialog and clears TimeCaseFragment's selected
 * activity name and id.
 */
package com.evronia.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evronia.adapter.SpinCaseAdapter;
import com.evronia.fragments.CaseClockFragment;
import com.evronia.fragments.TimeCaseFragment;
import com.evronia.knowledgebase.UserInfo;
import com.evronia.model.ABSActivities;
import com.evronia.model.CaseUserSteps;
import com.renvovik.activities.R;

public class DialogSelect_NewCaseActivity extends DialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    TextView tv_cancel;
    ListView listView;
    Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_select_activity, container, false);

        tv_cancel = (TextView) v.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        listView = (ListView) v.findViewById(R.id.list_activities);
        listView.setOnItemSelectedListener(new SelectListPopupListener());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // position indexes UserInfo.listCase directly because the adapter below is built
                // on that same list, in the same order.
                CaseClockFragment.row = position;
                CaseUserSteps obj = UserInfo.listCase.get(position);
                // ABSPref is opened in MODE_PRIVATE, so only this app can read the stored
                // selection.
                SharedPreferences settings = getActivity().getSharedPreferences(
                        "ABSPref", Context.MODE_PRIVATE);
                System.out.println("dev "+obj.getCaseId());
                CaseClockFragment.tv_selectActivity.setText(obj.getDescription());
                // The case id is stored as a string under ccidout, next to the description under
                // namestepsout. commit writes them synchronously, before the dialog is dismissed.
                SharedPreferences.Editor editor = settings.edit();
                try{
                                editor.putString("ccidout", Integer.toString(obj.getCaseId()));
                                editor.putString("namestepsout", obj.getDescription());
                        }catch(Exception e)
                        {
                        } 
                    editor.commit();

                // The dialog is closed through the fragment reference held in CaseClockFragment,
                // not through this instance.
                CaseClockFragment.newFragment.dismiss();
            }
        });

        // The adapter shows the same UserInfo.listCase that the click handler indexes, so a tapped
        // row and the list entry it reads always match.
        SpinCaseAdapter ListCase = new SpinCaseAdapter(getActivity(), android.R.layout.simple_list_item_1, UserInfo.listCase);
        listView.setAdapter(ListCase);


        return v;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The DialogFragment places the view from onCreateView into this dialog. The window has no
        // title, a yellow background and fills the screen.
        RelativeLayout root = new RelativeLayout(getActivity());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.YELLOW));
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel closes the dialog without touching the preferences. It only resets
            // TimeCaseFragment's selected activity name and id.
            case R.id.tv_cancel:
                this.dismiss();
                TimeCaseFragment.changeActivity = "";
                TimeCaseFragment.currentActId = 0;
                break;
            default:
                break;
        }

    }

    // Java code for on item selected listener method.
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        ABSActivities temp = (ABSActivities) parent.getItemAtPosition(position);
        TimeCaseFragment.changeActivity = temp.getDescription();
        TimeCaseFragment.currentActId = temp.getActivityId();
        System.out.println("dev "+temp.getActivityId());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
