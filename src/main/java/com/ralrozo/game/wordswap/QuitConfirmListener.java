/*
 * YES button of the quit dialog; it reaches the game screen through the activity's gameView.
 */
package com.ralrozo.game.wordswap;

import android.content.DialogInterface;

class QuitConfirmListener implements DialogInterface.OnClickListener {

	final WordSwapActivity activity;

	QuitConfirmListener(WordSwapActivity activity) {
		this.activity = activity;
	}

	/**
	 * YES leaves the level for the main menu, as the pause screen's main-menu button does.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		GameScreen screen = activity.gameView.gameScreen;
		// The dialog is dismissed first, then the pause screen's listener runs directly on the
		// screen's own menuButton, with no tap needed.
		new MainMenuListener(screen).onClick(screen.menuButton);
	}

}
