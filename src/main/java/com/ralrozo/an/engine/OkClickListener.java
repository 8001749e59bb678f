package com.ralrozo.an.engine;

import android.content.DialogInterface;

// OK button clicker of the setting dialog
final class OkClickListener implements DialogInterface.OnClickListener
{
	final int i;
	
	OkClickListener(final int arg2)
	{
		this.i = arg2;
	}

	@Override
	public void onClick(final DialogInterface arg1, final int arg2)
	{
		// Reloads pack info only when this dialog's entry is the active selected one.
		if ((MenuItem.isActive()) && (this.i == MenuItem.selectedIndex))
			PackManager.loadPackInfo();
	}

	// End of OkClickListener class
}
