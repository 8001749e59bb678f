/*
 * Button click handler that stops the scene's sound manager and discards any exception from doing
 * so.
 */
package com.ralrozo.an.engine;

	class CancelClickListener implements ClickListener
	{
		final CardPanel cardPanel;
		CancelClickListener(CardPanel cardPanel)
		{
			this.cardPanel = cardPanel;
			
		}
		public void onClick(MenuButton button)
		{
			
			try
			{
				
				Scene.getSoundManager().stop();
				
			}
			catch(Exception ex){}			 
			
		}
	}
