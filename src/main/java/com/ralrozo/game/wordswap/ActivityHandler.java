package com.ralrozo.game.wordswap;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that runs activity UI requests on the main thread.
 */
public class ActivityHandler extends Handler {
	
	/**
	 * Reference to the Activity class
	 */
	final WordSwapActivity activity;	
	
	public ActivityHandler(WordSwapActivity activity) {
		this.activity = activity;		
	}
		
	@Override
	public void handleMessage(Message msg) {		
		// Code 2 shows the shared progress dialog and code 3 cancels it. Code 4 updates
		// keep-screen-on, and any other code is ignored.
		switch (msg.what) {
		case 2:
			WordSwapActivity.progressDialog.show();			
			break;
		case 3:
			WordSwapActivity.progressDialog.cancel();			
			break;		
		case 4:
			activity.updateKeepScreenOn();			
			break;	
		 
		}
	}	
}
