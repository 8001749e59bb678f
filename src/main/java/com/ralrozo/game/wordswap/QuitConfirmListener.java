package com.ralrozo.game.wordswap;

import android.content.DialogInterface;
import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.analytics.ScreenNavigator;
import com.ralrozo.an.engine.Scene;

class QuitConfirmListener implements DialogInterface.OnClickListener {

	final WordSwapActivity activity;

	QuitConfirmListener(WordSwapActivity activity) {
		this.activity = activity;
	}

	/**
	 * YES leaves the level for the main menu, as the pause screen's MainMenuListener does.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Scene.setState(0);
		activity.gameView.menuScreen.setStage(303);
		GameView.resetBoard();

		Ad_Handler.ad_ints_displayAd();

		ScreenNavigator.trackPage(activity, "/MAINMENU");
	}

}
