/*
 * Drives the pack list, level grid and result screen through real touches on GameView, then reads
 * back the menu scene and the static PackManager state that the taps change. Each test starts the
 * app through a GameDriver, keeps it in d and the menu scene in m, and taps buttons at the centres
 * of their screen rectangles. MainMenuScene's selected level holds the pack index and its page
 * index holds the level index, and key() and the result screen read that same pair. The later
 * tests call PackManager's save, unlock and scoring steps directly to check the preference keys
 * they write.
 */
package com.ralrozo.an.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.ralrozo.game.wordswap.GameDriver;
import com.ralrozo.game.wordswap.GameScreen;
import com.ralrozo.game.wordswap.GameView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;

/**
 * Pack list (state 1), level grid (state 2), progress and the result screen (state 7), driven by
 * touches through GameView, plus the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class PackFlowTest {

	GameDriver d;
	MainMenuScene m;

	/**
	 * Builds the key a level's best score is stored under: the selected menu option's text, then
	 * the pack and level numbers. With option text English, pack 0 level 0 gives
	 * Englishpack0level0.
	 */
	static String key(int pack, int level) {
		return MenuScreen.getSelectedOptionText() + "pack" + pack + "level" + level;
	}

	void start() throws Exception {
		d = GameDriver.start();
		// The menu scene is read from GameView's private field, so m is only set once start() has
		// run.
		m = (MainMenuScene) GameDriver.field(GameView.class, d.view, "mainMenu");
	}

	boolean playing() throws Exception {
		// Playing means GameView's current scene is the game screen object itself, compared by
		// identity.
		return GameDriver.field(GameView.class, d.view, "scene") == GameDriver.field(GameView.class, d.view, "gameScreen");
	}

	/** The texts that one draw of the menu scene writes, each as "text@y". */
	List<String> drawnTexts() {
		// A fresh canvas the size of the scene, so its text history holds only this one draw.
		Canvas c = new Canvas(Bitmap.createBitmap((int) Scene.getScreenWidth(), (int) Scene.getScreenHeight(), Bitmap.Config.ARGB_8888));
		m.onDraw(c, d.activity);
		ShadowLegacyCanvas s = Shadow.extract(c);
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < s.getTextHistoryCount(); i++) {
			// y is rounded so it can be matched against whole-pixel layout positions such as baseY
			// plus nameOffsetY.
			texts.add(s.getDrawnTextEvent(i).text + "@" + Math.round(s.getDrawnTextEvent(i).y));
		}
		return texts;
	}

	void tap(MenuButton b) {
		// Taps the middle of the button's screen rectangle. Each touch runs a frame, so the
		// button's action has been handled when this returns.
		d.tap(b.screenRect.centerX(), b.screenRect.centerY());
	}

	void tapSlot() {
		PackListView l = m.gameData.listView;
		// The centre of the first icon cell at the list's base position, which is where the
		// selected slot rests, so this taps whichever pack is selected.
		d.tap(l.baseX + m.gameData.iconSpacingX / 2, l.baseY + m.gameData.iconSpacingY / 2);
	}

	/** Drags by dx in five moves 120 ms apart (the list times moves by the wall clock), so it only drifts to a slot. */
	void slowDrag(float dx) throws InterruptedException {
		// Starts 5 px below the list's top edge so that the list takes the drag.
		float x = Scene.getScreenWidth() / 2f, y = m.gameData.listView.baseY + 5;
		d.touch(MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 5; i++) {
			Thread.sleep(120);
			d.touch(MotionEvent.ACTION_MOVE, x + dx * i / 5, y);
		}
		d.touch(MotionEvent.ACTION_UP, x + dx, y);
		// Forty frames let the list drift to rest on a slot before the caller reads scrollX.
		d.frames(40);
	}

	/** Opens the pack list and the level grid of pack 0. */
	void openGrid() {
		tap(m.playButton);
		tapSlot();
		assertEquals(2, Scene.getState());
	}

	/** Ends the running level through GameScreen's own result step. */
	void finishLevel(int swaps, boolean failed) throws Exception {
		// WordBoard is looked up by name and its swap count is written by reflection. The result
		// step saves that count as the level's score, as finishedLevelSavesRatesAndUnlocks checks.
		GameDriver.setStatic(wordBoard(), "swapCount", swaps);
		GameDriver.setStatic(GameScreen.class, "levelFailed", failed);
		GameDriver.setStatic(GameScreen.class, "gameOver", true);
		// Three frames give GameScreen time to run its result step and hand over to the result
		// screen, state 7.
		d.frames(3);
		assertEquals(7, Scene.getState());
	}

	static Class<?> wordBoard() throws Exception {
		return Class.forName("com.ralrozo.game.wordswap.WordBoard");
	}

	@Test
	public void packListScrollsFlingsAndOpensPacks() throws Exception {
		start();
		tap(m.playButton);
		assertEquals(1, Scene.getState());
		PackListView l = m.gameData.listView;
		int w = l.itemWidth;
		LevelData p0 = PackManager.packs[0];
		List<String> t = drawnTexts();
		// Only the selected pack's texts are drawn on the list's base row. Title, subtitle, total
		// score and description each sit at their own offset from baseY.
		assertTrue(t.contains(p0.title + "@" + (l.baseY + l.nameOffsetY)));
		assertTrue(t.contains(p0.subtitle + "@" + (l.baseY + l.ratingOffsetY)));
		assertTrue(t.contains(p0.totalScore + "@" + (l.baseY + l.countOffsetY)));
		assertTrue(t.contains(p0.description + "@" + (l.baseY + l.descOffsetY)));
		// Pack 1's description is not drawn at that row, so only the selected pack's description
		// shows there.
		assertFalse(t.contains(PackManager.packs[1].description + "@" + (l.baseY + l.descOffsetY)));

		// A quick half-width drag flings on past pack 1 to the more-games slot after the last pack.
		d.drag(Scene.getScreenWidth() / 2f, l.baseY + 5, Scene.getScreenWidth() / 2f - w / 2f, l.baseY + 5);
		// 120 frames let the fling run out. The selected slot index then equals packCount, one
		// past the last pack.
		d.frames(120);
		assertEquals(PackManager.packCount, MainMenuScene.getSelectedLevel());
		tapSlot();
		// The extra slot opens the more-games overlay instead of a level grid. The overlay is
		// hidden again so that later taps reach the list.
		assertTrue(MoreGamesOverlay.isShowing());
		MoreGamesOverlay.hide();

		// A slow drag of one item width drifts to the pack next to it; a locked pack stays shut.
		slowDrag(w);
		// Slot i rests at scrollX = baseX - i * w. So pack 1 sits at baseX - w, and a positive
		// drag of w moves the selection back by one slot.
		assertEquals(l.baseX - w, l.scrollX);
		assertEquals(1, MainMenuScene.getSelectedLevel());
		assertTrue(PackManager.packs[1].locked);
		// Tapping the locked pack leaves the list showing, state 1.
		tapSlot();
		assertEquals(1, Scene.getState());
		slowDrag(w);
		// A second slow drag returns to slot 0 at scrollX = baseX, whose pack is open, so the tap
		// opens its grid.
		assertEquals(l.baseX, l.scrollX);
		tapSlot();
		assertEquals(2, Scene.getState());
		// The exit button steps back one screen at a time, from the grid to the pack list and then
		// out of the list.
		tap(MainMenuScene.exitButton);
		assertEquals(1, Scene.getState());
		tap(MainMenuScene.exitButton);
		// The state reached on leaving the list depends on MainMenu.adsEnabled.
		assertEquals(MainMenu.adsEnabled ? 8 : 0, Scene.getState());
	}

	@Test
	public void levelGridStartsOnlyOpenLevels() throws Exception {
		start();
		openGrid();
		// Level 1 is locked at the start, so its button leaves the grid showing.
		assertTrue(PackManager.packs[0].levels[1].locked);
		tap(m.levelButtons[1]);
		assertEquals(2, Scene.getState());
		tap(m.levelButtons[0]);
		// The open level 0 starts play: state 65 with the game screen as the scene, and the
		// selection records pack 0, level 0.
		assertEquals(65, Scene.getState());
		assertTrue(playing());
		assertEquals(0, MainMenuScene.getSelectedLevel());
		assertEquals(0, MainMenuScene.getPageIndex());
	}

	@Test
	public void finishedLevelSavesRatesAndUnlocks() throws Exception {
		start();
		openGrid();
		tap(m.levelButtons[0]);
		LevelData pack = PackManager.packs[0];
		// The score is pack 0's second star threshold, so both the saved value and its star rating
		// can be checked against starsForScore.
		int score = pack.stars[1];
		finishLevel(score, false);
		assertFalse(playing());
		// The swap count is saved under the level's key and rated into stars, and it unlocks level
		// 1. Mode 0 is the result screen's success form.
		assertEquals(score, PackManager.scorePrefs.getInt(key(0, 0), 0));
		assertEquals(PackManager.starsForScore(score, pack.stars), pack.levels[0].stars, 0);
		assertFalse(pack.levels[1].locked);
		assertEquals(0, LevelSelectScreen.mode);
		assertEquals(score, pack.totalScore);
		// The pack's total score and its subtitle follow; the subtitle is the pack rating after
		// rounding.
		assertEquals(CardPanel.roundRating(pack.rating), pack.subtitle);

		// A failed level counts and keeps its failure.
		MainMenuScene.setPageIndex(1);
		// Retry replays page 1, the level that was just unlocked, so the failure below is counted
		// on that level.
		tap(m.resultScreen.retryButton);
		finishLevel(0, true);
		// Mode 1 is the fail form. The failure is counted in memory and also under the preference
		// key for pack 0, level 1.
		assertEquals(1, LevelSelectScreen.mode);
		assertEquals(1, pack.levels[1].failedCount);
		assertEquals(1, PackManager.scorePrefs.getInt("LEVEL_FAILED_COUNT0_1", 0));

		// The last level of a pack completes it and unlocks the next pack with its popup.
		for (Frame f : pack.levels) {
			// Every level is opened, so that page 8 can be played through the back button's
			// replay.
			f.locked = false;
		}
		MainMenuScene.setPageIndex(8);
		tap(m.resultScreen.backButton);
		finishLevel(score, false);
		// Finishing page 8, the last of the pack's nine levels, marks the pack finished, unlocks
		// pack 1 and raises the unlock popup.
		assertTrue(pack.finished);
		assertFalse(PackManager.packs[1].locked);
		assertTrue(LevelSelectScreen.showingPopup);

		// Failures of pack 1 level 12 and pack 11 level 2 are kept apart.
		PackManager.packCount = 12;
		// Twelve fresh packs replace the loaded ones. Stage is set to 13 so that level index 12 is
		// in range once loadLevelScores has run.
		PackManager.packs = new LevelData[12];
		for (int p = 0; p < 12; p++) {
			PackManager.packs[p] = new LevelData();
			PackManager.packs[p].stage = 13;
		}
		PackManager.loadLevelScores();
		MainMenuScene.setSelectedLevel(1);
		MainMenuScene.setPageIndex(12);
		// Each setMode(1) counts one failure for the selected pack and page. Pack 1 level 12 is
		// therefore failed twice and pack 11 level 2 once.
		LevelSelectScreen.setMode(1);
		LevelSelectScreen.setMode(1);
		MainMenuScene.setSelectedLevel(11);
		MainMenuScene.setPageIndex(2);
		LevelSelectScreen.setMode(1);
		// Reloading from preferences shows that the two counts were stored under separate keys.
		// Joined without the underscore seen in LEVEL_FAILED_COUNT0_1, both pairs would read 112.
		PackManager.loadLevelScores();
		assertEquals(2, PackManager.packs[1].levels[12].failedCount);
		assertEquals(1, PackManager.packs[11].levels[2].failedCount);
	}

	@Test
	public void resultScreenButtons() throws Exception {
		start();
		openGrid();
		tap(m.levelButtons[0]);
		// A passing finish, scored at the first threshold, which leaves level 1 open for Next.
		finishLevel(PackManager.packs[0].stars[0], false);
		LevelSelectScreen r = m.resultScreen;
		List<String> t = drawnTexts();
		// The result screen shows the level number counted from 1, the score, and the completed
		// levels out of the pack's nine.
		assertTrue(t.contains("1@" + Math.round(r.levelNumberPos.y)));
		assertTrue(t.contains(PackManager.packs[0].stars[0] + "@" + Math.round(r.starCountPos.y)));
		assertTrue(t.contains("1  of  9 levels @" + Math.round(r.completedPos.y)));

		// Next opens the next level, now unlocked.
		tap(r.nextButton);
		// Next plays page 1, the level that the passing finish unlocked.
		assertEquals(65, Scene.getState());
		assertTrue(playing());
		assertEquals(1, MainMenuScene.getPageIndex());

		// Next on a locked level refuses with a tooltip.
		finishLevel(0, true);
		tap(r.nextButton);
		// A failed finish leaves page 2 locked, so Next stays on state 7 and writes a tooltip,
		// whose text is read from BitmapCache.lines.
		assertEquals(7, Scene.getState());
		assertTrue(BitmapCache.lines.toString().contains("unlock"));
		// The fail form hides retry; back replays the level.
		tap(r.retryButton);
		// Retry does not act in the fail form, so the tap changes nothing.
		assertEquals(7, Scene.getState());
		tap(r.backButton);
		// Back replays the same page, 1.
		assertEquals(65, Scene.getState());
		assertEquals(1, MainMenuScene.getPageIndex());

		// On a pack's last level, Next refuses a locked pack, or opens the loading popup of an
		// open one, where a tap starts its first level.
		MainMenuScene.setPageIndex(8);
		finishLevel(0, true);
		tap(r.nextButton);
		assertFalse(LevelSelectScreen.loadingLevel);
		assertTrue(BitmapCache.lines.toString().contains("Locked"));
		PackManager.packs[1].locked = false;
		tap(r.nextButton);
		assertTrue(LevelSelectScreen.loadingLevel);
		// Thirty frames let the loading popup come up before its centre is tapped.
		d.frames(30);
		d.tap(LevelSelectScreen.popupCenterX, LevelSelectScreen.popupCenterY);
		assertEquals(65, Scene.getState());
		// The popup's tap starts pack 1 at level 0.
		assertEquals(1, MainMenuScene.getSelectedLevel());
		assertEquals(0, MainMenuScene.getPageIndex());

		// Retry replays; the ad button leaves for the main menu.
		finishLevel(PackManager.packs[1].stars[0], false);
		// After a pass, Retry replays page 0 of pack 1.
		tap(r.retryButton);
		assertEquals(65, Scene.getState());
		assertEquals(0, MainMenuScene.getPageIndex());
		finishLevel(0, false);
		// The ad button leaves the result screen for state 0.
		tap(r.adButton);
		assertEquals(0, Scene.getState());
	}

	@Test
	public void starsForScoreRatesBothThresholdOrders() {
		// With rising thresholds a higher score earns more. 0 rates 0, 50 (under the first
		// threshold) rates 1, 250 (between the second and third) rates 3.5, and 401 (past the
		// last) rates 5.
		int[] up = { 100, 200, 300, 400 };
		assertEquals(0f, PackManager.starsForScore(0, up), 0);
		assertEquals(1f, PackManager.starsForScore(50, up), 0);
		assertEquals(3.5f, PackManager.starsForScore(250, up), 0);
		assertEquals(5f, PackManager.starsForScore(401, up), 0);
		// Falling thresholds reverse the order, so lower scores rate higher. 25 (between 30 and
		// 20) rates 3.5, and 9 (under 10) rates 5.
		int[] down = { 40, 30, 20, 10 };
		assertEquals(1f, PackManager.starsForScore(50, down), 0);
		assertEquals(3.5f, PackManager.starsForScore(25, down), 0);
		assertEquals(5f, PackManager.starsForScore(9, down), 0);
	}

	@Test
	public void saveLevelScoreKeepsTheBetterScore() throws Exception {
		start();
		LevelData pack = PackManager.packs[0];
		MainMenuScene.setSelectedLevel(0);
		MainMenuScene.setPageIndex(0);
		// With rising thresholds the higher score is kept: 25 beats the later 15, and then 35
		// replaces it.
		pack.stars = new int[] { 10, 20, 30, 40 };
		PackManager.saveLevelScore(25);
		PackManager.saveLevelScore(15);
		assertEquals(25, PackManager.scorePrefs.getInt(key(0, 0), 0));
		PackManager.saveLevelScore(35);
		assertEquals(35, PackManager.scorePrefs.getInt(key(0, 0), 0));

		MainMenuScene.setPageIndex(1);
		// With falling thresholds on page 1 the lower score is kept: 25 stays over 35 until 15
		// replaces it.
		pack.stars = new int[] { 40, 30, 20, 10 };
		PackManager.saveLevelScore(25);
		PackManager.saveLevelScore(35);
		assertEquals(25, PackManager.scorePrefs.getInt(key(0, 1), 0));
		PackManager.saveLevelScore(15);
		assertEquals(15, PackManager.scorePrefs.getInt(key(0, 1), 0));
		// The pack total sums the two kept scores: 35 + 15 = 50.
		assertEquals(50, pack.totalScore);
	}

	@Test
	public void lockKeysPersistUnlocks() throws Exception {
		start();
		String opt = MenuScreen.getSelectedOptionText();
		MainMenuScene.setSelectedLevel(0);
		MainMenuScene.setPageIndex(0);
		// Unlocking from pack 0, level 0 writes level 1's lock key as false under the option
		// prefix.
		PackManager.unlockNextLevel();
		assertFalse(PackManager.lockPrefs.getBoolean(opt + "lockpack0level1", true));
		// unlockPack writes the pack's own key and also raises the unlock popup.
		PackManager.unlockPack(1);
		assertFalse(PackManager.lockPrefs.getBoolean(opt + "packLock1", true));
		assertTrue(LevelSelectScreen.showingPopup);

		// The in-memory locks are set again so that only loadLockStates can clear them, from the
		// stored keys. Level 2 was never written and stays locked.
		PackManager.packs[0].levels[1].locked = true;
		PackManager.packs[1].locked = true;
		PackManager.loadLockStates();
		assertFalse(PackManager.packs[0].levels[1].locked);
		assertTrue(PackManager.packs[0].levels[2].locked);
		assertFalse(PackManager.packs[1].locked);
	}

	@Test
	public void computeScoresFlagsACompletedPack() throws Exception {
		start();
		LevelData p0 = PackManager.packs[0], p1 = PackManager.packs[1];
		int last = p0.levels.length - 1;
		// Only the last level of each pack is given a stored score, 5.
		PackManager.scoreEditor.putInt(key(0, last), 5).putInt(key(1, last), 5).commit();
		for (Frame f : p0.levels) {
			f.locked = false;
		}
		// Pack 1's last level is locked, so its score alone does not make pack 1 finished. Pack 0,
		// with every level open, is finished.
		p1.levels[last].locked = true;
		PackManager.computeScores();
		assertTrue(p0.finished);
		assertFalse(p1.finished);
		// The total of 5 is pack 0's single stored score.
		assertEquals(5, p0.totalScore);
	}
}
