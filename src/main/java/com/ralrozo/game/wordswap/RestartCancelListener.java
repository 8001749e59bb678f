/*
 * Resumes the game timer when the restart dialog is cancelled, balancing the pause RestartListener
 * makes before showing it.
 */
package com.ralrozo.game.wordswap;

import android.content.DialogInterface;

class RestartCancelListener implements DialogInterface.OnCancelListener {

	final RestartListener owner;
	
	RestartCancelListener(RestartListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCancel(DialogInterface dialog) {
		GameScreen.resumeTimer();
	}			

	
}
