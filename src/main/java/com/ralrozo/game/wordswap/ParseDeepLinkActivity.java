/*
 * Activity that reads a deep-link id from its launch intent, starts WordSwapActivity and then
 * finishes itself within onCreate.
 */
package com.ralrozo.game.wordswap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.plus.PlusShare;

public class ParseDeepLinkActivity extends Activity{
	
	/**
	 * WordSwapActivity.onDeepLink also passes this host name when it builds a deep-link intent.
	 */
	public static String hostName = "wordswap"; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

	    String deepLinkId = PlusShare.getDeepLinkId(getIntent());
	
	    System.out.println("seldeep"+deepLinkId);
		
		Intent intent = buildIntent(deepLinkId);
		if (intent != null){
			startActivity(intent);
		}
	
		// finish runs whether or not an intent was started, so this activity never stays open.
		finish();
	}

	private Intent buildIntent(String deepLink) {
        Intent intent = new Intent();
        if(hostName.equalsIgnoreCase(deepLink)){
        	intent.setClass(getApplicationContext(), WordSwapActivity.class);
        }else{
        	intent.setClass(getApplicationContext(), WordSwapActivity.class);
        }
   
		return intent;
	}

}
