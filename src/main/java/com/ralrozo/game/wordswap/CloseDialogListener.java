/*
 * Dialog button listener whose only effect is to dismiss the dialog it is given, whichever button
 * was pressed.
 */
package com.ralrozo.game.wordswap;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {

	final DefinitionPanel panel;

	CloseDialogListener(DefinitionPanel panel) {
		this.panel = panel;
	}

	/**
	 * Close on the definition dialog.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
