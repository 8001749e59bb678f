/*
 * On click, pauses the scene's sound manager if one exists; nothing else changes.
 */
package com.ralrozo.an.engine;

	class OptionsClickListener implements ClickListener
	{
		final CardPanel cardPanel;
		OptionsClickListener(CardPanel cardPanel)
		{
			this.cardPanel = cardPanel;
			
		}
		public void onClick(MenuButton button)
		{
			if(Scene.getSoundManager() != null)
			{
				Scene.getSoundManager().pause();
			}
			
		}
	}
