/*
 * Runs the end-of-level word panel: a board that opens from its middle, a skip button and tip text
 * that slide into place, and a scrollable list of every WordBoard entry. reset sets the start
 * values, and each drawing call then advances its animation by the frame time from Scene. Touches
 * go through handleTouch, which drags the list and passes events to a GestureDetector. A single
 * tap on a drawn word, when the level is done and the scene state matches, opens a dialog that
 * loads the word's Wiktionary page.
 */
package com.ralrozo.game.wordswap;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.ralrozo.an.engine.BitmapCache;
import com.ralrozo.an.engine.MainMenuScene;
import com.ralrozo.an.engine.MenuButton;
import com.ralrozo.an.engine.Scene;

import java.util.Timer;

public class DefinitionPanel implements GestureDetector.OnGestureListener {

	/**
	 * Current drawn height of the board in pixels; starts at 1 and grows to the scaled 230.
	 */
	float panelHeight;
	boolean opening;
	boolean closing;
	boolean fullyOpen;
	float buttonY;
	boolean buttonReady;
	float tipY;
	/**
	 * Baseline y of the first list row; rows follow every scaled 28 pixels, and dragging moves it.
	 */
	float scrollOffset;
	/**
	 * Fixed top of the visible list window, set to the starting scroll offset by reset.
	 */
	float listTop;
	float lastTouchY;
	boolean scrolling;
	/**
	 * Set by any move since the last press; a release after a drag starts the easing in
	 * drawWordList.
	 */
	boolean dragged;
	GestureDetector gestures;

	MenuButton skipButton;

	Paint wordPaint;
	Paint notePaint;

	boolean lookupActive;

	public DefinitionPanel(Context context) {
		skipButton = new MenuButton(context, R.drawable.g_hs_skip, 0);
		skipButton.setEnabled(true);
		skipButton.setClickListener(new SkipClickListener(this));

		wordPaint = new Paint();
		wordPaint.setAntiAlias(true);
		wordPaint.setTextSize(Scene.scaleXRounded(18));
		wordPaint.setTextAlign(Paint.Align.CENTER);
		wordPaint.setColor(Color.rgb(215, 154, 75));
		wordPaint.setTypeface(Typeface.DEFAULT_BOLD);
		wordPaint.setShadowLayer(Scene.scaleXExact(1), Scene.scaleXExact(1), Scene.scaleYExact(1), Color.BLACK);

		notePaint = new Paint();
		notePaint.setAntiAlias(true);
		notePaint.setTextSize(Scene.scaleXRounded(14));
		notePaint.setTextAlign(Paint.Align.CENTER);
		notePaint.setColor(Color.rgb(170, 170, 170));
		notePaint.setTypeface(Typeface.DEFAULT_BOLD);
		notePaint.setShadowLayer(Scene.scaleXExact(1), Scene.scaleXExact(1), Scene.scaleYExact(1), Color.BLACK);

		lookupActive = false;
	}

	/**
	 * The board starts almost closed and opening, and the list starts at scaled 285 minus 53,
	 * which also becomes the top of the visible window.
	 */
	public void reset() {
		panelHeight = 1;
		opening = true;
		fullyOpen = false;
		buttonY = Scene.scaleYRounded(285);
		buttonReady = false;
		tipY = Scene.scaleYRounded(200);
		scrollOffset = Scene.scaleYRounded(285) - Scene.scaleYRounded(53);
		listTop = scrollOffset;
		skipButton.setBounds(Scene.scaleXRounded(73), Scene.scaleYRounded(242), Scene.scaleXRounded(69), Scene.scaleYRounded(30));
	}

	public void drawSkipButton(Canvas canvas, float targetY) {
		skipButton.draw(canvas);
		// The step grows with the gap between targetY and scaled 245 and with the frame time, then
		// buttonY is clamped so it never passes targetY; any targetY below the starting 285 is
		// reached on the first call.
		buttonY += (targetY - Scene.scaleYRounded(245)) * Scene.getTimeMillis() / 600f;
		if (buttonY > targetY) {
			buttonY = targetY;
		}
		skipButton.setPosition(Scene.scaleXRounded(127), Math.round(buttonY));
	}

	public void drawTip(Canvas canvas, float targetY) {
		float x = Scene.getScreenWidth() / 2.0f;
		canvas.drawText("TAP ON WORD FOR MEANING", x, tipY, wordPaint);
		canvas.drawLine(x - wordPaint.measureText("TAP ON WORD FOR MEANING") / 2, tipY + Scene.scaleYRounded(2), 
				x + wordPaint.measureText("TAP ON WORD FOR MEANING") / 2, tipY + Scene.scaleYRounded(2), wordPaint);
		canvas.drawText("Note: Some words may not fetch", x, tipY + Scene.scaleYRounded(16), notePaint);
		canvas.drawText("meaning from online dictionary.", x, tipY + Scene.scaleYRounded(32), notePaint);
		// Moves the tip up by an amount scaled to the frame time and clamps at targetY; with scale
		// 1, targetY 150 and a 16 ms frame it rises 80 * 16 / 600, about 2.1 pixels.
		tipY -= ((Scene.scaleYRounded(230) - targetY) * Scene.getTimeMillis() / 600f);
		if (tipY < targetY) {
			tipY = targetY;
		}
	}

	public void drawWikiBoard(Canvas canvas, float x, float y) {
		int mid;
		// The board is drawn as two halves meeting at y: the top half takes source rows 0 to mid
		// and the bottom half the last mid rows of the 230-row image. mid turns half the screen
		// height back into source rows; at scale 1 and panelHeight 100, mid is 50.
		if (opening) {
			mid = Math.round(230 * (panelHeight / 2.0f) / Scene.scaleYRounded(230));
			BitmapCache.draw(canvas, R.drawable.g_wikiboard, x, y - panelHeight / 2, Scene.scaleXRounded(250), Math.round(panelHeight / 2.0f), 0, 0, 250, mid);
			BitmapCache.draw(canvas, R.drawable.g_wikiboard, x, y, Scene.scaleXRounded(250), Math.round(panelHeight / 2.0f), 0, 230 - mid, 250, mid);
			// Opening takes about 600 ms of frame time; reaching full height sets fullyOpen and
			// buttonReady.
			panelHeight += (Scene.scaleYRounded(230) * Scene.getTimeMillis() / 600f);
			if (panelHeight > Scene.scaleYRounded(230)) {
				panelHeight = Scene.scaleYRounded(230);
				fullyOpen = true;
				buttonReady = true;
			}
		}
		else if (closing) {
			mid = Math.round(230 * (panelHeight / 2.0f) / Scene.scaleYRounded(230));
			BitmapCache.draw(canvas, R.drawable.g_wikiboard, x, y - panelHeight / 2, Scene.scaleXRounded(250), panelHeight / 2, 0, 0, 250, mid);
			BitmapCache.draw(canvas, R.drawable.g_wikiboard, x, y, Scene.scaleXRounded(250), panelHeight / 2, 0, 230 - mid, 250, mid);
			panelHeight -= (Scene.scaleYRounded(230) * Scene.getTimeMillis() / 400f);
			if (panelHeight <= 1) {
				panelHeight = 1;
			}
		}
	}

	/**
	 * Row i covers the scaled 28 pixels above its baseline scrollOffset + i * 28. A y that hits no
	 * row falls back to the first entry, an empty list gives an empty string, and the result is
	 * lowercased for the lookup URL.
	 */
	private String wordAt(float y) {
		String text = new String("");
		float offset = scrollOffset;
		if (WordBoard.allEntries.size() > 0) {
			text = WordBoard.allEntries.get(0).text;
		}
		for (int i = 0; i < WordBoard.allEntries.size(); i++) {
			if (y <= offset && y >= (offset - Scene.scaleYRounded(28))) {
				text = WordBoard.allEntries.get(i).text;
				break;
			}
			offset += Scene.scaleYRounded(28);		
		}
		return text.toLowerCase();
	}

	public void drawWordList(Canvas canvas) {
		float yOffset = scrollOffset;
		float centreX;
		String text;

		for (int i = 0; i < WordBoard.allEntries.size(); i++) {
			// Only rows whose baseline lies in the 132-pixel window below listTop are drawn, but
			// yOffset advances for every entry so row positions match wordAt.
			if (yOffset >= listTop && yOffset < listTop + Scene.scaleYRounded(132)) {

				centreX = Scene.getScreenWidth() / 2.0f;
				text = WordBoard.allEntries.get(i).text;

				canvas.drawText(text, centreX, yOffset, wordPaint);
				canvas.drawLine(centreX - wordPaint.measureText(text) / 2, yOffset + Scene.scaleYRounded(2), 
						centreX + wordPaint.measureText(text) / 2, yOffset + Scene.scaleYRounded(2), wordPaint);

			}
			yOffset += Scene.scaleYRounded(28);
		}
		// After a drag is released the list eases back by scaled 5 pixels per call into its
		// allowed range. With scale 1, listTop 232 and 10 entries, maxScroll is 232 - 280 + 150 =
		// 102: an offset below 102 climbs to it, and one above 232 sinks back to 232.
		if (scrolling) {
			float maxScroll = listTop - (WordBoard.allEntries.size() * Scene.scaleYRounded(28)) + Scene.scaleYRounded(150);
			if (scrollOffset < maxScroll) {
				scrollOffset += Scene.scaleYRounded(5);
				if (scrollOffset > maxScroll) {
					scrolling = false;
					scrollOffset = maxScroll;
				}
			}
			else if (scrollOffset > listTop) {
				scrollOffset -= Scene.scaleYRounded(5);
				if (scrollOffset < listTop) {
					scrolling = false;
					scrollOffset = listTop;
				}
			}		
		}
	}

	private void lookUp(float touchY) {
		// Every dialog uses the context held by MainMenuScene.exitButton. A progress dialog shows
		// while the page loads; DefinitionWebViewClient receives both dialogs, and
		// DictionaryTimeoutTask is scheduled on its own Timer for 20 seconds later.
		final ProgressDialog dialog = new ProgressDialog(MainMenuScene.exitButton.context);
		lookupActive = false;
		String text = wordAt(touchY);
		AlertDialog.Builder builder = new AlertDialog.Builder(MainMenuScene.exitButton.context);
		builder.setTitle(text);
		WebView webView = new WebView(MainMenuScene.exitButton.context);
		webView.loadUrl("https://en.m.wiktionary.org/wiki/" + text);
		builder.setView(webView);
		builder.setNegativeButton("Close", new CloseDialogListener(this));

		final AlertDialog alertDialog = builder.create();

		webView.setWebViewClient(new DefinitionWebViewClient(this, dialog, alertDialog));

		dialog.setCancelable(true);
		StringBuilder sb = new StringBuilder("");
		sb.append("Fetching meaning for the word '");
		sb.append(text.toUpperCase());
		sb.append("' ...");
		dialog.setMessage(sb.toString());
		dialog.show();

		final Timer timer = new Timer();
		timer.schedule(new DictionaryTimeoutTask(this, dialog, timer), 20000);
		dialog.setOnCancelListener(new DialogCancelListener(this));
	}

	public boolean handleTouch(MotionEvent event) {
		// A press records the y used for drag deltas, passes the touch to the skip button and
		// stops any easing.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastTouchY = event.getY();
			skipButton.onTouch((int)event.getX(), (int)event.getY(), 6);
			scrolling = false;
			dragged = false;
		}

		if (event.getAction() == MotionEvent.ACTION_UP) {
			skipButton.onTouch((int)event.getX(), (int)event.getY(), 5);
			if (dragged == true) {
				scrolling = true;
			}
		}

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			dragged = true;
			// Dragging shifts the list by the vertical distance since the last event, with no
			// bound; drawWordList pulls it back after release.
			scrollOffset += event.getY() - lastTouchY;
			lastTouchY = event.getY();
		}

		// The detector is created on the first touch and receives every event, so taps reach
		// onSingleTapUp.
		if (gestures == null)
			gestures = new GestureDetector(this);

		return gestures.onTouchEvent(event);
	}

	/**
	 * True when the tap falls within the width of the word at that height, and that word's row is
	 * one that drawWordList draws: its baseline lies between listTop and listTop + 132.
	 */
	private boolean isOnWordList(MotionEvent event) {
		boolean onWord = false;
		float touchX = event.getX();
		float touchY = event.getY();
		float textLength = wordPaint.measureText(wordAt(touchY));
		float centre = Scene.getScreenWidth() / 2.0f;
		if (touchX > (centre - textLength/2) && touchX < ((textLength/2) + centre)) {
			onWord = true;
		}
		// Rounds the tap up to the next row baseline; with scale 1, scrollOffset 232 and touchY
		// 250, ceil(18 / 28) = 1 gives baseline 260.
		float baseline = scrollOffset + (float) Math.ceil((touchY - scrollOffset) / Scene.scaleYRounded(28)) * Scene.scaleYRounded(28);
		return baseline >= listTop && baseline < listTop + Scene.scaleYRounded(132) && onWord;
	}

	/**
	 * Returning true makes the detector report the press as handled, so handleTouch returns true
	 * for it.
	 */
	@Override
	public boolean onDown(MotionEvent event) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent firstEvent, MotionEvent secondEvent, float velocityX,
			float velocityY) {
		return true;
	}

	@Override
	public void onLongPress(MotionEvent event) {
	}

	@Override
	public boolean onScroll(MotionEvent firstEvent, MotionEvent secondEvent, float distanceX,
			float distanceY) {
		return true;
	}

	@Override
	public void onShowPress(MotionEvent event) {
	}

	/**
	 * A tap looks up a word only once the level is done, the scene state is 65 and the tap lies on
	 * a drawn word.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent event) {
		if (WordBoard.levelDone) {
			if (Scene.getState() == 65) {
				if (isOnWordList(event)) {
					lookUp(event.getY());
				}
			}
		}
		return true;
	}
}
