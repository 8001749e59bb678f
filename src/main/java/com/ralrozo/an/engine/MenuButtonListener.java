/*
 * Flips the static MainMenu.showHighScores on every tap, so two taps bring back the previous mode
 * for the next pack tap.
 */
package com.ralrozo.an.engine;

/**
 * The pack list's menu button: switches a pack tap between the level grid (state 2) and the
 * high-score cards (state 3), and the list's title with it.
 */
class MenuButtonListener implements ClickListener
{
	final PackManager owner;

	MenuButtonListener(final PackManager owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(final MenuButton button)
	{
		MainMenu.showHighScores = !MainMenu.showHighScores;
	}
}
