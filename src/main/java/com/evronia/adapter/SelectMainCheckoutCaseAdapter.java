/*
 * Lists the cases picked for checkout, each with its number, a status line and a remove icon. A
 * tap on the remove icon unflags the case at that position and removes it from
 * UserInfo.listMainUserCases. It then redraws CaseClockFragment.list_main_case_checkout and
 * notifies XMLParser.adapter so the pick list updates.
 */
package com.evronia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.fragments.CaseClockFragment;
import com.evronia.knowledgebase.UserInfo;
import com.evronia.model.UserCasesOnSteps;
import com.evronia.parser.XMLParser;
import com.renvovik.activities.R;

import java.util.List;

/**
 * The Class SelectMainCheckoutCaseAdapter.
 */
public class SelectMainCheckoutCaseAdapter extends BaseAdapter {

	/** The m_context. */
	Context m_context = null;

	/** The case list. */
	private List<UserCasesOnSteps> caseList;

	/** The Constant TYPE_ITEM1. */
	private final static int TYPE_ITEM1 = 0;

	/** The Constant TYPE_ITEM2. */
	private final static int TYPE_ITEM2 = 1;
	
	/** The Constant TYPE_ITEM3. */
	private final static int TYPE_ITEM3 = 2;
	
	/** The type. */
	int type ;
	
	
	/**
	 * Instantiates a new select case adapter.
	 *
	 * @param list
	 *            the list
	 * @param c
	 *            the c
	 */
	public SelectMainCheckoutCaseAdapter(List<UserCasesOnSteps> list, Context c) {
		this.caseList = list;
		m_context = c;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return caseList.size();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int pos) {
		return caseList.get(pos);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int pos) {
		return pos;
	}

	
	/* (non-Javadoc)
	 * @see android.widget.BaseAdapter#getItemViewType(int)
	 */
	@Override
	public int getItemViewType(int position) {
		// Returns 0 for position 0, 1 for position 1 and 2 for every later position, leaving the
		// result in the field type.
		if (position == 0) {
            type = TYPE_ITEM1;
		} else if (position == 1){
			type = TYPE_ITEM2;
		}else {
            type = TYPE_ITEM3;
		}
		return type;
	}

	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		UserCasesOnSteps h_entry = caseList.get(pos);
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_post_comments, null);
		}
		Button btn_name = (Button) convertView
				.findViewById(R.id.btn_post_comments_name);
		// The label is always "Case No-" plus the case number; any pan number is not shown.
		btn_name.setText("Case No-" + h_entry.getCaseNumber());
		
		ImageView del = (ImageView) convertView.findViewById(R.id.img_post_source_icon);
		del.setTag(pos);
		del.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Indexes UserInfo.listMainUserCases by the tagged position rather than caseList.
				// The flag is cleared first, while that index still points at the case.
				UserInfo.listMainUserCases.get(Integer.parseInt(v.getTag().toString())).setIsSelected(false);
				UserInfo.listMainUserCases.remove(Integer.parseInt(v.getTag().toString()));
				// Redraws this list's rows, then notifies the pick list's adapter so it drops the
				// case's check mark.
				CaseClockFragment.list_main_case_checkout.invalidateViews();
				XMLParser.adapter.notifyDataSetChanged();
			}
		});
		
		TextView tvt_update = (TextView) convertView
				.findViewById(R.id.tvt_post_comments_update);
		// Shows the status text when checkout is complete or a status is set. Otherwise the line
		// reads "Status: Selected", e.g. for a case just picked.
		if(h_entry.isCheckoutComplete() || h_entry.getStatus() != null){
			tvt_update.setText("Status: " + h_entry.getStatus());
		} else {
			tvt_update.setText("Status: Selected");
		}
		
		return convertView;
	}
	
}
