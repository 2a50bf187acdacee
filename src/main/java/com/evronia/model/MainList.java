/*
 * Mutable bean pairing an employee id and a step id with a description, a validity flag and a
 * status string.
 */
package com.evronia.model;

public class MainList {
	private String desc;
    private int empid;
    private int stepid;   
    private Boolean isValid;
    private String status;

    public int getEmpid() {
        return empid;
    }

    public void setEmpid(int empid) {
        this.empid = empid;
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
     * Returns a Boolean that is null until setIsValid runs, so unboxing it to boolean before then
     * throws NullPointerException.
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
    
}
