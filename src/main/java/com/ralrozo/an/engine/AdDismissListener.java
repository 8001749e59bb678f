/*
 * Button handler that sets Scene state 0, calls Ad_Handler.ad_ints_displayAd, then clears both
 * LevelSelectScreen popup flags.
 */
package com.ralrozo.an.engine;

import com.ralrozo.an.adlibrary2.Ad_Handler;

class AdDismissListener implements ClickListener {

    final LevelSelectScreen owner;

    AdDismissListener(LevelSelectScreen parent) {

        owner = parent;
    }

    @Override
    public void onClick(MenuButton source) {

        Scene.setState(0);
		Ad_Handler.ad_ints_displayAd();
        LevelSelectScreen.showingPopup = false;
        LevelSelectScreen.loadingLevel = false;
    }
}
