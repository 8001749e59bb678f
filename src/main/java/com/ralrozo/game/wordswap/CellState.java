/*
 * Plain per-cell animation record: positions, counters, flags and values.
 */
package com.ralrozo.game.wordswap;

public class CellState {
	float startX;
	float startY;
	float targetX;
	float targetY;
	int count;
	boolean settled;
	boolean falling;
	int shownValue;
	int wantedValue;
	int move;
	boolean visible;
	
}
