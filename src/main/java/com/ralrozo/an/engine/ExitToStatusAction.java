package com.ralrozo.an.engine;

import com.ralrozo.an.analytics.ScreenNavigator;

 class ExitToStatusAction implements ClickListener {
	 final MainMenuScene owner;

	 ExitToStatusAction(final MainMenuScene menuScene1) {
		 owner = menuScene1;
	 }

	@Override
	public void onClick(MenuButton b1) {

		owner.layer.dispose();
		owner.inputHandler.reset();

		MainMenu.resetState();

		// Data is saved before menu resources are released and the state switches to 8.
		PackManager.scoreEditor.commit();

		MainMenu.releaseResources();
		MainMenuScene.menuPanel.hide();
		Scene.setState(8);
		ScreenNavigator.navigate(b1.context,"/GAMESTATUS");
	}
}
