/*
 * NO button of the quit dialog that onBackPressed shows; the timer restarts before the dialog is
 * dismissed.
 */
package com.ralrozo.game.wordswap;

import android.content.DialogInterface;

class QuitCancelListener implements DialogInterface.OnClickListener {

	final WordSwapActivity activity;

	QuitCancelListener(WordSwapActivity activity) {
		this.activity = activity;
	}

	/**
	 * NO resumes the timer that onBackPressed paused.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		GameScreen.resumeTimer();
		dialog.dismiss();
	}

}
