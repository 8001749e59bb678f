package com.ralrozo.an.engine;

/**
 * A source region of an image: its x and y, width and height.
 */
public class Box 
{
	public int x;
	public int width;
	public int y;
	public int height;
}
