/*
 * Orders WordEntry objects by their highlighted flag, false before true, as Boolean.compareTo
 * does; other types fail the cast.
 */
package com.ralrozo.game.wordswap;

import java.util.Comparator;

public class WordComparator implements Comparator {

	@Override
	public int compare(Object first, Object second) {
		return compareWords((WordEntry)first, (WordEntry)second);
	}

	public int compareWords(WordEntry w1, WordEntry w2) {
		return new Boolean(w1.highlighted).compareTo(new Boolean(w2.highlighted));
	}

}
