/*
 * Pairs a text label with a float progress value, bound to a card panel.
 */
package com.ralrozo.an.engine;

class LabelInfo
{
	final CardPanel cardPanel;
	LabelInfo(CardPanel cardPanel)
	{
		this.cardPanel = cardPanel;
	}
	
	float progress;
	String label;
}
