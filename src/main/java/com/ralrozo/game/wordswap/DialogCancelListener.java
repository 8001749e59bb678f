/*
 * Cancel listener that clears DefinitionPanel.lookupActive; Android dismisses a cancelled dialog
 * itself, so this only records that the lookup has ended.
 */
package com.ralrozo.game.wordswap;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

	final DefinitionPanel panel;

	DialogCancelListener(DefinitionPanel panel) {
		this.panel = panel;
	}

	/**
	 * Back or an outside tap on the fetching message ends the lookup; the page, if it loads
	 * later, is not shown.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		panel.lookupActive = false;
	}

}
