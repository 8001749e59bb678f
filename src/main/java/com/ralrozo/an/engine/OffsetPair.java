/*
 * A float x and y pair, plus a reference to an owning LevelSelectScreen.
 */
package com.ralrozo.an.engine;

class OffsetPair
{
	float x;
    float y;
	
	final LevelSelectScreen owner;

	OffsetPair(final LevelSelectScreen owner)
	{
		this.owner = owner;
	}
}
