/*
 * Plays the last level of the first pack to unlock the second pack, then plays a level of the
 * second pack loaded from its level file. Lock keys are written into packLockPref first, so that
 * level 8 of pack 0 can open. The level helpers come from PlayTest, and play() drags each swap
 * only after the board has settled.
 */
package com.ralrozo.game.wordswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.SharedPreferences;

import com.ralrozo.an.engine.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The level files: a level of the second pack, once the game has unlocked that pack, loads from
 * English/packLev1.txt and is completed by swaps.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelDataTest {

	/** Drags each swap {row1, col1, row2, col2} once the board has settled; then the level's end. */
	static void play(GameDriver d, int[][] swaps) {
		for (int[] s : swaps) {
			// Settling first keeps a running blast or fall from taking the drag.
			PlayTest.settle(d);
			d.drag(PlayTest.cx(s[1]), PlayTest.cy(s[0]), PlayTest.cx(s[3]), PlayTest.cy(s[2]));
		}
		d.until(() -> WordBoard.levelDone, 30000);
	}

	@Test
	public void secondPackUnlockedByTheFirstLoadsItsLevelAndCompletesBySwaps() throws Exception {
		// the first pack played up to its last level, its locks as unlockNextLevel leaves them
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("packLockPref", 0);
		SharedPreferences.Editor locks = prefs.edit();
		for (int i = 1; i < 9; i++) {
			// Keys are the option text, lockpack, the pack and the level; this opens levels 1 to
			// 8, every level after the first.
			locks.putBoolean("Englishlockpack0level" + i, false);
		}
		locks.commit();
		GameDriver d = PlayTest.level(0, 8);
		play(d, new int[][] { { 7, 4, 7, 5 }, { 3, 0, 4, 0 }, { 5, 2, 5, 3 } });
		// its end through the word board and skip unlocks the second pack
		GameScreen screen = d.view.gameScreen;
		// Waits for the completion text, then taps to open the word panel.
		d.until(() -> screen.renderer.swapChars == 5, 30000);
		d.tap(160, 400);
		DefinitionPanel panel = screen.renderer.overlay;
		d.until(() -> panel.fullyOpen && panel.buttonY == Scene.scaleYRounded(395), 30000);
		// Taps the centre of the skip button, from its 320 x 480 design bounds at (127, 395), 69
		// px wide.
		d.tap(Scene.scaleXRounded(127) + Scene.scaleXRounded(69) / 2, Scene.scaleYRounded(395) + Scene.scaleYRounded(15));
		d.frames(2);
		assertEquals(7, Scene.getState());
		assertFalse(prefs.getBoolean("EnglishpackLock1", true));
		// a level of the second pack: its grid comes from the file, and its words form by swaps
		d = PlayTest.level(1, 0);
		// The level title is the grid line that follows the level's number in
		// English/packLev1.txt.
		assertEquals(PlayTest.levelRecord(d, 1, 0)[0], WordBoard.levelTitle);
		play(d, new int[][] { { 7, 6, 7, 7 }, { 3, 6, 3, 7 }, { 4, 5, 4, 6 } });
		assertEquals(3, WordBoard.swapCount);
	}
}
