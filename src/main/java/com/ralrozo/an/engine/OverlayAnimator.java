/*
 * Loads its layout from mmInfo.txt; onAttach then builds the two buttons, with their target states
 * as indexes, and turns the hint back on. drawFrame paints the buttons and hint over the menu,
 * draw paints the how-to-play screen and drawOverlay the about screen. drawFrame and drawOverlay
 * both advance animTime, which onClick and reset set back to zero. menuUsed is set from outside,
 * and once it is true reset no longer shows the hint.
 */
package com.ralrozo.an.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

import java.io.BufferedReader;

/**
 * Drawn over the main menu: two buttons that open the overlay screens, the how-to-play screen
 * (state 5) and the about screen (state 6, its image pulsing), and a bobbing hint at the settings
 * toggle until the toggle is first used. Both screens go back through MainMenuScene.exitButton.
 * Its layout is the last section of mmInfo.txt.
 */
public class OverlayAnimator implements InputHandler, ClickListener
{
	// The state 5 screen and the state 6 image; MenuStateAction recycles them on leaving
	static int shownImageId;
	static int flashImageId;
	/**
	 * Drawn in drawFrame only while this is true; reset sets it from menuUsed.
	 */
	static boolean showHint;
	/**
	 * Cleared by onAttach, so each new attach starts the first-run guidance again.
	 */
	static boolean menuUsed;
	int backgroundImageId;
	int flashWidth;
	int flashHeight;
	Metrics shownSpec = new Metrics();
	Metrics flashSpec = new Metrics();
	Metrics hintSpec = new Metrics();
	MenuButton shownButton;
	MenuButton flashButton;
	// Animation time in ms, for the hint's bob and the pulse
	long animTime;

	/**
	 * The first-run guidance is over once the settings toggle has been used; the main menu then
	 * drops its rate button.
	 */
	public static boolean isFinished()
	{
		return menuUsed;
	}

	/**
	 * Records: the how-to-play button, the about button (image~x~y~width~height each); the
	 * how-to-play screen, the about background, the about image with its width and height; the
	 * hint image, place and size.
	 */
	@Override
	public void loadData(BufferedReader reader, Context context)
	{
		try
		{
			MainMenu.readSpec(MainMenu.readRecord(reader), context, shownSpec);
			MainMenu.readSpec(MainMenu.readRecord(reader), context, flashSpec);
			String[] fields = MainMenu.readRecord(reader);
			shownImageId = MainMenu.imageId(fields[0], context);
			backgroundImageId = MainMenu.imageId(fields[1], context);
			flashImageId = MainMenu.imageId(fields[2], context);
			flashWidth = Scene.scaleXRounded(Integer.parseInt(fields[3]));
			flashHeight = Scene.scaleYRounded(Integer.parseInt(fields[4]));
			MainMenu.readSpec(MainMenu.readRecord(reader), context, hintSpec);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Runs after loadData; a new scene shows the hint again.
	 */
	@Override
	public void onAttach(Context context)
	{
		shownButton = MainMenu.createButton(context, shownSpec, 5, this);
		flashButton = MainMenu.createButton(context, flashSpec, 6, this);
		// Cleared before reset so that reset turns the hint on.
		menuUsed = false;
		reset();
	}

	@Override
	public void init()
	{
	}

	@Override
	public void resume()
	{
		BitmapCache.loadBitmap(hintSpec.imageId);
		BitmapCache.loadBitmapLowQuality(backgroundImageId);
	}

	@Override
	public void dispose()
	{
		BitmapCache.recycleBitmap(hintSpec.imageId);
		BitmapCache.recycleBitmap(backgroundImageId);
		BitmapCache.recycleBitmap(shownImageId);
		BitmapCache.recycleBitmap(flashImageId);
	}

	@Override
	public void reset()
	{
		animTime = 0;
		showHint = !menuUsed;
	}

	/**
	 * The button's index is the state it opens.
	 */
	@Override
	public void onClick(MenuButton button)
	{
		// The screen's image is loaded only on the way in; any index other than 5 loads the about
		// image.
		BitmapCache.loadBitmap(button.index == 5 ? shownImageId : flashImageId);
		// Zeroed so the about image's pulse starts from its middle alpha of 191.
		animTime = 0;
		Scene.setState(button.index);
	}

	@Override
	public void drawFrame(Canvas c, long elapsed)
	{
		shownButton.draw(c);
		flashButton.draw(c);
		animTime += elapsed;
		if (showHint)
		{
			// Bobs up and down by a tenth of its height, once a second
			float bob = (float) Math.sin(animTime * 2 * Math.PI / 500) * hintSpec.height / 10;
			BitmapCache.draw(c, hintSpec.imageId, hintSpec.x, hintSpec.y + bob, hintSpec.width, hintSpec.height, true);
		}
	}

	@Override
	public void draw(Canvas c)
	{
		BitmapCache.draw(c, shownImageId, 0, 0, Scene.getScreenWidth(), Scene.getScreenHeight(), true);
		MainMenuScene.exitButton.draw(c);
	}

	/**
	 * The about image pulses between half and full opacity, once a second.
	 */
	@Override
	public void drawOverlay(Canvas c, long elapsed)
	{
		animTime += elapsed;
		BitmapCache.draw(c, backgroundImageId, 0, 0, Scene.getScreenWidth(), Scene.getScreenHeight(), true);
		// The alpha swings 64 either side of 191, from 127 to 255; at animTime 25 the sine is 1
		// and alpha is 255.
		int alpha = (int) (191 + 64 * Math.sin(animTime * 2 * Math.PI / 100));
		// The whole bitmap is the source rectangle and is scaled into flashWidth by flashHeight;
		// getBitmap needs the image that onClick loaded.
		int w = BitmapCache.getBitmap(flashImageId).getWidth();
		int h = BitmapCache.getBitmap(flashImageId).getHeight();
		// Centred: on a screen 480 pixels wide, an image 200 pixels wide starts at x 140.
		BitmapCache.draw(c, flashImageId, (Scene.getScreenWidth() - flashWidth) / 2, (Scene.getScreenHeight() - flashHeight) / 2, flashWidth, flashHeight, 0, 0, w, h, true, alpha);
		MainMenuScene.exitButton.draw(c);
	}

	@Override
	public void onInput(int x, int y, int event)
	{
		// Only the two opening buttons take touches here; this handler adds no back button of its
		// own.
		shownButton.onTouch(x, y, event);
		flashButton.onTouch(x, y, event);
	}

	@Override
	public void onTouchEvent(MotionEvent event)
	{
	}
}
