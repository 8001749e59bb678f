/*
 * Undoes PlayListener's pause on click: clears levelLoaded, switches the scene to state 65 and
 * restarts the game timer before clearing timePaused.
 */
package com.ralrozo.game.wordswap;

import com.ralrozo.an.engine.ClickListener;
import com.ralrozo.an.engine.MenuButton;
import com.ralrozo.an.engine.Scene;

class ResumeListener implements ClickListener {

	final GameScreen screen;
	
	ResumeListener(GameScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(MenuButton button) {
		screen.levelLoaded = false;
		Scene.setState(65);
		GameScreen.resumeTimer();
		GameScreen.timePaused = false;
	}

}
