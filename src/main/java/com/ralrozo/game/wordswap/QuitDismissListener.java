/*
 * Cancel listener of the quit dialog; it only restarts GameScreen's timer, since Android dismisses
 * a cancelled dialog itself.
 */
package com.ralrozo.game.wordswap;

import android.content.DialogInterface;

class QuitDismissListener implements DialogInterface.OnCancelListener {

	final WordSwapActivity activity;

	QuitDismissListener(WordSwapActivity activity) {
		this.activity = activity;
	}

	/**
	 * Back or an outside tap resumes the timer that onBackPressed paused.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		GameScreen.resumeTimer();
	}

}
