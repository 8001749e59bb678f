package com.ralrozo.an.engine;

/**
 * Margins on each side plus a gap, visible only within the package.
 */
public class Metrics 
{
	int marginLeft;
	int marginTop;
	int marginRight;
	int marginBottom;
	int gap;
}
