package com.ralrozo.an.engine;

/**
 * Per-level entry holding an index, a scale, an active flag and a count.
 */
public class Frame
{
	int index;
	public float scale;
	boolean active;
	int count;
	
}
