/*
 * Animates and draws the letter grid kept in GameScreen's static cells and placedLetters arrays,
 * and does the board bookkeeping after each animation. drawIntro drops the tiles into their slots,
 * then calls WordBoard.findMatches; drawCells moves swapped and falling tiles by frame time, snaps
 * each arrival to its slot, draws it and plays blasts through drawBlasts. The last swap arrival
 * leads to finishSwap and a landing leads to resetBoard; both copy cells into placedLetters and
 * end in refreshBoard, which finds matches, checks for failure and drops tiles. The result-text
 * methods and drawMenu draw the end-of-level screens.
 */
package com.ralrozo.game.wordswap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.ralrozo.an.engine.BitmapCache;
import com.ralrozo.an.engine.MainMenuScene;
import com.ralrozo.an.engine.MenuItem;
import com.ralrozo.an.engine.MenuScreen;

import java.util.Timer;

public class GameRenderer
{
	
	/**
	 * elapsed is frame time summed by drawResultText for the text reveal; finishTime is set by
	 * finishSwap to one second after the swap ends.
	 */
	long elapsed, finishTime;
	boolean showingResults=false;
	static boolean ready;
	long startTime=System.currentTimeMillis();
	int delay = 3000;
	/**
	 * Size of one cell in the sprite sheets before scaling; source rectangles pass it through
	 * Scene.scaleX/YRounded, while on-screen sizes come from GameScreen.cellWidth and cellHeight.
	 */
	int cellWidth=36, cellHeight=36;
	
	Paint textPaint;
	/**
	 * dirty makes the next result-text call restart the reveal counters.
	 */
	boolean dirty, busy;
	/**
	 * wipeProgress counts movement toward the next 128-pixel blast frame; wipeOffset is the x of
	 * the current frame in the 1024-pixel strip, which gives eight frames.
	 */
	float wipeProgress=0;
	int wipeOffset=0;
	/**
	 * How many characters of the title, the swap count and "SWAPS" are shown so far.
	 */
	byte completedChars=0;
	byte countChars=0;
	byte swapChars=0;
	Paint labelPaint;
	Paint alertPaint;
	public DefinitionPanel overlay;
	boolean needsLayout=true;
	static boolean animating=false;
	/**
	 * Set when a falling tile lands; drawCells then calls resetBoard after its loop.
	 */
	boolean needsReset=false;
	/**
	 * Cleared by a landing tile and by resetBoard.
	 */
	static boolean frozen=false;
	/**
	 * Set when the last busy swap tile reaches its slot; drawCells then calls finishSwap after its
	 * loop.
	 */
	boolean pendingSwap;

	/**
	 * ready, animating and frozen are static, so building a renderer resets them for the whole
	 * class.
	 */
	public GameRenderer(Context c)
	{
		wipeProgress=0;
		wipeOffset=0;
		needsReset=false;
		frozen=false;
		animating=false;
		pendingSwap=false;
		textPaint = new Paint();
		textPaint.setTypeface(Typeface.createFromAsset(c.getAssets(),"Nunito-Regular.ttf"));
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(com.ralrozo.an.engine.Scene.scaleXRounded(32));
		textPaint.setColor(Color.rgb(192, 140, 75));
		textPaint.setShadowLayer(com.ralrozo.an.engine.Scene.scaleXExact(1), com.ralrozo.an.engine.Scene.scaleXExact(1), com.ralrozo.an.engine.Scene.scaleYExact(1), Color.BLACK);
		busy=false;
		labelPaint = new Paint();
		labelPaint.setAntiAlias(true);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setTypeface(Typeface.createFromAsset(c.getAssets(),"Nunito-Regular.ttf"));
		labelPaint.setColor(Color.rgb(255, 204, 51));
		labelPaint.setShadowLayer(com.ralrozo.an.engine.Scene.scaleXRounded(1), com.ralrozo.an.engine.Scene.scaleXRounded(1), com.ralrozo.an.engine.Scene.scaleYRounded(1), Color.BLACK);
		labelPaint.setTextSize(com.ralrozo.an.engine.Scene.scaleXRounded(15));
		alertPaint = new Paint();
		alertPaint.setAntiAlias(true);
		alertPaint.setTextSize(com.ralrozo.an.engine.Scene.scaleXRounded(18));
		alertPaint.setTextAlign(Paint.Align.CENTER);
		alertPaint.setColor(Color.rgb(200, 33, 35));
		alertPaint.setTypeface(Typeface.DEFAULT_BOLD);
		alertPaint.setShadowLayer(com.ralrozo.an.engine.Scene.scaleXExact(1), com.ralrozo.an.engine.Scene.scaleXExact(1), com.ralrozo.an.engine.Scene.scaleYExact(1), Color.BLACK);
		ready=true;
		overlay = new DefinitionPanel(c);
	}

	/**
	 * Touches reach the overlay only when it is fully open and its button lies below scaled y 383;
	 * otherwise the event is reported as handled without any action.
	 */
	boolean handleTouch(MotionEvent ev)
	{
		if(overlay.fullyOpen && overlay.buttonY > com.ralrozo.an.engine.Scene.scaleYRounded(383))
		{
			
			return overlay.handleTouch(ev);
		}
		else
		{
			return true;
		}
		
	}
	
	public void playStartSound()
	{
		SoundManager.playSound(R.raw.gamestart_sud, 2);
	}
	
	/**
	 * For each slot, advances a swap or fall animation by this frame's time, then draws the tile;
	 * the first index c sets the screen row (y) and the second r the column (x). Blasts, a board
	 * reset and a swap finish follow the loop.
	 */
	public void drawCells(Canvas canvas)
	{
		for(int c=0;c<GameScreen.gridColumns;++c)
		{
			for(int r=0;r<GameScreen.gridRows;++r)
			{
				if(GameScreen.placedLetters[c][r].state != 0)
				{
					animating = true;
					// swap animation: states 1..4 move the tile left, right, up or down
					float incrementX = (com.ralrozo.an.engine.Scene.getTimeMillis()/1000.0f) * GameScreen.cellWidth * 4.0f;
					// Step is frame time at four cell widths per second: a 16 ms frame with
					// 40-pixel cells moves 0.016*40*4 = 2.56 pixels; a zero or negative frame time
					// still moves 0.1.
					if(incrementX<=0)incrementX=0.1f;
					if(GameScreen.placedLetters[c][r].state == 1)
					{
						GameScreen.placedLetters[c][r].x -= incrementX;
						
						WordBoard.swapped = true;
						// Every moving tile clears pendingSwap, so it stays true after the pass
						// only if the last tile to arrive found no tile still busy.
						pendingSwap = false;
						// Coming within 2 scaled units of the anchor counts as arrived. The tile
						// snaps to its grid slot and takes its letter, raised flag and level from
						// cells.
						if(GameScreen.placedLetters[c][r].anchorX-com.ralrozo.an.engine.Scene.scaleXExact(2) >= GameScreen.placedLetters[c][r].x)
						{
							GameScreen.placedLetters[c][r].busy=false;
							GameScreen.placedLetters[c][r].state=0;
							GameScreen.placedLetters[c][r].letter=GameScreen.cells[c][r].letter;
							GameScreen.placedLetters[c][r].x=r*GameScreen.cellWidth + GameScreen.gridLeft;
							GameScreen.placedLetters[c][r].y=c*GameScreen.cellHeight + GameScreen.gridTop;
							GameScreen.placedLetters[c][r].raised = GameScreen.cells[c][r].blocked;
							GameScreen.placedLetters[c][r].level = GameScreen.cells[c][r].points;
							if(allCellsSettled()){pendingSwap=true;}
						}
					}
					else if(GameScreen.placedLetters[c][r].state == 2)
					{
						pendingSwap = false;
						GameScreen.placedLetters[c][r].x += incrementX;		
						WordBoard.swapped = true;
						if(GameScreen.placedLetters[c][r].anchorX+com.ralrozo.an.engine.Scene.scaleXExact(2) <= GameScreen.placedLetters[c][r].x)
						{
							GameScreen.placedLetters[c][r].busy=false;
							GameScreen.placedLetters[c][r].state=0;
							GameScreen.placedLetters[c][r].x=r*GameScreen.cellWidth + GameScreen.gridLeft;
							GameScreen.placedLetters[c][r].y=c*GameScreen.cellHeight + GameScreen.gridTop;
							GameScreen.placedLetters[c][r].letter=GameScreen.cells[c][r].letter;
							GameScreen.placedLetters[c][r].raised = GameScreen.cells[c][r].blocked;
							GameScreen.placedLetters[c][r].level = GameScreen.cells[c][r].points;
							if(allCellsSettled()){pendingSwap=true;}
						}
					}
					else if(GameScreen.placedLetters[c][r].state == 3)
					{
						pendingSwap = false;
						GameScreen.placedLetters[c][r].y -= incrementX;
						WordBoard.swapped = true;
						if(GameScreen.placedLetters[c][r].anchorY - com.ralrozo.an.engine.Scene.scaleYExact(2) >= GameScreen.placedLetters[c][r].y)
						{
							GameScreen.placedLetters[c][r].busy=false;
							GameScreen.placedLetters[c][r].state=0;
							GameScreen.placedLetters[c][r].letter=GameScreen.cells[c][r].letter;
							GameScreen.placedLetters[c][r].x=r*GameScreen.cellWidth + GameScreen.gridLeft;
							GameScreen.placedLetters[c][r].y=c*GameScreen.cellHeight + GameScreen.gridTop;
							GameScreen.placedLetters[c][r].raised = GameScreen.cells[c][r].blocked;
							GameScreen.placedLetters[c][r].level = GameScreen.cells[c][r].points;
							if(allCellsSettled()){pendingSwap=true;}
						}
					}
					else if(GameScreen.placedLetters[c][r].state == 4)
					{
						pendingSwap = false;
						GameScreen.placedLetters[c][r].y += incrementX;	
						WordBoard.swapped = true;
						if(GameScreen.placedLetters[c][r].anchorY + com.ralrozo.an.engine.Scene.scaleYExact(2) <= GameScreen.placedLetters[c][r].y)
						{
							GameScreen.placedLetters[c][r].busy=false;
							GameScreen.placedLetters[c][r].state=0;
							GameScreen.placedLetters[c][r].x=r*GameScreen.cellWidth + GameScreen.gridLeft;
							GameScreen.placedLetters[c][r].y=c*GameScreen.cellHeight + GameScreen.gridTop;
							GameScreen.placedLetters[c][r].letter=GameScreen.cells[c][r].letter;
							GameScreen.placedLetters[c][r].raised = GameScreen.cells[c][r].blocked;
							GameScreen.placedLetters[c][r].level = GameScreen.cells[c][r].points;
							if(allCellsSettled()){pendingSwap=true;}
						}
					}
					
				}
				// This sits inside the slot loop, so updateFade is called once per slot each frame
				// while UndoHistory.busy is set.
				if(UndoHistory.busy)
				{
					UndoHistory.updateFade();
				}
				// Falling is held while a blast is pending; the step is 13 cell heights per
				// second, and a non-positive frame time moves 0.105.
				if(!WordBoard.pendingBlast)
				{
				float incrementY = (com.ralrozo.an.engine.Scene.getTimeMillis()/1000.0f) * GameScreen.cellHeight * 13.0f;
				if(incrementY<=0)incrementY=0.105f;
				if(GameScreen.placedLetters[c][r].falling)
				{
					// Only raised tiles move down; the landing check below runs for any falling
					// tile.
					if(GameScreen.placedLetters[c][r].raised)GameScreen.placedLetters[c][r].y += incrementY;
					if(GameScreen.placedLetters[c][r].anchorY + com.ralrozo.an.engine.Scene.scaleYExact(2) <= GameScreen.placedLetters[c][r].y)
					{
						frozen=false;
						GameScreen.placedLetters[c][r].falling=false;
						GameScreen.placedLetters[c][r].state=0;
						GameScreen.placedLetters[c][r].letter=GameScreen.cells[c][r].letter;
						GameScreen.placedLetters[c][r].x=r*GameScreen.cellWidth + GameScreen.gridLeft;
						GameScreen.placedLetters[c][r].y=c*GameScreen.cellHeight + GameScreen.gridTop;
						GameScreen.placedLetters[c][r].raised = GameScreen.cells[c][r].blocked;
						GameScreen.placedLetters[c][r].level = GameScreen.cells[c][r].points;
						// The whole-board copy is deferred to resetBoard after the loop; the
						// falling sound plays once and clears WordBoard.locked.
						needsReset=true;
						if(WordBoard.locked)
						{
							SoundManager.playSound(R.raw.falling_sud, 2);
							WordBoard.locked=false;
						}
					}
				}
				
				}
				int rowOffset, firstLetter;
				int alpha;
				
				// Only values 'A' through '[' are drawn; any other letter value draws nothing for
				// this slot.
				if(GameScreen.placedLetters[c][r].letter >= 'A' && GameScreen.placedLetters[c][r].letter <= '[')
				{
					// letter sheet holds 8 letters per row
					if(GameScreen.placedLetters[c][r].letter < 'I'){rowOffset=0; firstLetter='A';}
					else if(GameScreen.placedLetters[c][r].letter < 'Q'){rowOffset=cellHeight; firstLetter='I';}
					else if(GameScreen.placedLetters[c][r].letter < 'Y'){rowOffset=cellHeight*2; firstLetter='Q';}
					else if(GameScreen.placedLetters[c][r].letter < '['){rowOffset=cellHeight*3; firstLetter='Y';}else{rowOffset=0; firstLetter='A';}
					
					alpha = GameScreen.placedLetters[c][r].alpha;
					int offset, woodRow;
					// Raised tiles draw a wood frame and then the letter, both with the tile's
					// alpha; other tiles draw only a fixed cell, column 4 of row 3, from the
					// letter sheet.
					if(GameScreen.placedLetters[c][r].raised)
					{
						// Levels 0 to 6 use that column of wood row 0; levels at or above
						// WordBoard.tileLimit use column 5 of row 1; other levels use column
						// level-7 of row 1, so level 9 below the limit takes column 2.
						if(GameScreen.placedLetters[c][r].level <= 6 && GameScreen.placedLetters[c][r].level >= 0)
						{
							offset=GameScreen.placedLetters[c][r].level * cellWidth;
							woodRow=0;
						}
						else
						{
							if(GameScreen.placedLetters[c][r].level >= WordBoard.tileLimit)
							{
								offset=cellWidth*5;
								woodRow=cellHeight;
							}
							else
							{
								offset=(GameScreen.placedLetters[c][r].level - 7) * cellWidth;
								woodRow=cellHeight;
							}
						}

						BitmapCache.draw(canvas, R.drawable.wood_cell_hd, (int)GameScreen.placedLetters[c][r].x,(int)GameScreen.placedLetters[c][r].y, (int)GameScreen.cellWidth, (int)GameScreen.cellHeight, com.ralrozo.an.engine.Scene.scaleXRounded(offset), com.ralrozo.an.engine.Scene.scaleYRounded(woodRow), com.ralrozo.an.engine.Scene.scaleXRounded(cellWidth), com.ralrozo.an.engine.Scene.scaleYRounded(cellHeight), false,alpha);
						// Source x is the letter's column in its sheet row times the scaled cell
						// width: 'K' falls in the row starting at 'I' (rowOffset 36), so its
						// column is 'K' - 'I' = 2.
						BitmapCache.draw(canvas, R.drawable.alpcell_512256, (int)GameScreen.placedLetters[c][r].x,(int)GameScreen.placedLetters[c][r].y, (int)GameScreen.cellWidth, (int)GameScreen.cellHeight, com.ralrozo.an.engine.Scene.scaleXRounded(cellWidth)*(GameScreen.placedLetters[c][r].letter-firstLetter),com.ralrozo.an.engine.Scene.scaleYRounded(rowOffset), com.ralrozo.an.engine.Scene.scaleXRounded(cellWidth), com.ralrozo.an.engine.Scene.scaleYRounded(cellHeight), false, alpha);
						// Counts down the last four points before tileLimit: with tileLimit 12,
						// points 8 to 11 draw 4 down to 1 near the tile's top-left corner.
						if(GameScreen.cells[c][r].points >= WordBoard.tileLimit-4 && GameScreen.cells[c][r].points < WordBoard.tileLimit)
						{
							canvas.drawText("" + (WordBoard.tileLimit-GameScreen.cells[c][r].points), (int)(GameScreen.placedLetters[c][r].x + com.ralrozo.an.engine.Scene.scaleXRounded(5)), (int)(GameScreen.placedLetters[c][r].y + com.ralrozo.an.engine.Scene.scaleYRounded(10)), labelPaint);
						}
					}
					else BitmapCache.draw(canvas, R.drawable.alpcell_512256, (int)GameScreen.placedLetters[c][r].x,(int)GameScreen.placedLetters[c][r].y, (int)GameScreen.cellWidth, (int)GameScreen.cellHeight, com.ralrozo.an.engine.Scene.scaleXRounded(cellWidth*4),com.ralrozo.an.engine.Scene.scaleYRounded(cellHeight * 3), com.ralrozo.an.engine.Scene.scaleXRounded(cellWidth), com.ralrozo.an.engine.Scene.scaleYRounded(cellHeight));	
					
				}
				
			}
		}
		// Blasts are drawn after every tile, so they appear on top.
		if(WordBoard.pendingBlast)
		{
			drawBlasts(canvas);
		}
		// resetBoard clears pendingSwap, so when both are due in one frame, finishSwap does not
		// run.
		if(needsReset){resetBoard();}
		if(pendingSwap) {finishSwap();}
		// background draw
		BitmapCache.draw(canvas, GameScreen.theme.frameId, 0, GameScreen.gridTop - com.ralrozo.an.engine.Scene.scaleYRounded(16), com.ralrozo.an.engine.Scene.scaleXRounded(320), com.ralrozo.an.engine.Scene.scaleYRounded(320), 0,  0, com.ralrozo.an.engine.Scene.scaleXRounded(320), com.ralrozo.an.engine.Scene.scaleYRounded(320));
	}
	
	/**
	 * Plays an eight-frame blast over each matched tile, drawn 40 scaled units up and left of it
	 * at 128 scaled pixels, over a fixed 8 by 8 range of slots.
	 */
	public void drawBlasts(Canvas canvas)
	{
		boolean reset=false;
		for(int c=0;c<8;++c)
		{
			for(int r=0;r<8;++r)
			{
				if(GameScreen.placedLetters[c][r].matched)
				{
					BitmapCache.draw(canvas, R.drawable.box_blast_1024128, (int)(GameScreen.placedLetters[c][r].x - com.ralrozo.an.engine.Scene.scaleXExact(40)),(int)(GameScreen.placedLetters[c][r].y - com.ralrozo.an.engine.Scene.scaleYExact(40)), (int)com.ralrozo.an.engine.Scene.scaleXExact(128.0f), (int)com.ralrozo.an.engine.Scene.scaleYExact(128.0f), wipeOffset,0, 128, 128);
					// wipeProgress is shared and grows once per matched tile each frame, by at
					// least 1, so frames advance faster when more tiles are matched.
					float incrementY = (com.ralrozo.an.engine.Scene.getTimeMillis()/1000.0f) * GameScreen.cellHeight * 5.0f;
					if(incrementY<1)incrementY=1;
					wipeProgress += incrementY;
					if(wipeProgress > 128)
					{
						// advance to the next frame of the 8-frame blast strip
						wipeOffset += 128;						
						// After the eighth frame the blast ends: while GameScreen.started,
						// non-blocked cells are emptied in both arrays, and every matched flag is
						// cleared, so later slots in this pass stop drawing.
						if(wipeOffset >= 1024)
						{
							WordBoard.pendingBlast=false;
							for(int i=0;i<8;++i)
							{
								for(int j=0;j<8;++j)
								{
									if(GameScreen.cells[i][j].blocked==false && GameScreen.started==true)
									{
										GameScreen.cells[i][j].letter = 0;
										GameScreen.placedLetters[i][j].letter=0;
									}
									GameScreen.placedLetters[i][j].matched = false;
								}
							}
							reset=true;
							wipeOffset=0;
						}
						wipeProgress=0;
					}
					
				}

			}
		}
		// ResumeTask runs 400 ms later on the Timer's own thread and drops the tiles there.
		if(reset)
		{
			Timer t = new Timer();
			t.schedule(new ResumeTask(this,t), 400);
		}
	}
	
	
	/**
	 * True when no tile is busy, which includes an empty grid.
	 */
	public boolean allCellsSettled()
	{
		for(int c=0;c<GameScreen.gridColumns;++c)
		{
			for(int r=0;r<GameScreen.gridRows;++r)
			{
				if(GameScreen.placedLetters[c][r].busy)return false;
			}
		}
		return true;
	}
	
	/**
	 * Copies cells into the drawn tiles and restores each tile's y to its row; x is left
	 * unchanged. Letters are copied before non-raised cells are emptied in cells.
	 */
	public void resetBoard()
	{
		for(int c=0;c<GameScreen.gridColumns;++c)
		{
			for(int r=0;r<GameScreen.gridRows;++r)
			{
				GameScreen.placedLetters[c][r].letter=GameScreen.cells[c][r].letter;
				GameScreen.placedLetters[c][r].raised=GameScreen.cells[c][r].blocked;
				if(GameScreen.placedLetters[c][r].raised==false) GameScreen.cells[c][r].letter=0;
				GameScreen.placedLetters[c][r].falling = false;
				GameScreen.placedLetters[c][r].busy = false;
				GameScreen.placedLetters[c][r].y = c*GameScreen.cellHeight + GameScreen.gridTop;
				GameScreen.cells[c][r].selected=false;
				GameScreen.placedLetters[c][r].level = GameScreen.cells[c][r].points;
				
			}  
		}
		// Clearing needsReset and pendingSwap stops drawCells from calling resetBoard or
		// finishSwap again for this landing.
		frozen=false;
		needsReset=false;
		pendingSwap=false;
		animating = false;
		// ResetTask2 clears WordBoard.falling 400 ms later, on the Timer's thread.
		Timer t = new Timer();
		t.schedule(new ResetTask2(this,t), 400);
		refreshBoard();
	}
	
	/**
	 * Drops every tile from just above the grid into its slot, each drawn with wood column 0, row
	 * 0. Row c starts (c+1)*4 scaled units above gridTop and travels c cell heights further than
	 * row 0, so row 7 lands last and ends the intro.
	 */
	public void drawIntro(Canvas canvas)
	{
		// Step is GameScreen.getTimeMillis() at 5 cell heights per second; non-positive values
		// move 0.5.
		float incrementY = (GameScreen.getTimeMillis() * (GameScreen.cellHeight * 5.0f))/1000.0f;
		if(incrementY<=0)incrementY=0.5f;
		if(needsLayout)
		{
			// start every tile above the grid so it drops into place
			for(int c=0;c<GameScreen.gridColumns;++c)
			{
				for(int r=0;r<GameScreen.gridRows;++r)
				{
					GameScreen.placedLetters[c][r].x = GameScreen.gridLeft + (r * GameScreen.cellWidth);
					
					GameScreen.placedLetters[c][r].y = GameScreen.gridTop - com.ralrozo.an.engine.Scene.scaleYRounded((c+1)*4);
					GameScreen.placedLetters[c][r].anchorX=r*GameScreen.cellWidth + GameScreen.gridLeft;
					GameScreen.placedLetters[c][r].anchorY=c*GameScreen.cellHeight + GameScreen.gridTop;
				}
			}
			needsLayout=false;
		}
		for(int c=0;c<GameScreen.gridColumns;++c)
		{
			for(int r=0;r<GameScreen.gridRows;++r)
			{
				
				if(GameScreen.placedLetters[c][r].y < GameScreen.placedLetters[c][r].anchorY)GameScreen.placedLetters[c][r].y += incrementY;
				// Clamping puts the tile exactly on its anchor, which the equality test on [7][7]
				// below needs.
				if(GameScreen.placedLetters[c][r].y >= GameScreen.placedLetters[c][r].anchorY)GameScreen.placedLetters[c][r].y=GameScreen.placedLetters[c][r].anchorY;
				int rowOffset, firstLetter;
				if(GameScreen.placedLetters[c][r].letter < 'I'){rowOffset=0; firstLetter='A';}
				else if(GameScreen.placedLetters[c][r].letter < 'Q'){rowOffset=cellHeight; firstLetter='I';}
				else if(GameScreen.placedLetters[c][r].letter < 'Y'){rowOffset=cellHeight*2; firstLetter='Q';}
				else if(GameScreen.placedLetters[c][r].letter < '['){rowOffset=cellHeight*3; firstLetter='Y';}else{rowOffset=0; firstLetter='A';}
				
				BitmapCache.draw(canvas, R.drawable.wood_cell_hd, (int)GameScreen.placedLetters[c][r].x,(int)GameScreen.placedLetters[c][r].y, (int)GameScreen.cellWidth, (int)GameScreen.cellHeight, 0, 0, com.ralrozo.an.engine.Scene.scaleXRounded(cellWidth), com.ralrozo.an.engine.Scene.scaleYRounded(cellHeight));
				BitmapCache.draw(canvas, R.drawable.alpcell_512256, (int)GameScreen.placedLetters[c][r].x,(int)GameScreen.placedLetters[c][r].y, (int)GameScreen.cellWidth, (int)GameScreen.cellHeight, com.ralrozo.an.engine.Scene.scaleXRounded(cellWidth)*(GameScreen.placedLetters[c][r].letter-firstLetter),com.ralrozo.an.engine.Scene.scaleYRounded(rowOffset), com.ralrozo.an.engine.Scene.scaleXRounded(cellWidth), com.ralrozo.an.engine.Scene.scaleYRounded(cellHeight));	
			}
		}
		// the last tile has landed: the intro is over
		if(GameScreen.placedLetters[7][7].y == GameScreen.placedLetters[7][7].anchorY)
		{
			// The hint hand is shown only on page 0, level 0, with an active menu item whose pack
			// option is "English"; every other case clears it.
			if(MainMenuScene.getPageIndex() == 0 && MainMenuScene.getSelectedLevel() == 0)
			{
				if(MenuItem.isActive())
				{
					if(MenuScreen.packs[MenuItem.selectedIndex].getSelectedOption().equalsIgnoreCase("English"))GameScreen.showHintHand = true;
					else GameScreen.showHintHand = false;
				}else GameScreen.showHintHand = false;
			}else GameScreen.showHintHand = false;
			// Once [7][7] has landed, this test holds on every later call, so findMatches runs
			// each time drawIntro is called.
			ready=false;
			WordBoard.findMatches();
		}
		BitmapCache.draw(canvas, GameScreen.theme.frameId, 0, GameScreen.gridTop - com.ralrozo.an.engine.Scene.scaleYRounded(16), com.ralrozo.an.engine.Scene.scaleXRounded(320), com.ralrozo.an.engine.Scene.scaleYRounded(320), 0, 0, com.ralrozo.an.engine.Scene.scaleXRounded(320), com.ralrozo.an.engine.Scene.scaleYRounded(320));
	}
	
	/**
	 * True when no cell is hidden; refreshBoard then marks the level failed.
	 */
	public boolean noneFlagged()
	{
		for(int c=0;c<GameScreen.gridColumns;++c)
		{
			for(int r=0;r<GameScreen.gridRows;++r)
			{
				if(GameScreen.cells[c][r].hidden)return false;				
			}
		}
		return true;
	}
	
	/**
	 * Runs once the last swapped tile arrives: syncs each resting tile from cells, ends the
	 * animation, and sets showingResults with finishTime one second ahead before refreshBoard.
	 */
	public void finishSwap()
	{
		for(int c=0;c<GameScreen.gridColumns;++c)
		{
			for(int r=0;r<GameScreen.gridRows;++r)
			{
				// Tiles still moving keep their flags until their own arrival.
				if(GameScreen.placedLetters[c][r].state==0)
				{
					// While frozen, raised flags and cells letters are kept.
					if(!frozen)
					{
					GameScreen.placedLetters[c][r].raised=GameScreen.cells[c][r].blocked;
					if(GameScreen.placedLetters[c][r].raised==false) GameScreen.cells[c][r].letter=0;
					}
					GameScreen.placedLetters[c][r].busy = false;
					GameScreen.placedLetters[c][r].level = GameScreen.cells[c][r].points;
				}
			}
		}
		animating=false;
		pendingSwap = false;
		showingResults=true;
		finishTime = System.currentTimeMillis() + 1000;
		refreshBoard();
	}
	
	/**
	 * findMatches runs before the letters of non-raised cells are emptied; then selections clear,
	 * the level fails if no cell is hidden, and WordBoard.dropTiles runs last.
	 */
	public void refreshBoard()
	{
		WordBoard.findMatches();
		for(int r=0;r<GameScreen.gridRows;++r)
		{
			for(int c=0;c<GameScreen.gridColumns;++c)
			{
				if(!frozen)
				{
				GameScreen.placedLetters[c][r].raised=GameScreen.cells[c][r].blocked;
					if(GameScreen.placedLetters[c][r].raised==false) GameScreen.cells[c][r].letter=0;
				}
				GameScreen.cells[c][r].selected=false;
			}  
		}
		if(noneFlagged())GameScreen.levelFailed=true;
		WordBoard.dropTiles();		
	}

	/**
	 * While no result is pending, draws the text reveal, restarting its counters first when dirty
	 * is set; once a result is pending, a failed level sets gameOver and any other level draws the
	 * overlay menu.
	 */
	public void drawResultText(Canvas canvas, String s, Context c)
	{
		if(GameScreen.pendingResult==false)
		{
			if(dirty)
			{
				resetCounters();
				dirty=false;
			}
			drawResultText(canvas,s);
		}
		else
		{
			if(GameScreen.levelFailed) GameScreen.gameOver=true;
			else drawMenu(canvas);
		}
	}
	
	public void drawResultText(Canvas canvas, String s)
	{
		String numStr=WordBoard.swapCount+"";
		
		// texts are revealed one character at a time
		String title = ""+"COMPLETED IN".substring(0, completedChars);
		String firstPart = numStr.substring(0, countChars);
		String secondPart = "SWAPS".substring(0, swapChars);
		// textPaint is left-aligned, so each line is centred by subtracting half its measured
		// width; alertPaint is centre-aligned and takes the midpoint directly.
		canvas.drawText(""+title,  com.ralrozo.an.engine.Scene.getScreenWidth()/2f-textPaint.measureText(title)/2f ,  com.ralrozo.an.engine.Scene.getScreenHeight()/2f,textPaint);
		canvas.drawText(""+ firstPart, com.ralrozo.an.engine.Scene.getScreenWidth()/2f-textPaint.measureText(firstPart)/2f ,  com.ralrozo.an.engine.Scene.getScreenHeight()/2f + com.ralrozo.an.engine.Scene.scaleYRounded(30),textPaint);
		canvas.drawText(""+ secondPart, com.ralrozo.an.engine.Scene.getScreenWidth()/2f-textPaint.measureText(secondPart)/2f ,  com.ralrozo.an.engine.Scene.getScreenHeight()/2f + com.ralrozo.an.engine.Scene.scaleYRounded(60),textPaint);
		canvas.drawText("Tap to continue", com.ralrozo.an.engine.Scene.getScreenWidth()/2f, 0.75f*com.ralrozo.an.engine.Scene.getScreenHeight(), alertPaint);
		
		// After 450 ms one title character appears per call, and such a call adds nothing else;
		// after 900 ms the swap count follows one digit per call, and only once it is complete do
		// the letters of "SWAPS" start, after 1350 ms. With 17 swaps the count shows "1", then
		// "17".
		elapsed+=com.ralrozo.an.engine.Scene.getTimeMillis();
		boolean doIt = true;
		if(elapsed > 450 && completedChars < "COMPLETED IN".length())
		{
			++completedChars;
			doIt=false;
		}
		if(doIt)
		{
			if(elapsed > 900 && countChars < numStr.length())++countChars;
			else if(elapsed > 1350 && swapChars < "SWAPS".length())++swapChars;
		}
	}
	
	public void resetCounters()
	{
		elapsed=0;
		completedChars=0;
		swapChars=0;
		countChars=0;
	}
	
	/**
	 * Later parts draw on top: skip button at scaled y 395 and word list only when fully open, tip
	 * at y 145 once its button is ready, and the wiki board at (35, 300) on every call.
	 */
	public void drawMenu(Canvas canvas)
	{
		if(overlay.fullyOpen) overlay.drawSkipButton(canvas,com.ralrozo.an.engine.Scene.scaleYRounded(395));
		if(overlay.buttonReady)overlay.drawTip(canvas, com.ralrozo.an.engine.Scene.scaleYRounded(145));
		overlay.drawWikiBoard(canvas, com.ralrozo.an.engine.Scene.scaleXRounded(35), com.ralrozo.an.engine.Scene.scaleYRounded(300));
		if(overlay.fullyOpen)overlay.drawWordList(canvas);
	}
			
}
