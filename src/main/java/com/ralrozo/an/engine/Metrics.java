package com.ralrozo.an.engine;

/**
 * A layout record: an image id with its place and size, visible only within the package.
 */
public class Metrics 
{
	int imageId;
	int x;
	int y;
	int width;
	int height;
}
