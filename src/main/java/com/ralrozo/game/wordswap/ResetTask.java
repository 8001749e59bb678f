/*
 * Runs once on a Timer thread after a word animation fades out, returning its box size, opacities
 * and static flags to resting values, then cancelling the timer so its thread ends.
 */
package com.ralrozo.game.wordswap;

import java.util.Timer;
import java.util.TimerTask;

class ResetTask extends TimerTask {

	final Timer timer;
	final WordAnimation owner;
	
	ResetTask(WordAnimation owner, Timer inTimer) {
		this.owner = owner;
		timer = inTimer;
	}

	@Override
	public void run() {
		owner.shadowPaint.setAlpha(50);
		owner.boxWidth = 1;
		owner.boxHeight = 1;
		owner.alpha = 255;
		owner.bitmapPaint.setAlpha(owner.alpha);
		owner.textPaint.setAlpha(owner.alpha);
		WordAnimation.idle = true;
		WordAnimation.animating = false;
		timer.cancel();
	}		
}
