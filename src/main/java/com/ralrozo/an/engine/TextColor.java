/*
 * Holds red, green and blue components for one PackManager paint.
 */
package com.ralrozo.an.engine;

class TextColor
{
	int red,green,blue;
	final PackManager owner;

	TextColor(PackManager owner)
	{
		this.owner = owner;
	}
}
