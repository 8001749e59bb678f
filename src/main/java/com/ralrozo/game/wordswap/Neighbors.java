package com.ralrozo.game.wordswap;

/**
 * Six RgbColor neighbours plus a row and column.
 */
public class Neighbors {
	RgbColor top;
	RgbColor bottom;
	RgbColor front;
	RgbColor back;
	RgbColor left;
	RgbColor right;
	int row;
	int column;
}
