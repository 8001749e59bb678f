/*
 * On click, sets scene state 1, then hides, resets and shows the card panel's cards, in that
 * order.
 */
package com.ralrozo.an.engine;

	class ExitClickListener implements ClickListener
	{
		final CardPanel cardPanel;
		ExitClickListener(CardPanel cardPanel)
		{
			this.cardPanel = cardPanel;
			
		}
		public void onClick(MenuButton button)
		{
			
			Scene.setState(1);
			CardPanel.hideCards();
			CardPanel.resetCards();
			cardPanel.showCards();
			
		}
	}
