package com.ralrozo.game.wordswap;

/**
 * Six RgbColor neighbours plus the background and frame image ids.
 */
public class Neighbors {
	RgbColor top;
	RgbColor bottom;
	RgbColor front;
	RgbColor back;
	RgbColor left;
	RgbColor right;
	int backgroundId;
	int frameId;
}
