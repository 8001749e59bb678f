/*
 * Checks WordBoard's matching, dropping, swapping and undo, and GameScreen's word picking, on
 * boards written straight into GameScreen's static arrays. setUp fixes the screen at 320 x 480, a
 * 20 ms frame time and 36 px cells on a grid starting at (15, 129), so cx and cy give exact cell
 * centres. board() then fills both the cells and their letter sprites in placedLetters from rows
 * of text. Swaps go through onTouch and onRelease on a WordBoard, and the results are read back as
 * row or column strings.
 */
package com.ralrozo.game.wordswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ralrozo.an.engine.BitmapCache;
import com.ralrozo.an.engine.MenuButton;
import com.ralrozo.an.engine.MenuItem;
import com.ralrozo.an.engine.MenuScreen;
import com.ralrozo.an.engine.Scene;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The board rules the play jobs rest on, on an 8 x 8 board set up as GameScreen.startLevel does
 * (first index = screen row, second = column).
 */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {

	Context ctx;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		// The fixed screen size and frame time make the pixel positions and the fade timing below
		// exact.
		Scene.setScreenSize(320, 480);
		Scene.setTimeMillis(20);
		BitmapCache.init(ctx);
		GameScreen.gridRows = 8;
		GameScreen.gridColumns = 8;
		GameScreen.cellWidth = 36;
		GameScreen.cellHeight = 36;
		GameScreen.gridLeft = 15;
		GameScreen.gridTop = 129;
		GameScreen.theme = new Neighbors();
		GameScreen.undoHistory = new UndoHistory();
		// An undo button must exist, because UndoHistory enables and disables it as its history
		// fills and empties.
		GameScreen.undoButton = new MenuButton(ctx, R.drawable.undo_btn, 0);
		GameScreen.swapCount = 0;
		MenuScreen.packs = new MenuItem[] { new MenuItem() };
		MenuItem.selectedButton = 0;
		MenuScreen.packs[0].setChecked(true);
		SoundManager.init(ctx);
		// The sounds are loaded so the swap test can check, through the shadow SoundPool, that the
		// swap sound was played.
		SoundManager.loadSound(R.raw.swap_sud, ctx);
		SoundManager.loadSound(R.raw.immovable_sud, ctx);
		// A tile stops moving once its points reach this limit, as the last steps of the swap test
		// show.
		WordBoard.tileLimit = 9;
	}

	/** Fills the board from eight rows of text; '.' is an empty, unblocked cell. */
	static void board(String... rows) {
		GameScreen.cells = new Tile[8][8];
		GameScreen.placedLetters = new ParticleData[8][8];
		for (int i = 0; i < 8; i++) {
			for (int j = 0; j < 8; j++) {
				Tile t = new Tile();
				char c = rows[i].charAt(j);
				// An empty cell stores 0, which row() and column() print back as '.'. Each letter
				// cell starts blocked and solved.
				t.letter = c == '.' ? 0 : c;
				t.blocked = c != '.';
				t.solved = t.blocked;
				t.hidden = true;
				GameScreen.cells[i][j] = t;
				GameScreen.placedLetters[i][j] = new ParticleData();
				GameScreen.placedLetters[i][j].letter = t.letter;
			}
		}
	}

	static String row(int i) {
		StringBuilder sb = new StringBuilder();
		for (int j = 0; j < 8; j++) {
			char c = GameScreen.cells[i][j].letter;
			sb.append(c == 0 ? '.' : c);
		}
		return sb.toString();
	}

	static String column(int j) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			char c = GameScreen.cells[i][j].letter;
			sb.append(c == 0 ? '.' : c);
		}
		return sb.toString();
	}

	@Test
	public void wordsMatchRightLeftDownAndUpButNotPastTheEdge() {
		board("CATXXXXC",
			  "XXXXXXXA",
			  "XXXXTACX",
			  "XXXXXXXX",
			  "CXXXXXXT",
			  "AXXXXXXA",
			  "TXXXXXXC",
			  "XXXXXXXX");
		// matchLeft at (2, 6) reads C, A, T leftwards over the TAC in columns 4 to 6. matchUp at
		// (6, 7) reads upwards from row 6.
		assertTrue(WordBoard.matchRight("CAT", 0, 0));
		assertTrue(WordBoard.matchLeft("CAT", 2, 6));
		assertTrue(WordBoard.matchDown("CAT", 4, 0));
		assertTrue(WordBoard.matchUp("CAT", 6, 7));
		// the matched cells are marked for the blast, others are not
		assertTrue(GameScreen.cells[0][2].highlighted && GameScreen.placedLetters[0][2].matched);
		assertTrue(GameScreen.cells[2][4].highlighted && GameScreen.cells[6][0].highlighted);
		assertTrue(GameScreen.cells[4][7].highlighted);
		// Cells beside a word, such as the X after the first CAT, stay unmarked.
		assertFalse(GameScreen.cells[0][3].highlighted || GameScreen.cells[3][7].highlighted);
		// a word running off the board or broken by another letter does not match
		assertFalse(WordBoard.matchRight("CAT", 0, 7));
		// Down from (0, 7) reads C, A and then X, so the word is broken. Up from (0, 0), the
		// second letter would lie above row 0.
		assertFalse(WordBoard.matchDown("CAT", 0, 7));
		assertFalse(WordBoard.matchRight("CAT", 2, 6));
		assertFalse(WordBoard.matchUp("CAT", 0, 0));
	}

	@Test
	public void blastedCellsAreRefilledFromAboveAndTheTopEmpties() {
		board("XXXAXXXX",
			  "XXXBXXXX",
			  "XXXCXXXX",
			  "XXXDXXXX",
			  "XXXEXXXX",
			  "XXX.XXXX",
			  "XXX.XXXX",
			  "XXXHXXXX");
		// Column 3's two empty cells are filled by moving A to E down two rows. H below them
		// stays, and the top two cells end empty and unblocked.
		WordBoard.dropTiles();
		assertEquals("..ABCDEH", column(3));
		assertEquals("XXXXXXXX", column(2));
		assertTrue(GameScreen.cells[6][3].blocked);
		assertFalse(GameScreen.cells[0][3].blocked || GameScreen.cells[1][3].blocked);
		// E falls from row 4 to row 6 on screen
		ParticleData e = GameScreen.placedLetters[4][3];
		assertTrue(e.falling);
		assertEquals(4 * 36 + 129, e.y, 0.01);
		assertEquals(6 * 36 + 129, e.anchorY, 0.01);
	}

	void drag(WordBoard b, float x1, float y1, float x2, float y2) {
		long t = SystemClock.uptimeMillis();
		b.onTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		b.onTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x2, y2, 0));
		b.onTouch(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x2, y2, 0));
		b.onRelease();
		// the swap animation has ended (GameRenderer.drawCells)
		for (ParticleData[] row : GameScreen.placedLetters) {
			for (ParticleData p : row) {
				// Clearing busy on every sprite does what the end of the swap animation does, so
				// no tile still counts as moving when the next drag starts.
				p.busy = false;
			}
		}
	}

	static boolean enabled(MenuButton button) throws Exception {
		// enabled is private to MenuButton, so it is read by reflection.
		java.lang.reflect.Field f = MenuButton.class.getDeclaredField("enabled");
		f.setAccessible(true);
		return f.getBoolean(button);
	}

	float cx(int col) {
		// The centre x of a column is the 15 px grid left, plus 36 px per column, plus half a
		// cell; column 2 gives 105.
		return 15 + col * 36 + 18;
	}

	float cy(int row) {
		// The centre y of a row; row 1 gives 129 + 36 + 18 = 183.
		return 129 + row * 36 + 18;
	}

	@Test
	public void aDragSwapsWithTheNeighbourItPointsAtUntilTheTileLimit() {
		board("ABCDEFGH", "IJKLMNOP", "QRSTUVWX", "YZABCDEF", "ABCDEFGH", "IJKLMNOP", "QRSTUVWX", "YZABCDEF");
		GameRenderer.ready = false;
		GameScreen.timePaused = false;
		WordBoard b = new WordBoard(ctx);
		// a short drag inside a cell: right
		drag(b, cx(2), cy(1), cx(2) + 12, cy(1) + 2);
		// A drag of 12 px right and 2 px down stays inside cell (1, 2) yet swaps K with L. The
		// tile moving right gets state 2 and its partner state 1, and its anchor is column 3's
		// left edge, 123.
		assertEquals("IJLKMNOP", row(1));
		assertEquals(2, GameScreen.placedLetters[1][2].state);
		assertEquals(1, GameScreen.placedLetters[1][3].state);
		assertEquals(cx(3) - 18, GameScreen.placedLetters[1][2].anchorX, 0.01);
		assertEquals(1, WordBoard.swapCount);
		assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.swap_sud));
		// into the next cell: down, then up and left
		drag(b, cx(5), cy(4), cx(5), cy(5));
		// Down swaps F in row 4 with N in row 5, and the tile moving down gets state 4.
		assertEquals("ABCDENGH", row(4));
		assertEquals(4, GameScreen.placedLetters[4][5].state);
		// Up from row 6 to row 5 puts Q into row 5, which already holds F from the last swap. The
		// tile moving up gets state 3.
		drag(b, cx(0), cy(6), cx(0), cy(5));
		assertEquals("QJKLMFOP", row(5));
		assertEquals(3, GameScreen.placedLetters[6][0].state);
		drag(b, cx(7), cy(7), cx(6), cy(7));
		assertEquals("YZABCDFE", row(7));
		// a diagonal drag goes along the larger distance
		drag(b, cx(3), cy(3), cx(4) - 5, cy(4) + 10);
		// The drag is 31 px across and 46 px down, so it goes down: the B in row 3 swaps with the
		// D below it.
		assertEquals("YZADCDEF", row(3));
		assertEquals(4, GameScreen.placedLetters[3][3].state);
		assertEquals(5, WordBoard.swapCount);
		// a tap swaps nothing
		drag(b, cx(1), cy(0), cx(1), cy(0));
		assertEquals("ABCDEFGH", row(0));
		// a tile one swap short of the limit moves once more, then stays
		GameScreen.cells[0][0].points = 8;
		// At 8 points against a limit of 9, A moves once more. The tile now in column 1 is then no
		// longer hidden.
		drag(b, cx(0), cy(0), cx(1), cy(0));
		assertEquals("BACDEFGH", row(0));
		assertFalse(GameScreen.cells[0][1].hidden);
		// That tile now refuses to move, and the swap count stays at 6.
		drag(b, cx(1), cy(0), cx(2), cy(0));
		assertEquals("BACDEFGH", row(0));
		assertEquals(6, WordBoard.swapCount);
	}

	@Test
	public void undoFadesTheChangedCellsAndRestoresBoardWordsAndSwaps() throws Exception {
		board("ABCDEFGH", "IJKLMNOP", "QRSTUVWX", "YZABCDEF", "ABCDEFGH", "IJKLMNOP", "QRSTUVWX", "YZABCDEF");
		WordBoard.allEntries = new ArrayList<>(Arrays.asList(new WordEntry("CAT", false), new WordEntry("DOG", false)));
		// splitAndSort fills firstRow and secondRow, which the snapshot stores along with the swap
		// count of 3.
		new WordBoard(ctx).splitAndSort();
		WordBoard.swapCount = 3;
		GameScreen.undoHistory.push(WordBoard.swapCount, WordBoard.firstRow, WordBoard.secondRow);
		// One snapshot in the history enables the undo button.
		assertTrue(enabled(GameScreen.undoButton));
		// the move that undo takes back: two letters swap, a word is struck, the count rises
		GameScreen.cells[0][0].letter = 'B';
		GameScreen.cells[0][1].letter = 'A';
		GameScreen.cells[0][1].points = 4;
		WordBoard.allEntries.get(1).highlighted = true;
		WordBoard.swapCount = 4;
		GameScreen.undoHistory.undo();
		assertTrue(UndoHistory.busy);
		assertFalse(enabled(GameScreen.undoButton));
		// Only cells whose letters differ from the snapshot are marked as changed for the fade.
		assertTrue(GameScreen.placedLetters[0][0].changed && GameScreen.placedLetters[0][1].changed);
		assertFalse(GameScreen.placedLetters[0][2].changed);
		int frames = 0;
		boolean faded = false;
		// The cap of 20000 frames keeps a fade that never ends from hanging the test.
		while (UndoHistory.busy && frames++ < 20000) {
			UndoHistory.updateFade();
			// alpha dropping under 100 at any frame shows that the fade went down before it came
			// back to 255.
			faded |= GameScreen.placedLetters[0][0].alpha < 100;
		}
		assertTrue(faded);
		// 45 alpha a second: at 20 ms frames the fade down and back takes about 500 frames
		assertTrue(frames < 1000);
		assertEquals("ABCDEFGH", row(0));
		assertEquals(0, GameScreen.cells[0][1].points);
		assertEquals(3, WordBoard.swapCount);
		assertFalse(WordBoard.allEntries.get(1).highlighted);
		assertEquals(255, GameScreen.placedLetters[0][0].alpha);
		// nothing left: a second undo does nothing
		GameScreen.cells[0][0].letter = 'Z';
		// With its only snapshot used up, undo starts no fade, even though the board has changed.
		GameScreen.undoHistory.undo();
		assertFalse(UndoHistory.busy);
	}

	static int highlightedCells() {
		// Counts the cells marked for a word, the cells a pick has laid its words over.
		int n = 0;
		for (Tile[] r : GameScreen.cells) {
			for (Tile t : r) {
				n += t.highlighted ? 1 : 0;
			}
		}
		return n;
	}

	@Test
	public void eachAnchorLetterTakesTheFirstWordLeftThatHoldsIt() {
		String[] rows = { "AAAAAAAA", "AAAAAAAA", "AAAAAAAA", "AAAAAAAA", "BBBBBBBB", "BBBBBBBB", "BBBBBBBB", "BBBBBBBB" };
		board(rows);
		WordSwapActivity.screenWidth = 320;
		WordSwapActivity.screenHeight = 480;
		GameScreen screen = new GameScreen(ctx);
		// A seeded Random keeps the picks the same on every run.
		GameScreen.random = new Random(7);
		WordBoard.allEntries = new ArrayList<>(Arrays.asList(new WordEntry("CAT", false), new WordEntry("BOXES", false), new WordEntry("BE", false)));
		screen.letters.add(new Letter('A', 3));
		screen.letters.add(new Letter('B', 3));
		screen.wordGoal = 2;
		screen.pickWords();
		// A runs through CAT's three cells, then B through BOXES' five, not BE's two
		assertEquals(8, highlightedCells());
		// the last letter placed short of the goal ends the search
		board(rows);
		// With B removed only A is placed. The goal of 3 is never reached, so only CAT's three
		// cells are marked.
		screen.letters.remove(1);
		screen.wordGoal = 3;
		screen.pickWords();
		assertEquals(3, highlightedCells());
	}

	@Test
	public void chosenWordsFillExactlyTheSixtyFourCells() {
		WordSwapActivity.screenWidth = 320;
		WordSwapActivity.screenHeight = 480;
		GameScreen screen = new GameScreen(ctx);
		GameScreen.random = new Random(7);
		// packWords is static, so it is cleared of any words an earlier test loaded.
		WordBoard.packWords.clear();
		// five reserve words, then words of six letters
		WordBoard.packWords.addAll(Arrays.asList("ANT", "BEAR", "CAMEL", "DONKEY", "GIRAFFE"));
		for (int i = 0; i < 14; i++) {
			WordBoard.packWords.add("WORD" + (char) ('A' + i) + "S");
		}
		// screen.words mirrors packWords in the same order, so index 1 is BEAR.
		for (int i = 0; i < WordBoard.packWords.size(); i++) {
			screen.words.add(new WordEntry((String) WordBoard.packWords.get(i), false));
		}
		screen.chooseWords();
		// 64 is the 8 x 8 board, and the selected word lengths must sum to it exactly: 10 x 6 + 4.
		assertEquals(64, screen.totalSelectedLength());
		// ten six-letter words and the four-letter reserve word
		assertTrue(((WordEntry) screen.words.get(1)).highlighted);
		assertEquals(11, screen.countSelected());
	}
}
