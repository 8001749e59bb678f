/*
 * Runs one level of a letter-swap puzzle on an 8×8 grid: it builds the tiles from the level data,
 * places the target letters, draws the game, pause and settings states, and routes touches to the
 * buttons and the board. The constructor loads the paints, sounds, bitmaps and buttons and fixes
 * the grid size. onLoad then calls startLevel, which creates the WordBoard, fills cells and
 * placedLetters, and runs tallyLetters, sortLetters and pickWords to mark the runs of the words to
 * find. Each frame, onDraw picks drawGame, drawPause or drawSettings from getState(). Much of the
 * state lives in static fields that WordBoard, WordAnimation, GameRenderer and UndoHistory flags
 * also drive, and drawGame reads these flags to decide when the level ends and whether redrawing
 * must go on.
 */
package com.ralrozo.game.wordswap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.view.MotionEvent;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import com.ralrozo.an.analytics.ScreenNavigator;
import com.ralrozo.an.engine.BitmapCache;
import com.ralrozo.an.engine.CardPanel;
import com.ralrozo.an.engine.FrameRenderer;
import com.ralrozo.an.engine.MenuScreen;
import com.ralrozo.an.engine.LevelSelectScreen;
import com.ralrozo.an.engine.MainMenuScene;
import com.ralrozo.an.engine.MenuButton;
import com.ralrozo.an.engine.PackManager;
import com.ralrozo.an.engine.Scene;

/**
 * Many fields are static, so every instance shares them and they keep their values from one level
 * to the next until startLevel or startLevelAt resets them.
 */
public class GameScreen extends Scene implements FrameRenderer {

	/**
	 * Replaced by startLevel or startLevelAt. drawGame, onTouchEvent, onKey and applyTheme all
	 * dereference it, so one of those must run before the first frame or touch.
	 */
	WordBoard board;
	static boolean started;

	/**
	 * Shown in the swap banner. drawGame uses the singular word for values of 0 or 1.
	 */
	static int wordsFound;
	/**
	 * Reset to zero when a level starts. The count on screen comes from WordBoard.swapCount, not
	 * from this field.
	 */
	static int swapCount;

	/**
	 * Rewritten by updateTimer as "mm:ss", or as "hh:mm" once an hour has passed, and drawn on
	 * each game frame.
	 */
	String timeText;

	/**
	 * startLevel stores epoch seconds here, and the first drawGame frame overwrites that with
	 * milliseconds. The clock text is worked out from startSeconds instead.
	 */
	long startTime;
	/**
	 * Set when a level starts. The next drawGame frame clears it, restamps startTime and plays the
	 * start sound, so both happen once per level.
	 */
	boolean timerPending;

	Paint textPaint;
	Paint levelPaint;
	RectF highlightRect;

	/**
	 * Grid column and row of the tutorial highlight. startLevel sets them to 3 and 1 for the first
	 * level of the first page.
	 */
	static int handColumn = 0;
	static int handRow = 0;

	/**
	 * WordEntry candidates for chooseWords. The first visibleWords entries form the pool for
	 * exact-length fills, and the entries after them are picked at random.
	 */
	List words = new ArrayList<>();

	/**
	 * chooseWords sets this to 5 before it selects anything.
	 */
	int visibleWords = 7;

	/**
	 * Grid origin and cell size in pixels. startLevel sets them from scaled values 15, 129 and
	 * 36×36, and both the placedLetters positions and the hint geometry are derived from them.
	 */
	static float gridLeft;
	static float gridTop;
	static float cellWidth;
	static float cellHeight;

	/**
	 * Allocated as [gridColumns][gridRows]. placeLetter and syncCells read the first index as the
	 * row, which works because setGridSize makes both sizes 8.
	 */
	static Tile[][] cells;
	/**
	 * Bookkeeping for chooseWords and balanceLength: the number of highlighted entries and their
	 * combined character count.
	 */
	int selectedCount = 0;
	int selectedLength = 0;

	/**
	 * Holds the background, the frame drawable and six colours chosen by applyTheme.
	 */
	static Neighbors theme;
	/**
	 * Per-letter counts built by tallyLetters and sorted by sortLetters so the most frequent
	 * letter comes first. pickWords then walks the list in that order.
	 */
	List letters = new ArrayList<>();
	MenuButton pauseButton;
	MenuButton restartButton;
	static MenuButton undoButton;
	MenuButton resumeButton;
	MenuButton menuButton;

	MenuButton settingsButton;

	boolean dragging;
	byte textY;
	byte textX;
	/**
	 * True between ACTION_DOWN and ACTION_UP. While it is set, the active flag stays true so
	 * frames keep being drawn.
	 */
	boolean touchDown = false;
	/**
	 * Seeded with a fixed value in startLevel, so placeLetter makes the same random choices each
	 * time the same level data is loaded.
	 */
	static Random random;
	Bitmap pauseBackground;
	/**
	 * Pause bookkeeping kept by pauseTimer and resumeTimer. The seconds spent paused are collected
	 * in pausedSeconds, which updateTimer subtracts from the elapsed time.
	 */
	static boolean timePaused;
	static boolean savedPaused;
	static int pausedSeconds;
	static long pauseStartSeconds;
	/**
	 * Horizontal pixel offset of the hint hand. drawHint moves it forward each frame and wraps it
	 * back.
	 */
	float handX;
	static boolean swapPending;
	static boolean levelFailed;
	LevelWriter levelWriter;
	/**
	 * After each ACTION_UP this is set to 500 ms ahead and hintPending is raised. Until that
	 * moment passes, active stays true so the release gets drawn.
	 */
	long hintUntil = System.currentTimeMillis();
	boolean hintPending = false;
	GameRenderer renderer;
	/**
	 * Kept parallel to cells. Each entry holds the drawn letter, its pixel position and its level,
	 * and syncCells refreshes the letter and level after placement.
	 */
	static ParticleData[][] placedLetters;
	Paint strokePaint;
	Paint hintPaint;
	Paint centerPaint;
	/**
	 * Epoch seconds at level start. updateTimer measures elapsed play time from this value.
	 */
	long startSeconds;
	MenuButton backButton;
	/**
	 * Number of words pickWords must place before it stops, taken from the pack difficulty or the
	 * page index.
	 */
	int wordGoal;
	static boolean pendingResult;
	/**
	 * Checked on each drawGame frame to run the end-of-level branch. startLevel resets it.
	 */
	static boolean gameOver;
	static UndoHistory undoHistory;
	NinePatchDrawable frame;
	Rect frameBounds;
	MenuButton soundToggle;
	static boolean showHintHand;
	boolean levelLoaded;
	/**
	 * Both set to 8 by setGridSize, and every grid loop and array allocation uses them.
	 */
	static int gridColumns;
	static int gridRows;
	Paint titlePaint;
	Paint pausePaint;

	public GameScreen(Context context) {

		textPaint = new Paint();
		textPaint.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"Nunito-Regular.ttf"));
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(scaleXRounded(13));
		textPaint.setShadowLayer(scaleXRounded(1), scaleXRounded(1),
				scaleYRounded(1), Color.BLACK);
		textPaint.setAntiAlias(true);

		Resources res = context.getResources();
		frame = (NinePatchDrawable) res
				.getDrawable(R.drawable.g_time_back_frame);

		// Area of the nine-patch frame behind the tutorial text that drawHint draws.
		frameBounds = new Rect(scaleXRounded(146), scaleYRounded(270 + 11),
				scaleXRounded(307), scaleYRounded(337));
		frame.setBounds(frameBounds);

		swapPending = false;
		renderer = new GameRenderer(context);
		// Creates every button and loads the sounds and bitmaps. drawOverlays, drawPause and
		// dispatchTouch dereference those buttons, so this call must stay in the constructor.
		loadAssets(context);

		theme = new Neighbors();

		showHintHand = false;
		highlightRect = new RectF();
		// Fixes gridColumns and gridRows before startLevel uses them to size cells and
		// placedLetters.
		setGridSize(WordSwapActivity.screenWidth, WordSwapActivity.screenHeight);

		wordsFound = 0;

		levelFailed = false;

		centerPaint = new Paint();
		centerPaint.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"Nunito-Regular.ttf"));
		centerPaint.setTextAlign(Paint.Align.CENTER);
		centerPaint.setAntiAlias(true);

		levelPaint = new Paint();
		levelPaint.setAntiAlias(true);
		levelPaint.setTypeface(Typeface.DEFAULT_BOLD);
		levelPaint.setTextSize(scaleXRounded(13));
		levelPaint.setTextAlign(android.graphics.Paint.Align.CENTER);
		levelPaint.setShadowLayer(scaleXRounded(1f), scaleXRounded(1),
				scaleYRounded(1), Color.BLACK);

		titlePaint = new Paint();
		titlePaint.setAntiAlias(true);
		titlePaint.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"Aclonica.ttf"));
		titlePaint.setTextSize(scaleXRounded(14));
		titlePaint.setTextAlign(android.graphics.Paint.Align.CENTER);
		titlePaint.setShadowLayer(scaleXRounded(1f), scaleXRounded(1),
				scaleYRounded(1), Color.BLACK);
		random = new Random();

		pausePaint = new Paint();
		pausePaint.setAntiAlias(true);
		pausePaint.setColor(Color.WHITE);
		pausePaint.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"Aclonica.ttf"));
		pausePaint.setShadowLayer(scaleXRounded(1f), scaleXRounded(1),
				scaleYRounded(1), Color.BLACK);
		pausePaint.setTextAlign(Paint.Align.CENTER);
		pausePaint.setTextSize(scaleXRounded(18));
	}

	/**
	 * Draws one frame of play. Order matters: the timer text is refreshed before it is drawn, the
	 * board and overlays come next, and the end-of-level branch and the active flag are handled
	 * last so changes from this frame count.
	 */
	public void drawGame(Canvas canvas, Context context) {

		// Happens only on the first frame after a level starts, so the start sound plays once and
		// the timestamp marks the first visible frame.
		if (timerPending) {
			startTime = System.currentTimeMillis();
			timerPending = false;

			renderer.playStartSound();
		}

		BitmapCache.draw(canvas, theme.backgroundId, 0, 0, (int) getScreenWidth(),
				(int) getScreenHeight());

		// Calls updateTimer before timeText is drawn below. Without it, the first frame would draw
		// a String field that has never been assigned.
		drawOverlays(canvas);
		canvas.drawText(timeText, scaleXRounded(29), scaleYRounded(45),
				titlePaint);

		board.draw(canvas);

		// A finished or failed level shows result text in place of the cells. Otherwise
		// GameRenderer.ready chooses between the intro and the cells, and startLevel sets ready to
		// true, so the intro comes first.
		if (WordBoard.levelDone || levelFailed) {
			if (levelFailed) {
				renderer.drawResultText(canvas, "LEVEL FAILED", context);
			} else {
				renderer.drawResultText(canvas, "COMPLETED IN "
						+ WordBoard.swapCount + " SWAPS", context);
			}
		} else {
			if (!GameRenderer.ready) {
				renderer.drawCells(canvas);
			} else {
				renderer.drawIntro(canvas);
			}
		}
		// Shown while a word animation runs. For example, 2 gives "2 SWAPS", while 1 or 0 gives
		// the singular.
		if (WordAnimation.animating) {
			String end;
			if (wordsFound <= 1) {
				end = "SWAP";
			} else {
				end = "SWAPS";
			}
			WordBoard.statusBar.draw(canvas,
					R.drawable.g_spl_text_hd,
					wordsFound + " " + end, scaleXRounded(280),
					scaleYRounded(60), WordBoard.bannerBounds.x,
					WordBoard.bannerBounds.y, WordBoard.bannerBounds.width,
					WordBoard.bannerBounds.height);
		}

		canvas.drawText(PackManager.packs[MainMenuScene.getSelectedLevel()].title,
				getScreenWidth() / 2.0F, scaleYRounded(18), titlePaint);

		// The page index starts at zero, so page 0 shows "LEVEL-1".
		canvas.drawText("LEVEL-" + (MainMenuScene.getPageIndex() + 1),
				scaleXRounded(35), scaleYRounded(17), levelPaint);

		canvas.drawText(PackManager.packs[MainMenuScene.getSelectedLevel()].subtitle,
				scaleXRounded(286), scaleYRounded(17), levelPaint);

		canvas.drawText("" + WordBoard.swapCount, scaleXRounded(290),
				scaleYRounded(45), titlePaint);

		// Both outcomes call setStage(303). They pick state 7 when the card panel is hidden, or
		// state 3 while hiding it. LevelSelectScreen gets mode 1 after a failure and mode 0 after
		// a completion.
		if (gameOver) {
			if (levelFailed) {
				if (!CardPanel.isVisible()) {
					LevelSelectScreen.setMode(1);
					setStage(303);
					setState(7);
				} else {
					setStage(303);
					setState(3);
					CardPanel.setVisible(false);
				}
			} else {
				// Game completed
				PackManager.saveLevelScore(WordBoard.swapCount);
				// Saves the score and unlocks through PackManager, then also unlocks the next pack
				// when the current one is finished. Scores and achievements are sent only when
				// Scene.getSoundManager() returns an object.
				if (PackManager.packs[MainMenuScene.getSelectedLevel()].finished) {
				}
				PackManager.unlockNextLevel();
				unlockNextLevel();

				if (Scene.getSoundManager() != null) {
					submitScores(context);
					submitAchievements(context);
				}

				if (!CardPanel.isVisible()) {
					LevelSelectScreen.setMode(0);
					setStage(303);
					setState(7);
				} else {
					setStage(303);
					setState(3);
					CardPanel.setVisible(false);
				}

				dragging = false;
			}
		}

		if (showHintHand) {
			drawHint(canvas);
		}

		// Ends the results display once its finish time has passed, and clears WordBoard.swapped
		// together with it.
		if (renderer.showingResults
				&& renderer.finishTime < System.currentTimeMillis()) {
			renderer.showingResults = false;
			WordBoard.swapped = false;
		}

		if (hintPending && hintUntil < System.currentTimeMillis()) {
			hintPending = false;
		}

		// Recomputed after this frame's state changes. Redrawing continues while any animation,
		// hint, touch or undo flag is set, and stops once all of them are clear.
		if (GameRenderer.ready || showHintHand || WordAnimation.animating
				|| WordBoard.swapped || WordBoard.falling
				|| WordBoard.blasting || WordBoard.paused || hintPending
				|| touchDown || UndoHistory.busy) {
			active = true;

		} else {
			active = false;

		}

	}

	/**
	 * Sends two totals under leaderboard ids read from string resources. The caller checks that
	 * the sound manager is present first.
	 */
	public void submitScores(Context context){
		Scene.getSoundManager().submitScore(context.getString(R.string.lead_TotalScore_All_Packs), PackManager.getTotalScore());
		Scene.getSoundManager().submitScore(context.getString(R.string.lead_TotalStar_All_Packs), PackManager.getTotalStars());
	}

	/**
	 * Each achievement is reported when its PackManager condition holds at the moment of the call.
	 * Every one is reported with the same false flag and zero value.
	 */
	public void submitAchievements(Context context){
		if(PackManager.hasPackWithThreeStars()){
			Scene.getSoundManager().reportAchievement(context.getString(R.string.gs_Pack_3_Stars), false, 0);
		}
		if(PackManager.hasPackWithFourStars()){
			Scene.getSoundManager().reportAchievement(context.getString(R.string.gs_Pack_4_Stars), false, 0);
		}
		if(PackManager.hasPackWithFiveStars()){
			Scene.getSoundManager().reportAchievement(context.getString(R.string.gs_Pack_5_Stars), false, 0);
		}
		if(PackManager.hasAchievementOne()){
			Scene.getSoundManager().reportAchievement(context.getString(R.string.gs_1_Pack), false, 0);
		}
		if(PackManager.hasAchievementFive()){
			Scene.getSoundManager().reportAchievement(context.getString(R.string.gs_5_Packs), false, 0);
		}
		if(PackManager.hasAchievementTen()){
			Scene.getSoundManager().reportAchievement(context.getString(R.string.gs_10_Packs), false, 0);
		}
		if(PackManager.hasFiveFiveStarLevels()){
			Scene.getSoundManager().reportAchievement(context.getString(R.string.gs_Five_5_Stars), false, 0);
		}
		if(PackManager.hasTenFiveStarLevels()){
			Scene.getSoundManager().reportAchievement(context.getString(R.string.gs_Ten_5_Stars), false, 0);
		}
		if(PackManager.hasTwentyFiveFiveStarLevels()){
			Scene.getSoundManager().reportAchievement(context.getString(R.string.gs_Twenty_Five_5_Stars), false, 0);
		}
	}

	/**
	 * The loop runs at most once and unlocks only the pack right after the selected one. For
	 * example, with packCount 12 and pack 11 selected, i starts at 12 and nothing is unlocked.
	 */
	private void unlockNextLevel() {
		if (PackManager.packs[MainMenuScene.getSelectedLevel()].finished) {
			for (int i = MainMenuScene.getSelectedLevel() + 1; i <= MainMenuScene.getSelectedLevel() + 1
					&& i < PackManager.packCount; i++) {
				PackManager.unlockPack(i);
			}
		}
	}

	/**
	 * Elapsed play time is now minus startSeconds minus pausedSeconds. For example, 125 s gives 2
	 * min 5 s and the text "02:05". 3725 s gives 1 h 2 min 5 s, and because an hour has passed the
	 * text is "01:02" without seconds.
	 */
	public void updateTimer(Canvas canvas) {
		int seconds;
		String secondsStr;
		int min;
		int hr;

		String minStr;
		String hrStr;
		int secsSinceStart = (int) ((System.currentTimeMillis() / 1000) - startSeconds);
		secsSinceStart -= pausedSeconds;
		seconds = (secsSinceStart) % 60;
		min = (((secsSinceStart) / 60)) % 60;
		hr = (((secsSinceStart) / 60) / 60) % 3600;
		if (seconds < 10) {
			secondsStr = "0" + seconds;
		} else {
			secondsStr = "" + seconds;
		}
		if (min < 10) {
			minStr = "0" + min;
		} else {
			minStr = "" + min;
		}
		if (hr < 10) {
			hrStr = "0" + hr;
		} else {
			hrStr = "" + hr;
		}
		if (hr >= 1) {
			timeText = hrStr + ":" + minStr;
		} else {
			timeText = minStr + ":" + secondsStr;
		}

	}

	public void drawOverlays(Canvas canvas) {

		// While the game is paused the timer is not updated, so the last value stays on screen.
		if (!timePaused) {
			updateTimer(canvas);
		}

		pauseButton.draw(canvas);
		restartButton.draw(canvas);
		undoButton.draw(canvas);
	}

	/**
	 * Expires the post-touch hint window here as well, because drawGame does not run in this
	 * state.
	 */
	public void drawPause(Canvas canvas, Context context) {

		if (hintPending && hintUntil < System.currentTimeMillis()) {
			hintPending = false;
		}
		// The bitmap was scaled to the screen size in loadAssets, so it is drawn at the origin
		// with no scaling.
		canvas.drawBitmap(pauseBackground, 0, 0, null);

		canvas.drawText("Pause", scaleXRounded(160), scaleYRounded(19),
				pausePaint);

		resumeButton.draw(canvas);

		menuButton.draw(canvas);
		settingsButton.draw(canvas);
	}

	/**
	 * Sends a touch only to the buttons of the current state: 65 is play, 67 is pause and 68 is
	 * settings. onTouchEvent passes 6 for a press and 5 for a release. Any other state ignores
	 * buttons.
	 */
	public void dispatchTouch(float x, float y, int action) {

		switch (getState()) {
		case 65:
			pauseButton.onTouch((int) x, (int) y, action);
			restartButton.onTouch((int) x, (int) y, action);
			undoButton.onTouch((int) x, (int) y, action);
			break;

		case 67:
			resumeButton.onTouch((int) x, (int) y, action);
			menuButton.onTouch((int) x, (int) y, action);
			settingsButton.onTouch((int) x, (int) y, action);
			break;

		case 68:
			backButton.onTouch((int) x, (int) y, action);
			soundToggle.onTouch((int) x, (int) y, action);

			break;

		default:
			break;
		}

	}

	/**
	 * Buttons receive only down and up events, while the board receives every event in any state.
	 * The renderer gets events only once the level is done.
	 */
	@Override
	public void onTouchEvent(MotionEvent event) {

		if (WordBoard.levelDone || levelFailed) {
			dragging = false;
		} else {
			dragging = true;
		}

		int action = event.getAction();

		if (action == MotionEvent.ACTION_DOWN) {
			dispatchTouch(event.getX(), event.getY(), 6);
			touchDown = true;

		}

		if (action == MotionEvent.ACTION_UP) {
			touchDown = false;
			// Keeps frames coming for 500 ms after release, so the effects of the release are
			// drawn even when no other flag is set.
			hintUntil = System.currentTimeMillis() + 500;
			hintPending = true;
			if (WordBoard.levelDone || levelFailed) {
				// Raised once the player lifts a finger after the level has ended. It is cleared
				// only by startLevel or by onLoad case 1.
				if (!pendingResult) {
					pendingResult = true;
				}
			}

			dispatchTouch(event.getX(), event.getY(), 5);
			dragging = false;
		}

		if (WordBoard.levelDone) {
			renderer.handleTouch(event);
		}

		board.onTouch(event);

	}

	/**
	 * Any key code is forwarded to the board as a release, and the code itself is ignored.
	 */
	@Override
	public void onKey(int keyCode) {
		board.onRelease();

	}

	/**
	 * Works out active before drawing so the hint expiry and the flags apply to this frame.
	 * drawGame then works it out again after its own changes.
	 */
	@Override
	public void onDraw(Canvas canvas, Context context) {
		if (hintPending && hintUntil < System.currentTimeMillis()) {
			hintPending = false;
		}
		if (GameRenderer.ready || showHintHand || WordAnimation.animating
				|| WordBoard.swapped || WordBoard.falling
				|| WordBoard.blasting || WordBoard.paused || hintPending
				|| touchDown || UndoHistory.busy) {
			active = true;
		} else {
			active = false;
		}
		switch (getState()) {
		case 65:
			drawGame(canvas, context);
			break;
		case 67:
			drawPause(canvas, context);
			break;
		case 68:
			drawSettings(canvas, context);
			break;
		default:
			break;
		}

	}

	public void setStage(int stage) {
		screenState.value = stage;
	}

	/**
	 * The selected option of MenuScreen.packs[1] chooses the background, the frame and six
	 * colours, and any value outside 0–2 falls back to the first theme. The paint colours are then
	 * copied from the theme, so board must exist before this is called.
	 */
	public void applyTheme(Context context) {
		switch (MenuScreen.packs[1].selectedOption) {
		case 0:
			theme.backgroundId = R.drawable.g_bg;
			theme.frameId = R.drawable.backgroundframewood;
			theme.bottom = new RgbColor(255, 255, 255);
			theme.back = new RgbColor(255, 255, 255);
			theme.top = new RgbColor(225, 200, 200);
			theme.left = new RgbColor(255, 255, 0);
			theme.right = new RgbColor(188, 188, 188);
			theme.front = new RgbColor(255, 255, 255);
			break;

		case 1:
			theme.backgroundId = R.drawable.g_bg1;
			theme.frameId = R.drawable.backgroundframejeans;
			theme.bottom = new RgbColor(255, 255, 255);
			theme.back = new RgbColor(255, 255, 255);
			theme.top = new RgbColor(255, 210, 0);
			theme.left = new RgbColor(255, 198, 0);
			theme.right = new RgbColor(200, 200, 200);
			theme.front = new RgbColor(255, 255, 255);
			break;

		case 2:
			theme.backgroundId = R.drawable.g_bg4;
			theme.frameId = R.drawable.backgroundframepaper;
			theme.bottom = new RgbColor(255, 255, 255);
			theme.back = new RgbColor(98, 0, 0);
			theme.top = new RgbColor(255, 191, 116);
			theme.left = new RgbColor(255, 242, 191);
			theme.right = new RgbColor(200, 200, 200);
			theme.front = new RgbColor(0, 3, 68);
			break;
		default:
			theme.backgroundId = R.drawable.g_bg;
			theme.frameId = R.drawable.backgroundframewood;
			theme.bottom = new RgbColor(255, 255, 255);
			theme.back = new RgbColor(255, 255, 255);
			theme.top = new RgbColor(225, 200, 200);
			theme.left = new RgbColor(255, 255, 0);
			theme.right = new RgbColor(188, 188, 188);
			theme.front = new RgbColor(255, 255, 255);
			break;

		}
		levelPaint.setColor(Color.rgb(theme.top.red, theme.top.green, theme.top.blue));
		titlePaint.setColor(Color.rgb(theme.bottom.red, theme.bottom.green,
				theme.bottom.blue));
		board.wordPaint.setColor(Color.rgb(theme.left.red, theme.left.green,
				theme.left.blue));
		board.dimPaint.setColor(Color.rgb(theme.right.red, theme.right.green,
				theme.right.blue));

	}

	@Override
	public void onLoad(Context context) {
		switch (2) {
		case 1:
			renderer.needsLayout = true;

			pausedSeconds = 0;
			showHintHand = false;

			random.setSeed(WordBoard.seed);
			swapPending = false;

			WordSwapActivity.getActivityHandler().sendEmptyMessage(2);

			renderer.dirty = true;
			WordBoard.swapCount = 0;
			pendingResult = false;
			timePaused = false;

			gridTop = scaleYRounded(129);
			gridLeft = scaleXRounded(15);

			cellWidth = scaleXRounded(36);
			cellHeight = scaleYRounded(36);

			hintPaint = new Paint();
			hintPaint.setColor(Color.rgb(255, 204, 51));
			hintPaint.setTypeface(Typeface.createFromAsset(context.getAssets(),
					"Serpentine.ttf"));
			hintPaint.setAntiAlias(true);
			hintPaint.setTextSize(scaleXRounded(16));
			hintPaint.setShadowLayer(3, 2, 2, Color.DKGRAY);

			int levelIndex = 0;
			int pack = 0;
			for (pack = 0; pack < 12; pack++) {
				levelWriter = new LevelWriter(pack);
				for (levelIndex = 0; levelIndex < 9; levelIndex++) {

					startLevelAt(context, levelIndex, pack);
				}
				levelWriter.close();
			}
			break;
		case 2:
			// Rebuilds the whole level. The renderer overlay is then reset, so it starts again on
			// the new grid.
			startLevel(context);
			break;
		default:
			break;
		}

		renderer.overlay.reset();


	}

	/**
	 * Resets the per-level state, builds the grid from the level header, places the target words
	 * and positions the tutorial hint. Steps that read cells, letters or wordGoal must stay after
	 * the steps that fill them.
	 */
	public void startLevel(Context context) {
		// undoButton is static, so disabling it here also affects references other classes hold to
		// it.
		undoButton.setEnabled(false);
		levelLoaded = false;
		undoHistory = new UndoHistory();
		started = true;

		swapCount = 0;
		wordsFound = 0;

		gameOver = false;

		pausedSeconds = 0;
		showHintHand = false;

		// A fixed seed makes placeLetter pick the same cells whenever the same level is reloaded,
		// for example after a restart.
		random.setSeed(1123254235L);
		swapPending = false;

		WordSwapActivity.getActivityHandler().sendEmptyMessage(2);

		renderer.dirty = true;
		WordBoard.swapCount = 0;
		pendingResult = false;
		timePaused = false;

		gridTop = scaleYRounded(129);
		gridLeft = scaleXRounded(15);

		// The board and its header have to be loaded before the cell loop, which reads
		// WordBoard.levelTitle.
		board = new WordBoard(context);
		board.loadLevelHeader(context);
		levelFailed = false;

		cellWidth = scaleXRounded(36);
		cellHeight = scaleYRounded(36);

		applyTheme(context);
		// Two of the themes move the board's base x to scaled 3 px. The others use 12 px, and
		// scrollX starts from that base.
		if ((theme.backgroundId == R.drawable.g_bg1)
				|| (theme.backgroundId == R.drawable.g_bg4)) {
			board.baseX = scaleXRounded(3);
		} else {
			board.baseX = scaleXRounded(12);
		}
		board.scrollX = board.baseX;

		// Letter size is 64% of the cell width. For example, a 36 px cell gives 23.04 px.
		centerPaint.setTextSize(0.64F * cellWidth);

		Rect r = new Rect();
		centerPaint.getTextBounds("A", 0, 1, r);

		dragging = false;

		timerPending = true;

		// Every tile starts blocked and hidden with zero points. placeLetter later reveals the
		// chosen cells.
		cells = (Tile[][]) Array.newInstance(Tile.class, new int[] {
				gridColumns, gridRows });
		int charIndex = 0;
		for (int i = 0; i < gridColumns; i++) {
			for (int j = 0; j < gridRows; j++) {
				cells[i][j] = new Tile();
				// WordBoard.levelTitle is read row by row and must hold at least gridColumns ×
				// gridRows (64) characters. Example: character 10 lands at cells[1][2].
				cells[i][j].letter = WordBoard.levelTitle.charAt(charIndex++);
				cells[i][j].solved = false;
				cells[i][j].blocked = true;
				cells[i][j].hidden = true;
				cells[i][j].selected = false;
				cells[i][j].points = 0;
				cells[i][j].highlighted = false;
				cells[i][j].flipped = false;
			}

		}

		// Positions use the second index for x and the first for y. For example, entry [2][3] sits
		// at x = 3·cellWidth + gridLeft and y = 2·cellHeight + gridTop.
		placedLetters = (ParticleData[][]) Array.newInstance(
				ParticleData.class, new int[] { gridColumns, gridRows });
		for (int i = 0; i < gridColumns; i++) {
			for (int j = 0; j < gridRows; j++) {
				placedLetters[i][j] = new ParticleData();
				placedLetters[i][j].letter = cells[i][j].letter;
				placedLetters[i][j].x = (j * cellWidth) + gridLeft;
				placedLetters[i][j].y = (i * cellHeight) + gridTop;
				placedLetters[i][j].age = 0;
				placedLetters[i][j].raised = true;
				placedLetters[i][j].busy = false;
				placedLetters[i][j].matched = false;
				placedLetters[i][j].falling = false;
				placedLetters[i][j].level = 0;
			}

		}

		board.splitAndSort();
		WordBoard.levelDone = false;

		hintPaint = new Paint();
		hintPaint.setColor(Color.rgb(219, 195, 101));
		hintPaint.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"Serpentine.ttf"));
		hintPaint.setAntiAlias(true);
		hintPaint.setTextSize(scaleXRounded(16));
		hintPaint.setShadowLayer(scaleXRounded(1), scaleXRounded(1),
				scaleYRounded(1), Color.BLACK);

		textX = 0;
		textY = 0;
		strokePaint = new Paint();
		strokePaint.setColor(Color.BLACK);
		strokePaint.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"Serpentine.ttf"));
		strokePaint.setAntiAlias(true);
		strokePaint.setTextSize(scaleXRounded(20));
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeWidth(3);
		WordBoard.packWords.clear();
		// Both fields hold seconds here. The first drawGame frame later restamps startTime in
		// milliseconds.
		startTime = System.currentTimeMillis() / 1000;
		startSeconds = System.currentTimeMillis() / 1000;
		WordSwapActivity.getActivityHandler().sendEmptyMessage(3);

		// While this is true, drawGame shows the intro in place of the cells.
		GameRenderer.ready = true;
		letters.clear();

		// Starts with a zero count for each letter A–Z. tallyLetters only increments letters
		// already in this list.
		for (char c = 'A'; c <= 'Z'; c++) {
			letters.add(new Letter(c, 0));
		}
		tallyLetters();

		// Difficulty sets how many words are placed and how many points a revealed tile holds. For
		// example, difficulty 4 gives 4 words at 9 points, and any unknown value acts like
		// difficulty 1.
		switch (PackManager.packs[MainMenuScene.getSelectedLevel()].difficulty) {
		case 1:
			wordGoal = 1;
			WordBoard.tileLimit = 11;
			break;
		case 2:
			wordGoal = 2;
			WordBoard.tileLimit = 10;
			break;
		case 3:
			wordGoal = 3;
			WordBoard.tileLimit = 10;
			break;
		case 4:
			wordGoal = 4;
			WordBoard.tileLimit = 9;
			break;
		default:
			wordGoal = 1;
			WordBoard.tileLimit = 11;
			break;
		}

		// Needs cells, the sorted letters and wordGoal to be ready, so it has to follow all three.
		pickWords();

		// With handColumn 3, handRow 1 and 36 px cells, the rectangle spans x from gridLeft+2 to
		// gridLeft+180 and y from gridTop+36 to gridTop+72. This branch leaves showHintHand at the
		// false value set above.
		if (MainMenuScene.getPageIndex() == 0
				&& MainMenuScene.getSelectedLevel() == 0) {
			handColumn = 3;
			handRow = 1;
			highlightRect.set(
					gridLeft + scaleXRounded(2),
					(int) (handRow * cellHeight) + gridTop,
					(int) ((handColumn + 2) * cellWidth) + gridLeft,
					(int) ((handRow + 1) * cellHeight) + gridTop);
			handX = handColumn * cellWidth;
		} else {
			showHintHand = false;
		}
		// Runs after pickWords, so the points given to revealed tiles reach placedLetters.
		syncCells();

		renderer.overlay.reset();
		renderer.needsLayout = true;

		ScreenNavigator.trackEvent(context, "Pack_Data", "Pack-"
				+ MainMenuScene.getSelectedLevel(), "Level-"
				+ MainMenuScene.getPageIndex(), 1L);

	}

	/**
	 * Builds a level from pack words instead of a letter string. It picks words that fill 64
	 * cells, hands them to the board and saves the result through levelWriter, which must already
	 * be open for this pack.
	 */
	public void startLevelAt(Context context, int levelIndex, int pack) {
		board = new WordBoard(context);
		board.loadLevelWords(context, levelIndex, pack);

		swapCount = 0;
		wordsFound = 0;

		applyTheme(context);
		levelFailed = false;

		if ((theme.backgroundId == R.drawable.g_bg1)
				|| (theme.backgroundId == R.drawable.g_bg4)) {
			board.baseX = scaleXRounded(3);
		} else {
			board.baseX = scaleXRounded(12);
		}
		board.scrollX = board.baseX;

		centerPaint.setTextSize(0.64F * cellWidth);

		Rect r = new Rect();
		centerPaint.getTextBounds("A", 0, 1, r);

		dragging = false;

		timerPending = true;

		cells = (Tile[][]) Array.newInstance(Tile.class, new int[] {
				gridColumns, gridRows });
		// Here tiles are created with no letter assigned, and the letters are not copied into
		// placedLetters either.
		for (int i = 0; i < gridColumns; i++) {
			for (int j = 0; j < gridRows; j++) {
				cells[i][j] = new Tile();
				cells[i][j].solved = false;
				cells[i][j].blocked = true;
				cells[i][j].hidden = true;
				cells[i][j].selected = false;
				cells[i][j].points = 0;
				cells[i][j].highlighted = false;
			}

		}

		placedLetters = (ParticleData[][]) Array.newInstance(
				ParticleData.class, new int[] { gridColumns, gridRows });
		for (int i = 0; i < gridColumns; i++) {
			for (int j = 0; j < gridRows; j++) {
				placedLetters[i][j] = new ParticleData();
				placedLetters[i][j].age = 0;
				placedLetters[i][j].raised = true;
				placedLetters[i][j].busy = false;
				placedLetters[i][j].matched = false;
				placedLetters[i][j].falling = false;
				placedLetters[i][j].level = 0;
			}

		}

		// Each pack word gets a WordEntry. The second loop writes the same values again, and
		// chooseWords writes them once more.
		words.clear();
		for (int i = 0; i < WordBoard.packWords.size(); i++) {
			words.add(new WordEntry((String) WordBoard.packWords.get(i), false));

		}
		for (int i = 0; i < WordBoard.packWords.size(); i++) {
			((WordEntry) words.get(i)).text = (String) WordBoard.packWords.get(i);
			((WordEntry) words.get(i)).highlighted = false;
		}

		chooseWords();

		// Rebuilds packWords from the highlighted entries in list order. Because c always equals
		// the current size, each add appends.
		WordBoard.packWords.clear();
		int c = 0;
		for (int i = 0; i < words.size(); i++) {

			if (((WordEntry) words.get(i)).highlighted) {
				WordBoard.packWords.add(c, ((WordEntry) words.get(i)).text);
				c++;
			}
		}

		board.setupBoard(WordBoard.packWords);

		WordBoard.levelDone = false;

		ScreenNavigator.trackView(context, "/GAME");

		WordBoard.packWords.clear();

		startTime = System.currentTimeMillis() / 1000;
		startSeconds = System.currentTimeMillis() / 1000;
		WordSwapActivity.getActivityHandler().sendEmptyMessage(3);

		GameRenderer.ready = true;
		letters.clear();

		for (char c1 = 'A'; c1 <= 'Z'; c1++) {
			letters.add(new Letter(c1, 0));
		}
		tallyLetters();
		// Here the goal depends on the page index instead of difficulty. For pages above 3 the
		// values from the previous call stay in place.
		switch (MainMenuScene.getPageIndex()) {
		case 0:
			wordGoal = 1;
			WordBoard.tileLimit = 11;
			break;
		case 1:
			wordGoal = 2;
			WordBoard.tileLimit = 10;
			break;
		case 2:
			wordGoal = 3;
			WordBoard.tileLimit = 10;
			break;
		case 3:
			wordGoal = 4;
			WordBoard.tileLimit = 9;
			break;
		default:
			break;
		}

		pickWords();

		if (MainMenuScene.getPageIndex() == 0
				&& MainMenuScene.getSelectedLevel() == 0) {
			handX = handColumn * cellWidth;
			showHintHand = true;
		} else {
			showHintHand = false;
		}
		syncCells();

		// Writes the finished board under this level and pack index.
		levelWriter.saveBoard(context, levelIndex, pack);

	}

	/**
	 * Counts how often each letter appears across all entries' texts, drops letters with counts
	 * below 3, and sorts the rest so the most frequent comes first.
	 */
	public void tallyLetters() {
		for (int i = 0; i < WordBoard.allEntries.size(); i++) {
			for (int j = 0; j < WordBoard.allEntries.get(i)
					.text.length(); j++) {
				incrementLetter(WordBoard.allEntries.get(i)
						.text.charAt(j), j);
			}
		}
		for (int i = 0; i < letters.size(); i++) {
			if (((Letter) letters.get(i)).value < 3) {
				letters.remove(i);
				// After each removal the scan restarts from index 0 once the loop increments i, so
				// entries that shifted into the freed slot are still checked.
				i = -1;
			}
		}
		sortLetters();
	}

	/**
	 * Copies each tile's letter and points into the matching placedLetters entry, with the first
	 * index taken as the row.
	 */
	public void syncCells() {
		for (int i = 0; i < gridRows; i++) {
			for (int j = 0; j < gridColumns; j++) {
				placedLetters[i][j].letter = cells[i][j].letter;
				placedLetters[i][j].level = cells[i][j].points;
			}
		}
	}

	/**
	 * Swaps the value and letter fields between Letter objects instead of moving the objects.
	 * Comparing every pair leaves ascending order, and the reverse makes it descending. For
	 * example, counts [3,5,4] become [3,4,5], then [5,4,3].
	 */
	public void sortLetters() {
		for (int i = 0; i < letters.size(); i++) {
			for (int j = 0; j < letters.size(); j++) {
				if (((Letter) letters.get(i)).value < ((Letter) letters.get(j)).value) {
					int t = ((Letter) letters.get(i)).value;
					((Letter) letters.get(i)).value = ((Letter) letters.get(j)).value;
					((Letter) letters.get(j)).value = t;
					char v = ((Letter) letters.get(i)).letter;
					((Letter) letters.get(i)).letter = ((Letter) letters.get(j)).letter;
					((Letter) letters.get(j)).letter = v;
				}
			}
		}
		Collections.reverse(letters);
	}

	/**
	 * Goes through the letters from most to least frequent and looks for an unused word that
	 * contains the current letter. It places that word's run through a matching cell and stops
	 * once wordGoal words are placed. The local selectedCount hides the field with the same name.
	 */
	void pickWords() {

		int letterIndex = 0;
		int wordIndex = 0;

		int selectedCount = 0;

		List wordList = new ArrayList(WordBoard.allEntries);

		for (letterIndex = 0; letterIndex < letters.size(); letterIndex++) {
			for (wordIndex = 0; wordIndex < wordList.size() && letterIndex < letters.size(); wordIndex++) {

				int charIndex = indexOfChar(
						((WordEntry) wordList.get(wordIndex)).text,
						((Letter) letters.get(letterIndex)).letter);

				if (charIndex != -1) {

					// Gives the number of characters after the letter. For example, "HIPPO" with
					// 'P' gives charIndex 2 and invIndex |5−2−1| = 2.
					int invIndex = Math.abs(((WordEntry) wordList
							.get(wordIndex)).text.length()
							- charIndex - 1);

					// The run is tried first with charIndex cells before the letter and invIndex
					// after it, then the other way round.
					if (placeLetter(((Letter) letters.get(letterIndex)).letter,
							charIndex, invIndex)) {
						// After a success the word is removed and wordIndex goes back to −1, so
						// the next letter scans the remaining words from the start.
						letterIndex++;
						wordList.remove(wordIndex);
						selectedCount++;
						wordIndex = -1;

					} else if (placeLetter(((Letter) letters.get(letterIndex)).letter,
							invIndex, charIndex)) {
						letterIndex++;
						wordList.remove(wordIndex);
						selectedCount++;
						wordIndex = -1;
					}

					if (selectedCount >= wordGoal) {
						return;
					}

				}
			}
		}

	}

	/**
	 * Picks a random cell, taking i as the row and j as the column. If its letter matches, it
	 * checks a vertical run from aboveSpace rows up to belowSpace rows down, and tries a
	 * horizontal run only when the vertical one falls outside rows 0–7. For example, row 1 with
	 * aboveSpace 2 cannot go vertical. A matched cell is revealed and given WordBoard.tileLimit
	 * points.
	 */
	public boolean placeLetter(char testLetter, int aboveSpace, int belowSpace) {

		// Up to ten random cells are tried for the letter
		for (int attempt = 0; attempt < 10; attempt++) {

			int i = random.nextInt(gridRows);

			int j = random.nextInt(gridColumns);

			if (cells[i][j].letter == testLetter) {
				if (i - aboveSpace >= 0 && i + belowSpace < 8) {
					if (!occupied(i - aboveSpace, i + belowSpace, j, j)) {

						cells[i][j].hidden = false;
						cells[i][j].points = WordBoard.tileLimit;

						// Marking the whole run highlighted is what makes occupied reject later
						// runs that would overlap it.
						for (int c = i - aboveSpace; c <= i + belowSpace; c++) {
							cells[c][j].highlighted = true;
						}
						return true;
					}

				}

				else if (j - aboveSpace >= 0 && j + belowSpace < 8) {
					if (!occupied(i, i, j - aboveSpace, j + belowSpace)) {

						cells[i][j].hidden = false;
						cells[i][j].points = WordBoard.tileLimit;

						for (int c = j - aboveSpace; c <= j + belowSpace; c++) {
							cells[i][c].highlighted = true;
						}
						return true;
					}
				}
			}

		}

		return false;

	}

	/**
	 * Scans the inclusive rectangle of rows topRow–bottomRow and columns leftCol–rightCol, and
	 * returns true at the first highlighted tile.
	 */
	public boolean occupied(int topRow, int bottomRow, int leftCol,
			int rightCol) {
		boolean occupied = false;
		for (int i = topRow; i <= bottomRow; i++) {
			for (int j = leftCol; j <= rightCol; j++) {
				if (cells[i][j].highlighted) {
					return true;
				}
			}
		}
		return occupied;
	}

	/**
	 * Returns the position of the first match, or −1 when there is none, which includes an empty
	 * haystack.
	 */
	public int indexOfChar(String haystack, char needle) {
		for (int i = 0; i < haystack.length(); i++) {
			if (haystack.charAt(i) == needle) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Matching is exact, so lowercase or non-letter characters in the words are never counted.
	 */
	public void incrementLetter(char value, int col) {

		for (int i = 0; i < letters.size(); i++) {
			if (((Letter) letters.get(i)).letter == value) {
				((Letter) letters.get(i)).value++;
			}
		}

	}

	// Selects words until their combined length fills the 64 cells of the grid
	public void chooseWords() {

		// Entries 0–4 become the exact-length pool, and random picks start at index 5.
		visibleWords = 5;
		selectedLength = 0;
		selectedCount = 0;

		for (int i = 0; i < WordBoard.packWords.size(); i++) {
			((WordEntry) words.get(i)).text = (String) WordBoard.packWords.get(i);
			((WordEntry) words.get(i)).highlighted = false;
		}
		do {

			selectedCount = countSelected();

			// range is a random rank among the candidates not yet picked. For example, with 20
			// words and 2 picked, the bound is 20−6−2 = 12, so range falls between 1 and 12. When
			// that bound is 1 or less, range stays 1.
			int range = 1;
			if ((((words.size() - (visibleWords + 1))) - selectedCount) > 1) {
				range = (random.nextInt((words.size() - (visibleWords + 1))
						- selectedCount) + range);
			}

			int counter = range;
			int i = visibleWords;

			// Walks from index visibleWords and counts entries that are not highlighted, stopping
			// at the range-th one. If the walk runs past the end, nothing is picked this round.
			while (counter > 0 && i < words.size()) {
				if (!((WordEntry) words.get(i)).highlighted) {
					counter--;
					if (counter == 0) {
						break;
					}
				}
				i++;
			}

			if (i < words.size()) {
				selectedLength += ((WordEntry) words.get(i)).text.length();
				((WordEntry) words.get(i)).highlighted = true;
			}

		} while (selectedLength < 58);

		selectedCount = countSelected();

		selectedLength = totalSelectedLength();

		// Random picks stop at 58 or more characters. Below 64 the total is topped up. Above 64,
		// the first highlighted candidate is dropped and the gap is filled from the pool. For
		// example, 67 with a first pick of 6 letters leaves 61, so a 3-letter pool word is looked
		// for.
		if (selectedLength < 64) {
			balanceLength();
		} else {
			if (selectedLength > 64) {
				selectedCount = totalSelectedLength();
				int i = visibleWords;
				while (i < words.size()) {
					if (((WordEntry) words.get(i)).highlighted) {
						if ((selectedCount - ((WordEntry) words.get(i)).text
								.length()) <= 62
								&& (selectedCount - ((WordEntry) words.get(i))
										.text.length()) >= 58) {
						}
						((WordEntry) words.get(i)).highlighted = false;
						selectWordOfLength(64 - (selectedCount
								- ((WordEntry) words.get(i)).text.length()));
						balanceLength();
						if (totalSelectedLength() < 64) {
							selectWordOfLength(64 - totalSelectedLength());
						}
						return;
					}
					i++;
				}
				return;
			}

			if (selectedLength != 64 && selectedLength < 64) {
				selectWordOfLength(64 - selectedLength);
			}
		}

	}

	/**
	 * A total of 58–61 is topped up with one pool word of exactly the missing length, so 60 needs
	 * a 4-letter word. Otherwise it drops the first highlighted candidate whose removal leaves at
	 * least 58, then fills the rest. If no pool word has the right length, the total stays below
	 * 64.
	 */
	public void balanceLength() {

		selectedLength = totalSelectedLength();
		selectedCount = countSelected();

		int diff = 64 - selectedLength;

		if (selectedLength < 62 && selectedLength >= 58) {
			selectWordOfLength(diff);
		} else {
			int reducedLength = totalSelectedLength();
			int i = visibleWords;
			while (i < words.size()) {
				if (((WordEntry) words.get(i)).highlighted) {
					if ((reducedLength - ((WordEntry) words.get(i)).text
							.length()) >= 58) {
						((WordEntry) words.get(i)).highlighted = false;
						selectWordOfLength(64 - totalSelectedLength());
						return;
					}
				}
				i++;
			}

		}

	}

	public int countSelected() {
		int counter = 0;
		for (int i = 0; i < words.size(); i++) {
			if (((WordEntry) words.get(i)).highlighted) {
				counter++;
			}
		}
		return counter;
	}

	public int totalSelectedLength() {
		int length = 0;
		for (int i = 0; i < words.size(); i++) {
			if (((WordEntry) words.get(i)).highlighted) {
				length += ((WordEntry) words.get(i)).text.length();
			}
		}
		return length;
	}

	/**
	 * Searches only the first visibleWords entries and highlights the first unpicked one with
	 * exactly this length. When none matches, nothing changes.
	 */
	public void selectWordOfLength(int length) {
		for (int i = 0; i < visibleWords; i++) {
			if (!((WordEntry) words.get(i)).highlighted
					&& length == ((WordEntry) words.get(i)).text.length()) {
				((WordEntry) words.get(i)).highlighted = true;
				break;
			}
		}

	}

	/**
	 * The grid is always 8×8 whatever width and height are passed in.
	 */
	private static void setGridSize(float width, float height) {
		gridColumns = 8;
		gridRows = 8;
	}

	@Override
	public void draw(Canvas canvas, long elapsed) {

	}

	/**
	 * Initialises the sound manager, loads sounds and bitmaps, and creates the buttons. The sound
	 * toggle is built with mode 1 and a toggle listener, and every other button uses mode 0 with a
	 * click listener.
	 */
	public void loadAssets(Context context) {
		SoundManager.init(context);
		SoundManager.loadSound(R.raw.gamestart_sud,
				context);

		SoundManager.loadSound(R.raw.swap_sud,
				context);
		SoundManager.loadSound(R.raw.immovable_sud,
				context);
		SoundManager.loadSound(R.raw.blast_sud,
				context);
		SoundManager.loadSound(R.raw.falling_sud,
				context);

		BitmapCache
				.loadBitmap(R.drawable.box_blast_1024128);

		BitmapCache
				.loadScaledBitmap(R.drawable.alpcell_512256, scaleXRounded(288), scaleYRounded(144));

		BitmapCache
				.loadScaledBitmap(R.drawable.wood_cell_hd, scaleXRounded(252), scaleYRounded(72));

		BitmapCache
				.loadScaledBitmap(R.drawable.backgroundframejeans, scaleXRounded(320), scaleYRounded(320));
		BitmapCache
				.loadScaledBitmap(R.drawable.backgroundframewood, scaleXRounded(320), scaleYRounded(320));
		BitmapCache
				.loadScaledBitmap(R.drawable.backgroundframepaper, scaleXRounded(320), scaleYRounded(320));

		BitmapCache.loadBitmapLowQuality(R.drawable.g_bg1);
		BitmapCache.loadBitmapLowQuality(R.drawable.g_bg);
		BitmapCache.loadBitmapLowQuality(R.drawable.g_bg4);
		BitmapCache.loadBitmapLowQuality(R.drawable.m_pack_bg);
		BitmapCache
				.loadBitmap(R.drawable.g_spl_text_hd);
		BitmapCache
				.loadBitmap(R.drawable.g_hint_hand);
		BitmapCache.loadBitmap(R.drawable.g_wikiboard);

		menuButton = new MenuButton(context,
				R.drawable.g_mainmenu_btn,
				0);
		pauseButton = new MenuButton(context,
				R.drawable.m_pause,
				0);
		restartButton = new MenuButton(context,
				R.drawable.m_restart,
				0);
		undoButton = new MenuButton(context,
				R.drawable.undo_btn,
				0);

		menuButton.setBounds(scaleXRounded(100), scaleYRounded(270 + 65),
				scaleXRounded(120), scaleYRounded(65));
		menuButton.setEnabled(true);
		menuButton.setClickListener(new MainMenuListener(this));

		pauseButton.setBounds(scaleXRounded(102), scaleYRounded(25),
				scaleXRounded(35), scaleYRounded(35));
		pauseButton.setEnabled(true);
		pauseButton.setClickListener(new PlayListener(this));

		undoButton.setBounds(scaleXRounded(135), scaleYRounded(25),
				scaleXRounded(50), scaleYRounded(35));
		undoButton.setEnabled(true);
		undoButton.setClickListener(new OptionListener(this));

		restartButton.setBounds(scaleXRounded(185), scaleYRounded(25),
				scaleXRounded(35), scaleYRounded(35));
		restartButton.setEnabled(true);
		restartButton.setClickListener(new RestartListener(this));

		resumeButton = new MenuButton(context,
				R.drawable.g_resume,
				0);

		resumeButton.setBounds(scaleXRounded(100), scaleYRounded(87),
				scaleXRounded(120), scaleYRounded(60));
		resumeButton.setEnabled(true);
		resumeButton.setClickListener(new ResumeListener(this));

		// Decoded once and scaled to the screen size, so drawPause can draw it without scaling on
		// each frame.
		pauseBackground = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.m_pack_bg);
		pauseBackground = Bitmap.createScaledBitmap(pauseBackground,
				(int) getScreenWidth(), (int) getScreenHeight(), true);

		settingsButton = new MenuButton(context,
				R.drawable.g_settings,
				0);

		settingsButton.setEnabled(true);
		settingsButton.setBounds(scaleXRounded(100), scaleYRounded(212),
				scaleXRounded(120), scaleYRounded(60));
		settingsButton.setClickListener(new SoundButtonRenderer(this));

		backButton = new MenuButton(context,
				R.drawable.back,
				0);
		backButton.setEnabled(true);
		backButton.setBounds(scaleXRounded(130), scaleYRounded(400),
				scaleXRounded(65), scaleYRounded(25));
		backButton.setClickListener(new MoreGamesListener(this));

		soundToggle = new MenuButton(context,
				R.drawable.g_on_off_btns_hd,
				1);
		soundToggle.setEnabled(true);
		soundToggle.setBounds(scaleXRounded(115), scaleYRounded(119),
				scaleXRounded(90), scaleYRounded(128));
		soundToggle.setToggleListener(new SoundToggleListener(this));

	}

	/**
	 * Draws the tutorial: a translucent red outline (alpha 77 of 255) around highlightRect, a hand
	 * that sweeps across two cells, and fixed instruction text inside the frame.
	 */
	public void drawHint(Canvas canvas) {

		Paint p = new Paint();
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(scaleXRounded(6));
		p.setColor(Color.RED);
		p.setAlpha(77);

		canvas.drawRoundRect(highlightRect, scaleXRounded(2), scaleXRounded(2),
				p);

		// The hand moves two cell widths per 1000 units of Scene.getTimeMillis(). With handColumn
		// 3 and 36 px cells, it wraps from past 171 px back to 117 px.
		handX = Scene.getTimeMillis() * (cellWidth * 2.0F) / 1000.0F + handX;
		if (handX > (((handColumn + 2) - 0.25f) * cellWidth)) {
			handX = (handColumn + 0.25f) * cellWidth;
		}

		BitmapCache.draw(canvas,
				R.drawable.g_hint_hand, handX,
				scaleYRounded(25) + (handRow * cellHeight + gridTop),
				scaleXRounded(55), scaleYRounded(75));

		frame.draw(canvas);
		canvas.drawText("Swap \"O\" and \"P\"", scaleXRounded(164),
				scaleYRounded(270 + 36), textPaint);
		canvas.drawText("to form \"HIPPO\"", scaleXRounded(167),
				scaleYRounded(270 + 53), textPaint);

	}

	/**
	 * Must be paired with resumeTimer. A second call before resuming overwrites the saved board
	 * pause flag and the start second.
	 */
	public static void pauseTimer() {

		savedPaused = WordBoard.paused;
		WordBoard.paused = false;
		timePaused = true;
		pauseStartSeconds = (System.currentTimeMillis() / 1000);
	}

	/**
	 * Adds the whole seconds spent paused. For example, pausing at second 100 and resuming at
	 * second 130 adds 30, which updateTimer then subtracts.
	 */
	public static void resumeTimer() {
		pausedSeconds += (int) ((System.currentTimeMillis() / 1000) - pauseStartSeconds);
		timePaused = false;
		WordBoard.paused = savedPaused;
	}

	public void onShow() {

	}

	public void onHide() {

	}

	/**
	 * Draws the settings state over the cached pack background. Touches in this state go only to
	 * the sound toggle and the back button.
	 */
	public void drawSettings(Canvas canvas, Context context) {

		BitmapCache.draw(canvas,
				R.drawable.m_pack_bg, 0, 0,
				(int) getScreenWidth(), (int) getScreenHeight());

		canvas.drawText("Settings", scaleXRounded(160), scaleYRounded(19),
				pausePaint);

		soundToggle.draw(canvas);
		backButton.draw(canvas);

	}

}
