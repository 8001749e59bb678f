package com.ralrozo.an.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Static image cache keyed by resource id, plus one on-screen tooltip. init must run before any
 * load, draw or tooltip call, since every method uses the map and paints it creates.
 */
public class BitmapCache {
	/**
	 * One bitmap per resource id; the int ids are autoboxed as keys.
	 */
	private static HashMap bitmaps;
	private static Context context;
	private static Paint textPaint,plainPaint,filterPaint,strokePaint,fillPaint;
	private static boolean tooltipVisible;
	private static long tooltipStartTime;
	
	private static RectF tooltipRect;
	
	private static int textLineHeight;// height of a line of text, from its bounds
	
	static List lines;//strings to write to screen on tooltip

	//pass context before loading bitmaps
	public static void init(Context c){
		//init bitmap collection
		bitmaps = new HashMap();		
		
		context = c;
		plainPaint = new Paint();
		filterPaint = new Paint();
		filterPaint.setFilterBitmap(true);
		strokePaint = new Paint();
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(Scene.scaleXRounded(2.0f));
		strokePaint.setColor(Color.rgb(0,12,26));
		strokePaint.setAntiAlias(true);
		fillPaint = new Paint();
		fillPaint.setColor(Color.rgb(0,102,255));
		
		textPaint = new Paint();
		textPaint.setTextSize(Scene.scaleXRounded(15.0f));
		textPaint.setShadowLayer(Scene.scaleXRounded(1.0f), Scene.scaleXRounded(1.0f), Scene.scaleYRounded(1.0f), Color.BLACK);			
		textPaint.setColor(Color.rgb(255,244,205));
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		
		Rect textBounds = new Rect();
		textPaint.getTextBounds("A",0,1, textBounds);
		// Measured from "A", so line spacing covers cap height only, not descenders.
		textLineHeight = Math.abs(textBounds.bottom - textBounds.top);
		
		tooltipVisible = false;
		
		lines = new ArrayList();
		tooltipRect = new RectF();
	}//public static void init(Context c)
	
	/**
	 * Does nothing if the id is already cached, even when that entry has been recycled elsewhere.
	 * inScaled false and inDensity 0 keep the resource's own pixel size with no density scaling.
	 */
	public static void loadBitmap(int resourceId){
		//only load bitmap if we haven't loaded it already
		if(!bitmaps.containsKey(resourceId)){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inSampleSize = 1;
			options.inScaled = false;
			options.inDensity = 0;
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),resourceId, options);
			//put bitmap in collection
			bitmaps.put(resourceId, bitmap);
		}
	}//public static void loadBitmap(int resourceId)
	
	/**
	 * If the id is already cached, the requested size is ignored; each id holds one size. Width
	 * and height are rounded to whole pixels.
	 */
	public static void loadScaledBitmap(int resourceId,float newWidth, float newHeight){
		//only load bitmap if we haven't loaded it already
		if(!bitmaps.containsKey(resourceId)){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inSampleSize = 1;
			options.inScaled = false;
			options.inDensity = 0;
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),resourceId, options);
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(newWidth),Math.round(newHeight) , true);
			
			//put bitmap in collection
			bitmaps.put(resourceId, bitmap);
		}
	}//public static void loadScaledBitmap(int resourceId,float newWidth, float newHeight)
	
	/**
	 * Reloads a missing or recycled entry through loadBitmap, so an image first loaded scaled or
	 * as RGB_565 comes back at full size in the default format.
	 */
	public static Bitmap getBitmap(int resourceId){
		Bitmap temp;
		temp = (Bitmap)bitmaps.get(resourceId);
		if(temp == null){ 
			// The old entry must be removed first, because loadBitmap skips ids already present in
			// the map.
			recycleBitmap(resourceId);
			loadBitmap(resourceId);
		}
		else if(temp.isRecycled()){ 
			recycleBitmap(resourceId);
			loadBitmap(resourceId);
		}
		
		return (Bitmap)bitmaps.get(resourceId);
	}//public static Bitmap getBitmap(int resourceId)
	
	/**
	 * Unloaded ids are skipped silently. The whole bitmap is stretched into the w by h box at x,y.
	 */
	public static void draw(Canvas canvas, int resourceId,float x, float y, float w, float h){
		//only draw bitmap if it has been loaded
		if(bitmaps.containsKey(resourceId)){
			Rect src = new Rect(0,0,((Bitmap)bitmaps.get(resourceId)).getWidth(),((Bitmap)bitmaps.get(resourceId)).getHeight());
			RectF dst = new RectF(x,y,x + w, y + h);
			canvas.drawBitmap((Bitmap)bitmaps.get(resourceId), src, dst, plainPaint);
		}
	}//public static void draw(Canvas canvas, int resourceId,float x, float y, float w, float h)
	
	/**
	 * Source rectangle is in bitmap pixels. For example, imageX 32 and imageWidth 32 take columns
	 * 32 to 63.
	 */
	public static void draw(Canvas canvas, int resourceId,float x, float y, float w, float h,int imageX, int imageY, int imageWidth, int imageHeight){
		//only draw bitmap if it has been loaded
		if(bitmaps.containsKey(resourceId)){
			Rect src = new Rect(imageX,imageY,imageX + imageWidth,imageY + imageHeight);
			RectF dst = new RectF(x,y,x + w, y + h);
			canvas.drawBitmap((Bitmap)bitmaps.get(resourceId), src, dst, plainPaint);
		}
	}
	
	/**
	 * highQuality uses the filtering paint, which smooths the image when it is scaled.
	 */
	public static void draw(Canvas canvas, int resourceId,float x, float y, float w, float h,boolean highQuality){
		if(bitmaps.containsKey(resourceId)){
			Rect src = new Rect(0,0,((Bitmap)bitmaps.get(resourceId)).getWidth(),((Bitmap)bitmaps.get(resourceId)).getHeight());
			RectF dst = new RectF(x,y,x + w, y + h);
			if(highQuality)
				canvas.drawBitmap((Bitmap)bitmaps.get(resourceId), src, dst, filterPaint);
			else
				canvas.drawBitmap((Bitmap)bitmaps.get(resourceId), src, dst, plainPaint);
		}
	}//public static void draw(Canvas canvas, int resourceId,float x, float y, float w, float h,boolean highQuality)
	
	public static void draw(Canvas canvas, int resourceId,float x, float y, float w, float h,int imageX, int imageY, int imageWidth, int imageHeight,boolean highQuality){
		//only draw bitmap if it has been loaded
		if(bitmaps.containsKey(resourceId)){
			Rect src = new Rect(imageX,imageY,imageX + imageWidth,imageY + imageHeight);
			RectF dst = new RectF(x,y,x + w, y + h);
			if(highQuality)
				canvas.drawBitmap((Bitmap)bitmaps.get(resourceId), src, dst, filterPaint);
			else
				canvas.drawBitmap((Bitmap)bitmaps.get(resourceId), src, dst, plainPaint);
		}
	}//public static void draw(Canvas canvas, int resourceId,float x, float y, float w, float h,int imageX, int imageY, int imageWidth, int imageHeight,boolean highQuality)
	
	/**
	 * alpha runs 0 to 255. It is set on the shared paint and reset to 255 afterwards, so later
	 * draws stay opaque.
	 */
	public static void draw(Canvas canvas, int resourceId,float x, float y, float w, float h,int imageX, int imageY, int imageWidth, int imageHeight,boolean highQuality,int alpha){
		//only draw bitmap if it has been loaded
		if(bitmaps.containsKey(resourceId)){
			Rect src = new Rect(imageX,imageY,imageX + imageWidth,imageY + imageHeight);
			RectF dst = new RectF(x,y,x + w, y + h);
			
			if(highQuality){
				filterPaint.setAlpha(alpha);
				canvas.drawBitmap((Bitmap)bitmaps.get(resourceId), src, dst, filterPaint);
				filterPaint.setAlpha(255);
			}
			else{
				plainPaint.setAlpha(alpha);
				canvas.drawBitmap((Bitmap)bitmaps.get(resourceId), src, dst, plainPaint);
				plainPaint.setAlpha(255);
			}
		}
	}//public static void draw(Canvas canvas, int resourceId,float x, float y, float w, float h,int imageX, int imageY, int imageWidth, int imageHeight,boolean highQuality,int alpha)
	
	/**
	 * Draws at the bitmap's own size with its top-left corner at x,y.
	 */
	public static void draw(Canvas canvas, int resourceId,float x, float y,boolean highQuality){
		if(bitmaps.containsKey(resourceId)){
			if(highQuality)
				canvas.drawBitmap((Bitmap)bitmaps.get(resourceId), x, y, filterPaint);
			else
				canvas.drawBitmap((Bitmap)bitmaps.get(resourceId), x, y, plainPaint);
		}
	}//public static void draw(Canvas canvas, int resourceId,float x, float y,boolean highQuality)
	
	/**
	 * RGB_565 has no alpha channel and uses half the memory of ARGB_8888.
	 */
	public static void loadBitmapLowQuality(int resourceId){
		//only load bitmap if we haven't loaded it already
		if(!bitmaps.containsKey(resourceId)){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inSampleSize = 1;
			options.inScaled = false;
			options.inDensity = 0;
			options.inDither = false;
			options.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),resourceId, options);
			//put bitmap in collection
			bitmaps.put(resourceId, bitmap);
		}
	}//public static void loadBitmapLowQuality(int resourceId)
	
	/**
	 * After this, getBitmap reloads the id; the draw methods skip it until it is loaded again.
	 */
	public static void recycleBitmap(int resourceId){
		//only recycle bitmap if it exists
		if(bitmaps.containsKey(resourceId)){
			//recycle bitmap
			((Bitmap)bitmaps.get(resourceId)).recycle();
			//remove bitmap key value pair
			bitmaps.remove(resourceId);
		}
	}//public static void recycleBitmap(int resourceId)

	/**
	 * Blank or whitespace-only text is ignored and leaves any current tooltip as it is. Words are
	 * wrapped to lines narrower than 275 scaled units, and each line keeps a trailing space.
	 */
	public static void showTooltip(String s) {
		if(s.trim().length()!=0){
			lines.clear();
			
			tooltipVisible=true;
			tooltipStartTime=System.currentTimeMillis();
		
			//word wrap the string
			String[] words = s.split(" ");//all words in string
			String tempString = new String("");
			for(int i=0;i<words.length;i++)
			{
				if(textPaint.measureText(tempString + words[i])< Scene.scaleXRounded(275.0f))
					tempString = tempString + words[i] + " ";
				else{
					if(tempString.length()!=0)
						lines.add(tempString);
					tempString = new String(words[i]+ " ");
				}
			}
		
			//check if result is empty
			if(lines.size() == 0){
				lines.add(s);
			}
			else if(tempString.trim().length()!=0){
				lines.add(tempString);
			}
		
			//compute tooltip dimensions
			int tooltipWidth=0, tooltipHeight = 0,largestLineWidth=0;
		
			for(Iterator i = lines.iterator(); i.hasNext();){
				String line = (String)i.next();
				// Each line adds its height plus a 5-unit gap. The last gap is removed and one
				// extra line height is added as padding. With line height 11 and three lines: 48 -
				// 5 + 11 = 54.
				tooltipHeight += (textLineHeight + Scene.scaleYRounded(5.0f));
				largestLineWidth = textPaint.measureText(line) > largestLineWidth ? Math.round(textPaint.measureText(line)) : largestLineWidth;
			}
		
			//the height would have additional spacing if we do the above so subtract this
			tooltipHeight -= Scene.scaleYRounded(5.0f);
			tooltipHeight += textLineHeight;
			tooltipWidth = largestLineWidth;
		
			//compute position of the new tooltip
			tooltipRect.left = Math.round(((Scene.getScreenWidth()/2.0f)-(tooltipWidth/2.0f))) - Scene.scaleXRounded(5.0f);
			tooltipRect.top = (int)Scene.getScreenHeight()/2 - tooltipHeight - textLineHeight;
			tooltipRect.right = Math.round(((Scene.getScreenWidth()/2.0f)+(tooltipWidth/2.0f)))  + Scene.scaleXRounded(5.0f);
			tooltipRect.bottom = (int)Scene.getScreenHeight()/2;
		}
		
	}

	public static boolean isTooltipShowing() {
		return tooltipVisible;
	}

	public static void hideTooltip() {
		tooltipVisible=false; 
		lines.clear();
	}
	
	/**
	 * Unlike the other overloads, this does not check the cache, so the id must already be loaded.
	 */
	public static void draw(Canvas canvas, int resourceId, float x, float y, float w, float h, int imageX, int imageY, int imageWidth, int imageHeight, Paint p){
		Rect src = new Rect(imageX,imageY,imageX + imageWidth,imageY + imageHeight);
		RectF dst = new RectF(x,y,x + w, y + h);
		canvas.drawBitmap((Bitmap)bitmaps.get(resourceId), src, dst, p);
	}

	public static void drawTooltip(Canvas canvas) {
		if(tooltipVisible){
			//make a nice background for it
	        canvas.drawRoundRect(tooltipRect, Scene.scaleXRounded(6.0f),  Scene.scaleYRounded(6.0f), fillPaint);
	        canvas.drawRoundRect(tooltipRect, Scene.scaleXRounded(6.0f),  Scene.scaleYRounded(6.0f), strokePaint);
	        
			int i=0, currentYPos =0, lineSpacing = 0;
			lineSpacing =  textLineHeight + Scene.scaleYRounded(5.0f);
			// The first baseline is top + 2 × line height. Text is centred on the screen's middle
			// x, as the rectangle is.
			currentYPos = Math.round(tooltipRect.top+lineSpacing+textLineHeight-Scene.scaleYRounded(5.0f));
		
			for(i=0; i<lines.size();i++){
				canvas.drawText((String)lines.get(i), (Scene.getScreenWidth()/2.0f), currentYPos, textPaint);
				currentYPos += lineSpacing;
			}
			//hide the tooltip after 2.5 seconds
			if(System.currentTimeMillis() - tooltipStartTime >= 2500L){
				tooltipVisible = false;
			}
		
				
		}
	}
	
}//public class BitmapCache
