/*
 * Click handler that asks Scene's sound manager to show an interstitial under the app name, and
 * skips this when no manager exists.
 */
package com.ralrozo.an.engine;

import android.app.Activity;

class ShowInterstitialAction implements ClickListener {
	
	final MainMenuScene mainMenuScene;
	
	ShowInterstitialAction(MainMenuScene mainMenuScene) {
		this.mainMenuScene = mainMenuScene;
	}	

	@Override
	public void onClick(MenuButton menuButton) {
	   if (Scene.getSoundManager() != null) {
			// The cast requires the button's context to be an Activity; any other context throws
			// ClassCastException.
			Scene.getSoundManager().showInterstitial(Scene.appName, (Activity) menuButton.context);
		}
	}
}
