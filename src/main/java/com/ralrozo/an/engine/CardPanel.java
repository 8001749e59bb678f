/*
 * Holds the MainMenu panels' buttons and high-score cards, laid out from Metrics that
 * MainMenu.loadData fills before it calls createButtons. On the status panel MainMenu sends
 * drawing and touches through drawButtons and touchButtons. On the high-score panel drawMenu calls
 * showCards whenever the cards are inactive or were built for another pack, then drawCards every
 * frame, while onInput passes touches to touchCards. The static labels array keeps each card's
 * drop-in progress, which drawCards advances and resetCards zeroes, and countProgress rebuilds the
 * two static counts from PackManager.packs whenever MainMenu asks.
 */
package com.ralrozo.an.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * The cards and buttons of MainMenu's panels: the status panel's play, help, options and cancel
 * buttons, and one high-score card per level of the selected pack with a button back to the pack
 * list. The counts and flags are static, read by PackManager, the listeners and GameScreen.
 */
public class CardPanel
{
	// Unlocked levels of unlocked packs; PackManager shows its menu button from 2 on
	public static int levelsUnlocked;
	// Completed packs, which the 1, 5 and 10 pack achievements read
	public static int achievementsEarned;
	// True while the high-score cards are built for the selected pack
	static boolean active;
	// True when a level was opened from the cards, so the game comes back to state 3
	static boolean playing;
	/**
	 * One label per card, matched to cards by index and replaced with it in showCards; it is
	 * static so resetCards can reach the progress without an instance.
	 */
	static LabelInfo[] labels = new LabelInfo[0];
	Context context;
	Paint textPaint;
	Metrics playSpec = new Metrics();
	Metrics helpSpec = new Metrics();
	Metrics optionsSpec = new Metrics();
	Metrics cancelSpec = new Metrics();
	Metrics exitSpec = new Metrics();
	Metrics cardSpec = new Metrics();
	/**
	 * Step between cards and the number of cards to a row, set from the card record of mmInfo.txt.
	 */
	CellInfo grid = new CellInfo(this);
	MenuButton playButton;
	MenuButton helpButton;
	MenuButton optionsButton;
	MenuButton cancelButton;
	/**
	 * The button back to the pack list; only the card panel draws and touches it, never the status
	 * panel.
	 */
	MenuButton exitButton;
	MenuButton[] cards = new MenuButton[0];
	// The pack the cards were built for
	int pack;

	/**
	 * The pack rating text, rounded to one decimal: 3.46 gives "3.5".
	 */
	public static String roundRating(float rating)
	{
		// Math.round on a float returns an int, so dividing by 10.0f brings back one decimal, and
		// a whole rating keeps it: 3.0 gives "3.0".
		return Math.round(rating * 10) / 10.0f + "";
	}

	public static boolean isVisible()
	{
		return playing;
	}

	public static void setVisible(boolean visible)
	{
		playing = visible;
	}

	static void setPlaying(boolean p)
	{
		playing = p;
	}

	/**
	 * Counts from the packs as loaded: levels unlocked in unlocked packs, and packs completed.
	 */
	static void countProgress()
	{
		levelsUnlocked = 0;
		achievementsEarned = 0;
		for (int i = 0; i < PackManager.packs.length; i++)
		{
			if (PackManager.packs[i].finished)
				achievementsEarned++;
			// The lock test sits in the loop condition, so a locked pack adds no levels, while its
			// finished flag is still counted above. Packs with 3 and 2 open levels, the second one
			// locked, give 3.
			for (int j = 0; j < PackManager.packs[i].levels.length && !PackManager.packs[i].locked; j++)
			{
				if (!PackManager.packs[i].levels[j].locked)
					levelsUnlocked++;
			}
		}
	}

	void createButtons(Context context)
	{
		this.context = context;
		playButton = MainMenu.createButton(context, playSpec, 0, new PlayClickListener(this));
		helpButton = MainMenu.createButton(context, helpSpec, 0, new HelpClickListener(this));
		optionsButton = MainMenu.createButton(context, optionsSpec, 0, new OptionsClickListener(this));
		cancelButton = MainMenu.createButton(context, cancelSpec, 0, new CancelClickListener(this));
		exitButton = MainMenu.createButton(context, exitSpec, 0, new ExitClickListener(this));
	}

	/**
	 * Builds one card per level of the selected pack, grid.cellCount to a row.
	 */
	void showCards()
	{
		// Remembered so drawMenu can tell when the selected pack has changed and rebuild.
		pack = MainMenuScene.getSelectedLevel();
		int count = PackManager.packs[pack].levels.length;
		cards = new MenuButton[count];
		labels = new LabelInfo[count];
		for (int i = 0; i < count; i++)
		{
			MenuButton card = new MenuButton(context, cardSpec.imageId, 0, i);
			// The column is i % cellCount and the row is i / cellCount: with 3 to a row, card 4
			// sits one step right and one step down.
			card.setBounds(cardSpec.x + (i % grid.cellCount) * grid.cellX, cardSpec.y + (i / grid.cellCount) * grid.cellY, cardSpec.width, cardSpec.height);
			card.setEnabled(true);
			card.setClickListener(new LevelSelectClickListener(this));
			cards[i] = card;
			labels[i] = new LabelInfo(this);
			labels[i].label = "Level " + (i + 1);
		}
		// Set only after both arrays are complete, since touchCards acts on the cards once this is
		// true.
		active = true;
	}

	static void hideCards()
	{
		active = false;
	}

	/**
	 * Starts the cards' drop-in again.
	 */
	static void resetCards()
	{
		for (int i = 0; i < labels.length; i++)
			labels[i].progress = 0;
	}

	void drawButtons(Canvas canvas)
	{
		playButton.draw(canvas);
		helpButton.draw(canvas);
		optionsButton.draw(canvas);
		cancelButton.draw(canvas);
	}

	void touchButtons(int x, int y, int event)
	{
		playButton.onTouch(x, y, event);
		helpButton.onTouch(x, y, event);
		optionsButton.onTouch(x, y, event);
		cancelButton.onTouch(x, y, event);
	}

	/**
	 * Each card shows its level, the best score (or that it is locked) and its stars out of 5. A
	 * card drops in from a third of a step above its place over about 300 ms.
	 */
	void drawCards(Canvas canvas)
	{
		Frame[] levels = PackManager.packs[MainMenuScene.getSelectedLevel()].levels;
		for (int i = 0; i < cards.length && i < levels.length; i++)
		{
			// Progress grows by Scene.getTimeMillis() / 300 on each draw and is held at 1, so the
			// card settles in place and stays there.
			labels[i].progress = Math.min(1.0F, labels[i].progress + Scene.getTimeMillis() / 300.0F);
			int x = cardSpec.x + (i % grid.cellCount) * grid.cellX;
			// The card starts a third of cellY above its place: with cellY 90 and progress 0.5 it
			// is drawn 15 pixels high.
			int y = cardSpec.y + (i / grid.cellCount) * grid.cellY - Math.round((1.0F - labels[i].progress) * grid.cellY / 3);
			cards[i].setPosition(x, y);
			cards[i].draw(canvas);
			canvas.drawText(labels[i].label, x + cardSpec.width / 2, y + cardSpec.height * 0.3F, textPaint);
			canvas.drawText(levels[i].locked ? "Locked" : "" + levels[i].count, x + cardSpec.width / 2, y + cardSpec.height * 0.6F, textPaint);
			int starX = x + (cardSpec.width - PackManager.buttonX) / 2;
			int starY = y + Math.round(cardSpec.height * 0.7F);
			BitmapCache.draw(canvas, PackManager.starIcon, starX, starY, PackManager.buttonX, PackManager.buttonY, PackManager.packBounds.x, PackManager.packBounds.y, PackManager.packBounds.width, PackManager.packBounds.height, true);
			// The second icon is clipped to stars / 5 in both its drawn width and its source
			// width: 3 stars over a buttonX of 50 fill 30 pixels.
			if (levels[i].stars > 0)
				BitmapCache.draw(canvas, PackManager.lockIcon, starX, starY, Math.round(PackManager.buttonX * levels[i].stars / 5.0F), PackManager.buttonY, PackManager.levelBounds.x, PackManager.levelBounds.y, Math.round(PackManager.levelBounds.width * levels[i].stars / 5.0F), PackManager.levelBounds.height, true);
		}
		exitButton.draw(canvas);
	}

	void touchCards(int x, int y, int event)
	{
		// Ignored until showCards has built cards, and again after hideCards.
		if (!active)
			return;
		for (int i = 0; i < cards.length; i++)
			cards[i].onTouch(x, y, event);
		exitButton.onTouch(x, y, event);
	}
}
