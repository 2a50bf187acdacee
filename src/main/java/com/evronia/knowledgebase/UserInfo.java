/*
 * Keeps the program's shared session data in public static fields: one LoginInfo and lists of
 * activities, case steps, per-user cases, Rx data and metal data. Each is created empty when the
 * class loads and is read or replaced directly by other code.
 */
package com.evronia.knowledgebase;

import com.evronia.model.ABSActivities;
import com.evronia.model.CaseUserSteps;
import com.evronia.model.LoginInfo;
import com.evronia.model.MetalData;
import com.evronia.model.RxData;
import com.evronia.model.UserCasesOnSteps;

import java.util.ArrayList;

public class UserInfo {

	/**
	 * Starts with LoginInfo defaults until something sets it: ids 0, flags false, names null.
	 */
	public static LoginInfo userLoginInfo = new LoginInfo();
	public static ArrayList<ABSActivities> listActivity = new ArrayList<ABSActivities>();

	public static ArrayList<CaseUserSteps> listCaseCheckIn = new ArrayList<CaseUserSteps>();
	public static ArrayList<UserCasesOnSteps> listUserCasesCheckIn = new ArrayList<UserCasesOnSteps>();
	public static ArrayList<UserCasesOnSteps> listMainUserCasesCheckIn = new ArrayList<UserCasesOnSteps>();

	public static ArrayList<CaseUserSteps> listCase = new ArrayList<CaseUserSteps>();
	public static ArrayList<UserCasesOnSteps> listUserCases = new ArrayList<UserCasesOnSteps>();
	public static ArrayList<UserCasesOnSteps> listMainUserCases = new ArrayList<UserCasesOnSteps>();
	
	public static ArrayList<RxData> RxData = new ArrayList<RxData>();
	public static ArrayList<MetalData> MetalData = new ArrayList<MetalData>();
	

}
