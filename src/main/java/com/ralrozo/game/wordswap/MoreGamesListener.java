/*
 * Click handler that switches Scene to state 67, the same state WordSwapActivity.onPause sets
 * during state 65.
 */
package com.ralrozo.game.wordswap;

import com.ralrozo.an.engine.ClickListener;
import com.ralrozo.an.engine.MenuButton;
import com.ralrozo.an.engine.Scene;

class MoreGamesListener implements ClickListener {

	final GameScreen gameScreen;

	MoreGamesListener(GameScreen gameScreen)
	{
		this.gameScreen = gameScreen;
	}
	
	@Override
	public void onClick(MenuButton menuButton) {
		Scene.setState(67);
	}

}
