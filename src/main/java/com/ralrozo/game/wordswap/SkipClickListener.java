/*
 * Skip button on the word board.
 */
package com.ralrozo.game.wordswap;

import com.ralrozo.an.engine.ClickListener;
import com.ralrozo.an.engine.MenuButton;

class SkipClickListener implements ClickListener {

	final DefinitionPanel panel;

	SkipClickListener(DefinitionPanel panel) {
		this.panel = panel;
	}

	/**
	 * Closes the word board and hands the level to its result, which GameScreen.drawGame shows.
	 */
	@Override
	public void onClick(MenuButton button) {
		// Both opening flags are cleared so the panel is left in its closing state alone, and
		// gameOver is raised in the same tap.
		panel.opening = false;
		panel.fullyOpen = false;
		panel.closing = true;
		GameScreen.gameOver = true;
	}

}
