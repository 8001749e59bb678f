/*
 * Timer task holding the lookup's fetching dialog and the Timer that runs it.
 */
package com.ralrozo.game.wordswap;

import android.app.ProgressDialog;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Gives up on a lookup: runs on the Timer's thread, closes the fetching message, then cancels its
 * timer.
 */
class DictionaryTimeoutTask extends TimerTask {

	final DefinitionPanel panel;
	final ProgressDialog progress;
	final Timer timer;

	DictionaryTimeoutTask(DefinitionPanel panel, ProgressDialog progress, Timer timer) {
		this.panel = panel;
		this.progress = progress;
		this.timer = timer;
	}

	@Override
	public void run() {
		progress.dismiss();
		// Cancelling its own timer from inside run is allowed and stops every later task on that
		// timer, so the timeout acts at most once.
		timer.cancel();
	}

}
