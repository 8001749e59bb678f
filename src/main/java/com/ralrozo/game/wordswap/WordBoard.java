/*
 * Runs one round of a word-swap puzzle on the grid shared through GameScreen. Level text files in
 * the assets give a time limit and word list; the words' letters are scattered into random free
 * cells, and the word list is split into two sorted rows that draw scrolls sideways above the
 * grid. onTouch turns a drag into a press cell and a release cell and flags a pending swap;
 * onRelease then picks an axis and runs applySwap, slideTile and swapCells to exchange two
 * neighbouring tiles. findMatches and blast search blocked cells for list words in four directions
 * and mark them, and dropTiles and fallCell pull blocked letters down into cells that are not
 * blocked. Most state is static and shared with GameScreen, GameRenderer and UndoHistory, so these
 * calls depend on each other's flags.
 */
package com.ralrozo.game.wordswap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;

import com.ralrozo.an.engine.BitmapCache;
import com.ralrozo.an.engine.Box;
import com.ralrozo.an.engine.MainMenuScene;
import com.ralrozo.an.engine.MenuItem;
import com.ralrozo.an.engine.MenuScreen;
import com.ralrozo.an.engine.Scene;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

public class WordBoard {

	/**
	 * Both rows are subList views of allEntries, made by setupBoard or splitAndSort, so sorting a
	 * row reorders that half of allEntries itself.
	 */
	static List<WordEntry> firstRow;
	static List<WordEntry> secondRow;
	/**
	 * Left x of both word rows in pixels. Dragging in onTouch changes it, and draw moves it back
	 * toward baseX or toward the end stop while snapping is set.
	 */
	int					scrollX;
	int					baseX;
	/**
	 * Set again on every draw to baseX plus the summed widths and gaps of the wider row. draw uses
	 * it to find how far left the rows may scroll.
	 */
	int					contentWidth;
	int					rowTop;
	int					rowBottom;
	
	boolean				horizontal;
	/**
	 * Counts cells not yet given a letter during setupBoard. placeLetter lowers it by one for each
	 * letter it places.
	 */
	static int			emptyCells		= 0;
	boolean				pendingSwap;
	static boolean 		pendingBlast	= true;
	static boolean 		locked;
	static boolean		blasting;
	static boolean 		falling;
	static String 		levelTitle;
	static boolean 		swapped;
	/**
	 * Points threshold: once a cell's points reach it, swapCells and fallCell clear its hidden
	 * flag.
	 */
	static int 			tileLimit;
	static int			attempts = 0;
	/**
	 * Undo index passed to undoHistory.push, raised only when swapCells records a move. It is kept
	 * apart from GameScreen.swapCount, which findMatches resets.
	 */
	static int			swapCount;
	boolean				dragging		= false;
	static long			levelTime;
	static boolean    	snapping;
	/**
	 * Words of the current level. draw counts the highlighted words in the two rows against its
	 * size to decide when the level is done.
	 */
	static List<WordEntry> allEntries = new ArrayList();
	static WordAnimation statusBar;
	/**
	 * Source rectangle chosen by updateBanner: a strip 560 by 120 at y 0, 120 or 240.
	 */
	static Box			bannerBounds = new Box();	
	/**
	 * Raw word lines read by loadLevelWords. Lines are only appended and never cleared here.
	 */
	static List 		packWords = new ArrayList();
				
	Paint				wordPaint;
	PulsingText			renderer;
	Paint				dimPaint;
	Paint				linePaint;
	/**
	 * Pixel height of "A" in dimPaint, used to draw the strike line at mid letter height.
	 */
	float				textHeight;
	
	/**
	 * Pixel point where the press began. upX and upY are taken from the last move event, not from
	 * the up event.
	 */
	float				downX;
	float				downY;
	float				upX;
	float				upY;
	float				dragX			= 0;
    float				moveX 			= 0;
    float				moveY 			= 0;
	boolean				scrolling;
	
	static boolean		levelDone = false;
	static boolean		paused;
	static long			seed;
	static String		lastWord;
	
	static boolean 		found;
	static boolean 		matched;
	
	/**
	 * Grid indices worked out by updateCells from the press and release points. They index cells
	 * as [row][col] in swapCells.
	 */
	int					downRow;
	int					downCol;
	int					upRow;
	int					upCol;
	
	/**
	 * Set by updateCells and cleared by applySwap and onRelease, so each gesture can trigger at
	 * most one swap.
	 */
	boolean				swapValid;
	
	public WordBoard(Context context)
	{	
		renderer = new PulsingText(context);
		
		locked 		= false;
		tileLimit 	= 9;
		
		pendingSwap	= false;
		pendingBlast	= false;
		
		swapCount	= 0;
		
		// The font is loaded from the assets each time a board is built. All three text paints
		// share it.
		Typeface tfFont = Typeface.createFromAsset(context.getAssets(), "Nunito-Regular.ttf"); 
		
		wordPaint = new Paint();
		wordPaint.setTypeface(tfFont);
		wordPaint.setTextSize(Scene.scaleXRounded(14));
		wordPaint.setColor(Color.YELLOW);
		
		dimPaint = new Paint();
		dimPaint.setTypeface(tfFont);
		dimPaint.setTextSize(Scene.scaleXRounded(14));
		dimPaint.setColor(Color.GRAY);
		dimPaint.setAntiAlias(true);
		
		linePaint = new Paint();
		linePaint.setStrokeWidth(Scene.scaleXRounded(2));
		linePaint.setColor(Color.BLACK);
		linePaint.setAlpha(90);
		linePaint.setAntiAlias(true);
		
		Rect bounds = new Rect();
		// The measured bounds of one capital letter give the text height that draw uses to place
		// the strike line.
		dimPaint.getTextBounds("A", 0, 1, bounds);
		
		textHeight = Math.abs(bounds.bottom-bounds.top);
		
		wordPaint.setAntiAlias(true);
		
		// With the g_bg1 background the rows start 3 scaled units in. Any other background gets
		// 12, leaving room for the edge strips that draw paints over the rows.
		if (GameScreen.theme.backgroundId == R.drawable.g_bg1)
		{
			baseX			= Scene.scaleXRounded(3);
		}
		else
		{
			baseX			= Scene.scaleXRounded(12);
		}
		
		scrollX 		= baseX;
		
		// Baselines of the first and second word rows. onTouch also uses them to decide whether a
		// touch is over the word list.
		rowTop 			= Scene.scaleYRounded(80);
		rowBottom 		= Scene.scaleYRounded(100);
		
		snapping		= false;		
		scrolling		= false;

		// Starting width only; the first draw replaces it with the measured row width.
		contentWidth 	= Scene.scaleXRounded(308);
		
		lastWord		= new String();
		
		statusBar		= new WordAnimation(context);
		
		horizontal	 	= false;
	}
	
	/**
	 * Finds the block for the current page in the pack's packLev file. It looks for a line whose
	 * number equals the page index; the next line is the title, and every later line that is not
	 * blank or a comment becomes a word in allEntries, up to EOFILE. Exceptions are printed to
	 * standard error and end the load.
	 */
	public void loadLevelHeader(Context context)
	{
		BufferedReader br = null; 
		String line;
		InputStreamReader isr = null;
		
		try {
			
			// The pack menu at this index names, through its selected option, the asset folder to
			// read.
			int motionIndex = MenuItem.selectedIndex; 
			
			isr =  new InputStreamReader (context.getAssets().open(MenuScreen.packs[motionIndex].getSelectedOption() + "/packLev" + MainMenuScene.getSelectedLevel() + ".txt"));

			br = new BufferedReader (isr);
			
			while ((line = br.readLine())!=null) {

				if (line.trim().length()==0) continue;
				if (line.startsWith("//")) continue;
				
				try
				{
					// Only the block whose header number matches the page is used. Lines that are
					// not numbers, such as the words of other blocks, throw NumberFormatException
					// and are skipped.
					if (Integer.parseInt(line) != MainMenuScene.getPageIndex())
					{
						continue;
					}
				}
				catch (NumberFormatException e)
				{
					continue;
				}
				
				String title;
				
				title = br.readLine();
				
				// A title of EOFILE keeps the previous levelTitle.
				if (!title.equals("EOFILE"))
				{
					levelTitle = title;
				}
				
				// The list is cleared only once a matching block is found. If no block matches,
				// the earlier words stay.
				allEntries.clear();
				
				while (true) {
					
					line = br.readLine();

					if (line != null && line.trim().length()==0) continue;
					if (line != null && line.startsWith("//")) continue;
					
					if (line.equals("EOFILE"))
					{
						isr.close();
						// Returning here still runs the finally block, which closes the reader a
						// second time.
						return;
					}
					
					allEntries.add(new WordEntry(line, false));
				}
			}
			
		}catch (Exception e) {

			System.err.println("Error: " + e.getMessage());
		}finally {

			try {
				if (isr != null) isr.close();
			} catch (IOException e) {
			}
		}
	}
	
	/**
	 * Reads the level file at folder/packN/levelM.txt. The first line that is not blank or a
	 * comment is parsed as levelTime, and every later such line is appended to packWords until the
	 * file ends. A missing or non-numeric first line throws and is printed to standard error,
	 * leaving levelTime unchanged.
	 */
	public void loadLevelWords(Context context, int level, int pack)
	{
		BufferedReader br = null; 
		String line;
		InputStreamReader isr = null;
		
		try {
			
			int motionIndex = MenuItem.selectedIndex; 
			
			isr =  new InputStreamReader (context.getAssets().open(MenuScreen.packs[motionIndex].getSelectedOption() + "/" + "pack" + pack + "/" + "level" + level + ".txt"));

			br = new BufferedReader (isr);
			
			do {
				line = br.readLine();
			} while (line != null && (line.trim().length()==0 || line.startsWith("//")));
			
			levelTime = Long.parseLong(line);
			
			while (true) {
				
				line = br.readLine();

				if (line != null && line.trim().length()==0) continue;
				if (line != null && line.startsWith("//")) continue;
				if (line==null)
				{
					isr.close();
					break;
				}
				
				packWords.add(line);
			}
			
		}catch (Exception e) {

			System.err.println("Error: " + e.getMessage());
		}
	}
	
	/**
	 * For each letter, chooses an offset among the free cells and calls placeLetter, repeating
	 * until the letter lands or no free cell remains. With two or more free cells the offset is
	 * random: for 24 free cells, nextInt gives 0 to 23. With fewer, the offset counts down from
	 * its last value, which starts at 1, to 0, so the single remaining cell is eventually hit. The
	 * word is added to allEntries afterwards.
	 */
	public void placeWord(String word)
	{			
		int offset = 1;
		int length = word.length();
		int i;
		
		for (i = 0; i < length; i++)
		{
			char c = word.charAt(i);
			
			boolean not_placed = true;
			
			while (not_placed)
			{
				if (emptyCells >= 2)
				{	
					offset = GameScreen.random.nextInt(emptyCells); //if emptyCells = 24, then max 23
				}
				else 
				{
					if ((i == length - 1) && (offset != 0))
					{
						offset--;
					}
					else if (offset > 0)
					{
						offset--;
					}
					else
					{
						offset = 0;
					}
				}
				
				not_placed = !placeLetter(c, offset);
				
				if (emptyCells <= 0)
				{				
					not_placed = false;
				}
			}
		}		
		//keep the word once all its letters were handled or the board is full
		if ((i >= length) || (emptyCells <= 0))
		{
			allEntries.add(new WordEntry(word, false));
		}
	}
	
	/**
	 * Walks cells[col][row] column by column and counts the cells whose solved flag is false. The
	 * cell at position offset, counting from 0, gets the letter and is marked solved. For example,
	 * with free cells A, B, C and D, offset 2 fills C. Returns false when fewer than offset + 1
	 * free cells exist.
	 */
	public boolean placeLetter(char c,  int offset)
	{
		int counter = 0;
		
		//first find an empty cell
		for (int col = 0; col < GameScreen.gridColumns; col++)
		{
			for (int row = 0; row < GameScreen.gridRows; row++)
			{
				if (GameScreen.cells[col][row].solved == false)
				{
					if (counter == offset)
					{
						emptyCells--;
						GameScreen.cells[col][row].letter = c;
						GameScreen.cells[col][row].solved = true;
						return true;
					}
					counter++;
				}
			}
		}	
		return false;
	}
	
	public void setupBoard(List levelWords)
	{
		//remove all the words
		allEntries.clear();
		
		// Only letters are reset below. placeLetter picks cells by their solved flag, so cells
		// must already have solved false to receive letters.
		emptyCells = GameScreen.gridRows * GameScreen.gridColumns;
		
		for (int col = 0; col < GameScreen.gridColumns; col++)
		{
			for (int row = 0; row < GameScreen.gridRows; row++)
			{
				GameScreen.cells[col][row].letter = 0;
			}
		}
		
		for (int i = 0;  i < levelWords.size(); i++)
		{
			placeWord((String) levelWords.get(i));
			
			// Words after the grid fills are never placed or added to allEntries.
			if (emptyCells <= 0) break;
		}
		
		for (int col = 0; col < GameScreen.gridColumns; col++)
		{
			for (int row = 0; row < GameScreen.gridRows; row++)
			{				
				// Copies each letter to its display tile and places it in pixels: x grows with the
				// second index times cellWidth, and y grows with the first index times cellHeight.
				GameScreen.placedLetters[col][row].letter = GameScreen.cells[col][row].letter;
				GameScreen.placedLetters[col][row].x = (row * GameScreen.cellWidth) + GameScreen.gridLeft;
				GameScreen.placedLetters[col][row].y = (col * GameScreen.cellHeight) + GameScreen.gridTop;
			}
		}
		
		// The first row gets the smaller half when the count is odd: 7 words give 3 in the first
		// row and 4 in the second. Each half is sorted with WordComparator.
		firstRow = allEntries.subList(0, allEntries.size()/2);
		Collections.sort(firstRow, new WordComparator());
		
		secondRow = allEntries.subList(allEntries.size()/2, allEntries.size());
		Collections.sort(secondRow, new WordComparator());
	}
	
	/**
	 * Same split and sort as the end of setupBoard, without touching the grid.
	 */
	public void splitAndSort()
	{
		firstRow = allEntries.subList(0, allEntries.size()/2);
		Collections.sort(firstRow, new WordComparator());
		
		secondRow = allEntries.subList(allEntries.size()/2, allEntries.size());
		Collections.sort(secondRow, new WordComparator());
	}
	
	/**
	 * Turns the press and release pixels into cell indices. A press above gridTop cancels the
	 * swap. A release above it is moved 2 pixels inside, so a drag off the top still targets the
	 * top row. For example, with gridLeft 10 and cellWidth 40, downX 95 gives column (95 - 10) /
	 * 40 = 2. Row indices are then clamped to 0 to gridColumns - 1 and column indices to 0 to
	 * gridRows - 1.
	 */
	public void updateCells()
	{		
		if ((downY - GameScreen.gridTop) < 0){
			swapValid = false;
			return;
		}
		
		if (upY <= GameScreen.gridTop)
		{
			upY = GameScreen.gridTop + 2;
		}
		
		downCol	= (int) ((downX - GameScreen.gridLeft) / GameScreen.cellWidth);
		downRow = (int) ((downY - GameScreen.gridTop) / GameScreen.cellHeight);
		upCol	= (int) ((upX - GameScreen.gridLeft) / GameScreen.cellWidth);
		upRow 	= (int) ((upY - GameScreen.gridTop) / GameScreen.cellHeight);
		
		if (upRow >= GameScreen.gridColumns)
		{
			upRow 	= GameScreen.gridColumns - 1;
		}
		
		if (upRow <= 0)
		{
			upRow	= 0;
		}
		
		if (upCol >= GameScreen.gridRows)
		{
			upCol	= GameScreen.gridRows - 1;
		}
		
		if (upCol <= 0)
		{
			upCol 	= 0;
		}
		
		if (downRow >= GameScreen.gridColumns)
		{
			downRow	= GameScreen.gridColumns - 1;
		}
		
		if (downRow <= 0)
		{
			downRow	= 0;
		}
		
		if (downCol >= GameScreen.gridRows)
		{
			downCol = GameScreen.gridRows - 1;
		}
		
		if (downCol <= 0)
		{
			downCol = 0;
		}
		
		if (downRow >= 0 && downRow < GameScreen.gridColumns && upRow >= 0 && upRow < GameScreen.gridColumns && downCol >= 0 && downCol < GameScreen.gridRows && upCol >= 0 && upCol < GameScreen.gridRows)
		{
			swapValid = true;
		}
		else
		{
			swapValid = false;
		}
	}
	
	/**
	 * Always moves by one cell from the pressed tile. swapValid is cleared so a repeat call does
	 * nothing until updateCells runs again.
	 */
	public void applySwap()
	{
		if (swapValid)
		{				
			slideTile(1);
			swapValid = false;
		}	
	}
	
	public void slideTile(int spaces)
	{
		// No move is made while the undo history is busy.
		if (UndoHistory.busy == true) return;	
		
		int colDiff 		= downCol - upCol;
		int rowDiff 		= downRow - upRow;	
		
		// Minimum drag, in pixels, that counts as a move when press and release fall in the same
		// cell.
		byte dx 			= (byte) Scene.scaleXRounded(5);
		
		float absDiffX 		= Math.abs(downX - upX);
		float absDiffY 		= Math.abs(downY - upY);

		// When the release stays in the pressed cell, the dominant drag axis picks the neighbour.
		// For example, a press at (100,200) and a release at (130,205) give 30 > 5 and 30 > dx, so
		// the right neighbour is chosen. At the grid edge no neighbour exists, the differences
		// stay 0, and nothing is swapped.
		if (colDiff == 0 && rowDiff == 0)
		{	
			if (absDiffX > absDiffY && absDiffX > dx)
			{
				if (downX < upX)
				{
					if ((downCol + 1) < GameScreen.gridRows)
					{
						upCol = downCol + 1;
						upRow = downRow;
					
						colDiff = 1;
					}
					else
					{
						rowDiff = 0;
					}
				}
				else
				{
					if ((downCol - 1) >= 0)
					{
						upCol = downCol - 1;
						upRow = downRow;
											
						colDiff = 1;
					}
					else
					{
						rowDiff = 0;
					}
				}			
			}
			else if (absDiffX < absDiffY && absDiffY > dx)
			{
				if (downY < upY)
				{
					if ((downRow + 1) < GameScreen.gridColumns)
					{
						upCol = downCol;
						upRow = downRow + 1;
					
						rowDiff = 1;
					}
					else
					{
						rowDiff = 0;
					}
				}
				else
				{
					if ((downRow - 1) >= 0)
					{
						upCol = downCol;
						upRow = downRow - 1;
						
						rowDiff = 1;
					}
					else
					{
						rowDiff = 0;
					}
				}
			}
		}
		
		// The larger index difference picks the axis, and the move always goes spaces cells from
		// the pressed tile, however far the release lies. The direction pairs stored in the tile
		// states are (2,1) right, (1,2) left, (4,3) down and (3,4) up.
		if (Math.abs(colDiff) > Math.abs(rowDiff))
		{
			if (downCol < upCol)
			{
				 //RIGHT_DIRECTION
				swapCells(downRow, downRow, downCol, downCol + spaces, 2, 1);
			}
			else if (downCol > upCol)
			{
				//LEFT_DIRECTION
				swapCells(downRow, downRow, downCol, downCol - spaces, 1, 2);
			}
		}
		else if (Math.abs(colDiff) < Math.abs(rowDiff))
		{
			if (downRow < upRow)
			{
				//DOWN_DIRECTION
				swapCells(downRow, downRow + spaces, downCol, downCol, 4, 3);
			}
			
			else if (downRow > upRow)
			{
				//UP_DIRECTION
				swapCells(downRow, downRow - spaces, downCol, downCol, 3, 4);
			}
		}
		else if (Math.abs(colDiff) == Math.abs(rowDiff))
		{		
			if (downRow < upRow)
			{
				if (downCol < upCol)
				{
					//DOWN_RIGHT_DIRECTION
					if (horizontal)
					{
						swapCells(downRow, downRow, downCol, downCol + spaces, 2, 1);
					}
					else
					{
						swapCells(downRow, downRow + spaces, downCol, downCol, 4, 3);
					}
				}
				else if (downCol > upCol)
				{
					//DOWN_LEFT_DIRECTION
					
					if (horizontal)
					{
						swapCells(downRow, downRow, downCol, downCol - spaces, 1, 2);
					}
					else
					{
						swapCells(downRow, downRow + spaces, downCol, downCol, 4, 3);
					}
				}
			}
			else if (downCol > upCol)
			{
				//UP_LEFT_DIRECTION
				
				if (horizontal)
				{
					swapCells(downRow, downRow, downCol, downCol - spaces, 1, 2);
				}
				else
				{
					//UP_DIRECTION
					swapCells(downRow, downRow - spaces, downCol, downCol, 3, 4);
				}
			}
			else if (downCol < upCol)
			{
				//UP_RIGHT_DIRECTION
				
				if (horizontal)
				{
					swapCells(downRow, downRow, downCol, downCol + spaces, 2, 1);
				}
				else
				{
					//UP_DIRECTION
					swapCells(downRow, downRow - spaces, downCol, downCol, 3, 4);
				}
			}
		}
	}
	
	/**
	 * Acts only when both cells are hidden; otherwise it plays the immovable sound if either cell
	 * is blocked. A move is recorded for undo and counted when both cells are blocked, or when one
	 * is blocked and the move is horizontal. For example, a vertical move of one blocked tile is
	 * neither recorded nor counted.
	 */
	public void swapCells(int row1, int row2, int col1, int col2, int dir1, int dir2)
	{
		char _letter;
		
		boolean _solved;
		boolean _blocked;
		
		int _points;
		
		if (GameScreen.cells[row1][col1].hidden && GameScreen.cells[row2][col2].hidden)
		{	
			swapped = true;
			
			if ((GameScreen.cells[row1][col1].blocked) || GameScreen.cells[row2][col2].blocked)
			{
				GameScreen.showHintHand = false;  
				
				if (GameScreen.cells[row1][col1].blocked && GameScreen.cells[row2][col2].blocked)
				{	
					GameScreen.undoHistory.push(swapCount, firstRow, secondRow);
					swapCount++;
					
					SoundManager.playSound(R.raw.swap_sud, 2);
					
					GameScreen.swapCount++;
				}
				else if (dir1 != 3 && dir1 != 4 && dir2 != 3 && dir2 != 4)
				{
					//horizontal swap
					GameScreen.undoHistory.push(swapCount, firstRow, secondRow);
					swapCount++;	
					
					SoundManager.playSound(R.raw.swap_sud, 2);
					
					GameScreen.swapCount++;
				}
			}
			
			// A blocked cell gains a point if its partner is blocked or the move changes column. A
			// cell that is not blocked has its points reset and stays hidden.
			if (GameScreen.cells[row1][col1].blocked)
			{
				if (GameScreen.cells[row2][col2].blocked)
				{
					GameScreen.cells[row1][col1].points++;
				}
				else
				{
					if (col2 != col1)
					{
						GameScreen.cells[row1][col1].points++;
					}
				}
			}
			else
			{
				GameScreen.cells[row1][col1].points = 0;
				GameScreen.cells[row1][col1].hidden = true;
			}
			
			if (GameScreen.cells[row2][col2].blocked)
			{
				if (GameScreen.cells[row1][col1].blocked)
				{
					GameScreen.cells[row2][col2].points++;
				}
				else
				{
					if (col2 != col1)
					{
						GameScreen.cells[row2][col2].points++;
					}
				}
			}
			else
			{
				GameScreen.cells[row2][col2].points = 0;
				GameScreen.cells[row2][col2].hidden = true;
			}
			
			// The display tiles do not change places here. Each gets its partner's pixel position
			// as an anchor, plus a direction state, and is marked busy so the renderer can animate
			// the slide.
			GameScreen.placedLetters[row1][col1].busy 		= true;
			GameScreen.placedLetters[row2][col2].busy 		= true;
			
			GameScreen.placedLetters[row1][col1].anchorX	= (col2 * GameScreen.cellWidth) + GameScreen.gridLeft;
			GameScreen.placedLetters[row1][col1].anchorY	= (row2 * GameScreen.cellHeight) + GameScreen.gridTop;
			
			GameScreen.placedLetters[row2][col2].anchorX	= (col1 * GameScreen.cellWidth) + GameScreen.gridLeft;
			GameScreen.placedLetters[row2][col2].anchorY	= (row1 * GameScreen.cellHeight) + GameScreen.gridTop;
			
			GameScreen.placedLetters[row1][col1].state		= dir1;
			GameScreen.placedLetters[row2][col2].state		= dir2;
			
			// Letter, points, blocked and solved move together, so a tile's score follows it to
			// the new cell.
			_letter 										= GameScreen.cells[row1][col1].letter;
			GameScreen.cells[row1][col1].letter 			= GameScreen.cells[row2][col2].letter;
			GameScreen.cells[row2][col2].letter 			= _letter;
			
			_points											= GameScreen.cells[row1][col1].points;
			GameScreen.cells[row1][col1].points 			= GameScreen.cells[row2][col2].points;
			GameScreen.cells[row2][col2].points 			= _points;
			
			_blocked									 	= GameScreen.cells[row1][col1].blocked;
			GameScreen.cells[row1][col1].blocked			= GameScreen.cells[row2][col2].blocked;
			GameScreen.cells[row2][col2].blocked			= _blocked;
			
			_solved									 		= GameScreen.cells[row1][col1].solved;
			GameScreen.cells[row1][col1].solved				= GameScreen.cells[row2][col2].solved;
			GameScreen.cells[row2][col2].solved				= _solved;
			
			// Checked after the exchange, so the limit applies at the tile's new position. For
			// example, with tileLimit 9, a blocked tile holding 8 points that moves sideways
			// reaches 9 and shows.
			if (GameScreen.cells[row1][col1].points >= WordBoard.tileLimit) 
			{
				GameScreen.cells[row1][col1].hidden = false;
			}
				
			if (GameScreen.cells[row2][col2].points >= WordBoard.tileLimit) 
			{
				GameScreen.cells[row2][col2].hidden = false;
			}
		}
		else 
		{
			if ((GameScreen.cells[row1][col1].blocked) || GameScreen.cells[row2][col2].blocked)
			{	
				SoundManager.playSound(R.raw.immovable_sud, 2);
			}
		}
	}
	
	public void draw(Canvas canvas)
	{				
		if (snapping)
		{
			// End stop for scrolling left. For example, with baseX 12, contentWidth 500, screen
			// width 320 and 14 scaled to 14, it is 12 - 488 + 306 = -170. If scrollX lies between
			// spot and baseX, snapping stays set and nothing moves.
			int spot 		= baseX - (contentWidth - baseX) + ((int) Scene.getScreenWidth() - Scene.scaleXRounded(14));
			
			if (scrollX > baseX) //scrolled past the start
			{
				// Steps 10 scaled units per frame and locks onto the target once within one step
				// of it.
				scrollX -= Scene.scaleXRounded(10);
				
				if (baseX-Scene.scaleXRounded(10) <= scrollX && 
					baseX+Scene.scaleXRounded(10) >= scrollX)
				{					
					scrollX = baseX;
					snapping = false;
				}
			}
			else if (scrollX < spot) //scrolled past the end
			{					
				scrollX += Scene.scaleXRounded(10);
				
				if (spot-Scene.scaleXRounded(10) <= scrollX && 
					spot+Scene.scaleXRounded(10) >= scrollX)
				{					
					scrollX = spot;
					snapping = false;
				}
			}
		}		
		
		WordEntry word;
		int length = 0;
		
		//draw the word list
		int x1 = scrollX;
		int x2 = scrollX;
				
		int y1 = rowTop;
		int y2 = rowBottom;
		
		int w = baseX;
				
		// Words not yet found are drawn in yellow. A found word that is still selected pulses,
		// centred on its width, with the first word nudged 4 units. Other found words are drawn
		// grey with a line through them. Each found word adds to length.
		for (int i = 0; i < firstRow.size(); i++)
		{
			if (!firstRow.get(i).highlighted)
			{
				canvas.drawText(firstRow.get(i).text, x1, y1 + Scene.scaleYRounded(2) , wordPaint);
			}
			else
			{
				word = firstRow.get(i);
				
				length++;
				
				if (word.selected)
				{
					float centerX = (x1) + (wordPaint.measureText(word.text)/2);
					
					if (i == 0) centerX += Scene.scaleXRounded(4);
					
					renderer.drawPulsingText(canvas, word.text, centerX, y1 );
				}
				else
				{
					canvas.drawText(firstRow.get(i).text, x1, y1 + Scene.scaleYRounded(2) , dimPaint);
					canvas.drawLine(x1, y1 + Scene.scaleYRounded(2) - textHeight/2, x1 + dimPaint.measureText(firstRow.get(i).text), y1 + Scene.scaleYRounded(2) - textHeight/2, linePaint);
				}
			}	
			
			//advance to the next word
			{
				// Every word advances by its width in wordPaint plus a 10-unit gap, even when
				// drawn dim. w keeps this row's width, rounded, starting from baseX.
				float offset = wordPaint.measureText(firstRow.get(i).text) + Scene.scaleXRounded(10);	
				w = Math.round(w + offset);
				x1 += offset;
			}
		}
			
		contentWidth = w;
		
		w = baseX;
		
		for (int i = 0; i < secondRow.size(); i++)
		{
			if (!secondRow.get(i).highlighted)
			{
				canvas.drawText(secondRow.get(i).text, x2, y2 + Scene.scaleYRounded(2), wordPaint);
			}
			else
			{
				word = secondRow.get(i);
				
				length++;
				
				if (word.selected)
				{
					float centerX = (x2) + (wordPaint.measureText(word.text)/2);
					
					if (i == 0) centerX += Scene.scaleXRounded(4);
					
					renderer.drawPulsingText(canvas, word.text, centerX, y2 );
				}
				else
				{
					canvas.drawText(secondRow.get(i).text, x2, y2 + Scene.scaleYRounded(2), dimPaint);
					canvas.drawLine(x2, y2 + Scene.scaleYRounded(2) - textHeight/2, x2 + dimPaint.measureText(secondRow.get(i).text), y2 + Scene.scaleYRounded(2) - textHeight/2, linePaint);
				}
			}	
			
			//advance to the next word
			{
				float offset = wordPaint.measureText(secondRow.get(i).text) + Scene.scaleXRounded(10);	
				w = Math.round(w + offset);
				x2 += offset;
			}
		}
		
		if (w > contentWidth)
		{
			contentWidth = w;
		}
		
		// The two rows together hold every entry, so once every word is found the timer pauses and
		// the level ends. An empty word list meets this on the first draw.
		if (length >= allEntries.size())
		{
			GameScreen.timePaused = true;
			levelDone = true;
		}
		
		//draw the left and right edge strips over the word list
		if (GameScreen.theme.backgroundId != R.drawable.g_bg1)
		{		
			BitmapCache.draw(canvas, GameScreen.theme.backgroundId, 0, Scene.scaleYRounded(56), Scene.scaleXRounded(10), Scene.scaleYRounded(54), 0, 56, 10, 54);
			BitmapCache.draw(canvas, GameScreen.theme.backgroundId, Scene.scaleXRounded(310), Scene.scaleYRounded(56), Scene.scaleXRounded(10), Scene.scaleYRounded(54), 310, 56, 10, 54);
		}
	}
	
	/**
	 * Clears every cell highlight, then tries each word not yet found against each blocked cell
	 * with blast. The first hit marks the word found and selected, sets the shared flags, and
	 * schedules a SortTask on a new Timer after 2000 ms. Cells marked by the match then lose
	 * highlighted and blocked, so dropTiles treats them as empty.
	 */
	public static void findMatches()
	{
		boolean wordBlasted = false;
		
		for (int col = 0; col < GameScreen.gridColumns; col++)
		{
			for (int row = 0; row < GameScreen.gridRows; row++)
			{
				GameScreen.cells[col][row].highlighted = false;
			}
		}
				
		for (int col = 0; col < GameScreen.gridColumns; col++)
		{
			for (int row = 0; row < GameScreen.gridRows; row++)
			{
				if (GameScreen.cells[col][row].blocked)
				{
					for (int i = 0; i < allEntries.size(); i++)
					{
						found = false; 
						
						if (!allEntries.get(i).highlighted) 
						{
							blast(allEntries.get(i).text, col, row);
						}
						
						if (found)
						{
							// wordsFound keeps the swap count for the banner's number before it is
							// reset below. updateBanner has already read it inside blast.
							GameScreen.wordsFound = GameScreen.swapCount;  
							GameScreen.showHintHand = false;  
							pendingBlast = true;
							
							allEntries.get(i).highlighted = true;
							allEntries.get(i).selected 	= true;
							
							blasting = true;
							
							Timer timer = new Timer();
							
							timer.schedule(new SortTask(allEntries.get(i), timer), 2000);
							
							wordBlasted = true;
							
							//stop searching after the first blasted word
							col = GameScreen.gridColumns;
							row = GameScreen.gridRows;	
							
							break;
						}
					}
				}
			}
		}	
		
		//clear the blasted cells
		if (wordBlasted)
		{
			GameScreen.swapCount = 0;
			
			for (int col2 = 0; col2 < GameScreen.gridRows; col2++)
			{
				for (int row2 = 0; row2 < GameScreen.gridColumns; row2++)
				{	
					if (GameScreen.cells[col2][row2].highlighted == true)
					{
						GameScreen.cells[col2][row2].highlighted = false;
						GameScreen.cells[col2][row2].blocked = false;
					}
				}
			}
		}
	}
	
	/**
	 * Tries only words whose first letter equals this cell's letter. Directions are tried right,
	 * left, down and up, and the first match wins and updates the banner.
	 */
	public static void blast(String _word, int col, int row)
	{
		if (_word.charAt(0) == GameScreen.cells[col][row].letter)
		{
			attempts++;
			
			matched = false;
			
			matched = matchRight(_word, col, row);
			
			if (matched)
			{
				lastWord = _word;	
				updateBanner(_word);
				
				found = true;
				SoundManager.playSound(R.raw.blast_sud, 2);
			}				
				
			if (!matched)
			{
				matched = matchLeft(_word, col, row);
				
				if (matched)
				{
					lastWord = _word;
					updateBanner(_word);
					
					found = true;
					SoundManager.playSound(R.raw.blast_sud, 2);
				}
			}
			
			if (!matched)
			{
				matched = matchDown(_word, col, row);
				
				if (matched)
				{
					lastWord = _word;
					updateBanner(_word);
					
					found = true;
					SoundManager.playSound(R.raw.blast_sud, 2);
				}
			}
			
			if (!matched)
			{
				matched = matchUp(_word, col, row);
				
				if (matched)
				{
					lastWord = _word;
					updateBanner(_word);
					
					found = true;
					SoundManager.playSound(R.raw.blast_sud, 2);
				}
			}	
			
			// Zeroes the letter of every cell that is not blocked. The matched cells are still
			// blocked at this point, because findMatches clears that flag afterwards, so they keep
			// their letters.
			if (found)
			{	
				for (int col2 = 0; col2 < GameScreen.gridColumns; col2++)
				{
					for (int row2 = 0; row2 < GameScreen.gridRows; row2++)
					{
						if (!GameScreen.cells[col2][row2].blocked)
						{
							GameScreen.cells[col2][row2].letter = 0;
						}
					}
				}
			}
		}
	}
	
	/**
	 * Grades a found word by GameScreen.swapCount per letter. For example, 6 swaps for a 4-letter
	 * word gives 1.5, which selects the strip at y 120. Ratios above 2.5 reuse the y 240 strip but
	 * reset the status bar with true.
	 */
	public static void updateBanner(String _word)
	{
		float swaps = GameScreen.swapCount;
		float letters = _word.length();
		
		float ratio = swaps / letters;
		
		if(ratio > 1.75 && ratio <= 2.5)
		{
			statusBar.reset(false);
			bannerBounds.x = 0;
			bannerBounds.y = 0;
			bannerBounds.width = 560;
			bannerBounds.height = 120;
		}
		
		else if(ratio > 0.75 && ratio <= 1.75)
		{
			statusBar.reset(false);
			bannerBounds.x = 0;
			bannerBounds.y = 120;
			bannerBounds.width = 560;
			bannerBounds.height = 120;
		}
		
		else if(ratio >= 0.0 && ratio <= 0.75)
		{
			statusBar.reset(false);
			bannerBounds.x = 0;
			bannerBounds.y = 240;
			bannerBounds.width = 560;
			bannerBounds.height = 120;
		}
		
		else
		{
			statusBar.reset(true);
			bannerBounds.x = 0;
			bannerBounds.y = 240;
			bannerBounds.width = 560;
			bannerBounds.height = 120;
		}		
	}
	
	/**
	 * Outer loop: each column index, over gridRows. Inner loop: rows from the bottom up, over
	 * gridColumns. Each cell that is not blocked pulls down the nearest blocked cell above it. The
	 * first such cell with nothing above to pull ends that column. GameRenderer is frozen whenever
	 * something fell.
	 */
	public static void dropTiles()
	{
		//get the column and check if the empty cell has enough blocked cell to move from
		boolean fell;
		
		for (int col = 0; col < GameScreen.gridRows; col++)
		{
			for (int row = GameScreen.gridColumns-1; row >= 0; row--)
			{
				if (!GameScreen.cells[row][col].blocked)
				{
					//do swap till you reach first cell
					fell = fallCell(row, col);
					
					if (fell)
					{
						GameRenderer.frozen = true;
					}
					else
					{
						break;
					}
				}
			}
		}
	}
	
	/**
	 * Scans upward from row, clearing points and hiding each non-blocked cell on the way,
	 * including row itself. The first blocked cell found gives its letter, points, blocked and
	 * solved state to row, and its display tile is flagged falling with an anchor at the target,
	 * for the animation. Returns false if the top is reached with nothing found.
	 */
	public static boolean fallCell(int row, int col)
	{
		boolean _fell = false;
		
		int _points;
		
		int newRow = row;
		
		while (newRow >= 0)
		{
			if (!GameScreen.cells[newRow][col].blocked)
			{
				GameScreen.cells[newRow][col].points = 0;
				GameScreen.cells[newRow][col].hidden = true;
				
				newRow--;
			}
			else
			{
				GameRenderer.frozen = true;
				
				locked = true;
				
				GameScreen.placedLetters[newRow][col].falling 		= true;

				falling = true;

				GameScreen.cells[row][col].letter 				= GameScreen.cells[newRow][col].letter;
				GameScreen.cells[newRow][col].letter 			= 0;
				
				GameScreen.cells[newRow][col].hidden			= true;
				
				// row's points were zeroed in the first pass of the scan, so the exchange leaves
				// the vacated cell with 0 points.
				_points											= GameScreen.cells[row][col].points;
				GameScreen.cells[row][col].points 			= GameScreen.cells[newRow][col].points;
				GameScreen.cells[newRow][col].points 			= _points;
				
				if (GameScreen.cells[row][col].points >= WordBoard.tileLimit) 
				{
					GameScreen.cells[row][col].hidden = false;
				}
				else
				{
					GameScreen.cells[row][col].hidden = true;
				}
									
				GameScreen.cells[row][col].blocked		= true;
				GameScreen.cells[newRow][col].blocked		= false;
				
				GameScreen.cells[row][col].solved		= true;
				GameScreen.cells[newRow][col].solved		= false;
				
				GameScreen.placedLetters[newRow][col].y	= (newRow * GameScreen.cellHeight) + GameScreen.gridTop;
				GameScreen.placedLetters[newRow][col].anchorY		= (row * GameScreen.cellHeight) + GameScreen.gridTop;
			
				_fell = true;
				
				break;
			}
		}		
		
		return _fell;
	}
	
	/**
	 * Compares the word letter by letter along increasing second index while still inside the
	 * grid. compared goes up before the test, so reaching the word length means every letter
	 * matched. A word longer than the remaining cells runs off the edge and fails: a 3-letter word
	 * from index 5 in a 7-wide grid checks only 5 and 6. A match marks the cells highlighted and
	 * hidden and their tiles as matched.
	 */
	public static boolean matchRight(String _word, int col, int row)
	{
		boolean didMatch = false;
		
		char[] letters = new char[_word.length()];
		
		for (int i = 0; i < _word.length(); i++)
		{
			letters[i] = _word.charAt(i);
		}
		
		for (int i = 0, iRow = row, compared = 0; iRow < GameScreen.gridRows; i++, iRow++)
		{
			char letter = letters[compared++];
			
			char cellLetter = GameScreen.cells[col][iRow].letter;
			
			if (letter == cellLetter)
			{
				// compared counts the letters compared so far. When it equals the length, the
				// whole word fits.
				if (compared == _word.length())
				{						
					//every letter matched, mark the word's cells
					for (int i2 = 0, iRow2 = row; i2 < _word.length() && iRow2 < GameScreen.gridRows; i2++, iRow2++)
					{	
						GameScreen.cells[col][iRow2].highlighted = true;
						GameScreen.cells[col][iRow2].hidden = true;

						GameScreen.placedLetters[col][iRow2].matched	= true;
						
						GameScreen.cells[col][iRow2].hidden = true;
					}	
					
					didMatch = true;
					break;
				}
				else if (_word.length() > compared)
				{
					continue;
				}
				else
				{
					//match failed
					break;
				}
			}
			else
			{
				//match failed
				break;
			}
		}
			
		return didMatch;
	}
	
	/**
	 * Same test as matchRight, walking toward index 0 along the second index.
	 */
	public static boolean matchLeft(String _word, int col, int row)
	{
		boolean didMatch = false;
		
		char[] letters = new char[_word.length()];

		for (int i = 0; i < _word.length(); i++)
		{
			letters[i] = _word.charAt(i);
		}
		
		for (int i = 0, iRow = row, compared = 0; iRow >= 0; i++, iRow--)
		{
			char letter = letters[compared++];
			
			char cellLetter = GameScreen.cells[col][iRow].letter;
			
			if (letter == cellLetter)
			{
				if (compared == _word.length())
				{						
					//every letter matched, mark the word's cells
					for (int i2 = 0, iRow2 = row; i2 < _word.length() && iRow2 >= 0; i2++, iRow2--)
					{	
						GameScreen.cells[col][iRow2].highlighted = true;
						GameScreen.cells[col][iRow2].hidden = true;

						GameScreen.placedLetters[col][iRow2].matched	= true;
						
						GameScreen.cells[col][iRow2].hidden = true;
					}
					
					didMatch = true;
					break;
				}
				else if (_word.length() > compared)
				{
					continue;
				}
				else
				{
					//match failed
					break;
				}
			}
			else
			{
				//match failed
				break;
			}
		}
		
		return didMatch;
	}

	/**
	 * Same test along the first index, walking toward 0.
	 */
	public static boolean matchUp(String _word, int col, int row)
	{
		boolean didMatch = false;
		
		char[] letters = new char[_word.length()];

		for (int i = 0; i < _word.length(); i++)
		{
			letters[i] = _word.charAt(i);
		}
		
		for (int i = 0, iCol = col, compared = 0; iCol >= 0; i++, iCol--)
		{
			char letter = letters[compared++];
			
			char cellLetter = GameScreen.cells[iCol][row].letter;
			
			if (letter == cellLetter)
			{
				if (compared == _word.length())
				{						
					//every letter matched, mark the word's cells
					for (int i2 = 0, iCol2 = col; i2 < _word.length() && iCol2 >= 0; i2++, iCol2--)
					{	
						GameScreen.cells[iCol2][row].highlighted = true;
						GameScreen.cells[iCol2][row].hidden = true;

						GameScreen.placedLetters[iCol2][row].matched	= true;

						GameScreen.cells[iCol2][row].hidden = true;
					}
					
					didMatch = true;
					break;
				}
				else if (_word.length() > compared)
				{
					continue;
				}
				else
				{
					//match failed
					break;
				}
			}
			else
			{
				//match failed
				break;
			}
		}
		
		return didMatch;
	}

	/**
	 * Same test along the first index, walking toward gridColumns - 1.
	 */
	public static boolean matchDown(String _word, int col, int row)
	{
		boolean didMatch = false;
		
		char[] letters = new char[_word.length()];

		for (int i = 0; i < _word.length(); i++)
		{
			letters[i] = _word.charAt(i);
		}
		
		for (int i = 0, iCol = col, compared = 0; iCol < GameScreen.gridColumns; i++, iCol++)
		{
			char letter = letters[compared++];
			
			char cellLetter = GameScreen.cells[iCol][row].letter;
			
			if (letter == cellLetter)
			{
				if (compared == _word.length())
				{						
					//every letter matched, mark the word's cells
					for (int i2 = 0, iCol2 = col; i2 < _word.length() && iCol2 < GameScreen.gridColumns; i2++, iCol2++)
					{
						GameScreen.cells[iCol2][row].highlighted = true;
						GameScreen.cells[iCol2][row].hidden = true;

						GameScreen.placedLetters[iCol2][row].matched	= true;

						GameScreen.cells[iCol2][row].hidden = true;
					}		
					
					didMatch = true;
					break;
				}
				else if (_word.length() > compared)
				{
					continue;
				}
				else
				{
					//match failed
					break;
				}
			}
			else
			{
				//match failed
				break;
			}
		}
		
		return didMatch;
	}
	
	/**
	 * Handles touches only while GameRenderer.ready is false. A press inside the band from 25
	 * units above rowTop to 10 below rowBottom starts scroll tracking, but only in GameScreen
	 * state 65. Moves inside the band shift the rows by the finger's travel. Every move stores its
	 * point as the release candidate.
	 */
	public void onTouch(MotionEvent event)
	{
		if (!GameRenderer.ready)
		{	
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				downX = event.getX();
				downY = event.getY();
				
				if ((event.getY() > rowTop - Scene.scaleYRounded(25)) && (event.getY() < rowBottom + Scene.scaleYRounded(10)))
				{
					dragX = event.getX();
					
					if (GameScreen.getState() == 65)
					{
						scrolling = true;
					}
				}
			}
			
			if (event.getAction() == MotionEvent.ACTION_MOVE)
			{	
				if ((event.getY() > rowTop - Scene.scaleYRounded(25)) && (event.getY() < rowBottom + Scene.scaleYRounded(10)))
				{
					if (scrolling)
					{
						scrollX += Math.round(event.getX() - dragX);
						dragX = event.getX();
					}
				}				
								
        		dragging = true;
        		
        		moveX = event.getX();
        		moveY = event.getY();
			}
			
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				// Lifting after a scroll hands the rows to draw, which snaps them back inside the
				// end stops.
				if (scrolling)
				{
					snapping = true;
					scrolling = false;
				}
				
				// A tap without movement never swaps. The swap itself waits for onRelease; here it
				// is only flagged, and only while the timer runs and neither tile is busy, matched
				// or falling.
				if (dragging)
				{
					upX = moveX;
					upY = moveY;
					
					updateCells();
					
					if (swapValid && !GameScreen.timePaused)
					{
						int row1 = downRow;
						int col1 = downCol;
				
						int row2 = upRow;
						int col2 = upCol;
					
						if (!GameScreen.placedLetters[row1][col1].busy && !GameScreen.placedLetters[row2][col2].busy)
						{
							if (!GameScreen.placedLetters[row1][col1].matched && !GameScreen.placedLetters[row2][col2].matched)
							{
								if (!GameScreen.placedLetters[row1][col1].falling && !GameScreen.placedLetters[row2][col2].falling)
								{
									pendingSwap = true;
								}
							}
						}
					}
				}	
				
				dragging = false;
			}
		}
	}
	
	/**
	 * Applies a swap flagged by onTouch. The grid offsets cancel in the differences, so horizontal
	 * is simply whether the drag went further in x than in y; equal travel counts as vertical.
	 * slideTile uses this only for diagonal drags.
	 */
	public void onRelease()
	{				
		if (pendingSwap)
		{
			float x1 = downX - GameScreen.gridLeft;
			float y1 = downY - GameScreen.gridTop;
			
			float x2 = upX - GameScreen.gridLeft;
			float y2 = upY - GameScreen.gridTop;
			
			float diffX = Math.abs(x1 - x2);
			float diffY = Math.abs(y1 - y2);
			
			if (diffX > diffY)
			{
				horizontal = true;
			}
			else
			{
				horizontal = false;
			}
			
			applySwap();
		}
		
		pendingSwap = false;
		swapValid = false;
	}
}
