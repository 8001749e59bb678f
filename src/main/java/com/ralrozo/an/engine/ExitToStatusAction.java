/*
 * Click handler that disposes the menu layer, resets input and menu state, commits scores,
 * releases menu resources, hides the panel, sets scene state 8 and navigates to /GAMESTATUS.
 */
package com.ralrozo.an.engine;

import com.ralrozo.an.analytics.ScreenNavigator;

 class ExitToStatusAction implements ClickListener {
	 final MainMenuScene owner;

	 ExitToStatusAction(final MainMenuScene scene) {
		 owner = scene;
	 }

	@Override
	public void onClick(MenuButton button) {

		owner.layer.dispose();
		owner.inputHandler.reset();

		MainMenu.resetState();

		PackManager.scoreEditor.commit();

		MainMenu.releaseResources();
		MainMenuScene.menuPanel.hide();
		Scene.setState(8);
		ScreenNavigator.navigate(button.context,"/GAMESTATUS");
	}
}
