package com.renvovik.activities;

import android.widget.AbsListView;

/**
 * A BaseActivity whose subclass shows its items in listView.
 */
public abstract class AbsListViewBaseActivity extends BaseActivity {

	protected AbsListView listView;
}
