/*
 * Handles a slider tap only once the ad has loaded. An open slider passes the tap to the ad and
 * tracks the first ad click. A closed slider starts a 1500 ms scroll that CrossPromo.drawSlider
 * animates, unless one is already running.
 */
package com.ralrozo.game.wordswap;

import com.ralrozo.an.analytics.ScreenNavigator;
import com.ralrozo.an.engine.ClickListener;
import com.ralrozo.an.engine.MenuButton;

final class SliderListener implements ClickListener {

	@Override
	public void onClick(MenuButton button) {
		if(CrossPromo.adView.isLoaded()) {
			if(CrossPromo.sliderOpened) {
				CrossPromo.adView.handleClick();
				if(!CrossPromo.adClickTracked) {
					ScreenNavigator.trackEvent(CrossPromo.context, "Cross_Promo", "AdClicked", "", 1);
					CrossPromo.adClickTracked = true;
				}
			} else {
				if(!CrossPromo.sliderScrolling) {
					CrossPromo.sliderScrolling = true;
					// Only x is used when drawing: a sliderWidth of 256 moves the slider 178
					// design units left.
					CrossPromo.scroller.startScroll(0, 0, CrossPromo.sliderWidth - 78, CrossPromo.sliderHeight, 1500);
				}
			}
		}
	}
	
}
