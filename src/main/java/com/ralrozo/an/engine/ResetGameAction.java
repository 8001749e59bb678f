/*
 * Click handler that tears down the menu scene's layer and input, deactivates CardPanel, switches
 * Scene to state 1 and then updates the scene's game data.
 */
package com.ralrozo.an.engine;

class ResetGameAction implements ClickListener {
	
	final MainMenuScene mainMenuScene;
	
	ResetGameAction(MainMenuScene mainMenuScene) {
		this.mainMenuScene = mainMenuScene;
	}
	
	@Override
	public void onClick(MenuButton menuButton) {
		mainMenuScene.layer.dispose();
		mainMenuScene.inputHandler.reset();
		CardPanel.active = false;
		Scene.setState(1);
		mainMenuScene.gameData.update();
	}
}
