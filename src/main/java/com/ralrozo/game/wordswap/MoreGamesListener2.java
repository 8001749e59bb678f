/*
 * Forwards a click to the cross-promo ad view, which must already exist; CrossPromo binds it to
 * the try-now button.
 */
package com.ralrozo.game.wordswap;

import com.ralrozo.an.engine.ClickListener;
import com.ralrozo.an.engine.MenuButton;

final class MoreGamesListener2 implements ClickListener {

	@Override
	public void onClick(MenuButton button) {
		CrossPromo.adView.handleClick();
	}
	
}
