package com.evronia.model;

/**
 * One of the user's steps. The case id holds the step id.
 */
public class CaseUserSteps {
	private int caseId;
	private String description;

	public int getCaseId() {
		return caseId;
	}

	public void setCaseId(int caseId) {
		this.caseId = caseId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/** The description, as the pickers show it. */
	@Override
	public String toString() {
		return description;
	}
}
