/*
 * Mutable record for one animated letter: position, velocity, anchor, counters and status flags,
 * all package-private and set directly by callers.
 */
package com.ralrozo.game.wordswap;

public class ParticleData {

	ParticleData(){}
	
	char letter;
	boolean finished = false;
	boolean visible;
	float x;
	float y;
	float velocityX;
	float velocityY;
	int   life;
	boolean flipped;
	
	boolean settled;
	
	/**
	 * Alpha starts at 255, fully opaque.
	 */
	int alpha = 255;
	int frames;
	
	boolean fading;

	float anchorX;
	float anchorY;
	int state;
	boolean busy;
	boolean raised;
	int level;
	boolean matched;
	boolean changed;
	int age;
	boolean falling;
}
