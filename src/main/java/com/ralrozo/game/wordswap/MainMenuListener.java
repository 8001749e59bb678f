/*
 * Returns to the main menu: sets scene state 0, the state where CrossPromo.onTouchEvent handles
 * the slider. It then moves the screen to stage 303, resets the board, calls
 * Ad_Handler.ad_ints_displayAd and records the page view.
 */
package com.ralrozo.game.wordswap;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.analytics.ScreenNavigator;
import com.ralrozo.an.engine.ClickListener;
import com.ralrozo.an.engine.MenuButton;
import com.ralrozo.an.engine.Scene;

class MainMenuListener implements ClickListener {

	final GameScreen screen;
	
	MainMenuListener(GameScreen screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(MenuButton button) {
		Scene.setState(0);
		screen.setStage(303);
		GameView.resetBoard();
		
		Ad_Handler.ad_ints_displayAd();
		
		ScreenNavigator.trackPage(button.context, "/MAINMENU");
	}
	
}
