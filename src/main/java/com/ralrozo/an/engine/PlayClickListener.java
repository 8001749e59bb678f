/*
 * On click, marks cards as playing, clears the pack list's drag flag and sets scene state 1.
 */
package com.ralrozo.an.engine;

class PlayClickListener implements ClickListener
{
	final CardPanel cardPanel;
	PlayClickListener(CardPanel cardPanel)
	{
		this.cardPanel = cardPanel;
		
	}
	public void onClick(MenuButton button)
	{
		CardPanel.playing = true;
		PackListView.dragged = false;
		Scene.setState(1);
		
		
	}
}
