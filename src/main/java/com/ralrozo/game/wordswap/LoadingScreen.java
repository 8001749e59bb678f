/*
 * Draws the startup splash, one draw call per frame. It first shows a logo: a 16-frame sprite
 * sheet on the first three launches, or else a still logo revealed by a widening rounded wipe. It
 * then shows a bouncing dot and a widening tagline, and finally a wave-filled LOADING... label.
 * Progress lives in fields that are advanced by the per-frame Scene.getTimeMillis() value and by
 * wall-clock time. stage moves from 0 to 1 when the frame counter reaches 16, and the fade then
 * reports completion to the engine.
 */
package com.ralrozo.game.wordswap;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.engine.Scene;

public class LoadingScreen {

	/**
	 * Tagline image, decoded only when stage 0 ends; stage 1 draws it, so it is non-null there.
	 */
	Bitmap bitmap;
	
	Bitmap logoBitmap;
	Bitmap dotBitmap;
	
	BitmapFactory.Options decodeOptions;
	Paint bitmapPaint;

	/**
	 * Frame counter from 0 to 15; it paces stage 0 in both logo modes.
	 */
	float frameCount;
	short stage;
	float barProgress;
	float dotFrame;
	boolean finished;
	float wipeAngle;
	Path clipPath;
	float spare;
	long startMillis;

	static boolean fadeActive;
	long fadeStart = 0;
	
	Context context;
	
	/**
	 * These initializers read WordSwapActivity's static screen size, so this object must be built
	 * after that size is set, or else they are all 0. On a 480-wide screen titleWidth is 240 and
	 * titleHeight is 120.
	 */
	float titleWidth = scaleX(160);
	float titleHeight = titleWidth/2;
	
	float dotSize = scaleX(16);
	/**
	 * The dot sits scaleX(3) right of the logo's left edge and scaleY(14) below its top.
	 */
	float dotX = WordSwapActivity.screenWidth/2 - titleWidth/2+scaleX(3);
	float dotY = WordSwapActivity.screenHeight/2 - titleHeight+scaleY(14);
	
	Rect logoBounds;
	
	boolean useSprite;
  
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	
	public LoadingScreen(Context context){
		this.context = context;
		
		// The launch count persists across runs, and the value after the increment picks the logo,
		// so launches 1 to 3 get the sprite.
		prefs = context.getSharedPreferences("LOADING_LAUNCH_COUNT",0);
		prefsEditor = prefs.edit();
		int launchCount = prefs.getInt("key_loading_launches_count", 0);
		++launchCount;
		prefsEditor.putInt("key_loading_launches_count", launchCount);
		prefsEditor.commit();
	
		// load resources and initialize paints
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPurgeable = true;
		decodeOptions.inSampleSize = 1;
		decodeOptions.inScaled = false;
		decodeOptions.inDensity = 0;
		decodeOptions.inDither = false;
		// RGB_565 drops alpha and uses 2 bytes per pixel; inScaled false keeps the resource's own
		// pixel size.
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		
		//if first three startups use sprite for logo, else use normal logo
		if(launchCount <= 3){
			useSprite = true;
			logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logosprite, decodeOptions);
		}else{
			useSprite = false;
			logoBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.logofinal, decodeOptions);
		}
		
		dotBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dot, decodeOptions);
		
		bitmapPaint = new Paint(); 
		bitmapPaint.setFilterBitmap(true);
	 
		startMillis = 0;
		fadeStart=0;
		frameCount = 0;
		stage = 0;
		barProgress = 0;
		dotFrame = 0;
		finished = false;
		wipeAngle = 0;
		clipPath = new Path();
		textClipPath = new Path();
		spare = 0;
		textBounds = new Rect();
		
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(Color.rgb(153, 104, 13));
		strokePaint.setTextSize(scaleX(20));
		strokePaint.setTextAlign(Paint.Align.CENTER );
		strokePaint.setFilterBitmap(true);
		strokePaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "Aclonica.ttf"));
		strokePaint.setStrokeWidth(scaleX(0.6f));
		strokePaint.setAntiAlias(true);
		
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.rgb(238, 173, 55));
		fillPaint.setTextSize(scaleX(20));
		fillPaint.setTextAlign(Paint.Align.CENTER );
		fillPaint.setAntiAlias(true);
		fillPaint.setFilterBitmap(true);

		fillPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "Aclonica.ttf"));
		fillPaint.getTextBounds("LOADING...",0, "LOADING...".length(), textBounds);
		
		logoBounds = new Rect(); 
		// The logo is centred horizontally with its bottom at the screen's vertical middle; on
		// 480x800 it spans 120,280 to 360,400.
		logoBounds.left = (int)(WordSwapActivity.screenWidth/2.0f - titleWidth/2.0f);
		logoBounds.top = (int)(WordSwapActivity.screenHeight/2.0f - titleHeight);
		logoBounds.right =  (int)(logoBounds.left + titleWidth);
		logoBounds.bottom = (int)(logoBounds.top + titleHeight);
		
		// This resets the static flag, so any value assigned before construction is overwritten.
		fadeActive = false;
	}
    
	public void draw(Canvas canvas)
    {	
		canvas.drawColor(Color.BLACK);
		 
		if(useSprite){
			float x = 0;
			float y = 0;
			
			float width = 1;
			float height = 0.5f;
			
			// The sheet is 8 columns by 2 rows, with frames 0-7 in the top half and 8-15 in the
			// bottom half; frame 10 reads 0.25 to 0.375 of the width in the lower half.
			if(((int)frameCount)<8){
				x = ((int)frameCount)/8.0f;
			}else{
				x = (((int)frameCount)-8)/8.0f;
				y = 0.5f;
			}
			
			canvas.drawBitmap(logoBitmap, 
				new Rect((int)(x*logoBitmap.getWidth()),(int)(y*logoBitmap.getHeight()),(int)((x+width/8.0f)*logoBitmap.getWidth()),(int)((y+height)*logoBitmap.getHeight())),
				logoBounds, bitmapPaint);
		}else{
			long current = Scene.getTimeMillis();
			
			// Clamping the step to 50 ms keeps one slow frame from jumping the wipe; 90 degrees
			// builds up over 2000 ms of steps.
			if(current > 50) current = 50;
			
			wipeAngle += current*90.0f/2000.0f;
			
			if(wipeAngle > 90){
				wipeAngle = 90;
			}
			
			updateClipPath();
			canvas.save();
			canvas.clipPath(clipPath);
			canvas.drawBitmap(logoBitmap, 
					new Rect(0,0,logoBitmap.getWidth(),logoBitmap.getHeight()),
					logoBounds,	bitmapPaint);
			canvas.restore();
		}
	
		switch(stage){
			case 0:
				// After a 700 ms wall-clock hold, frameCount gains 1 per 60 ms of frame time, so
				// the 16 frames take about 960 ms.
				float num = Scene.getTimeMillis()/60.0f;
				
				if(startMillis == 0)
					startMillis = System.currentTimeMillis();
				
				if((System.currentTimeMillis() - startMillis)> 700)
					frameCount += num;
				
				if(frameCount >= 16){
					// This clamps to the last frame, 15, so the sprite keeps showing its final
					// image.
					frameCount = 15;

					bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.tagline , decodeOptions);
					stage = 1;
				}
				break;
			case 1:
				// barProgress keeps growing after the clamp, so this test holds again on each
				// later frame and drawFade runs every frame from then on.
				if(barProgress > 96){
					barProgress = 96;
					drawFade(canvas);
				}
				
				// getWave gives a damped bounce in 480-high design units; it is converted to
				// pixels and used to lift the dot.
				float offset = getWave(dotFrame);
				offset = scaleY(offset);
				
				dotFrame += Scene.getTimeMillis()/900.0f;
				
				if(dotFrame > 10){
					dotFrame = 10;
				}

				canvas.drawBitmap(dotBitmap,
						new Rect(0, 0, dotBitmap.getWidth(), dotBitmap.getHeight()),
						new Rect((int)dotX,(int)(dotY - offset),(int)(dotX+dotSize),(int)(dotY+dotSize - offset)),
						bitmapPaint);

				// The left barProgress/96 share of the tagline is drawn into a fixed rectangle
				// under the logo; at 48 that is the left half.
				canvas.drawBitmap(bitmap,
						new Rect(0,0,(int)(bitmap.getWidth()*(barProgress/96.0f)),bitmap.getHeight()),
						new RectF(scaleX(80),logoBounds.bottom,scaleX(240),logoBounds.bottom+scaleY(16)),
		    	bitmapPaint);
			
				// At 1/12 per ms, 96 is passed after about 1152 ms of frame time.
				barProgress += Scene.getTimeMillis()/12.0f;
				break;
			default:
			break;
		}
    }
	
	/**
	 * fadeStart is set on the first call, and fadeActive picks a 10 s run instead of 2 s. percent
	 * is the elapsed share of the run, so 1000 ms into 2 s gives 50; past the end it is 100 and
	 * the engine is notified.
	 */
	private void drawFade(Canvas canvas){
		 
		float percent;
		
			if(fadeStart == 0){
				fadeStart = System.currentTimeMillis(); 
			}

			if(fadeActive){
				long current = System.currentTimeMillis() - fadeStart;
				percent = 100*current/10000.0f;
				
				if(current > 10000){
					fadeActive = false;
					finished = true;
					// Only the 10 s path also calls Ad_Handler before notifying the engine.
					Ad_Handler.ad_ints_skip_butClicked(true);
					if(Scene.getEngine() != null){
						Scene.getEngine().onAdFinished();
					}
					percent = 100;
				}
					
				drawTitle(canvas, percent);
				
			}else{

				long current = System.currentTimeMillis() - fadeStart;
				percent = 100*current/2000.0f;

				if(current > 2000){
					fadeActive = false;
					finished = true;
					if(Scene.getEngine() != null){
						Scene.getEngine().onAdFinished();
					}
					percent = 100;
				}
					
				drawTitle(canvas, percent);
			}
		}
   
	 /**
	  * Returns |50·sin(4πt)/e^(2t)|, which is zero at every quarter of t and has decaying peaks; t
	  * = 0.125 gives 50/e^0.25 ≈ 38.9.
	  */
	 public float getWave(float input) {
		 double output = 50.0 * Math.sin(input * 2.0f * Math.PI * 2.0);
		  return (float)Math.abs(output / Math.exp(input * 2.0f));
		 }
	
	/**
	 * These map 320x480 design coordinates to the screen; scaleX(160) on a 480-wide screen is 240.
	 */
	private static float scaleX(float num) {
		return WordSwapActivity.screenWidth * num / 320.0f;
	}

	private static float scaleY(float num) {
		return WordSwapActivity.screenHeight * num / 480.0f;
	}
	
	Path textClipPath;
	Rect textBounds;
	Paint strokePaint;
	Paint fillPaint;
	float wavePhase;

	/**
	 * The clip runs from scaleX(5) to that value plus screenWidth·sin(wipeAngle), so it is half
	 * the screen wide at 30 degrees and full width at 90; it reaches 12% of titleHeight above and
	 * below the logo.
	 */
	private void updateClipPath(){
	
		float leftMargin = scaleX(5);
		float y = logoBounds.top - (titleHeight*0.12f); 
		
		RectF clipRect = new RectF(leftMargin, y, scaleX(320)*(float)Math.sin(Math.toRadians(wipeAngle)) +leftMargin, logoBounds.bottom+(titleHeight*0.12f));
		clipPath.reset();
		clipPath.addRoundRect(clipRect, scaleX(35), scaleY(35), Path.Direction.CW);
	}

	 private void drawTitle(Canvas canvas, float progress){
		
		 if(progress > 98) progress = 98;

		 // The box starts textWidth/1.8 left of centre, so it is slightly wider than the text's
		 // left half. It runs from the text top above baseline scaleY(420) down to Scene.scaleY(5)
		 // below that baseline.
		 drawWave(scaleX(160) - (textBounds.width()/1.8f), scaleY(420) - textBounds.height() , textBounds.width(),textBounds.height()+Scene.scaleY(5), progress);

		 // The fill paint is clipped to the area under the wave, then the outline is drawn
		 // unclipped on top.
		 canvas.save();
		 canvas.clipPath(textClipPath);
		 canvas.drawText("LOADING...",scaleX(160),scaleY(420),fillPaint);
		 canvas.restore();
		 
		 canvas.drawText("LOADING...",scaleX(160),scaleY(420),strokePaint);
	 }

	 private void drawWave(float minX, float minY, float wd, float ht, float percProgress){
		 textClipPath.reset();
		 
		 float waveAmp = scaleY(1.8f);
		 float wavLen = scaleX(1.2f);
		 
		 // Wrapping keeps the starting angle between 0 and 359, so the 3440 bound yields a similar
		 // segment count each frame.
		 wavePhase %=360;

		 //top edge of the filled area, rising as progress grows
		 float waveY = minY + (100 - percProgress) * ht / 100;
		 
		 int angle = (int) wavePhase;
		 float currentX = minX;
		 float hY = waveY;
		
		 // The loop runs while the angle is under 3440 or the right edge is not yet passed. The
		 // first pass only moves to the start point; each later pass adds a curve 2·wavLen wide
		 // and steps 30 degrees.
		 for (; angle < 3440 || currentX <= minX + wd; angle += 30) {
			 if (angle == (int) wavePhase) {
				 textClipPath.moveTo(currentX, hY);
			 }
			 else {
				 hY = (float) Math.sin(Math.toRadians(angle)) * waveAmp + waveY;
				 float hX = currentX + wavLen;
				 float endY = waveY + (float) Math.sin(Math.toRadians(angle + 15)) * waveAmp;
				 currentX = hX + wavLen;
				 textClipPath.quadTo(hX, hY, currentX, endY);
			 }
		 }

		 // Closing down to the box bottom and back to minX makes the region below the wave the
		 // fill area.
		 textClipPath.lineTo(currentX,minY+ht);
		 textClipPath.lineTo(minX,minY+ht);
		 textClipPath.close();
		 // The phase moves 3 degrees per 25 ms of frame time, which scrolls the wave.
		 wavePhase+=3.0f*Scene.getTimeMillis()/25.0f;
	 }

}
