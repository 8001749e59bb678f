/*
 * Click handler for the menu's toggle button. It plays sound 2, hides OverlayAnimator's hint and
 * marks the menu as used, then flips MenuScreen's static flags. From rest it starts opening,
 * during a close it reopens, and while opening or open it starts closing. transitionPending is set
 * whenever opening starts, and drawFrame needs it before a later close can slide the panel shut.
 */
package com.ralrozo.an.engine;

class ToggleListener implements ClickListener
{
	final MenuScreen owner;

	ToggleListener(final MenuScreen owner)
	{
		this.owner = owner;
	}

	@Override
	public void onClick(final MenuButton button)
	{
		SoundManager.playSound(2);
		OverlayAnimator.showHint = false;
		OverlayAnimator.menuUsed = true;
        // Toggle open/close state machine
        if ((MenuScreen.opening) || (MenuScreen.closing))
        {
            if (MenuScreen.closing)
            {
                MenuScreen.opening = true;
                MenuScreen.closing = false;
                MenuScreen.transitionPending = true;
            }
            else
                if (!MenuScreen.closing)
                {
                    MenuScreen.closing = true;
                    MenuScreen.opening = false;
                }
        }
		else
		{
			MenuScreen.opening = true;
			MenuScreen.transitionPending = true;
		}
	}
}
