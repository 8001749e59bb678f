/*
 * Callback MenuButton invokes, passing itself, when a click completes on it.
 */
package com.ralrozo.an.engine;

public interface ClickListener
{
	public void onClick(MenuButton button);
}
