/*
 * Describes one case at a workflow step for display and selection: case, doctor and patient
 * details, due-date flags and strings, step id and status, selection and checkout flags, and two
 * public string lists, images and caption. The two constructors build it differently. The
 * no-argument one sets defaults and creates both lists, while the fifteen-argument one fills only
 * the case details. All other fields are reached through plain getters and setters, except images
 * and caption, which callers use directly.
 */
package com.evronia.model;

import java.util.ArrayList;

public class UserCasesOnSteps
{
	
	
	/**
	 * Fields without a modifier are package-private, so other classes in com.evronia.model can
	 * reach them without the accessors.
	 */
	String caseNumber;
	boolean isCaseToday;
	boolean isCaseFuture;
	boolean isCaseLate;
	boolean isCaseRush;
	private String status;
	boolean isCaseNotesAvailable;
	String docLastName;
	String docFirstName;
	String pLastname;
	String pFirstName;
	int stepUnit;
	String caseShade;
	String caseMetal;
	int extraDays;
	String startDate;
	String lateDate;
	String stepReady;
	String schedule_id;
	String case_pannumber;
	/**
	 * Primitive boolean, so unlike RxData's Boolean of the same name it reads false rather than
	 * null when never set.
	 */
	boolean allow_metal_entry;
	
	public String getSchedule_id() {
		return schedule_id;
	}
	public void setSchedule_id(String schedule_id) {
		this.schedule_id = schedule_id;
	}
	public String getCase_pannumber() {
		return case_pannumber;
	}
	public void setCase_pannumber(String case_pannumber) {
		this.case_pannumber = case_pannumber;
	}
	public boolean isAllow_metal_entry() {
		return allow_metal_entry;
	}
	public void setAllow_metal_entry(boolean allow_metal_entry) {
		this.allow_metal_entry = allow_metal_entry;
	}
	
	
	public boolean isHasImg() {
		return hasImg;
	}
	public void setHasImg(boolean hasImg) {
		this.hasImg = hasImg;
	}
	public boolean isCheckoutComplete() {
		return isCheckoutComplete;
	}
	public void setCheckoutComplete(boolean isCheckoutComplete) {
		this.isCheckoutComplete = isCheckoutComplete;
	}
	/**
	 * Boxed Boolean: false after the no-argument constructor but null after the fifteen-argument
	 * one, where unboxing it would throw NullPointerException.
	 */
	public Boolean getIsSelected() {
		return isSelected;
	}
	public void setIsSelected(Boolean isSelected) {
		this.isSelected = isSelected;
	}
	public int getStepid() {
        return stepid;
    }

    public void setStepid(int stepid) {
        this.stepid = stepid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
    
    /**
     * True after the no-argument constructor and null after the fifteen-argument one.
     */
    public Boolean getIsValid() {
        return isValid;
    }
    
    public void setIsValid(Boolean isValid) {
        this.isValid = isValid;
    }
    
    public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getStepStatus() {
		return stepStatus;
	}
	public void setStepStatus(String stepStatus) {
		this.stepStatus = stepStatus;
	}
	
    
    /**
     * Declared after the methods that use them; Java resolves fields regardless of where they
     * appear, so their position in the file does not matter.
     */
    private Boolean isValid;
    String stepStatus;
    private Boolean isSelected;
    private int stepid;
    private String desc;
    boolean isCheckoutComplete;
    boolean hasImg;
    
    /**
     * Sets validity to true and the selection, checkout, image, today and future flags to false,
     * and creates empty images and caption lists so callers can add to them at once. isCaseLate
     * and isCaseRush stay false by default, and every string stays null.
     */
    public UserCasesOnSteps()
    {
    	this.isValid = true;    	
    	this.isSelected = false;
    	this.isCheckoutComplete = false;
    	this.hasImg = false;
    	this.isCaseToday = false;
    	this.isCaseFuture = false;
    	images = new ArrayList<>();
    	caption = new ArrayList<>();
    	
    }
    public boolean isCaseToday() {
		return isCaseToday;
	}
	public void setCaseToday(boolean isCaseToday) {
		this.isCaseToday = isCaseToday;
	}
	
	public boolean isCaseFuture() {
		return isCaseFuture;
	}
	public void setCaseFuture(boolean isCaseFuture) {
		this.isCaseFuture = isCaseFuture;
	}

	
    /**
     * Have no initializer, so the lists exist only after the no-argument constructor has run;
     * after the other constructor both are null and calling add on them throws
     * NullPointerException.
     */
    public ArrayList<String>images  ;
    public ArrayList<String>caption    ;
	   
    /**
     * Copies its fifteen arguments into the case fields without calling the no-argument
     * constructor. As a result isValid and isSelected are null, the other flags false, stepid 0,
     * and status, stepStatus, desc, schedule_id and case_pannumber null.
     */
    public UserCasesOnSteps(String caseNumber, boolean isCaseLate, boolean isCaseRush, boolean isCaseNotesAvailable,
			String docLastName, String docFirstName, String pLastname, String pFirstName, int stepUnit,
			String caseShade, String caseMetal, int extraDays, String startDate, String lateDate, String stepReady) {
		
		this.caseNumber = caseNumber;
		this.isCaseLate = isCaseLate;
		this.isCaseRush = isCaseRush;
		this.isCaseNotesAvailable = isCaseNotesAvailable;
		this.docLastName = docLastName;
		this.docFirstName = docFirstName;
		this.pLastname = pLastname;
		this.pFirstName = pFirstName;
		this.stepUnit = stepUnit;
		this.caseShade = caseShade;
		this.caseMetal = caseMetal;
		this.extraDays = extraDays;
		this.startDate = startDate;
		this.lateDate = lateDate;
		this.stepReady = stepReady;
	}

	public String getCaseNumber() {
		return caseNumber;
	}
	public void setCaseNumber(String caseNumber) {
		this.caseNumber = caseNumber;
	}
	public boolean isCaseLate() {
		return isCaseLate;
	}
	public void setCaseLate(boolean isCaseLate) {
		this.isCaseLate = isCaseLate;
	}
	public boolean isCaseRush() {
		return isCaseRush;
	}
	public void setCaseRush(boolean isCaseRush) {
		this.isCaseRush = isCaseRush;
	}
	public boolean isCaseNotesAvailable() {
		return isCaseNotesAvailable;
	}
	public void setCaseNotesAvailable(boolean isCaseNotesAvailable) {
		this.isCaseNotesAvailable = isCaseNotesAvailable;
	}
	public String getDocLastName() {
		return docLastName;
	}
	public void setDocLastName(String docLastName) {
		this.docLastName = docLastName;
	}
	public String getDocFirstName() {
		return docFirstName;
	}
	public void setDocFirstName(String docFirstName) {
		this.docFirstName = docFirstName;
	}
	
	public String getpLastname() {
		return pLastname;
	}
	public void setpLastname(String pLastname) {
		this.pLastname = pLastname;
	}
	public String getpFirstName() {
		return pFirstName;
	}
	public void setpFirstName(String pFirstName) {
		this.pFirstName = pFirstName;
	}
	public int getStepUnit() {
		return stepUnit;
	}
	public void setStepUnit(int stepUnit) {
		this.stepUnit = stepUnit;
	}
	
	public String getCaseShade() {
		return caseShade;
	}
	public void setCaseShade(String caseShade) {
		this.caseShade = caseShade;
	}
	public String getCaseMetal() {
		return caseMetal;
	}
	public void setCaseMetal(String caseMetal) {
		this.caseMetal = caseMetal;
	}
	public int getExtraDays() {
		return extraDays;
	}
	public void setExtraDays(int extraDays) {
		this.extraDays = extraDays;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getLateDate() {
		return lateDate;
	}
	public void setLateDate(String lateDate) {
		this.lateDate = lateDate;
	}
	public String getStepReady() {
		return stepReady;
	}
	public void setStepReady(String stepReady) {
		this.stepReady = stepReady;
	}
	
	 
	
}
