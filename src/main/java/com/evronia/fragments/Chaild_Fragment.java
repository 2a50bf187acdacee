/*
 * Hosts a child container that first shows a CaseClockFragment and, when setSelectCase is called
 * through SelectCaseInterface, swaps in a SelectCasesFragment. Both changes go on the child back
 * stack, so back navigation returns to the previous child.
 */
package com.evronia.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvovik.activities.R;

public class Chaild_Fragment extends Fragment implements View.OnClickListener,
		SelectCaseInterface {

	View view = null;

	/**
	 * Static, so every instance shares it; each onCreateView puts a fresh SelectCasesFragment
	 * here.
	 */
	static Fragment mfrg_selectList = null;

	final String TAG_CHECKOUT = "mfrg_checkout";
	final String TAG_SELECT_LIST = "mfrg_selectList";
	FragmentTransaction transaction;
	Fragment mfrg_checkout = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mfrg_checkout = new CaseClockFragment();
		mfrg_selectList = new SelectCasesFragment();
		view = inflater
				.inflate(R.layout.fragment_child, container, false);

		this.transaction = getChildFragmentManager().beginTransaction();

		// A view made again, after back navigation or a rotation, gets back the children it had.
		if (getChildFragmentManager().findFragmentById(R.id.rl) == null) {
			this.transaction.add(R.id.rl, mfrg_checkout);
			this.transaction.addToBackStack(TAG_CHECKOUT);

			this.transaction.commit();
		}

		return view;
	}

	@Override
	public void onClick(View v) {

		v.getId();

		this.transaction = getChildFragmentManager().beginTransaction();
	}

	@Override
	public void setSelectCase() {
		// transaction is set only once onCreateView has run, so a call made before the view exists
		// does nothing.
		if (transaction != null) {
			// a committed transaction cannot be reused
			this.transaction = getChildFragmentManager().beginTransaction();
			this.transaction.replace(R.id.rl, mfrg_selectList);// do with fragment of select case
			// The select list goes on the back stack under the same tag as the clock child, so
			// both entries share one name.
			this.transaction.addToBackStack(TAG_CHECKOUT);
			this.transaction.commit();
		}
	}

}
