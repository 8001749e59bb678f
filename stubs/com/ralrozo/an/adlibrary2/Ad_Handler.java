// Stand-in for the maker's ad library (interstitial, start-up and banner ads): it shows no ad.
package com.ralrozo.an.adlibrary2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ralrozo.an.adlibrary2.IGT_Ad_IntsDataHelper.IGT_IntsAdListener;

public class Ad_Handler {

	static IGT_IntsAdListener listener;

	public static void ad_ints_init(Activity activity, String adUnitId, String appId, String zoneId, Object extra, String infoUrl) {
	}

	public static void ad_panelints_initV3(Activity activity, int closeImageId, RelativeLayout layout, Object extra) {
	}

	public static void ad_ban_init(Activity activity, String adUnitId, int screenWidth, int screenHeight) {
	}

	// No banner view, so nothing is added to the layout.
	public static View ad_ban_getAdView() {
		return null;
	}

	public static ViewGroup.LayoutParams ad_ban_getAdParams() {
		return null;
	}

	// No start-up ad is shown.
	public static boolean ad_ints_skip_getStartUpAdStatus() {
		return false;
	}

	public static void ad_ints_skip_setIgtAdListener(IGT_IntsAdListener adListener) {
		listener = adListener;
	}

	public static void ad_ints_skip_butClicked(boolean clicked) {
	}

	public static void ad_ban_displayAd() {
	}

	public static void ad_ban_hideAdView() {
	}

	public static void ad_ban_showAdView() {
	}

	public static void ad_ints_displayAd() {
	}

	public static void ad_ints_show_exit_ad() {
	}

	public static void ad_all_onStart(Activity activity) {
	}

	public static void ad_all_onStop(Activity activity) {
	}

	public static void ad_all_onPause(Activity activity) {
	}

	public static void ad_all_onResume(Activity activity) {
	}

	public static void ad_all_onDestroy(Activity activity) {
	}

	public static void ad_all_onBackPressed() {
	}
}
