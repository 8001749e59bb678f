/*
 * Finishes the activity on click by casting CrossPromo.context, so init must have been given a
 * WordSwapActivity.
 */
package com.ralrozo.game.wordswap;

import com.ralrozo.an.engine.ClickListener;
import com.ralrozo.an.engine.MenuButton;

final class ExitConfirmListener implements ClickListener {

	@Override
	public void onClick(MenuButton button) {
		((WordSwapActivity) CrossPromo.context).finish();
	}
	
}
