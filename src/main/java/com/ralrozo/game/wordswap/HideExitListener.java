/*
 * Hides the exit screen on click, which also resumes the scene engine through
 * setExitScreenVisible.
 */
package com.ralrozo.game.wordswap;

import com.ralrozo.an.engine.ClickListener;
import com.ralrozo.an.engine.MenuButton;

final class HideExitListener implements ClickListener {

	@Override
	public void onClick(MenuButton button) {
		CrossPromo.setExitScreenVisible(false);
	}
	
}
