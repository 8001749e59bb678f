/*
 * Passes a menu button click to its MenuScreen, with the button's index and context, so
 * onItemClicked acts on that item.
 */
package com.ralrozo.an.engine;

class FlingListener implements ClickListener
{
	final MenuScreen owner;

	FlingListener(final MenuScreen menuScreen)
	{
		this.owner = menuScreen;
	}

	@Override
	public void onClick(final MenuButton button)
	{
		owner.onItemClicked(button.index, button.context);
	}
}
