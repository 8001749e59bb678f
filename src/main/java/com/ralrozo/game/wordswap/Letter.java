/*
 * Holds one letter with its value and a count that starts at zero.
 */
package com.ralrozo.game.wordswap;

public class Letter {
	char letter;
	int value;
	int count = 0;
	Letter(char letter, int value) {
		this.letter = letter;
		this.value = value;
	}
}
