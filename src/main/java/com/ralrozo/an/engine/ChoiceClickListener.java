/*
 * Handles a tap on one option in a settings choice dialog: it stores the chosen index on the item
 * and saves it at once under a key built from the item's index.
 */
package com.ralrozo.an.engine;

import android.content.DialogInterface;

// Radio button clicker
final class ChoiceClickListener implements DialogInterface.OnClickListener
{
	final int index;
	
	ChoiceClickListener(final int index)
	{
		this.index = index;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		MenuScreen.packs[this.index].selectedOption = which;
		PackManager.scoreEditor.putInt("SETTING_CHECK_BTN_VALUE" + this.index, which);
		PackManager.scoreEditor.commit();
	}
}
