package com.ralrozo.an.engine;

import android.content.DialogInterface;

// Radio button clicker
final class ChoiceClickListener implements DialogInterface.OnClickListener
{
	final int index;
	
	ChoiceClickListener(final int arg2)
	{
		this.index = arg2;
	}

	@Override
	public void onClick(final DialogInterface arg1, final int arg2)
	{
		// Saves the tapped choice right away under the entry's index key, before OK is pressed.
		MenuScreen.packs[this.index].selectedOption = arg2;
		PackManager.scoreEditor.putInt("SETTING_CHECK_BTN_VALUE" + this.index, arg2);
		PackManager.scoreEditor.commit();
	}
}
