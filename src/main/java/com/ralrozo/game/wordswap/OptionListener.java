/*
 * Click handler that keeps its GameScreen in a field yet sends each click to the shared static
 * undo history rather than to that screen.
 */
package com.ralrozo.game.wordswap;

import com.ralrozo.an.engine.ClickListener;
import com.ralrozo.an.engine.MenuButton;

class OptionListener implements ClickListener {

	final GameScreen screen;
	
	OptionListener(GameScreen screen) {
		this.screen = screen;
	}
	
	/**
	 * Delegates to undo on the static GameScreen.undoHistory.
	 */
	@Override
	public void onClick(MenuButton button) {
		GameScreen.undoHistory.undo();
	}
	
}
