package com.ralrozo.an.engine;

/**
 * Four public edges; nothing keeps left below right or top below bottom.
 */
public class Box 
{
	public int left;
	public int right;
	public int top;
	public int bottom;
}
