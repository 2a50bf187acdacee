/*
 * Carries the prescription details of one case for an employee: flags, doctor and patient text,
 * nested tooth and material rows, and three note lists. Setters for scalar fields replace the
 * value. Every list field starts empty and its setter appends one entry, so those setters act as
 * adders, and the getters return the live lists.
 */
package com.evronia.model;

import java.util.ArrayList;

/**
 * Fields are package-private, so classes in com.evronia.model can read and write them without the
 * accessors.
 */
public class RxData {
	
	int employee_id;
	String case_number;
	/**
	 * case_rush, allow_metal_entry and require_metal_entry are Boolean wrappers left null until
	 * set; unboxing them before that throws NullPointerException.
	 */
	Boolean case_rush;
	String case_type_label;
	String case_type;
	String doctor_name;
	String doctor_phone;
	String patient_name;
	String doctor_preference;
	Boolean allow_metal_entry;
	Boolean require_metal_entry;
	/**
	 * Each element is one row of strings; after setStep_tooth(a) and setStep_tooth(b) this list
	 * has size 2.
	 */
	ArrayList<ArrayList<String>> step_tooth =new ArrayList<ArrayList<String>>();
	ArrayList<ArrayList<String>> step_material =new ArrayList<ArrayList<String>>();
	ArrayList<String> remake_note =new ArrayList<String>();
	ArrayList<String> case_note =new ArrayList<String>();
	ArrayList<String> step_note =new ArrayList<String>();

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

	public Boolean getCase_rush() {
		return case_rush;
	}

	public void setCase_rush(Boolean case_rush) {
		this.case_rush = case_rush;
	}

	public String getCase_type_label() {
		return case_type_label;
	}

	public void setCase_type_label(String case_type_label) {
		this.case_type_label = case_type_label;
	}

	public String getCase_type() {
		return case_type;
	}

	public void setCase_type(String case_type) {
		this.case_type = case_type;
	}

	public String getDoctor_name() {
		return doctor_name;
	}

	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}

	public String getDoctor_phone() {
		return doctor_phone;
	}

	public void setDoctor_phone(String doctor_phone) {
		this.doctor_phone = doctor_phone;
	}

	public String getPatient_name() {
		return patient_name;
	}

	public void setPatient_name(String patient_name) {
		this.patient_name = patient_name;
	}

	public String getDoctor_preference() {
		return doctor_preference;
	}

	public void setDoctor_preference(String doctor_preference) {
		this.doctor_preference = doctor_preference;
	}

	public Boolean getAllow_metal_entry() {
		return allow_metal_entry;
	}

	public void setAllow_metal_entry(Boolean allow_metal_entry) {
		this.allow_metal_entry = allow_metal_entry;
	}

	public Boolean getRequire_metal_entry() {
		return require_metal_entry;
	}

	public void setRequire_metal_entry(Boolean require_metal_entry) {
		this.require_metal_entry = require_metal_entry;
	}

	/**
	 * Returns the stored list itself, so changes the caller makes show up in this object.
	 */
	public ArrayList<ArrayList<String>> getStep_tooth() {
		return step_tooth;
	}

	public void setStep_tooth(ArrayList<String> step_tooth) {
		this.step_tooth.add(step_tooth);
	}

	public ArrayList<ArrayList<String>> getStep_material() {
		return step_material;
	}

	public void setStep_material(ArrayList<String> step_material) {
		this.step_material.add(step_material);
	}

	public ArrayList<String> getRemake_note() {
		return remake_note;
	}

	/**
	 * Appends one note and keeps duplicates: calling twice with "x" gives a list of size 2.
	 */
	public void setRemake_note(String remake_note) {
		this.remake_note.add(remake_note);
	}

	public ArrayList<String> getCase_note() {
		return case_note;
	}

	public void setCase_note(String case_note) {
		this.case_note.add(case_note);
	}

	public ArrayList<String> getStep_note() {
		return step_note;
	}

	public void setStep_note(String step_note) {
		this.step_note.add(step_note);
	}



	
	
}
