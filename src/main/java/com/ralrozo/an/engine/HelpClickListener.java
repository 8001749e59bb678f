/*
 * On click, stops the scene's sound manager, skipping the call when no sound manager exists.
 */
package com.ralrozo.an.engine;

	class HelpClickListener implements ClickListener
	{
		final CardPanel cardPanel;
		HelpClickListener(CardPanel cardPanel)
		{
			this.cardPanel = cardPanel;
			
		}
		public void onClick(MenuButton button)
		{
			if(Scene.getSoundManager() != null)
			{
				Scene.getSoundManager().stop();
			}
			
		}
	}
