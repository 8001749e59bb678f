/*
 * Runnable holding the activity and a context; its run is one call to initGame on the activity's
 * gameView with that context.
 */
package com.ralrozo.game.wordswap;

import android.content.Context;

/**
 * Builds the game off the main thread while the loading screen draws.
 */
class LoadTask implements Runnable {

	final WordSwapActivity activity;
	final Context context;

	LoadTask(WordSwapActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void run() {
		activity.gameView.initGame(context);
	}

}
