/*
 * Pauses play on click: marks the level loaded, switches the scene to state 67 and stops the game
 * timer; ResumeListener reverses each of these steps.
 */
package com.ralrozo.game.wordswap;

import com.ralrozo.an.engine.ClickListener;
import com.ralrozo.an.engine.MenuButton;
import com.ralrozo.an.engine.Scene;

class PlayListener implements ClickListener {

	final GameScreen screen;
	
	PlayListener(GameScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(MenuButton button) {
		screen.levelLoaded = true;
		Scene.setState(67);
		GameScreen.timePaused = true;
		GameScreen.pauseTimer();
	}
	
}
