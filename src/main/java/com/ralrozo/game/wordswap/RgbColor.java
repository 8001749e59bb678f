/*
 * Plain holder whose three parts are set once by the package-private constructor.
 */
package com.ralrozo.game.wordswap;

/**
 * One theme colour as red, green and blue parts (0-255).
 */
public class RgbColor {
	int red;
	int green;
	int blue;
	RgbColor(int red, int green, int blue) {
		this.red = red;
		this.green = green;
		this.blue = blue;
	}
}
