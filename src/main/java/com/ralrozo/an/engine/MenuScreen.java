/*
 * Settings menu that slides a panel open and closed and shows one button per configured item.
 * loadData reads the layout and the items from a '~'-separated text file, fills the static packs
 * array and builds the buttons. onAttach then sizes the per-item progress arrays and calls dispose
 * to reset the animation. drawFrame advances the slide each frame from the static opening and
 * closing flags that ToggleListener flips, and onInput passes touches to the item buttons only
 * while the panel is fully open. Item clicks flip toggles or show a single-choice dialog, and each
 * change is written to PackManager.scoreEditor under a key built from the item's index.
 */
package com.ralrozo.an.engine;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.view.WindowManager;

import java.io.BufferedReader;

public class MenuScreen implements Layer
{
	/**
	 * Items by position; the same index is used in preference keys and as the MenuButton index.
	 */
	static public MenuItem[] packs;

	static int packCount;

	int panelImageId;

	int panelX;

	int panelY;

	int panelWidth;

	int panelHeight;

	/**
	 * Scaled width and height given to each item button and to the off overlay drawn over
	 * unchecked toggles.
	 */
	static int listOffsetX;

	static int listOffsetY;

	MenuButton toggleButton;

	Metrics toggleMetrics = new Metrics();

	Box toggleBounds = new Box();

	Box panelBounds = new Box();

	/**
	 * Panel Y when fully open, copied from panelY in dispose.
	 */
	int restY;

	/**
	 * Static so ToggleListener can drive them. opening stays true after the panel has fully
	 * opened, and that is how the next toggle click is read as a close.
	 */
	static boolean opening;

	static boolean closing;

	/**
	 * Visible panel height in scaled pixels, from 1 when closed up to panelHeight when open.
	 */
	int slideProgress;

	int currentY;

	/**
	 * True once the slide has reached panelHeight; item buttons are drawn and touched only while
	 * it holds.
	 */
	boolean panelOpened;

	static MenuButton[] itemButtons;

	/**
	 * Set by ToggleListener when opening begins and cleared when the close slide bottoms out; the
	 * close slide runs only while it is set.
	 */
	static boolean transitionPending;

	int[] itemStartX;

	/**
	 * Revealed strip width of each item, from 1 up to that item's maxValue.
	 */
	int[] itemProgress;

	/**
	 * Set while the open-phase item pass runs; the panel's close slide waits until the closing
	 * pass clears it.
	 */
	boolean itemsAnimating;

	/**
	 * Sound follows the checked state of the item at MenuItem.selectedButton, so packs must be
	 * loaded before any sound plays.
	 */
	public static boolean isSoundOn()
	{
		return packs[MenuItem.selectedButton].isChecked();
	}

	/**
	 * Returns the chosen option text only when MenuItem.selectedIndex is inside packs, items are
	 * active and that item is a choice item; otherwise returns the empty string.
	 */
	public static String getSelectedOptionText()
	{
		String text = "";
		if ((MenuItem.selectedIndex < packs.length) && (MenuItem.isActive()))
			if (packs[MenuItem.selectedIndex].getKind() == 1)
				text = packs[MenuItem.selectedIndex].getSelectedOption();
		return text;
	}

	/**
	 * Saves under the boolean key for MenuItem.selectedButton first and then updates the in-memory
	 * item, the same steps onItemClicked takes for toggles.
	 */
	public static void setSelectedChecked(final boolean checked)
	{
		PackManager.scoreEditor.putBoolean("SETTING_BOOLEAN_BTN_VALUE" + MenuItem.selectedButton, checked);
		PackManager.scoreEditor.commit();
		packs[MenuItem.selectedButton].setChecked(checked);
	}

	@Override
	public void drawFrame(final Canvas g, final long elapsedMs)
	{
		// Animate panel open/close
		if (opening)
		{
			// Grows by elapsed time scaled to screen height and stops at panelHeight. For example,
			// panelHeight 200 with slideProgress 50 gives currentY = restY + 150, so the panel
			// moves toward restY as it fills.
			if (slideProgress + Scene.scaleYRounded(elapsedMs) > panelHeight)
			{
				slideProgress = panelHeight;
				currentY = restY;
				panelOpened = true;
			} else
			{
				slideProgress = (slideProgress + Scene.scaleYRounded(elapsedMs));
				currentY = (restY + (panelHeight - slideProgress));
			}
		} else if (closing && !itemsAnimating && transitionPending)
		{
			// Slide the panel closed once the items are hidden
			if (slideProgress - Scene.scaleYRounded(elapsedMs) < 1)
			{
				// Clamps at 1, the same closed value dispose uses. Clearing transitionPending
				// stops further close steps until the next toggle.
				slideProgress = 1;
				transitionPending = false;
			} else
			{
				slideProgress = (slideProgress - Scene.scaleYRounded(elapsedMs));
			}
			currentY = (restY + (panelHeight - slideProgress));
			panelOpened = false;
		}
		// Animate item buttons when panel is open
		if (panelOpened && opening)
		{
			// j is the revealed strip width scaled from progress, and k moves the source start
			// left so the strip's right edge stays fixed. Example: textWidth 100, maxValue 200 and
			// progress 50 give j 25 and k = textX + 75; at full progress the whole strip from
			// textX shows.
			for (int i = 0; i < packs.length; i++)
			{
				// Progress-based slide animation
				int j = itemProgress[i] * packs[i].textWidth / packs[i].maxValue;
				int k = packs[i].textX + packs[i].textWidth - j;
				// Draw during open
				if (itemProgress[i] > 1)
					BitmapCache.draw(g, packs[i].bgImageResId, packs[i].highlightX, packs[i].highlightY, itemProgress[i], packs[i].height, k, packs[i].textY, j, packs[i].textHeight, true);
				// Increment progress
				if (itemProgress[i] + Scene.scaleXRounded(elapsedMs / 2L) > packs[i].maxValue)
				{
					// Capped at maxValue; each item advances by half the elapsed time, scaled to
					// screen width.
					itemProgress[i] = packs[i].maxValue;
					continue;
				}
				itemProgress[i] = (itemProgress[i] + Scene.scaleXRounded(elapsedMs / 2L));
			}
			// Records that the items were shown, so a later close must shrink them before the
			// panel can slide.
			itemsAnimating = true;
		}
		else if (closing)
			for (int i = 0; i < packs.length; i++)
			{
				int j = itemProgress[i] * packs[i].textWidth / packs[i].maxValue;
				int k = packs[i].textX + packs[i].textWidth - j;
				// Draw while animating closed
				if (itemProgress[i] > 1)
					BitmapCache.draw(g, packs[i].bgImageResId, packs[i].highlightX, packs[i].highlightY, itemProgress[i], packs[i].height, k, packs[i].textY, j, packs[i].textHeight);
				// Finish close animation
				if (itemProgress[i] - Scene.scaleXRounded(elapsedMs / 2L) < 1)
				{
					itemProgress[i] = 1;
					// Clearing this as an item reaches 1 lets the panel's close slide start on a
					// following frame.
					itemsAnimating = false;
					continue;
				}
				itemProgress[i] = (itemProgress[i] - Scene.scaleXRounded(elapsedMs / 2L));
			}
		// The source height follows slide progress: half open shows rows up to half of
		// panelBounds.height.
		int i = slideProgress * panelBounds.height / panelHeight;
		if (slideProgress > 1)
			BitmapCache.draw(g, panelImageId, panelX, currentY, panelWidth, slideProgress, panelBounds.x, panelBounds.y, panelBounds.width, i, true);
		if (panelOpened)
		{
			// Buttons show only while panelOpened. Each unchecked toggle also gets MenuItem's
			// shared overlay image and source rect at its own position, sized listOffsetX by
			// listOffsetY.
			for (int j = 0; j < itemButtons.length; j++)
			{
				itemButtons[j].draw(g);
				// Draw the off overlay for unchecked toggles
				if ((packs[j].getKind() == 0) && (!packs[j].isChecked()))
					BitmapCache.draw(g, MenuItem.panelImageId, packs[j].posX, packs[j].posY, listOffsetX, listOffsetY, MenuItem.panelX, MenuItem.panelY, MenuItem.panelWidth, MenuItem.panelHeight, true);
			}
		}
		// The toggle button is drawn on every frame, whatever the panel state.
		toggleButton.draw(g);
	}

	@Override
	public void onAttach(final Context context)
	{
		// The arrays are sized from packCount, so loadData must run first. dispose then fills
		// itemProgress, so it has to come after the allocation.
		itemStartX = new int[packCount];
		itemProgress = new int[packCount];
		for (int i = 0; i < itemStartX.length; i++)
		{
			// Start X sits 10 scaled pixels left of the item's right edge (posX + listOffsetX).
			itemStartX[i] = packs[i].posX + listOffsetX - Scene.scaleXRounded(10.0F);
		}
		dispose();
	}

	@Override
	public void dispose()
	{
		// Returns everything to the closed state: panel height 1 at panelY, each item's progress
		// at 1, and all three flags cleared.
		slideProgress = 1;
		restY = panelY;
		currentY = restY;
		panelOpened = false;
		for (int i = 0; i < itemStartX.length; i++)
		{
			itemProgress[i] = 1;
		}

		opening = false;
		closing = false;
		transitionPending = false;
	}

	@Override
	public void onInput(final int x, final int y, final int event)
	{
		// Event code 6 is passed to the toggle button as code 5; no other code reaches it.
		if (event == 6)
			toggleButton.onTouch(x, y, 5);
		// Dispatch to menu items when panel is open
		if (panelOpened)
		{
			// Items receive the raw event only while the panel is fully open.
			for (int i = 0; i < itemButtons.length; i++)
				itemButtons[i].onTouch(x, y, event);
		}
	}

	// All items click method
	public void onItemClicked(final int n, final Context context)
	{
		Dialog dialog;
		// Kind 0 flips the checked state and saves it under the boolean key for index n, kind 1
		// opens a choice dialog, and any other kind does nothing.
		switch (packs[n].getKind())
		{
			case 0:
				if (packs[n].isChecked())
				{
					PackManager.scoreEditor.putBoolean("SETTING_BOOLEAN_BTN_VALUE" + n, false);
					PackManager.scoreEditor.commit();
					packs[n].setChecked(false);
				} else
				{
					PackManager.scoreEditor.putBoolean("SETTING_BOOLEAN_BTN_VALUE" + n, true);
					PackManager.scoreEditor.commit();
					packs[n].setChecked(true);
				}
				break;
			case 1:
				// show setting dialog
				dialog = createChoiceDialog(packs[n].options, context, n);
				// FLAG_FULLSCREEN is passed as both value and mask, so only that window flag
				// changes.
				dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				if (dialog != null)
				{
					dialog.show();
				}
				break;
		}

	}

	// Radio button setting dialog
	public static Dialog createChoiceDialog(final String[] options, final Context context, final int index)
	{
		// The dialog cannot be cancelled by back or an outside touch, so it is left through OK.
		// Each radio tap is saved at once by ChoiceClickListener, while OK only runs
		// OkClickListener's reload check. The entry checked at first is the item's stored
		// selectedOption.
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(packs[index].title).setCancelable(false).setPositiveButton("OK", new OkClickListener(index)).setSingleChoiceItems(options, packs[index].selectedOption, new ChoiceClickListener(index));
		return builder.create();
	}

	@Override
	public void loadData(final BufferedReader reader, final Context context)
	{
		// Fields are split on '~', and each read skips blank lines and lines starting with //. The
		// line order is: item count, toggle button, panel, item size, off overlay, then one line
		// per item. For an image field, the text before the first '.' is looked up as a drawable.
		// Screen positions and sizes are scaled, but source rects into images are not. Any
		// exception ends loading silently and leaves later fields and the buttons unset.
		String str = "~";
		try
		{
			String line;
			// Skip blank lines and comments
			do
			{
				line = reader.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			// Only the first field is read, and it is parsed as a short.
			packCount = Short.parseShort(line.split(str)[0]);
			do
			{
				line = reader.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			String[] list = line.split(str);
			toggleMetrics.imageId = context.getResources().getIdentifier(list[0].substring(0, list[0].indexOf('.')), "drawable", context.getPackageName());
			toggleMetrics.x = Scene.scaleXRounded(Integer.parseInt(list[1]));
			toggleMetrics.y = Scene.scaleYRounded((float) Integer.parseInt(list[2]));
			toggleMetrics.width = Scene.scaleXRounded(Integer.parseInt(list[3]));
			toggleMetrics.height = Scene.scaleYRounded((float) Integer.parseInt(list[4]));
			toggleBounds.x = Integer.parseInt(list[5]);
			toggleBounds.y = Integer.parseInt(list[6]);
			toggleBounds.width = Integer.parseInt(list[7]);
			toggleBounds.height = Integer.parseInt(list[8]);
			do
			{
				line = reader.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			list = line.split(str);
			panelImageId = context.getResources().getIdentifier(list[0].substring(0, list[0].indexOf('.')), "drawable", context.getPackageName());
			panelX = Scene.scaleXRounded(Integer.parseInt(list[1]));
			panelY = Scene.scaleYRounded((float) Integer.parseInt(list[2]));
			panelWidth = Scene.scaleXRounded(Integer.parseInt(list[3]));
			panelHeight = Scene.scaleYRounded((float) Integer.parseInt(list[4]));
			panelBounds.x = Integer.parseInt(list[5]);
			panelBounds.y = Integer.parseInt(list[6]);
			panelBounds.width = Integer.parseInt(list[7]);
			panelBounds.height = Integer.parseInt(list[8]);
			do
			{
				line = reader.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			list = line.split(str);
			// Used as every item button's width and height and as the off overlay's size.
			listOffsetX = Scene.scaleXRounded(Integer.parseInt(list[0]));
			listOffsetY = Scene.scaleYRounded((float) Integer.parseInt(list[1]));
			do
			{
				line = reader.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			list = line.split(str);
			// Source rect of the off overlay, stored statically on MenuItem.
			MenuItem.setPanelImageId(context.getResources().getIdentifier(list[0].substring(0, list[0].indexOf('.')), "drawable", context.getPackageName()));
			MenuItem.setPanelX(Integer.parseInt(list[1]));
			MenuItem.setPanelY(Integer.parseInt(list[2]));
			MenuItem.setPanelWidth(Integer.parseInt(list[3]));
			MenuItem.setPanelHeight(Integer.parseInt(list[4]));
			packs = new MenuItem[packCount];
			for (int i = 0; i < packs.length; i++)
				packs[i] = new MenuItem();
			// Each item line holds an id, an icon, a scaled position, the icon source rect, a
			// background image, a scaled highlight position, a scaled slide length and height, the
			// unscaled text source rect and the kind, followed by kind-specific fields from index
			// 18.
			for (int i = 0; i < packs.length; i++)
			{
				do
				{
					line = reader.readLine();
				} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
				list = line.split(str);
				packs[i].setItemId(Integer.parseInt(list[0]));
				packs[i].setIconResId(context.getResources().getIdentifier(list[1].substring(0, list[1].indexOf('.')), "drawable", context.getPackageName()));
				packs[i].setPosX(Scene.scaleXRounded(Integer.parseInt(list[2])));
				packs[i].setPosY(Scene.scaleYRounded((float) Integer.parseInt(list[3])));
				packs[i].setFrameX(Integer.parseInt(list[4]));
				packs[i].setFrameY(Integer.parseInt(list[5]));
				packs[i].setFrameWidth(Integer.parseInt(list[6]));
				packs[i].setFrameHeight(Integer.parseInt(list[7]));
				packs[i].setBgImageResId(context.getResources().getIdentifier(list[8].substring(0, list[8].indexOf('.')), "drawable", context.getPackageName()));
				packs[i].highlightX = Scene.scaleXRounded(Integer.parseInt(list[9]));
				packs[i].highlightY = Scene.scaleYRounded((float) Integer.parseInt(list[10]));
				packs[i].setMaxValue(Scene.scaleXRounded(Integer.parseInt(list[11])));
				packs[i].setHeight(Scene.scaleYRounded((float) Integer.parseInt(list[12])));
				packs[i].setTextX(Integer.parseInt(list[13]));
				packs[i].setTextY(Integer.parseInt(list[14]));
				packs[i].setTextWidth(Integer.parseInt(list[15]));
				packs[i].setTextHeight(Integer.parseInt(list[16]));
				packs[i].setKind(Integer.parseInt(list[17]));
				if (packs[i].getKind() == 0)
				{
					final boolean defaultChecked = Boolean.parseBoolean(list[18]);
					// A value saved under the item's index overrides the file default.
					packs[i].setChecked(PackManager.scorePrefs.getBoolean("SETTING_BOOLEAN_BTN_VALUE" + i, defaultChecked));
					continue;
				}
				if (packs[i].getKind() == 1)
				{
					// Field 18 is the option count, 19 the dialog title, and the options follow
					// from 20; for example, a count of 3 reads fields 20, 21 and 22.
					packs[i].options = new String[Integer.parseInt(list[18])];
					packs[i].title = list[19];
					int j = 20;
					for (int k = 0; k < packs[i].options.length; k++)
						packs[i].options[k] = list[(j++)];
					// Saved choice index, or 0 if none is stored.
					packs[i].selectedOption = PackManager.scorePrefs.getInt("SETTING_CHECK_BTN_VALUE" + i, 0);
					continue;
				}

			}
			buildButtons(context, packs);
		} catch (final Exception e)
		{
		}
	}

	/**
	 * Builds the toggle button from the toggle line and one button per item with index i, so a
	 * click passes the item's position in packs to onItemClicked through FlingListener.
	 */
	public void buildButtons(final Context context, final MenuItem[] items)
	{
		this.toggleButton = new MenuButton(context, this.toggleMetrics.imageId, 0);

		this.toggleButton.setSourceAndBounds(this.toggleMetrics.x, this.toggleMetrics.y, this.toggleMetrics.width, this.toggleMetrics.height, this.toggleBounds.x, this.toggleBounds.y, this.toggleBounds.width, this.toggleBounds.height);

		this.toggleButton.setEnabled(true);
		this.toggleButton.pressed = true;
		this.toggleButton.setClickListener(new ToggleListener(this));
		this.itemButtons = new MenuButton[items.length];
		for (int i = 0; i < this.itemButtons.length; i++)
		{
			this.itemButtons[i] = new MenuButton(context, items[i].getIconResId(), 3, i);
			this.itemButtons[i].setSourceAndBounds(items[i].getPosX(), items[i].getPosY(), listOffsetX, listOffsetY, items[i].getFrameX(), items[i].getFrameY(), items[i].getFrameWidth(), items[i].getFrameHeight());
			this.itemButtons[i].setEnabled(true);
			this.itemButtons[i].setClickListener(new FlingListener(this));
		}
	}

	@Override
	public void init()
	{
		// Loads the panel image and each item's strip image into BitmapCache.
		BitmapCache.loadBitmap(this.panelImageId);
		for (int i = 0; i < this.packs.length; i++)
			BitmapCache.loadBitmap(this.packs[i].bgImageResId);
	}

	@Override
	public void resume()
	{
		// Recycles the same bitmaps that init loads.
		BitmapCache.recycleBitmap(this.panelImageId);
		for (int i = 0; i < this.packs.length; i++)
			BitmapCache.recycleBitmap(this.packs[i].bgImageResId);
	}

	/**
	 * True from the start of an open until the close slide finishes.
	 */
	public static boolean isTransitionPending()
	{
		return transitionPending;
	}
}
