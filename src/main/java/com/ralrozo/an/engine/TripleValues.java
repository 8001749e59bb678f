/*
 * Three int components, red, green and blue, plus a reference to an owning LevelSelectScreen.
 */
package com.ralrozo.an.engine;

class TripleValues
{
	int red;
    int green;
    int blue;
	
	final LevelSelectScreen owner;

	TripleValues(final LevelSelectScreen owner)
	{
		this.owner = owner;
	}
}
