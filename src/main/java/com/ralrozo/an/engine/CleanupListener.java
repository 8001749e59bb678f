package com.ralrozo.an.engine;

// Click handler that releases the sound manager
class CleanupListener implements ClickListener
{
	final LevelSelectScreen owner;

	CleanupListener(final LevelSelectScreen arg1)
	{
		this.owner = arg1;
	}

	@Override
	public void onClick(final MenuButton arg1)
	{
		try
		{
			Scene.getSoundManager().release();
		} catch (final Exception localException)
		{
		}
	}
}
