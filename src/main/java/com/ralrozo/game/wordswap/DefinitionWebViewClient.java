/*
 * Page-load callback for the definition lookup, holding the fetching dialog and the definition
 * alert that it switches between.
 */
package com.ralrozo.game.wordswap;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DefinitionWebViewClient extends WebViewClient {

	final DefinitionPanel panel;
	final ProgressDialog progress;
	final AlertDialog alert;

	DefinitionWebViewClient(DefinitionPanel panel, ProgressDialog progress, AlertDialog alert) {
		this.panel = panel;
		this.progress = progress;
		this.alert = alert;
	}

	/**
	 * Swaps the fetching message for the definition, unless the lookup was cancelled or timed out
	 * first.
	 */
	@Override
	public void onPageFinished(WebView view, String url) {
		// The fetching dialog stops showing once it is cancelled or the timeout task dismisses it,
		// so a page that finishes late leaves the alert closed.
		if (progress.isShowing()) {
			progress.dismiss();
			alert.show();
		}
	}

}
