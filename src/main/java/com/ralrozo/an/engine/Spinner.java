/*
 * Swings an angle between -limit and limit and rotates a canvas by it around a pivot.
 */
package com.ralrozo.an.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.widget.Scroller;

public class Spinner 
{
	Scroller scroller;
	private RectF bounds;
	private float angle;
	private boolean forward;
	
	Spinner(Context context)
	{
		scroller = new Scroller(context);
		bounds = new RectF();
	}
	
	public void rotate(Canvas canvas, float x, float y, float limit, float speed)
	{
		// With Scene.getTimeMillis() returning 125 and speed 2, the step is 125 * 0.008 * 2 = 2
		// degrees.
		float moveDelta = (Scene.getTimeMillis() * 0.008f) * speed;
		if(forward)
		{
			angle += moveDelta;
		}
		else
		{
			angle -= moveDelta;
		}
		//swing back and forth between -limit and limit
		if(angle >= limit)
		{
			forward = forward ? false : true;
			angle = limit;			
		}
		else
		{
			if(angle <= -limit)
			{
				forward = forward ? false : true;
				angle = -limit;
			}	
		}	
		// The canvas is saved before rotating, so the caller must restore it; a null canvas only
		// advances the angle.
		if(canvas != null)
		{
			canvas.save();
			canvas.rotate(angle, x, y);
		}
	}
	
	
}
