/*
 * Fills each row of the check-in case list with the case label, a status icon, a check mark and
 * four tap targets, and turns taps into selection changes and check-in server requests. getView
 * reads the row's case from caseList. The click handlers recover the row position from the view's
 * tag and look the case up in UserInfo.listUserCasesCheckIn, so both lists must keep the same
 * order. Picked cases are shared through UserInfo.listMainUserCasesCheckIn: isSelected scans it
 * for the check mark, and deselecting removes from it, then refreshes
 * CaseCheckInFragment.sideAdapter and XMLParser.checkInAdapter.
 */
package com.evronia.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evronia.fragments.CaseCheckInFragment;
import com.evronia.knowledgebase.UserInfo;
import com.evronia.model.UserCasesOnSteps;
import com.evronia.parser.XMLParser;
import com.evronia.ui.DialogInfo;
import com.evronia.webservices.RequestProcessor;
import com.renvovik.activities.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * The Class SelectCaseAdapterCheckIn.
 */
public class SelectCaseAdapterCheckIn extends BaseAdapter {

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
	
	/** The selected mark. */
	public ImageView iok ;
	
	/** The obj. */
	HashMap obj;
	
	/** The dialog metal. */
	public static ProgressDialog dialogMetal;
	
	/** The dialog rx. */
	public static ProgressDialog dialogRx;

	/**
	 * Instantiates a new select case adapter.
	 *
	 * @param list
	 *            the list
	 * @param c
	 *            the c
	 */
	public SelectCaseAdapterCheckIn(List<UserCasesOnSteps> list, Context c) {
		this.caseList = list;
		// Sized to the starting list; getView records true under each position it draws.
		obj = new HashMap(list.size());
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
		// Maps position 0 to type 0, position 1 to type 1, and any later position to type 2, also
		// storing the value in the field type.
		if (position == 0) {
            type = TYPE_ITEM1;
		} else if (position == 1){
			type = TYPE_ITEM2;
		}else {
            type = TYPE_ITEM3;
		}
		return type;
	}

	/**
	 * Update metal view values.
	 *
	 * @param m_context
	 *            the m_context
	 * @param loginID
	 *            the login id
	 * @param case_number
	 *            the case_number
	 * @param step_id
	 *            the step_id
	 */
	public static void updateMetalViewValues(Context m_context, int loginID, String case_number, int step_id) {
		// Calls getCaseVirtualMetal rather than the check-in variant used by the row's metal icon,
		// with false as the last argument and without a progress dialog.
		RequestProcessor rp = new RequestProcessor();
		rp.getCaseVirtualMetal(m_context, Integer.toString(loginID), case_number, Integer.toString(step_id), false);
	}
	
	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(final int pos, View convertView, ViewGroup parent) {
		final UserCasesOnSteps h_entry = caseList.get(pos);
		if (convertView == null) {
			// A reused row still carries the listeners, tags, colour and visibilities of its
			// previous case, so all of them are assigned again below.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_select_case_checkin, null);
		}
		
		TextView btn_name = (TextView) convertView
				.findViewById(R.id.tv_case_number_checkin);
		// When the pan number is exactly "N/A", the label is "Case No-" plus the number; otherwise
		// it is number/pan, e.g. case 88 with pan 3 reads "88/3".
		btn_name.setText("N/A".equals(h_entry.getCase_pannumber()) ? ("Case No-" + h_entry.getCaseNumber()) : (h_entry.getCaseNumber() + "/" + h_entry.getCase_pannumber()));
		// Black is restored because the same view may have been red for a rush case earlier.
		btn_name.setTextColor(Color.BLACK);
		
		
		ImageView metal = (ImageView) convertView.findViewById(R.id.img_metal_checkin);
		ImageView info = (ImageView) convertView.findViewById(R.id.img_info_checkin);
		// The position is stored as the tag and parsed from its text in the handler, tying each
		// click to the row's current binding.
		info.setTag(pos);
		info.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int p = Integer.parseInt(v.getTag().toString());
				UserCasesOnSteps obj = UserInfo.listUserCasesCheckIn.get(p);
				if(obj != null){
					// Both dates are cut to at most their first 10 characters, the date of a
					// date-time; a shorter one shows whole.
					DialogInfo inf = new DialogInfo(m_context, "Case No-" + obj.getCaseNumber(), "Unit: " + Integer.toString(obj.getStepUnit()), "Shade: " + obj.getCaseShade(), "Metal: " + obj.getCaseMetal(), "Start Date: " + String.format("%.10s", obj.getStartDate()), "End Date: " + String.format("%.10s", obj.getLateDate()));
					inf.show();
				}
			}
		});
		ImageView rx = (ImageView) convertView.findViewById(R.id.img_rx_checkin);
		rx.setTag(pos);
		rx.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int p = Integer.parseInt(v.getTag().toString());
				UserCasesOnSteps obj = UserInfo.listUserCasesCheckIn.get(p);
				// The step id always comes from the first entry of UserInfo.listCaseCheckIn, not
				// from the tapped case; if that list is empty this throws before the null check.
				int step_id = UserInfo.listCaseCheckIn.get(0).getCaseId();
				int loginID = UserInfo.userLoginInfo.getEmpId();
				if(obj != null){
					// The indeterminate dialog goes into the public static dialogRx, reachable
					// from code outside the adapter; this handler does not dismiss it.
					dialogRx = ProgressDialog.show(m_context, "", "Please wait...", true);
					RequestProcessor rp = new RequestProcessor();
					rp.getCaseVirtualRxCheckIn(m_context, Integer.toString(loginID), obj.getCaseNumber(), Integer.toString(step_id));
					
				}
			}
		});
		
		metal.setTag(pos);
		metal.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int p = Integer.parseInt(v.getTag().toString());
				UserCasesOnSteps obj = UserInfo.listUserCasesCheckIn.get(p);
				int step_id = UserInfo.listCaseCheckIn.get(0).getCaseId();
				int loginID = UserInfo.userLoginInfo.getEmpId();
				if(obj != null){
					dialogMetal = ProgressDialog.show(m_context, "", "Please wait...", true);
					RequestProcessor rp = new RequestProcessor();
					// Passes true as the last argument, unlike updateMetalViewValues, and leaves
					// dialogMetal open.
					rp.getCaseVirtualMetalCheckIn(m_context, Integer.toString(loginID), obj.getCaseNumber(), Integer.toString(step_id), true);
				}
			}
		});
		
		
	    ImageView iv = (ImageView) convertView.findViewById(R.id.img_symb_checkin);
	    // A late case gets the triangle even if it is also today; future beats today.
	    if(h_entry.isCaseLate()){
			iv.setImageResource(R.drawable.red_triangle);
	    } else if(h_entry.isCaseFuture()){
	    	iv.setImageResource(R.drawable.green_circle);
		} else if(h_entry.isCaseToday()){
			iv.setImageResource(R.drawable.yellow_circle);
		}
	    if(h_entry.isAllow_metal_entry()){
			metal.setVisibility(View.VISIBLE);
		} else {
			metal.setVisibility(View.INVISIBLE);
		}
		// Runs after the date icons, so rush overrides them with the flame and turns the label
		// red.
		if(h_entry.isCaseRush()){
			iv.setImageResource(R.drawable.flame);
			btn_name.setTextColor(Color.RED);
		}
		// Since the field is reassigned on every bind, iok refers to the check mark of the last
		// row drawn.
		iok = (ImageView) convertView.findViewById(R.id.img_ok_checkin);
		iok.setTag("ok");
		// Visible when the case's own flag is set, otherwise only if its number appears in
		// UserInfo.listMainUserCasesCheckIn.
		if(h_entry.getIsSelected()){
			iok.setVisibility(View.VISIBLE);
		} else {
			boolean b = isSelected(h_entry.getCaseNumber());
			if(b){
				iok.setVisibility(View.VISIBLE);
			} else {
				iok.setVisibility(View.INVISIBLE);
			}
		}
		obj.put(pos, true);
		
		ImageView imgDet = (ImageView) convertView.findViewById(R.id.image_detail_checkin);
		if(h_entry.isHasImg()){
			imgDet.setVisibility(View.VISIBLE);
		} else {
			imgDet.setVisibility(View.INVISIBLE);
		}
		imgDet.setTag(pos);
		imgDet.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The tid preference is read with "no" as the default and sent with the case
				// number and the tapped position.
				SharedPreferences settings = m_context.getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
				int p = Integer.parseInt(v.getTag().toString());
				UserCasesOnSteps obj = UserInfo.listUserCasesCheckIn.get(p);
				if(obj != null){
					RequestProcessor rp = new RequestProcessor();
					rp.getCaseUserImagescheckin(m_context, settings.getString("tid", "no"), obj.getCaseNumber(), p);
				}
				
			}
		});
		
		convertView.setTag(pos);
        convertView.setOnClickListener(new android.view.View.OnClickListener() {

        			@Override
        			public void onClick(View v) {
        				int p = Integer.parseInt(v.getTag().toString());
        				final UserCasesOnSteps obj = UserInfo.listUserCasesCheckIn.get(p);
        				// Tapping toggles selection: a flagged case is cleared and removed from
        				// the main check-in list, and an unflagged one is flagged before its ready
        				// status is requested.
        				if(obj.getIsSelected()){
        					System.out.println("FragmentStateHolder Selected " + p);
        					obj.setIsSelected(false);
        					CaseCheckInFragment.sideAdapter
							.notifyDataSetChanged();
        					// Breaking right after the first matching case number means remove
        					// never disturbs the loop index; later duplicates are left in place.
        					for(int i = 0; i < UserInfo.listMainUserCasesCheckIn.size(); i ++){
        						UserCasesOnSteps temp = UserInfo.listMainUserCasesCheckIn.get(i);
        						if(temp.getCaseNumber().equals(obj.getCaseNumber())){
        							temp.setIsSelected(false);
        							UserInfo.listMainUserCasesCheckIn.remove(i);
        							XMLParser.checkInAdapter.notifyDataSetChanged();
        							break;
        						}
        					}
        					
        				} else {
        					// The case is not added to UserInfo.listMainUserCasesCheckIn here; its
        					// check mark relies on this flag.
        					obj.setIsSelected(true);
        					CaseCheckInFragment.sideAdapter
							.notifyDataSetChanged();
        					System.out.println("FragmentStateHolder Not Selected " + p);
        					SharedPreferences settings = m_context.getSharedPreferences("ABSPref", Context.MODE_PRIVATE);
        					RequestProcessor rp = new RequestProcessor();
	        				// The request passes the tid preference (default "no"), case number,
	        				// row position and the fixed value "l".
	        				rp.getCaseReadyStatusCheckIn(m_context, settings.getString("tid", "no"), obj.getCaseNumber(), p, "l");
        				}
        			
        			}

        		});
		
		
		
		
		return convertView;
	}

	
	/**
	 * Checks if is selected.
	 *
	 * @param case_number
	 *            the case_number
	 * @return true, if is selected
	 */
	public boolean isSelected(String case_number){
		boolean result = false;
		try{
			// Walks the main check-in list comparing case numbers; any exception, e.g. a null list
			// or a null case number, is caught and the result stays false.
			Iterator<UserCasesOnSteps> iterator = UserInfo.listMainUserCasesCheckIn.iterator();
			while(iterator.hasNext()){
				UserCasesOnSteps caseData = iterator.next();
				if(caseData.getCaseNumber().equals(case_number)){
					result = true;
					break;
				}			
			}
		} catch (Exception e){
			
		}
		
		return result;
	}
	
}
