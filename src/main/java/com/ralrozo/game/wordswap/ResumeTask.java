/*
 * One-shot timer task run after a blast: clears WordBoard.blasting and GameScreen.started, calls
 * WordBoard.dropTiles, then cancels its Timer.
 */
package com.ralrozo.game.wordswap;

import java.util.Timer;
import java.util.TimerTask;

class ResumeTask extends TimerTask {
    final GameRenderer owner;
    final Timer timer;

    ResumeTask(GameRenderer owner, Timer timer) {
    	this.owner=owner;
        this.timer = timer;
    }

    @Override
	public void run() {
    		WordBoard.blasting=false;
    		GameScreen.started=false;
   		 	WordBoard.dropTiles();
            
            timer.cancel(); //Terminate the timer thread
    }
}
