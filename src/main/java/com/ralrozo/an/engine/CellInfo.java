/*
 * Record of a cell's x, y and count, bound to a card panel.
 */
package com.ralrozo.an.engine;

class CellInfo
{
	final CardPanel cardPanel;
	CellInfo(CardPanel cardPanel)
	{
		this.cardPanel = cardPanel;
	}
	
	int cellX;
	int cellY;
	int cellCount;
}
