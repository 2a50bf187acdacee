package com.evronia.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evronia.adapter.SpinAdapter;
import com.evronia.fragments.TimeCaseFragment;
import com.evronia.knowledgebase.UserInfo;
import com.evronia.model.ABSActivities;
import com.evronia.webservices.RequestProcessor;

/**
 * Full-screen picker for the time clock activity, the twin of the step picker whose dialog and
 * Cancel it keeps. A tap asks the server to change the activity, then closes the dialog held by
 * TimeCaseFragment.
 */
public class DialogSelect_NewActivity extends DialogSelect_NewCaseActivity {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The step picker builds the view, Cancel and selection; the list and its taps are replaced.
		View v = super.onCreateView(inflater, container, savedInstanceState);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes UserInfo.listActivity because the adapter is built on it.
				ABSActivities obj = UserInfo.listActivity.get(position);
				SharedPreferences settings = getActivity().getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
				TimeCaseFragment.showProgressBar("Changing Activity..!");
				new RequestProcessor().changeUserActivity(getActivity(), settings.getString("tid", "no"),
						Integer.toString(obj.getActivityId()), TimeCaseFragment.activityStatus);
				TimeCaseFragment.newFragment.dismiss();
			}
		});

		listView.setAdapter(new SpinAdapter(getActivity(), android.R.layout.simple_list_item_1, UserInfo.listActivity));
		return v;
	}
}
