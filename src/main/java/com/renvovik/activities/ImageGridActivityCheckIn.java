package com.renvovik.activities;

import com.evronia.knowledgebase.UserInfo;
import com.evronia.model.UserCasesOnSteps;

import java.util.ArrayList;

/**
 * Check-in twin of ImageGridActivity: the images of the case at index "rid" in
 * UserInfo.listUserCasesCheckIn.
 */
public class ImageGridActivityCheckIn extends ImageGridActivity {

	@Override
	ArrayList<UserCasesOnSteps> cases() {
		return UserInfo.listUserCasesCheckIn;
	}
}
