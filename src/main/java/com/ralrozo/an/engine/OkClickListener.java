/*
 * When items are active and this dialog's item is the one at MenuItem.selectedIndex, OK reloads
 * pack info through PackManager.loadPackInfo; otherwise it does nothing.
 */
package com.ralrozo.an.engine;

import android.content.DialogInterface;

// OK button clicker of the setting dialog
final class OkClickListener implements DialogInterface.OnClickListener
{
	final int index;
	
	OkClickListener(final int index)
	{
		this.index = index;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which)
	{
		if ((MenuItem.isActive()) && (this.index == MenuItem.selectedIndex))
			PackManager.loadPackInfo();
	}
}
