/*
 * Callback MenuButton invokes in mode 1 with the checked state after flipping it.
 */
package com.ralrozo.an.engine;

public interface ToggleListener2
{
	public void onToggle(MenuButton button, boolean state);
}
