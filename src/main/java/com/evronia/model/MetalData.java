/*
 * Holds metal entries for one employee, case number and step as two lists of string rows; the
 * getters return the live lists.
 */
package com.evronia.model;

import java.util.ArrayList;

public class MetalData {
	int employee_id;
	String case_number;
	int step_id;
	ArrayList<ArrayList<String>> tooth_metal =new ArrayList<ArrayList<String>>();
	ArrayList<ArrayList<String>> metal =new ArrayList<ArrayList<String>>();
	
	public int getEmployee_id() {
		return employee_id;
	}
	public void setEmployee_id(int employee_id) {
		this.employee_id = employee_id;
	}
	public String getCase_number() {
		return case_number;
	}
	public void setCase_number(String case_number) {
		this.case_number = case_number;
	}
	public int getStep_id() {
		return step_id;
	}
	public void setStep_id(int step_id) {
		this.step_id = step_id;
	}
	public ArrayList<ArrayList<String>> getTooth_metal() {
		return tooth_metal;
	}
	/**
	 * Appends the given row instead of replacing the list, so two calls leave two rows; the row
	 * list itself is stored, not a copy.
	 */
	public void setTooth_metal(ArrayList<String> tooth_metal) {
		this.tooth_metal.add(tooth_metal);
	}
	public ArrayList<ArrayList<String>> getMetal() {
		return metal;
	}
	public void setMetal(ArrayList<String> metal) {
		this.metal.add(metal);
	}
	
	
	
	

}
