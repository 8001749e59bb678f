/*
 * Runs the real WordSwapActivity under Robolectric through GameDriver, which steps frames, taps
 * and presses Back. Tests check outcomes through static engine state such as Scene.getState,
 * FrameRenderer.screenState, GameScreen's flags, CrossPromo's exit screen and MoreGamesOverlay.
 * play is the shared way into a level, and tapDesign turns CrossPromo design points into screen
 * pixels before tapping. Because this state is static, a test that raises a flag such as
 * GameScreen.pendingResult lowers it again before it ends.
 */
package com.ralrozo.game.wordswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.ralrozo.an.engine.FrameRenderer;
import com.ralrozo.an.engine.MoreGamesOverlay;
import com.ralrozo.an.engine.Scene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Start-up chain, activity lifecycle, Back key, exit screen, game services, deep link and crash
 * handler, each started as Android starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

	/** Opens a level as the engine does (state 65, screen request 302) and lets GameView apply it. */
	private static void play(GameDriver d) {
		Scene.setState(65);
		FrameRenderer.screenState.value = 302;
		// Two frames let GameView read the screen request and switch scenes; the assert fails if
		// any other scene is still current.
		d.frames(2);
		assertSame(d.view.gameScreen, d.view.scene);
	}

	/** Taps a point of CrossPromo's 320x480 design space. */
	private static void tapDesign(GameDriver d, float x, float y) {
		// CrossPromo.scaleX and scaleY map the design point to this screen's pixels, so the same
		// numbers hit the same button at any screen size.
		d.tap(CrossPromo.scaleX(x), CrossPromo.scaleY(y));
	}

	@Test
	public void launchRunsLoadingScreenThenShowsMainMenu() {
		GameDriver d = GameDriver.launch();
		d.frames(2);
		// Message 6 of the second loading frame ran initLoading, which made the menu handler.
		assertSame(d.activity, WordSwapActivity.getActivityHandler().activity);
		// Still on the loading screen: its intro draws with a sprite, and GameView has no scene
		// yet.
		assertTrue(d.view.intro.useSprite);
		assertNull(d.view.scene);
		d.until(() -> d.view.scene != null, 30000);
		assertTrue(d.view.intro.finished);
		// The intro ends at stage 1 when it hands over to the main menu.
		assertEquals(1, d.view.intro.stage);
		assertSame(d.view.mainMenu, d.view.scene);
		// State 0 is the main menu; the tap at design point (160,182), scaled by Scene, must move
		// it to state 1.
		assertEquals(0, Scene.getState());
		d.tap(Scene.scaleXRounded(160), Scene.scaleYRounded(182)); // the play button opens the pack list
		assertEquals(1, Scene.getState());
	}

	@Test
	public void pauseInPlayShowsPauseScreenAndDestroyEndsRenderThread() {
		GameDriver d = GameDriver.start();
		// The screen is kept on only while a level is being played, as the true result after play
		// shows.
		assertFalse(d.view.getKeepScreenOn());
		play(d);
		assertTrue(d.view.getKeepScreenOn());
		// Pausing in play moves to state 67, the pause screen; resume is needed before the next
		// check.
		d.controller.pause();
		assertEquals(67, Scene.getState());
		d.controller.resume();

		Scene.setState(65);
		GameScreen.pendingResult = true;
		d.controller.pause();
		// While GameScreen.pendingResult is true, pause leaves the state at 65 instead of moving
		// to 67.
		assertEquals(65, Scene.getState());
		// Static, so it would carry into later tests if left set.
		GameScreen.pendingResult = false;

		// The thread is taken before destroy so the test can check that destroy ended it.
		RenderThread thread = d.view.getThread();
		assertTrue(thread.isAlive());
		d.controller.stop().destroy();
		// The thread must already be dead when destroy returns.
		assertFalse(thread.isAlive());
	}

	@Test
	public void backInPlayAsksToQuit() {
		GameDriver d = GameDriver.start();
		play(d);
		d.back();
		// Back in play stops the level clock and opens a quit dialog.
		assertTrue(GameScreen.timePaused);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// One frame is needed before the clock runs again; the state stays 65, so the level goes
		// on.
		d.frame();
		assertFalse(GameScreen.timePaused);
		assertEquals(65, Scene.getState());

		d.back();
		assertTrue(GameScreen.timePaused);
		// Cancelling the dialog resumes the level just as the negative button does.
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		d.frame();
		assertFalse(GameScreen.timePaused);

		d.back();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		d.frames(2);
		// Confirming quits to the main menu after two frames, and the screen is no longer kept on.
		assertEquals(0, Scene.getState());
		assertSame(d.view.mainMenu, d.view.scene);
		assertFalse(d.view.getKeepScreenOn());
	}

	@Test
	public void backOutsidePlayShowsExitScreen() {
		GameDriver d = GameDriver.start();
		d.back();
		assertTrue(CrossPromo.isExitScreenVisible());
		tapDesign(d, 272, 306); // Cancel
		assertFalse(CrossPromo.isExitScreenVisible());

		d.back();
		tapDesign(d, 160, 306); // more games, shown while no cross-promo ad has loaded
		assertTrue(MoreGamesOverlay.isShowing());
		// Back closes only the overlay: the exit screen stays up, so the Exit tap that follows
		// still lands on it.
		d.back();
		assertFalse(MoreGamesOverlay.isShowing());
		assertFalse(d.activity.isFinishing());

		tapDesign(d, 48, 306); // Exit
		assertTrue(d.activity.isFinishing());
	}

	@Test
	public void gameServicesStartTheirIntentsForResult() {
		GameDriver d = GameDriver.launch();
		// Leaderboards, achievements and deep links all start their activities with request code
		// 5000.
		d.activity.showLeaderboards();
		// Each getNextStartedActivityForResult consumes a started intent, so every call is checked
		// right after it is made.
		assertEquals(5000, shadowOf(d.activity).getNextStartedActivityForResult().requestCode);
		d.activity.showAchievements();
		assertEquals(5000, shadowOf(d.activity).getNextStartedActivityForResult().requestCode);
		d.activity.onDeepLink("level7", d.activity);
		IntentForResult link = shadowOf(d.activity).getNextStartedActivityForResult();
		assertEquals(5000, link.requestCode);
		assertEquals(ParseDeepLinkActivity.class.getName(), link.intent.getComponent().getClassName());
	}

	@Test
	public void deepLinkOpensGameAndFinishes() {
		GameDriver d = GameDriver.launch();
		d.activity.onDeepLink("level7", d.activity);
		Intent link = shadowOf(d.activity).getNextStartedActivityForResult().intent;
		// Building ParseDeepLinkActivity from the captured intent runs its onCreate as Android
		// would when the link opens.
		ParseDeepLinkActivity parse = Robolectric.buildActivity(ParseDeepLinkActivity.class, link).create().get();
		assertEquals(WordSwapActivity.class.getName(), shadowOf(parse).getNextStartedActivity().getComponent().getClassName());
		// It only hands off to WordSwapActivity and closes itself.
		assertTrue(parse.isFinishing());
	}

	@Test
	public void crashHandlerPassesExceptionOn() throws Exception {
		// The default handler is global to the JVM, so the old one is kept and put back in
		// finally.
		Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		Throwable[] passed = new Throwable[1];
		// This recorder stands in the handler slot before the activity is created; creating it
		// installs the crash handler, which must pass exceptions on to the recorder it finds.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passed[0] = e);
		try {
			Robolectric.buildActivity(WordSwapActivity.class).create();
			RuntimeException crash = new RuntimeException("crash");
			Thread thread = new Thread(() -> {
				throw crash;
			});
			thread.start();
			// join waits until the thread has died, and by then the uncaught exception has gone
			// through the handlers.
			thread.join();
			// The same instance must arrive, not wrapped or replaced.
			assertSame(crash, passed[0]);
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(old);
		}
	}
}
