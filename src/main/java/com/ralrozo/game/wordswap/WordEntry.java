/*
 * A word with its highlighted and selected flags; snapshots copy only text and highlight.
 */
package com.ralrozo.game.wordswap;

public class WordEntry {
	boolean highlighted, selected;
	String text;
	public WordEntry(String word, boolean highlight) {
		text = word;
		highlighted = highlight;
	}
}
