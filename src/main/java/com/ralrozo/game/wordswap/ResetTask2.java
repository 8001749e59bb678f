/*
 * One-shot timer task: clears WordBoard.falling, then cancels its own Timer so the timer's thread
 * ends.
 */
package com.ralrozo.game.wordswap;

import java.util.Timer;
import java.util.TimerTask;

class ResetTask2 extends TimerTask {
    final GameRenderer owner;
    final Timer timer;

    ResetTask2(GameRenderer owner, Timer timer) {
    	this.owner=owner;
        this.timer = timer;
    }

    @Override
	public void run() {
    		WordBoard.falling=false;
            timer.cancel(); //Terminate the timer thread
    }
}
