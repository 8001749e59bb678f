// Stand-in for the maker's analytics (page and event tracking): logs page views and events.
package com.ralrozo.an.analytics;

import android.content.Context;
import android.util.Log;

public class ScreenNavigator {

	static final String TAG = "ScreenNavigator";
	static String trackingId;

	public static void configure(String id) {
		trackingId = id;
	}

	public static void navigate(Context context, String page) {
		trackPage(context, page);
	}

	public static void trackPage(Context context, String page) {
		Log.i(TAG, "page " + page);
	}

	public static void trackView(Context context, String view) {
		trackPage(context, view);
	}

	public static void trackEvent(Context context, String category, String action, String label, long value) {
		Log.i(TAG, "event " + category + " " + action + " " + label + " " + value);
	}
}
