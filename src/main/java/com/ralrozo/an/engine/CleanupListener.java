/*
 * On a button click, gets the sound manager from Scene and releases it; any exception the release
 * throws is discarded.
 */
package com.ralrozo.an.engine;

// Click handler that releases the sound manager
class CleanupListener implements ClickListener
{
	final LevelSelectScreen owner;

	CleanupListener(final LevelSelectScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(final MenuButton button)
	{
		try
		{
			Scene.getSoundManager().release();
		} catch (final Exception e)
		{
		}
	}
}
