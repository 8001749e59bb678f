/*
 * Image menu button that draws a source region of a cached bitmap into a screen rectangle and
 * turns touch actions into callbacks. Action 6 inside an enabled button sets pressed and
 * highlighted, and a following action 5 inside fires the listener. Mode 1 toggles checked and
 * calls the toggle listener; modes 0, 2, 3 and 4 call the click listener, with 3 and 4 widening
 * the hit area.
 */
package com.ralrozo.an.engine;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class MenuButton 
{
	private int posX, posY;
	private int width, height;
	public boolean pressed;
	private boolean highlighted;
	private boolean enabled;
	private boolean checked;
	private int imageId;
	public Context context;
	Paint paint = new Paint();
	int mode;
	int index;
	private static Typeface typeface;
	private int textX, textY;
	BitmapFactory.Options decodeOptions;
	
	
	/**
	 * Where the button is drawn on the canvas.
	 */
	Rect screenRect;
	/**
	 * Region of the bitmap that is drawn.
	 */
	Rect bounds;
	private int eventType;


	/**
	 * For modes 0, 2, 3 and 4 the source region covers the whole bitmap; mode 1 leaves it all zero
	 * until setImageAndBounds or setSourceAndBounds fills it. Buttons start disabled and index
	 * stays 0.
	 */
	public MenuButton(Context context, int imageId, int mode)
	{
		this.context = context;
		this.imageId = imageId;
		BitmapCache.loadBitmap(this.imageId);
		bounds = new Rect();
		screenRect = new Rect();
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPurgeable = true;
		decodeOptions.inSampleSize = 1;
		decodeOptions.inScaled = false;
		decodeOptions.inDensity = 0;
		highlighted = false;
		enabled = false;
		checked = false;
		this.mode = mode;
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		if(mode == 0 || mode == 2 || mode == 3 || mode == 4)
		{
			bounds.left = 0;
			bounds.right = BitmapCache.getBitmap(this.imageId).getWidth();
			bounds.top = 0;
			bounds.bottom = BitmapCache.getBitmap(this.imageId).getHeight();
			
		}
	}


	/**
	 * Same as the three-argument constructor, but also stores index, which drawLabel shows as
	 * index + 1 and LevelSelectClickListener reads.
	 */
	public MenuButton(Context context, int imageId, int mode, int index) 
	{
		this.context = context;
		this.imageId = imageId;
		BitmapCache.loadBitmap(this.imageId);
		bounds = new Rect();
		screenRect = new Rect();
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inPurgeable = true;
		decodeOptions.inSampleSize = 1;
		decodeOptions.inScaled = false;
		decodeOptions.inDensity = 0;
		highlighted = false;
		enabled = false;
		checked = false;
		this.mode = mode;
		this.index = index;
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		if(mode == 0 || mode == 2 || mode == 3 || mode == 4)
		{
			bounds.left = 0;
			bounds.right = BitmapCache.getBitmap(this.imageId).getWidth();
			bounds.top = 0;
			bounds.bottom = BitmapCache.getBitmap(this.imageId).getHeight();
			
		}
	}


	/**
	 * Changes only the source region, not screenRect; x 10 and width 40 give left 10, right 50.
	 */
	public void setImageAndBounds(int imageId, int x, int y, int width, int height)
	{
		BitmapCache.loadBitmap(imageId);
		this.imageId = imageId;
		bounds.left = x;
		bounds.right = x + width;
		bounds.top = y;
		bounds.bottom = y + height;
	}
	
	public void setBounds(int posX, int posY, int width, int height)
	{
		this.posX = posX;
		this.posY = posY;
		this.width = width;
		this.height = height;
		this.screenRect.left = posX;
		this.screenRect.right = posX + width;
		this.screenRect.top = posY;
		this.screenRect.bottom = posY + height;
	}

	public void setSourceAndBounds(int posX, int posY, int width, int height, int sx, int sy, int sw, int sh)
	{
		this.posX = posX;
		this.posY = posY;
		this.width = width;
		this.height = height;
		this.screenRect.left = posX;
		this.screenRect.right = posX + width;
		this.screenRect.top = posY;
		this.screenRect.bottom = posY + height;
		bounds.set(sx, sy, sx + sw, sy + sh);
	}
	
	/**
	 * Keeps the width and height from the last setBounds or setSourceAndBounds; before either call
	 * they are zero, so the rectangle is empty.
	 */
	public void setPosition(int posX, int posY)
	{
		this.posX = posX;
		this.posY = posY;
		this.screenRect.left = posX;
		this.screenRect.right = posX + width;
		this.screenRect.top = posY;
		this.screenRect.bottom = posY + height;
	}
	
	/**
	 * Highlighted mode 2 draws fully transparent, highlighted mode 1 opaque; other highlighted
	 * modes and disabled buttons use alpha 100, enabled ones 255.
	 */
	public void draw(Canvas canvas)
	{
		if(highlighted)
		{
			if(mode == 2)
			{
				paint.setAlpha(0);
			}
			else
			{
				if(mode == 1)
				{
					paint.setAlpha(255);
				}
				else
				{
					paint.setAlpha(100);
				}
			}
			canvas.drawBitmap(BitmapCache.getBitmap(this.imageId), this.bounds, this.screenRect, paint);
		}
		else
		{
			if(enabled)
			{
				paint.setAlpha(255);
				canvas.drawBitmap(BitmapCache.getBitmap(this.imageId), this.bounds, this.screenRect, paint);
			}
			else
			{
				paint.setAlpha(100);
				canvas.drawBitmap(BitmapCache.getBitmap(this.imageId), this.bounds, this.screenRect, paint);
			}
		}
		
	}
	
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}
	
	protected ClickListener clickListener;
	protected ToggleListener2 toggleListener;
	
		
	public void setClickListener(ClickListener l)
	{
		this.clickListener = l;		
	}
	
	public void setToggleListener(ToggleListener2 l)
	{
		this.toggleListener = l;		
	}
	
	/**
	 * The hit test uses strict comparisons, so a touch exactly on an edge misses; actions other
	 * than 5 and 6 only record eventType.
	 */
	public void onTouch(int areaX, int areaY, int action) 
	{
		
		
		eventType = action;
		int width;
		
		//mode 3 extends the touch area to the right
		if(mode == 3)
		{
			// This local is the right edge, not a width: posX 100, width 80 and a scaled extra of
			// 50 give 230.
			width = this.posX + this.width + Scene.scaleXRounded(50.0F);
		}
		else
		{
			width = this.posX + this.width;
		}
		
		int x;
		
		//mode 4 extends the touch area to the left
		if(mode == 4)
		{
			x = this.posX - Scene.scaleXRounded(50.0F);
		}
		else
		{
			x = this.posX;
		}
		
		// Release: the highlight clears wherever it lands, and the callback fires only if an
		// earlier action 6 set pressed.
		if(this.eventType == 5)
		{
			highlighted = false;
			if(areaX > x && areaY > this.posY && areaX < width && areaY < this.posY + height)
			{

				if(enabled && pressed)
				{


					if(mode == 0 || mode == 2 || mode == 3 || mode == 4)
					{

						// Sound 1 plays only when a listener is attached.
						if(clickListener != null)
						{
							SoundManager.playSound(1);
							clickListener.onClick(this);
						}
					}
					if(mode == 1)
					{

						// Checked flips before the listener runs, so onToggle receives the new
						// state.
						if(this.isChecked())
						{
							setChecked(false);
						}
						else
						{
							setChecked(true);
						}
						if(toggleListener != null)
						{
							SoundManager.playSound(1);
							toggleListener.onToggle(this, this.checked);
						}
					}

				}
			}
		}
		else
		{
			// A press outside, or on a disabled button, clears pressed so the next release fires
			// nothing.
			if(this.eventType == 6)
			{
			
				if(areaX > x && areaY > this.posY && areaX < width && areaY < this.posY + height && enabled)
				{
					highlighted = true;
					pressed = true;
				}
				else
				{
					pressed = false;
				}
						
				
			}	
		}
		
		
	}
	


	public void setChecked(boolean checked)
	{
		this.checked = checked;
	}
	
	public boolean isChecked()
	{
		return this.checked;
	}
	
	public void setTextPosition(int x, int y)
	{
		this.textX = x;
		this.textY = y;
	}
	
	
	/**
	 * Uses this button's paint, so the alpha is whatever draw last set.
	 */
	public void drawLabel(Canvas canvas)
	{
		
		
		canvas.drawText((index+1) + "", textX, textY, paint);
		
		
	}
	
	public void setColor(int r, int g, int b)
	{
		this.paint.setColor(Color.rgb(r,g,b));
	}
	
	
	/**
	 * The typeface goes into a static shared by all buttons, and the colour is reset to yellow,
	 * overriding an earlier setColor.
	 */
	public void setFont(Context context, String font, float textHeight)
	{
		MenuButton.typeface = Typeface.createFromAsset(context.getAssets(), font);	
		this.paint.setTypeface(MenuButton.typeface);  
    	paint.setTextSize(textHeight);
        paint.setColor(Color.YELLOW);

        
	}
}
