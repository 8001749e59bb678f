/*
 * Lifecycle contract with no code of its own; OverlayAnimator's implementation expects onAttach
 * after loadData, loads its images in resume and recycles them in dispose.
 */
package com.ralrozo.an.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.io.BufferedReader;

/**
 * Lifecycle, drawing and input contract for a screen. Input arrives both as a raw MotionEvent and
 * as a type plus coordinates.
 */
public interface InputHandler 
{
	 
	 public abstract void init();
	 public abstract void loadData(BufferedReader aIn, Context context);
	 public abstract void onAttach(Context attachedContext);   
	 public abstract void resume();
	 public abstract void dispose();
	
	 public abstract void draw(Canvas c);
	 /**
	  * OverlayAnimator adds this long to its animation clock on every drawFrame and drawOverlay
	  * call.
	  */
	 public abstract void drawFrame(Canvas c, long animTime);
	 public abstract void drawOverlay(Canvas c, long animTime);
	 
	 public abstract void onTouchEvent(MotionEvent event);
	 public abstract void onInput(int type, int x, int y);
	 public abstract void reset();


	 


	
	 
}
