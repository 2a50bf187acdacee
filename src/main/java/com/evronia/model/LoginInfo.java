/*
 * Carries one employee's login state as a mutable bean: identity, authentication, logout, clock-in
 * and shipper flags, the current activity and whether check-in is required. It is filled either
 * all at once by the nine-argument constructor or field by field through the setters after the
 * empty constructor.
 */
package com.evronia.model;

public class LoginInfo {

    private int empId;
    private String empName;
    private boolean isAuthenticated;
    private boolean isLogout;
    private boolean isClockedIn;
    private  boolean isShipper;
    private int activityId;
    private String activity;
    private boolean requireCheckin;
    
    
    /**
     * Arguments map one-to-one onto the fields in declaration order; the capitalized ActivityId
     * parameter is stored in activityId.
     */
    public LoginInfo(int empId, String empName, boolean isAuthenticated, boolean isLogout, boolean isClockedIn,
			boolean isShipper, int ActivityId, String activity, boolean requireCheckin) {
		this.empId = empId;
		this.empName = empName;
		this.isAuthenticated = isAuthenticated;
		this.isLogout = isLogout;
		this.isClockedIn = isClockedIn;
		this.isShipper = isShipper;
		this.activityId = ActivityId;
		this.activity = activity;
		this.requireCheckin = requireCheckin; 
	}


    /**
     * Leaves every field at its Java default until a setter runs: 0, false or null.
     */
    public LoginInfo() {

	}


	public int getEmpId() {
        return empId;
    }


    public void setEmpId(int empId) {
        this.empId = empId;
    }


    public String getEmpName() {
        return empName;
    }


    public void setEmpName(String empName) {
        this.empName = empName;
    }


    public boolean isAuthenticated() {
        return isAuthenticated;
    }


    public void setAuthenticated(boolean isAuthenticated) {
        this.isAuthenticated = isAuthenticated;
    }


    public boolean isLogout() {
        return isLogout;
    }


    /**
     * Setter overloaded on the getter's name: calling it with a boolean stores the value, calling
     * it with no argument reads it.
     */
    public void isLogout(boolean isLogout) {
        this.isLogout = isLogout;
    }


	public boolean isClockedIn() {
		return isClockedIn;
	}


	public void setClockedIn(boolean isClockedIn) {
		this.isClockedIn = isClockedIn;
	}


	public boolean isShipper() {
		return isShipper;
	}


	public void setShipper(boolean isShipper) {
		this.isShipper = isShipper;
	}


	public int getActivityId() {
		return activityId;
	}


	public void setActivityId(int activityId) {
		this.activityId = activityId;
	}


	public String getActivity() {
		return activity;
	}


	public void setActivity(String activity) {
		this.activity = activity;
	}


	/**
	 * Getter for requireCheckin, named without an is or get prefix.
	 */
	public boolean requireCheckin() {
		return requireCheckin;
	}


	public void setRequireCheckin(boolean requireCheckin) {
		this.requireCheckin = requireCheckin;
	}
	

    
    
    
}
