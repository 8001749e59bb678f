package com.ralrozo.an.engine;

/**
 * Opens the level at button.index in the selected pack, unless that level's frame is locked.
 */
class LevelSelectClickListener implements ClickListener
	{
		final CardPanel cardPanel;
		LevelSelectClickListener(CardPanel cardPanel)
		{
			this.cardPanel = cardPanel;
			
		}
		public void onClick(MenuButton button)
		{
			LevelData pack = PackManager.packs[MainMenuScene.getSelectedLevel()];
			// A locked frame blocks entry, and only the tooltip is shown.
			if(pack.levels[button.index].locked)
			{
				//show tooltip to tell player to continue earlier levels
				BitmapCache.showTooltip("Complete Previous Levels to Unlock this Level");
				return;
			}

		CardPanel.setPlaying(true);
		Scene.setState(65);
		MainMenuScene.setPageIndex(button.index);
		FrameRenderer.screenState.value = 302;
		}
	}
