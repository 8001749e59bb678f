package com.ralrozo.an.engine;

/**
 * Per-level entry: failed attempts, star rating, lock flag and best score.
 */
public class Frame
{
	int failedCount;
	public float stars;
	boolean locked;
	int count;
	
}
