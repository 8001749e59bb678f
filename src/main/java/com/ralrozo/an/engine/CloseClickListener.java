package com.ralrozo.an.engine;

import android.view.View;

/*
 * closes the more games overlay
 */
final class CloseClickListener implements View.OnClickListener 
{
	
	/**
	 * Hides the overlay; the next show adds it back to the parent.
	 */
	public void onClick(View v) 
	{
		MoreGamesOverlay.hide();
	}
	
	
}
