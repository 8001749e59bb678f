/*
 * Handles YES in the restart dialog: closes it, sends the owner's screen to stage 302 and sets
 * scene state 65, the same state ResumeListener sets.
 */
package com.ralrozo.game.wordswap;

import android.content.DialogInterface;
import com.ralrozo.an.engine.Scene;

class RestartConfirmListener implements DialogInterface.OnClickListener {

	final RestartListener owner;
	
	RestartConfirmListener(RestartListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.screen.setStage(302);
		Scene.setState(65);
	}
	
}
