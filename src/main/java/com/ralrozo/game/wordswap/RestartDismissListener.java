/*
 * Handles NO in the restart dialog: resumes the timer that RestartListener paused, then closes the
 * dialog.
 */
package com.ralrozo.game.wordswap;

import android.content.DialogInterface;

class RestartDismissListener implements DialogInterface.OnClickListener {

	final RestartListener owner;
	
	RestartDismissListener(RestartListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		GameScreen.resumeTimer();
		dialog.dismiss();
	}
	
}
