/*
 * Click handler that hides CardPanel, switches Scene to state 65, opens the menu page given by the
 * button's index and sets the renderer's screen state.
 */
package com.ralrozo.an.engine;

class ShowMainMenuAction implements ClickListener {
	
	final MainMenuScene mainMenuScene;
	
	ShowMainMenuAction(MainMenuScene mainMenuScene) {
		this.mainMenuScene = mainMenuScene;
	}
	
	@Override
	public void onClick(MenuButton menuButton) {
		CardPanel.setVisible(false);
		// State 65 is the one WordSwapActivity checks to keep the screen on and to ask before
		// quitting.
		Scene.setState(65);
		MainMenuScene.setPageIndex(menuButton.index);
		FrameRenderer.screenState.value = 302;
	}
}
