package com.ralrozo.an.engine;

import android.graphics.Canvas;

/*
 * Interface: FrameRenderer
 * provides a standardized functional interface for drawing specific screens
 */

public interface FrameRenderer
{
	//the function that handles the actual drawing events
	void draw(Canvas canvas, long time);
	/**
	 * Interface fields are static and final, so every renderer shares this one holder.
	 */
	IntHolder screenState = new IntHolder();
	
}
