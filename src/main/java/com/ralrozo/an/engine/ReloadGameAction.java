/*
 * Click handler that disposes the menu scene's layer, resets its input handler and then shows the
 * more-games overlay.
 */
package com.ralrozo.an.engine;

class ReloadGameAction implements ClickListener {
	
	final MainMenuScene mainMenuScene;
	
	ReloadGameAction(MainMenuScene mainMenuScene) {
		this.mainMenuScene = mainMenuScene;
	}
	
	@Override
	public void onClick(MenuButton menuButton) {
		mainMenuScene.layer.dispose();
		mainMenuScene.inputHandler.reset();
		MoreGamesOverlay.show();
	}
}
