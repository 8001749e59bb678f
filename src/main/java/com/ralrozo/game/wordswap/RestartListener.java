/*
 * Asks for restart confirmation. It pauses the game timer before showing the dialog. NO and cancel
 * resume the timer through their listeners, while YES restarts the stage.
 */
package com.ralrozo.game.wordswap;

import android.app.AlertDialog;
import com.ralrozo.an.engine.ClickListener;
import com.ralrozo.an.engine.MenuButton;

class RestartListener implements ClickListener {

	final GameScreen screen;
	
	RestartListener(GameScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(MenuButton button) {
		GameScreen.pauseTimer();
		new AlertDialog.Builder(button.context)
				.setMessage("Do you want to restart ?")
				.setPositiveButton("YES", new RestartConfirmListener(this))
				.setNegativeButton("NO", new RestartDismissListener(this))
				.setOnCancelListener(new RestartCancelListener(this))
				.show();
	}
	
}
