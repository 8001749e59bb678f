/*
 * Reads its section of mmInfo.txt into a shared Paint, text positions and the Metrics of a
 * CardPanel, then has that panel build its buttons. draw paints the status panel from PackManager
 * totals and the CardPanel counts, and drawMenu paints the selected pack's title and cards.
 * onInput chooses which controls take a touch from the Scene state. The static record, image and
 * button helpers are also used by OverlayAnimator's loader, and countProgress is run again by
 * resetState, dispose and loadImages so the shown counts follow saved progress.
 */
package com.ralrozo.an.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * The status panel (state 8: totals, unlocked levels, completed packs and the CardPanel buttons)
 * and the high-score panel (state 3: the selected pack's cards). Both go back through
 * MainMenuScene.exitButton. Its layout is its own section of mmInfo.txt.
 */
public class MainMenu
{
	// Set from mmInfo.txt; Back on the pack list then opens the status panel
	static boolean adsEnabled;
	// Set by the pack list's menu button; a pack tap then opens its high-score cards
	static boolean showHighScores;
	/**
	 * Static so the static releaseResources can recycle the scores image without an instance.
	 */
	static int statusImageId;
	static int scoresImageId;
	Paint textPaint = new Paint();
	/**
	 * Shared by both panels: the status lines and the pack title start here.
	 */
	int textX;
	int textY;
	int lineGap;
	CardPanel cards = new CardPanel();

	public MainMenu(Context context)
	{
		textPaint.setAntiAlias(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		// The card panel shares this same Paint object, so the font, size and colour that loadData
		// sets later also reach the card text.
		cards.textPaint = textPaint;
	}

	/**
	 * Next record split on '~', skipping blank lines and // lines as every mmInfo.txt reader does.
	 */
	static String[] readRecord(BufferedReader reader) throws IOException
	{
		String line;
		do
		{
			line = reader.readLine();
		} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
		return line.split("~");
	}

	static int imageId(String name, Context context)
	{
		// The drawable is looked up by the file name up to its first dot: "back.png" gives "back".
		return context.getResources().getIdentifier(name.substring(0, name.indexOf('.')), "drawable", context.getPackageName());
	}

	/**
	 * A button record image~x~y~width~height: the id goes to imageId, then x, y, width and height
	 * scaled from the 320x480 layout.
	 */
	static void readSpec(String[] fields, Context context, Metrics spec)
	{
		spec.imageId = imageId(fields[0], context);
		spec.x = Scene.scaleXRounded(Integer.parseInt(fields[1]));
		spec.y = Scene.scaleYRounded(Integer.parseInt(fields[2]));
		spec.width = Scene.scaleXRounded(Integer.parseInt(fields[3]));
		spec.height = Scene.scaleYRounded(Integer.parseInt(fields[4]));
	}

	static MenuButton createButton(Context context, Metrics spec, int index, ClickListener listener)
	{
		MenuButton button = new MenuButton(context, spec.imageId, 0, index);
		button.setBounds(spec.x, spec.y, spec.width, spec.height);
		button.setEnabled(true);
		button.setClickListener(listener);
		return button;
	}

	/**
	 * Records: the two backgrounds and the ads flag; the font, size, colour, x, y and line gap of
	 * the text; the play, help, options and cancel buttons; the card image, place and size with
	 * the step x, step y and cards to a row; the button back to the pack list.
	 */
	public void loadData(BufferedReader reader, Context context)
	{
		try
		{
			String[] fields = readRecord(reader);
			statusImageId = imageId(fields[0], context);
			scoresImageId = imageId(fields[1], context);
			adsEnabled = Boolean.parseBoolean(fields[2]);
			fields = readRecord(reader);
			textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), fields[0]));
			textPaint.setTextSize(Scene.scaleXRounded(Integer.parseInt(fields[1])));
			textPaint.setColor(Color.rgb(Integer.parseInt(fields[2]), Integer.parseInt(fields[3]), Integer.parseInt(fields[4])));
			textX = Scene.scaleXRounded(Integer.parseInt(fields[5]));
			textY = Scene.scaleYRounded(Integer.parseInt(fields[6]));
			lineGap = Scene.scaleYRounded(Integer.parseInt(fields[7]));
			readSpec(readRecord(reader), context, cards.playSpec);
			readSpec(readRecord(reader), context, cards.helpSpec);
			readSpec(readRecord(reader), context, cards.optionsSpec);
			readSpec(readRecord(reader), context, cards.cancelSpec);
			fields = readRecord(reader);
			readSpec(fields, context, cards.cardSpec);
			// The card record carries three more fields after the five that readSpec reads; the
			// count to a row is a plain number, so it is not scaled.
			cards.grid.cellX = Scene.scaleXRounded(Integer.parseInt(fields[5]));
			cards.grid.cellY = Scene.scaleYRounded(Integer.parseInt(fields[6]));
			cards.grid.cellCount = Integer.parseInt(fields[7]);
			readSpec(readRecord(reader), context, cards.exitSpec);
			// Comes last because every button takes its image and bounds from the specs read
			// above.
			cards.createButtons(context);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void draw(Canvas canvas)
	{
		BitmapCache.draw(canvas, statusImageId, 0, 0, Scene.getScreenWidth(), Scene.getScreenHeight(), true);
		// The four lines step down by lineGap: with textY 100 and lineGap 30 they sit at 100, 130,
		// 160 and 190.
		canvas.drawText("Total score: " + PackManager.getTotalScore(), textX, textY, textPaint);
		canvas.drawText("Total stars: " + PackManager.getTotalStars(), textX, textY + lineGap, textPaint);
		canvas.drawText("Levels unlocked: " + CardPanel.levelsUnlocked, textX, textY + 2 * lineGap, textPaint);
		canvas.drawText("Packs completed: " + CardPanel.achievementsEarned, textX, textY + 3 * lineGap, textPaint);
		cards.drawButtons(canvas);
		MainMenuScene.exitButton.draw(canvas);
	}

	/**
	 * The cards are built for the selected pack on the first frame after they were hidden or the
	 * pack changed.
	 */
	public void drawMenu(Canvas canvas)
	{
		// Asked for on every frame, since releaseResources and releaseImages recycle this image.
		BitmapCache.loadBitmapLowQuality(scoresImageId);
		BitmapCache.draw(canvas, scoresImageId, 0, 0, Scene.getScreenWidth(), Scene.getScreenHeight(), true);
		if (!CardPanel.active || cards.pack != MainMenuScene.getSelectedLevel())
			cards.showCards();
		canvas.drawText(PackManager.packs[MainMenuScene.getSelectedLevel()].title, textX, textY, textPaint);
		cards.drawCards(canvas);
		MainMenuScene.exitButton.draw(canvas);
	}

	public void onInput(int x, int y, int event)
	{
		// State 3 is the high-score panel; any other state that reaches here gets the status
		// panel's buttons.
		if (Scene.getState() == 3)
			cards.touchCards(x, y, event);
		else
			cards.touchButtons(x, y, event);
		// The shared back button takes every touch on both panels.
		MainMenuScene.exitButton.onTouch(x, y, event);
	}

	/**
	 * Recounts the progress the status panel shows.
	 */
	static void resetState()
	{
		CardPanel.countProgress();
	}

	/**
	 * Drops the high-score background; drawMenu loads it again.
	 */
	static void releaseResources()
	{
		BitmapCache.recycleBitmap(scoresImageId);
	}

	void hide()
	{
		CardPanel.hideCards();
	}

	/**
	 * Called after a level score is saved: the counts are redone and the cards rebuilt.
	 */
	void dispose()
	{
		CardPanel.countProgress();
		CardPanel.hideCards();
	}

	void loadImages()
	{
		BitmapCache.loadBitmapLowQuality(statusImageId);
		BitmapCache.loadBitmapLowQuality(scoresImageId);
		// Counting here means the status panel shows current totals as soon as its images are in.
		CardPanel.countProgress();
	}

	void releaseImages()
	{
		BitmapCache.recycleBitmap(statusImageId);
		BitmapCache.recycleBitmap(scoresImageId);
	}
}
