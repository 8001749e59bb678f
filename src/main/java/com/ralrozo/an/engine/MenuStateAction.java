/*
 * Click handler that picks the next scene state from the current one; states 1, 8, 5 and 6 first
 * ask the ad handler to display an ad, and leaving for state 0 usually also navigates to
 * /MAINMENU.
 */
package com.ralrozo.an.engine;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.analytics.ScreenNavigator;

 class MenuStateAction implements ClickListener {
 final MainMenuScene owner;

	 MenuStateAction(final MainMenuScene scene) {
		 owner = scene;
	 }

	@Override
	public void onClick(MenuButton button) {

		switch(Scene.getState()){

		case 1:

			Ad_Handler.ad_ints_displayAd();

			// With ads enabled, state 1 moves to state 8; otherwise it goes straight back to state
			// 0 and the main menu.
			if(MainMenu.adsEnabled)
				Scene.setState(8);
			else {
				Scene.setState(0);
				ScreenNavigator.navigate(button.context, "/MAINMENU");
			}

			break;

		case 2:

			Scene.setState(1);
			break;

		case 8:

			Ad_Handler.ad_ints_displayAd();

			Scene.setState(0);
			ScreenNavigator.navigate(button.context, "/MAINMENU");
			break;

		case 5:

			Ad_Handler.ad_ints_displayAd();

			Scene.setState(0);
			// Frees the overlay bitmap cached for state 5 before leaving.
			BitmapCache.recycleBitmap(OverlayAnimator.shownImageId);
            ScreenNavigator.navigate(button.context, "/MAINMENU");
			break;

		case 6:

			Ad_Handler.ad_ints_displayAd();

			Scene.setState(0);

			// Frees the overlay flash bitmap cached for state 6 before leaving.
			BitmapCache.recycleBitmap(OverlayAnimator.flashImageId);
            ScreenNavigator.navigate(button.context, "/MAINMENU");

			break;

		default:

		//take it back to overview screen
		Scene.setState(0);
		break;
		}
	}
}
