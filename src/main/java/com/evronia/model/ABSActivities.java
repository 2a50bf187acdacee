package com.evronia.model;

/**
 * One time clock activity: its id and the description shown in the picker.
 */
public class ABSActivities {
	private int activityId;
	private String description;

	public int getActivityId() {
		return activityId;
	}

	public void setActivityId(int activityId) {
		this.activityId = activityId;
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
