/*
 * The narrower screen contract, with no draw, drawOverlay, MotionEvent input or reset;
 * MainMenuScene's layer field holds one, which the tests cast to MenuScreen.
 */
package com.ralrozo.an.engine;

import android.content.Context;
import android.graphics.Canvas;

import java.io.BufferedReader;

/**
 * The same lifecycle as InputHandler, with only a frame draw and coordinate input.
 */
public interface Layer
{	
	public abstract void init();
	public abstract void loadData(BufferedReader aIn, Context context);
	public abstract void onAttach(Context attachedContext);   
	public abstract void resume();
	public abstract void dispose();
	
	public abstract void drawFrame(Canvas c, long animTime);
	public abstract void onInput(int type, int x, int y);

}
