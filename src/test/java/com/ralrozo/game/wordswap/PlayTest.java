/*
 * Plays levels through GameView as a user would. level() opens a level by setting the selection
 * and the screen request, then waits for the tiles to drop in; settle() waits out every blast,
 * fall, swap and undo fade before the next touch. Boards are prepared by writing letters into
 * GameScreen's static cells, and grids and words are compared with the level's record in its asset
 * file. Buttons are tapped at their 320 x 480 design bounds, scaled to the screen.
 */
package com.ralrozo.game.wordswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.ralrozo.an.engine.BitmapCache;
import com.ralrozo.an.engine.FrameRenderer;
import com.ralrozo.an.engine.MainMenuScene;
import com.ralrozo.an.engine.MenuItem;
import com.ralrozo.an.engine.MenuScreen;
import com.ralrozo.an.engine.Scene;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.stream.IntStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLog;

/**
 * The play jobs, each from touches on the real GameScreen as GameView switches to it (screen
 * request 302 from the level grid).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

	/** Opens a level as the level grid does, then runs frames until its tiles have dropped in. */
	static GameDriver level(int pack, int level) {
		GameDriver d = GameDriver.start();
		// a blast and fall cut short by an earlier test's level end never clear these static flags
		WordBoard.blasting = WordBoard.falling = false;
		// The selected level holds the pack index and the page index holds the level index, as the
		// level grid sets them.
		MainMenuScene.setSelectedLevel(pack);
		MainMenuScene.setPageIndex(level);
		Scene.setState(65);
		// State 65 together with screen request 302 makes GameView switch to the game screen over
		// its next frames.
		FrameRenderer.screenState.value = 302;
		// GameRenderer.ready stays true while the tiles drop in, so its clearing marks the level
		// as playable.
		d.until(() -> d.view.scene == d.view.gameScreen && !GameRenderer.ready, 30000);
		settle(d);
		return d;
	}

	/** Frames until no blast, fall or swap is running. */
	static void settle(GameDriver d) {
		d.until(() -> !WordBoard.blasting && !WordBoard.falling && !WordBoard.pendingBlast && !GameRenderer.animating
				&& !UndoHistory.busy, 30000);
		d.frames(2);
	}

	static float cx(int col) {
		// The centres come from the live grid, so they follow the real screen's layout rather than
		// BoardRulesTest's fixed 36 px cells.
		return GameScreen.gridLeft + col * GameScreen.cellWidth + GameScreen.cellWidth / 2;
	}

	static float cy(int row) {
		return GameScreen.gridTop + row * GameScreen.cellHeight + GameScreen.cellHeight / 2;
	}

	/** Taps the middle of a button placed at these 320 x 480 design bounds. */
	static void tap(GameDriver d, int x, int y, int w, int h) {
		// Both the corner and the size are scaled, then half the scaled size is added. For
		// example, the undo button at (135, 25), 50 x 35, is tapped at its scaled centre.
		d.tap(Scene.scaleXRounded(x) + Scene.scaleXRounded(w) / 2, Scene.scaleYRounded(y) + Scene.scaleYRounded(h) / 2);
	}

	static int seconds(String mmss) {
		// Reads mm:ss and skips the colon at index 2, so 01:30 gives 90.
		return Integer.parseInt(mmss.substring(0, 2)) * 60 + Integer.parseInt(mmss.substring(3));
	}

	static String row(int i) {
		StringBuilder sb = new StringBuilder();
		for (int j = 0; j < 8; j++) {
			sb.append(GameScreen.cells[i][j].letter == 0 ? '.' : GameScreen.cells[i][j].letter);
		}
		return sb.toString();
	}

	static WordEntry entry(String word) {
		for (WordEntry e : WordBoard.allEntries) {
			if (e.text.equals(word)) {
				return e;
			}
		}
		throw new AssertionError(word);
	}

	/** Lays a word on row 3 with its last two letters exchanged, so one swap forms it. */
	static void layOneSwapAway(String word) {
		int n = word.length();
		// For CAT this lays CTA; for QZ it lays ZQ, with nothing before the last two letters.
		String laid = word.substring(0, n - 2) + word.charAt(n - 1) + word.charAt(n - 2);
		for (int j = 0; j < n; j++) {
			Tile t = GameScreen.cells[3][j];
			t.letter = laid.charAt(j);
			// Each cell is set the way a letter cell is at level start, blocked and solved, with
			// its points at 0.
			t.blocked = t.solved = t.hidden = true;
			t.points = 0;
			GameScreen.placedLetters[3][j].letter = t.letter;
			GameScreen.placedLetters[3][j].raised = true;
		}
	}

	/** The level's grid and words as the data file holds them. */
	static String[] levelRecord(GameDriver d, int pack, int level) throws Exception {
		BufferedReader br = new BufferedReader(new InputStreamReader(d.activity.getAssets().open("English/packLev" + pack + ".txt")));
		String line;
		while ((line = br.readLine()) != null) {
			// A level starts at a line holding only its number. The next two lines are its grid,
			// eight letters per row, and a word the level holds.
			if (line.equals("" + level)) {
				return new String[] { br.readLine(), br.readLine() };
			}
		}
		throw new AssertionError("no level " + level);
	}

	@Test
	public void playLoadsTheLevelSwapsBlastsDropsAndScrollsTheWords() throws Exception {
		GameDriver d = GameDriver.start();
		// packs[1] is a menu setting; option 2 gives the theme checks below a known setting.
		MenuScreen.packs[1].selectedOption = 2;
		WordBoard.blasting = WordBoard.falling = false;
		MainMenuScene.setSelectedLevel(0);
		MainMenuScene.setPageIndex(0);
		Scene.setState(65);
		FrameRenderer.screenState.value = 302;
		// Three frames are enough for GameView to switch and load the level while the tiles are
		// still dropping.
		d.frames(3);
		GameScreen screen = d.view.gameScreen;
		String[] record = levelRecord(d, 0, 0);
		assertEquals(record[0], WordBoard.levelTitle);
		// The grid line lays the board row by row, eight letters to a row.
		assertEquals(record[0].substring(0, 8), row(0));
		assertTrue(WordBoard.allEntries.contains(entry(record[1])));
		// the tiles drop in from above the grid
		assertTrue(GameRenderer.ready);
		// While a tile drops, its sprite's y is above its anchor; once ready clears, the sprite
		// sits on its anchor.
		assertTrue(GameScreen.placedLetters[7][7].y < GameScreen.placedLetters[7][7].anchorY);
		d.until(() -> !GameRenderer.ready, 30000);
		assertEquals(GameScreen.placedLetters[7][7].anchorY, GameScreen.placedLetters[7][7].y, 0.01);
		// first level of the first pack in English: the hint hand; the theme setting's images and colours
		assertTrue(GameScreen.showHintHand);
		assertEquals(R.drawable.g_bg4, GameScreen.theme.backgroundId);
		assertEquals(R.drawable.backgroundframepaper, GameScreen.theme.frameId);
		// the menu's images were released for the game; the theme's are still loaded to be drawn
		assertTrue(((java.util.Map<?, ?>) GameDriver.field(BitmapCache.class, null, "bitmaps")).containsKey(GameScreen.theme.backgroundId));
		assertEquals(Color.rgb(255, 242, 191), screen.board.wordPaint.getColor());
		settle(d);
		// no word is formed yet, so the hint stays; its swap forms the level's first word
		assertTrue(GameScreen.showHintHand);
		String word = record[1];
		shadowOf(SoundManager.soundPool).clearPlayed();
		// The drag starts on the hint hand's cell and ends one column to the right, which is the
		// swap the hint shows.
		d.drag(cx(GameScreen.handColumn), cy(GameScreen.handRow), cx(GameScreen.handColumn + 1), cy(GameScreen.handRow));
		d.frames(2);
		assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.swap_sud));
		assertEquals(1, WordBoard.swapCount);
		assertFalse(GameScreen.showHintHand);
		// the word's banner gives the one swap it took
		d.until(() -> WordAnimation.animating && WordBoard.statusBar.drawn, 30000);
		Canvas c = new Canvas(Bitmap.createBitmap((int) Scene.getScreenWidth(), (int) Scene.getScreenHeight(), Bitmap.Config.ARGB_8888));
		screen.onDraw(c, d.activity);
		ShadowLegacyCanvas drawn = Shadow.extract(c);
		assertTrue(IntStream.range(0, drawn.getTextHistoryCount()).anyMatch(i -> drawn.getDrawnTextEvent(i).text.equals("1 SWAP")));
		settle(d);
		assertTrue(shadowOf(SoundManager.soundPool).wasResourcePlayed(R.raw.blast_sud));
		assertTrue(entry(word).highlighted);
		// the word's cells emptied and the tiles above fell one row
		assertEquals("....." + record[0].substring(5, 8), row(0));
		assertEquals(record[0].substring(0, 5), row(1).substring(0, 5));

		// the word list follows a drag and snaps back
		int base = screen.board.baseX;
		// The list follows a 60 px move exactly, taking scrollX from base to base + 60.
		d.touch(android.view.MotionEvent.ACTION_DOWN, 100, Scene.scaleYRounded(90));
		d.touch(android.view.MotionEvent.ACTION_MOVE, 160, Scene.scaleYRounded(90));
		assertEquals(base + 60, screen.board.scrollX);
		d.touch(android.view.MotionEvent.ACTION_UP, 160, Scene.scaleYRounded(90));
		// After release, the list returns to its base within 5 s.
		d.until(() -> screen.board.scrollX == base, 5000);

		// the timer runs
		String time = screen.timeText;
		// A change in the displayed time string shows that the clock ticks.
		d.until(() -> !time.equals(screen.timeText), 5000);
	}

	@Test
	public void undoBringsBackTheBoardBeforeTheLastSwapAndThenDisables() throws Exception {
		GameDriver d = level(0, 0);
		// ZQ is laid over row 3's first two cells, and the swap turns it into QZ. The asserts
		// expect row 3 to stay changed.
		layOneSwapAway("QZ");
		String before = row(3);
		d.drag(cx(0), cy(3), cx(1), cy(3));
		settle(d);
		assertEquals(1, WordBoard.swapCount);
		assertNotEquals(before, row(3));
		// The undo button, at design (135, 25), 50 x 35.
		tap(d, 135, 25, 50, 35);
		// the changed cells fade out and back in (BoardRulesTest follows the fade step by step)
		d.until(() -> !UndoHistory.busy, 30000);
		assertEquals(before, row(3));
		// The swap count returns to 0, and with the history empty the button is disabled, so a
		// second tap starts no fade.
		assertEquals(0, WordBoard.swapCount);
		assertFalse(BoardRulesTest.enabled(GameScreen.undoButton));
		tap(d, 135, 25, 50, 35);
		assertFalse(UndoHistory.busy);
	}

	@Test
	public void pauseStopsTheTimerAndOffersSettingsAndTheMenu() throws Exception {
		GameDriver d = level(0, 0);
		GameScreen screen = d.view.gameScreen;
		// The pause button at (102, 25) leads to state 67.
		tap(d, 102, 25, 35, 35);
		assertEquals(67, Scene.getState());
		String time = screen.timeText;
		long paused = System.currentTimeMillis();
		// 2.5 s pass on the wall clock while the game is paused.
		d.until(() -> System.currentTimeMillis() - paused > 2500, 10000);
		// settings: the toggle shows the sound setting; tapping it switches and saves it
		tap(d, 100, 212, 120, 60);
		assertEquals(68, Scene.getState());
		// its own background, which the menu's release must not take away
		assertTrue(((java.util.Map<?, ?>) GameDriver.field(BitmapCache.class, null, "bitmaps")).containsKey(R.drawable.m_pack_bg));
		boolean sound = MenuScreen.isSoundOn();
		assertEquals(sound, screen.soundToggle.isChecked());
		// Tapping the toggle saves the new setting in scorePref under SETTING_BOOLEAN_BTN_VALUE
		// plus the selected button index.
		tap(d, 115, 119, 90, 128);
		assertEquals(!sound, MenuScreen.isSoundOn());
		assertEquals(!sound, d.activity.getSharedPreferences("scorePref", 0)
				.getBoolean("SETTING_BOOLEAN_BTN_VALUE" + MenuItem.selectedButton, sound));
		// The back button returns to the pause panel.
		tap(d, 130, 400, 65, 25);
		assertEquals(67, Scene.getState());
		// resume: the timer goes on from where it stopped
		tap(d, 100, 87, 120, 60);
		assertEquals(65, Scene.getState());
		d.frame();
		// The 2.5 s pause counts as at least two paused seconds, and the shown time moved by at
		// most one second across it.
		assertTrue(GameScreen.pausedSeconds >= 2);
		assertTrue(seconds(screen.timeText) - seconds(time) <= 1);
		// the main-menu button returns to the menu board
		tap(d, 102, 25, 35, 35);
		// Pauses again, then taps the main-menu button.
		tap(d, 100, 335, 120, 65);
		d.frames(2);
		assertEquals(0, Scene.getState());
		assertSame(d.view.mainMenu, d.view.scene);
	}

	@Test
	public void restartYesReplaysTheLevelNoAndCancelResume() throws Exception {
		GameDriver d = level(0, 0);
		layOneSwapAway("QZ");
		d.drag(cx(0), cy(3), cx(1), cy(3));
		settle(d);
		// The restart button at (185, 25) pauses the timer and shows a dialog.
		tap(d, 185, 25, 35, 35);
		assertTrue(GameScreen.timePaused);
		// No resumes the timer. Cancelling the dialog resumes it too, and the earlier swap is
		// kept.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		d.frame();
		assertFalse(GameScreen.timePaused);
		tap(d, 185, 25, 35, 35);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		d.frame();
		assertFalse(GameScreen.timePaused);
		assertEquals(1, WordBoard.swapCount);
		tap(d, 185, 25, 35, 35);
		// Yes restarts after two frames: the swap count returns to 0 and the tiles drop in again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		d.frame();
		d.frame();
		assertEquals(65, Scene.getState());
		assertEquals(0, WordBoard.swapCount);
		assertTrue(GameRenderer.ready);
		d.until(() -> !GameRenderer.ready, 30000);
		// Row 3 again matches the record, characters 24 to 31 of the grid line, so the laid word
		// is gone.
		assertEquals(levelRecord(d, 0, 0)[0].substring(24, 32), row(3));
	}

	@Test
	public void completedLevelShowsItsWordsThenTheResultScreen() throws Exception {
		GameDriver d = level(0, 0);
		GameScreen screen = d.view.gameScreen;
		String last = levelRecord(d, 0, 0)[1];
		// Every other word is marked found, so forming the last one completes the level.
		for (WordEntry e : WordBoard.allEntries) {
			e.highlighted = !e.text.equals(last);
		}
		layOneSwapAway(last);
		// Drags the last two letters back into order, which takes one swap.
		d.drag(cx(last.length() - 2), cy(3), cx(last.length() - 1), cy(3));
		d.until(() -> WordBoard.levelDone, 30000);
		// the completion text is revealed with the swap count
		d.until(() -> screen.renderer.swapChars == 5, 30000);
		// With one swap the count shows one character.
		assertEquals(1, screen.renderer.countChars);
		// a tap opens the word board with every word of the level
		d.tap(160, 400);
		d.until(() -> screen.renderer.overlay.fullyOpen
				&& screen.renderer.overlay.buttonY == Scene.scaleYRounded(395), 30000);
		DefinitionPanel panel = screen.renderer.overlay;
		// tapping a word asks the dictionary; offline the fetching message stays until cancelled
		d.tap(Scene.getScreenWidth() / 2, panel.listTop - Scene.scaleYRounded(10));
		ProgressDialog fetching = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(fetching.isShowing());
		assertEquals("Fetching meaning for the word '" + WordBoard.allEntries.get(0).text.toUpperCase() + "' ...",
				shadowOf(fetching).getMessage().toString());
		fetching.cancel();
		assertFalse(fetching.isShowing());
		// skip: the result screen, score saved and submitted, next level open
		d.tap(Scene.scaleXRounded(127) + Scene.scaleXRounded(69) / 2, Scene.scaleYRounded(395) + Scene.scaleYRounded(15));
		d.frames(2);
		assertEquals(7, Scene.getState());
		assertSame(d.view.mainMenu, d.view.scene);
		String lang = MenuScreen.getSelectedOptionText();
		// The one-swap score is saved under the language prefix, level 1's lock key is written as
		// open, and the score submission is logged.
		assertEquals(1, d.activity.getSharedPreferences("scorePref", 0).getInt(lang + "pack0level0", 0));
		assertFalse(d.activity.getSharedPreferences("packLockPref", 0).getBoolean(lang + "lockpack0level1", true));
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("submitScore")));
	}

	@Test
	public void failedLevelReachesTheFailPanel() throws Exception {
		GameDriver d = level(0, 0);
		layOneSwapAway("QZ");
		// every tile at its limit but two neighbours one swap short of it
		for (Tile[] r : GameScreen.cells) {
			for (Tile t : r) {
				t.hidden = false;
				t.points = WordBoard.tileLimit;
			}
		}
		for (int j = 0; j < 2; j++) {
			GameScreen.cells[3][j].hidden = true;
			GameScreen.cells[3][j].blocked = true;
			GameScreen.cells[3][j].points = WordBoard.tileLimit - 1;
		}
		// After this swap every tile is at the limit, and the test waits for levelFailed.
		d.drag(cx(0), cy(3), cx(1), cy(3));
		d.until(() -> GameScreen.levelFailed, 30000);
		// A few frames let the fail panel come up. A tap then leads to the result screen, and the
		// failure is stored for pack 0, level 0.
		d.frames(5);
		d.tap(160, 400);
		d.frames(2);
		assertEquals(7, Scene.getState());
		assertEquals(1, d.activity.getSharedPreferences("scorePref", 0).getInt("LEVEL_FAILED_COUNT0_0", 0));
	}

	@Test
	public void menuTitleTilesSortWithTheBlastAndStartAgain() {
		GameDriver d = GameDriver.start();
		assertEquals(0, Scene.getState());
		// Waits up to a minute for both title rows to be sorted.
		d.until(() -> d.view.isRowSorted(0) && d.view.isRowSorted(1), 60000);
		d.until(() -> d.view.animating, 30000);
		// the blast is drawn once a frame, so its eight frames take over two seconds
		long blast = System.currentTimeMillis();
		d.until(() -> !d.view.animating, 30000);
		assertTrue(System.currentTimeMillis() - blast > 2000);
		// Waits for the reset to finish. Row 0 is then unsorted again, so the cycle starts over.
		d.until(() -> GameView.tiles[0][0].count == 2 && !GameView.pendingReset, 60000);
		assertFalse(d.view.isRowSorted(0));
	}
}
