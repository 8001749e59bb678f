/*
 * Animates a word popup centred on the screen: a box image and the word grow, keep growing at half
 * speed once either side reaches its maximum, and fade out, after which ResetTask restores the
 * resting state. reset starts a run and chooses whether the box image is drawn (idle false) or
 * only the text, set lower by scaled 15. Each draw call advances size and opacity by the frame
 * time from Scene. The static animating and idle flags are also written by ResetTask.
 */
package com.ralrozo.game.wordswap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.ralrozo.an.engine.BitmapCache;
import com.ralrozo.an.engine.Scene;

import java.util.Timer;

public class WordAnimation {

	//	is animation playing or not
	static boolean animating;
	//	is the animation idle or going to fade yet
	static boolean idle;

	/**
	 * Set when the fade ends; draw does nothing until reset clears it.
	 */
	boolean fadingOut = false;

	Paint bitmapPaint;
	Paint textPaint;
	Paint outlinePaint;
	Paint shadowPaint;

	/**
	 * Current box size in pixels; text size follows it at 0.16 of the width.
	 */
	float boxWidth;
	float boxHeight;
	int alpha;
	boolean drawn;

	public WordAnimation(Context context) {
		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);
		
		textPaint = new Paint();
		textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "Serpentine.ttf"));
		textPaint.setTextSize(15);
		textPaint.setColor(Color.rgb(255, 154, 0));
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setShadowLayer(Scene.scaleXRounded(1), Scene.scaleXRounded(2), Scene.scaleYRounded(2), Color.BLACK);
		textPaint.setAntiAlias(true);
		
		outlinePaint = new Paint();
		outlinePaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "Serpentine.ttf"));
		outlinePaint.setTextSize(15);
		outlinePaint.setColor(Color.rgb(255, 115, 0));
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(Scene.scaleXRounded(2));
		outlinePaint.setTextAlign(Paint.Align.CENTER);
		
		outlinePaint.setAntiAlias(true);
		
		shadowPaint = new Paint();
		shadowPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "Serpentine.ttf"));
		shadowPaint.setTextSize(15);
		shadowPaint.setColor(Color.rgb(9, 86, 163));
		shadowPaint.setStyle(Paint.Style.STROKE);
		shadowPaint.setStrokeWidth(Scene.scaleXRounded(4));
		shadowPaint.setTextAlign(Paint.Align.CENTER);
		shadowPaint.setAlpha(50);
		shadowPaint.setAntiAlias(true);

		fadingOut = false;
		animating = false;
		idle = true;
		drawn = false;
	}

	public void reset(boolean inIdle) {
		fadingOut = false;
		boxHeight = 20;
		// A run starts at 80 by 20 with full opacity; drawn is false, so the first draw call only
		// sets sizes and draws nothing.
		boxWidth = boxHeight * 4;
		alpha = 255;
		bitmapPaint.setAlpha(alpha);
		textPaint.setAlpha(alpha);
		textPaint.setShadowLayer(Scene.scaleXRounded(1), Scene.scaleXRounded(2), Scene.scaleYRounded(2), Color.BLACK);
		shadowPaint.setAlpha(50);
		outlinePaint.setTextSize(15);
		outlinePaint.setColor(Color.rgb(50, 50, 50));
		textPaint.setTextSize(1);
		textPaint.setColor(Color.rgb(210, 121, 2));
		animating = true;
		idle = inIdle;
		drawn = false;
	}

	public void startFade() {
		fadingOut = true;
		final Timer timer = new Timer();
		timer.schedule(new ResetTask(this, timer), 30);
	}

	public void draw(Canvas canvas, int imgId, String word, int maxWidth, int maxHeight, int srcX, int srcY, int srcWidth, int srcHeight) {
		int shadowAlpha;
		// Width grows ratio times faster than height, with the ratio rounded to a whole number;
		// maxWidth 250 and maxHeight 60 give 4.17, rounded to 4.
		float ratio = Math.round((float)maxWidth / maxHeight);
		if (!fadingOut) {
			if (!idle) {
				if (drawn) {
					BitmapCache.draw(canvas, imgId, Math.round(Scene.getScreenWidth() / 2.0f - boxWidth / 2), Math.round(Scene.getScreenHeight() / 2.0f - boxHeight / 2), 
							Math.round(boxWidth), Math.round(boxHeight), srcX, srcY, srcWidth, srcHeight, bitmapPaint);			
					canvas.drawText(word, Scene.getScreenWidth() / 2.0f, Math.round(Scene.getScreenHeight() / 2.0f - boxHeight / 2), textPaint);
					canvas.drawText(word, Scene.getScreenWidth() / 2.0f, Math.round(Scene.getScreenHeight() / 2.0f - boxHeight / 2), outlinePaint);
				}
			}
			else {
				if (drawn) {
					canvas.drawText(word, Scene.getScreenWidth() / 2.0f, Math.round(Scene.getScreenHeight() / 2.0f - boxHeight / 2 + Scene.scaleYRounded(15)), textPaint);
					canvas.drawText(word, Scene.getScreenWidth() / 2.0f, Math.round(Scene.getScreenHeight() / 2.0f - boxHeight / 2 + Scene.scaleYRounded(15)), outlinePaint);
				}
			}

			
			// Sizes for the next frame come from the current width; an 80-pixel box gives text
			// size 12.8.
			float textSize = boxWidth*0.16f;
			textPaint.setTextSize(textSize);
			outlinePaint.setTextSize(textSize);
		    shadowPaint.setTextSize(textSize);
			
			float animSpeedBoost = 0.033783782f * Scene.getTimeMillis();
			if (boxWidth < maxWidth && boxHeight < maxHeight) {
				boxWidth += Scene.scaleXExact(animSpeedBoost*ratio);
				boxHeight += Scene.scaleYExact(animSpeedBoost);
			}
			else {
				boxWidth += Scene.scaleXExact((animSpeedBoost / 2.0f) * ratio);
				boxHeight += Scene.scaleYExact((animSpeedBoost / 2.0f));
			}
			// Fading starts only when both sides exceed their maximums; alpha then drops by half a
			// unit per millisecond, 8 per 16 ms frame, and the shadow keeps alpha * 50 / 255 with
			// a floor of 10, so alpha 128 gives 25.
			if (boxWidth > maxWidth && boxHeight > maxHeight) {
				if (alpha > 0) {
					bitmapPaint.setAlpha(alpha);
					textPaint.setAlpha(alpha);
					outlinePaint.setAlpha(alpha);
					textPaint.setShadowLayer(Scene.scaleXRounded(1), Scene.scaleXRounded(2), Scene.scaleYRounded(2), Color.argb(alpha, 0, 0, 0));
					shadowAlpha = (alpha * 50) / 255;
					if (shadowAlpha < 10)
						shadowAlpha = 10;
					shadowPaint.setAlpha(shadowAlpha);
					alpha = Math.round(alpha - 0.5f * Scene.getTimeMillis());
				}
			}
			drawn = true;

			// Once alpha reaches zero, startFade sets fadingOut, which stops further drawing, and
			// ResetTask runs 30 ms later.
			if (alpha <= 0)
				startFade();
		}
	}
}
