// Stand-in for the analytics library's Tracker: a hit is dropped, no analytics service is reached.
package com.google.analytics.tracking.android;

import java.util.Map;

public class Tracker {

	public void send(Map<String, String> params) {
	}
}
