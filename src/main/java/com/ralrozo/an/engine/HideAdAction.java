/*
 * Click handler that asks the object from Scene.getSoundManager() to hide an ad, and does nothing
 * when there is none.
 */
package com.ralrozo.an.engine;

class HideAdAction implements ClickListener {
	
	final MainMenuScene mainMenuScene;
	
	HideAdAction(MainMenuScene mainMenuScene) {
		this.mainMenuScene = mainMenuScene;
	}
	
	@Override
	public void onClick(MenuButton menuButton) {
		
		if (Scene.getSoundManager() != null) {
			Scene.getSoundManager().hideAd();
		}
	}
}
