/*
 * Plain per-cell data: a letter, points and several boolean flags.
 */
package com.ralrozo.game.wordswap;

public class Tile {

char letter;
boolean solved;
boolean blocked;
boolean selected;
int points;
boolean hidden;
boolean highlighted;
boolean flipped;
	
}
