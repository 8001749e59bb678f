package com.ralrozo.an.engine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/*
 * Web Client that manages page changes
 */
final class MoreGamesWebClient extends WebViewClient 
{
	final WebView webView;//web view that supposed to show the webpage
	
	/*
	 * Method: MoreGamesWebClient(WebView view)
	 * Creates a new client for handling page loading and changing events
	 */
	MoreGamesWebClient(WebView view)
	{
		webView = view;
	}
		
	/**
	 * Returning false lets the web view load every link itself.
	 */
	public boolean shouldOverrideUrlLoading(WebView view, String url) 
	{
		    //NOP
		    return false;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) 
    {
		//if a Google Play store page loaded, get game id and redirect to the market with URI
    	if (url.contains("play.google"))
    	{
			// For "...?id=a.b.c&hl=en" this gives "a.b.c", which the market intent then opens.
			String idUrl = MoreGamesOverlay.extractGameId(url);
			String marketUri = "market://details?id=" + idUrl;//create market URI with given ID:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));//and redirect the store URL to market://
    		MoreGamesOverlay.appContext.startActivity(intent);
    		// Reloading the list keeps the web view off the store page.
    		webView.loadUrl(MoreGamesOverlay.moreGamesUrl);//reload the game list page
    	}
    }

	public void onPageFinished(WebView view, String url) 
    {
		//NOP
    }

	
	
}
