/*
 * Opens MoreGamesOverlay on click; CrossPromo binds it to the more-games button shown when no ad
 * has loaded.
 */
package com.ralrozo.game.wordswap;

import com.ralrozo.an.engine.ClickListener;
import com.ralrozo.an.engine.MenuButton;
import com.ralrozo.an.engine.MoreGamesOverlay;

final class ExtraButtonListener implements ClickListener {

	@Override
	public void onClick(MenuButton button) {
		MoreGamesOverlay.show();
	}
	
}
