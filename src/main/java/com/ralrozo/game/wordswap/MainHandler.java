/*
 * Message code 6 is the only one acted on, by calling initLoading on the activity; every other
 * code falls through the switch and is dropped.
 */
package com.ralrozo.game.wordswap;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that starts the loading chain on the main thread.
 */
public class MainHandler extends Handler {

	final WordSwapActivity activity;

	public MainHandler(WordSwapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// GameView sends code 6 once, on the second loading frame.
		switch (msg.what) {
		case 6:
			activity.initLoading();
			break;
		}
	}
}
