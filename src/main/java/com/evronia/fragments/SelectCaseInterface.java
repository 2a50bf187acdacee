/*
 * One-method callback; Chaild_Fragment answers it by swapping in its case list.
 */
package com.evronia.fragments;

public interface SelectCaseInterface {
	public void setSelectCase();
}
