/*
 * Inflates the select-case layout and fills its list with a SelectCaseAdapter over the static
 * UserInfo.listUserCases, so the list shows whatever that shared list holds when the view is made.
 */
package com.evronia.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evronia.adapter.SelectCaseAdapter;
import com.evronia.knowledgebase.UserInfo;
import com.renvovik.activities.R;

/**
 * The select-case child of Chaild_Fragment: the cases of the chosen step.
 */
public class SelectCasesFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Passing false for attachToRoot leaves it to the fragment manager to add the returned
		// view to the container.
		View view = inflater.inflate(R.layout.fragment_select_case, container, false);
		ListView listCases = (ListView) view.findViewById(R.id.list_selectCase);
		listCases.setAdapter(new SelectCaseAdapter(UserInfo.listUserCases, getActivity()));
		return view;
	}
}
