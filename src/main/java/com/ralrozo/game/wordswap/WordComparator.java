package com.ralrozo.game.wordswap;

import java.util.Comparator;

public class WordComparator implements Comparator {

	@Override
	public int compare(Object arg0, Object arg1) {
		return compareWords((WordEntry)arg0, (WordEntry)arg1);
	}

	/**
	 * Orders by highlighted, so false sorts before true.
	 */
	public int compareWords(WordEntry w1, WordEntry w2) {
		return new Boolean(w1.highlighted).compareTo(new Boolean(w2.highlighted));
	}

}
