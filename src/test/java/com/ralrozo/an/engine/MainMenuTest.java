/*
 * Boots the game through GameDriver, reads MainMenuScene out of GameView by reflection, and drives
 * it with taps at button centres and counted frames. recordServices swaps the static sound manager
 * for one that records its calls. cached looks into BitmapCache's private map to check what is
 * loaded or recycled. Each test starts the game itself, and some start it again to check what was
 * saved.
 */
package com.ralrozo.an.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;

import com.ralrozo.an.media.SoundManager;
import com.ralrozo.game.wordswap.GameDriver;
import com.ralrozo.game.wordswap.GameScreen;
import com.ralrozo.game.wordswap.GameView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The main menu (state 0), its settings panel, the overlay screens (states 5 and 6), the status
 * panel (state 8) and the high-score cards (state 3), driven by touches through GameView.
 */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	GameDriver d;
	MainMenuScene m;
	final List<String> calls = new ArrayList<>();

	/**
	 * Calling it again within a test starts a new game over the same preferences, which is how
	 * saved settings are checked.
	 */
	void start() throws Exception {
		d = GameDriver.start();
		m = (MainMenuScene) GameDriver.field(GameView.class, d.view, "mainMenu");
		d.frames(2);
	}

	/** Records the calls the menu makes on the game-services helper. */
	void recordServices() {
		// Replaces the static Scene.soundManager, so it must run after start; each override only
		// appends its name, which keeps the call order.
		Scene.soundManager = new SoundManager(d.activity) {
			public void showInterstitial(String appName, Activity activity) { calls.add("showInterstitial"); }
			public void hideAd() { calls.add("hideAd"); }
			public void stopMusic() { calls.add("stopMusic"); }
			public void stop() { calls.add("stop"); }
			public void pause() { calls.add("pause"); }
		};
	}

	void tap(MenuButton b) {
		d.tap(b.screenRect.centerX(), b.screenRect.centerY());
	}

	static boolean cached(int id) throws Exception {
		// The map is static, hence the null target; a key that is present means that image id is
		// loaded.
		return ((HashMap<?, ?>) GameDriver.field(BitmapCache.class, null, "bitmaps")).containsKey(id);
	}

	@Test
	public void mainMenuButtonsDoTheirActions() throws Exception {
		start();
		recordServices();
		tap(m.closeButton);
		tap(m.moreGamesButton);
		// Checked before the rate tap, since the main menu drops its rate button once this becomes
		// true.
		assertFalse(OverlayAnimator.isFinished());
		tap(m.rateButton);
		// The three taps together must make exactly these calls, in this order, and leave the menu
		// in state 0.
		assertEquals(List.of("showInterstitial", "hideAd", "stopMusic"), calls);
		assertEquals(0, Scene.getState());

		// The more-games overlay opens; its close button hides it, and so does Back.
		tap(m.optionsButton);
		assertTrue(MoreGamesOverlay.isShowing());
		((Button) GameDriver.field(MoreGamesOverlay.class, null, "closeButton")).performClick();
		assertFalse(MoreGamesOverlay.isShowing());
		tap(m.optionsButton);
		assertTrue(MoreGamesOverlay.isShowing());
		d.back();
		assertFalse(MoreGamesOverlay.isShowing());

		// A second start, as after a rotation, sets the page's query anew.
		GameDriver.launch();
		String url = MoreGamesOverlay.moreGamesUrl;
		// Equal positions mean "src=" appears once, while a query added again on the second start
		// would make them differ; a URL with no query also passes.
		assertEquals(url.indexOf("src="), url.lastIndexOf("src="));
	}

	@Test
	public void linkButtonOpensTheLinkAndStopsThePromo() throws Exception {
		start();
		m.hasLink = true;
		// The link and the promo take the close button's bounds so they have a real place on
		// screen.
		m.linkBounds = m.closeBounds;
		m.linkUrl = "com.example.notinstalled";
		m.linkLabel = "https://example.com/app";
		m.promoBounds = m.closeBounds;
		m.promoDue = true;
		// Run again so the menu takes up these fields before the tap.
		m.onLoad(d.activity);
		tap(m.linkButton);
		assertFalse(m.promoDue);
		// 0 is the default, so a positive value means the click time was saved.
		assertTrue(PackManager.scorePrefs.getLong("New App Link Clicked Time", 0) > 0);
		Intent i = shadowOf(d.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals("https://example.com/app", i.getDataString());
	}

	@Test
	public void settingsPanelSavesItsEntriesForTheNextStart() throws Exception {
		start();
		MenuScreen s = (MenuScreen) m.layer;
		tap(s.toggleButton);
		assertTrue(OverlayAnimator.isFinished());
		assertFalse(OverlayAnimator.showHint);
		// Waits up to 5000 for the panel to finish opening before its entries are tapped.
		d.until(() -> s.panelOpened, 5000);

		// The sound toggle flips and is saved.
		boolean sound = MenuScreen.isSoundOn();
		tap(MenuScreen.itemButtons[0]);
		assertEquals(!sound, MenuScreen.isSoundOn());

		// A theme is chosen in its dialog.
		tap(MenuScreen.itemButtons[1]);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 2 is picked and then OK; a frame runs so the choice is applied before the check.
		shadowOf(dialog).clickOnItem(2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		d.frame();
		assertEquals(2, MenuScreen.packs[1].selectedOption);

		// OK on the language entry reloads the pack info.
		LevelData[] packs = PackManager.packs;
		tap(MenuScreen.itemButtons[2]);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		d.frame();
		// A new array, not the same one, shows the pack info was read again.
		assertNotSame(packs, PackManager.packs);

		// The toggle closes the panel again.
		tap(s.toggleButton);
		d.until(() -> !MenuScreen.isTransitionPending(), 5000);
		assertFalse(s.panelOpened);

		// The next start reads both back.
		start();
		assertEquals(!sound, MenuScreen.isSoundOn());
		assertEquals(2, MenuScreen.packs[1].selectedOption);
	}

	@Test
	public void overlayScreensOpenAndGoBack() throws Exception {
		start();
		OverlayAnimator o = (OverlayAnimator) m.inputHandler;
		tap(o.shownButton);
		assertEquals(5, Scene.getState());
		// onClick loads the screen's image on the way in; leaving through the back button recycles
		// it.
		assertTrue(cached(OverlayAnimator.shownImageId));
		d.frames(2);
		tap(MainMenuScene.exitButton);
		assertEquals(0, Scene.getState());
		assertFalse(cached(OverlayAnimator.shownImageId));

		tap(o.flashButton);
		assertEquals(6, Scene.getState());
		d.frames(2);
		tap(MainMenuScene.exitButton);
		assertEquals(0, Scene.getState());
		assertFalse(cached(OverlayAnimator.flashImageId));
	}

	@Test
	public void statusPanelButtons() throws Exception {
		start();
		recordServices();
		tap(m.helpButton);
		assertEquals(8, Scene.getState());
		d.frames(2);
		// the panel's background survives the release that entering the panel makes
		assertTrue(cached(MainMenu.statusImageId));
		CardPanel c = MainMenuScene.menuPanel.cards;
		tap(c.helpButton);
		tap(c.optionsButton);
		tap(c.cancelButton);
		// One call per tap, in tap order: help and cancel both stop, and options pauses.
		assertEquals(List.of("stop", "pause", "stop"), calls);

		// Play opens the pack list, whose Back comes back here while ads are on, then to the menu.
		tap(c.playButton);
		assertEquals(1, Scene.getState());
		tap(MainMenuScene.exitButton);
		// adsEnabled comes from mmInfo.txt; when it is true, Back from the pack list opens the
		// status panel, and the second Back reaches state 0 either way.
		assertEquals(MainMenu.adsEnabled ? 8 : 0, Scene.getState());
		tap(MainMenuScene.exitButton);
		assertEquals(0, Scene.getState());
	}

	@Test
	public void highScoreCardsStartALevelThatComesBackToThem() throws Exception {
		// Level 1 of pack 0 already open: two levels unlocked show the pack list's menu button.
		RuntimeEnvironment.getApplication().getSharedPreferences("packLockPref", Context.MODE_PRIVATE)
				.edit().putBoolean("Englishlockpack0level1", false).commit();
		start();
		assertEquals(2, CardPanel.levelsUnlocked);
		assertEquals(0, CardPanel.achievementsEarned);
		tap(m.playButton);
		tap(m.gameData.menuButton);
		assertTrue(MainMenu.showHighScores);
		// Half a step in from the list's base point is the centre of the first pack's icon.
		d.tap(m.gameData.listView.baseX + m.gameData.iconSpacingX / 2, m.gameData.listView.baseY + m.gameData.iconSpacingY / 2);
		assertEquals(3, Scene.getState());
		// Twenty frames give drawMenu time to build the cards and let them finish dropping in.
		d.frames(20);
		CardPanel c = MainMenuScene.menuPanel.cards;
		assertEquals(PackManager.packs[0].levels.length, c.cards.length);

		// A locked level only shows the tooltip; an open one starts.
		tap(c.cards[2]);
		assertEquals(3, Scene.getState());
		assertTrue(BitmapCache.isTooltipShowing());
		tap(c.cards[1]);
		// Opening a level moves to state 65, with the page index set from the tapped card.
		assertEquals(65, Scene.getState());
		assertEquals(1, MainMenuScene.getPageIndex());
		d.frames(2);
		assertTrue(GameDriver.field(GameView.class, d.view, "scene") == GameDriver.field(GameView.class, d.view, "gameScreen"));

		// The finished level comes back to the cards, with its score counted.
		GameDriver.setStatic(Class.forName("com.ralrozo.game.wordswap.WordBoard"), "swapCount", PackManager.packs[0].stars[0]);
		GameDriver.setStatic(GameScreen.class, "levelFailed", false);
		GameDriver.setStatic(GameScreen.class, "gameOver", true);
		d.frames(3);
		assertEquals(3, Scene.getState());
		// The cards' playing flag is cleared on the way back, and the unlocked count rises from 2
		// to 3.
		assertFalse(CardPanel.isVisible());
		assertEquals(3, CardPanel.levelsUnlocked);

		// The pack list's button back, and the switch back to the level grid.
		d.frames(2);
		tap(c.exitButton);
		assertEquals(1, Scene.getState());
		tap(m.gameData.menuButton);
		// The second tap flips the flag back, so pack taps open the level grid again.
		assertFalse(MainMenu.showHighScores);
	}
}
