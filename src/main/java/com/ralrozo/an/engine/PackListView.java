package com.ralrozo.an.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

/**
 * Horizontal pack carousel with one item per pack plus a trailing extra slot. It scrolls by drag
 * and fling, then snaps to a slot.
 */
public class PackListView
{
	// Pack list item width (scaled)
	final int	itemWidth;
	// Pack image offsets within an item
	int	imageOffsetX;
	int	imageOffsetY;
	
	// Scroll state flags
	static boolean	released;
	static boolean	dragged;
	// Distance still to scroll before settling
	float					remainingScroll;
	// Scroll speed
	float					speed;
	// Touch tracking for drag
	float						lastX;
	float					currentX;
	// Touch start X position
	float						startX;
	// Total drag delta
	float						dragDelta;
	
	// True while snapping back to a slot
	boolean		settling;
	
	long					lastTime;
	long	currentTime;
	long	elapsedMillis;
	
	// Computed fling speed
	int							speedPerSecond;
	// Current drag delta
	float							deltaX;
	// Speed step chosen for the current fling
	int					frictionStep;
	
	// Label offsets within item
	int	nameOffsetY;
	int	ratingOffsetY;
	int	countOffsetY;
	int	descOffsetY;
	int	iconOffsetY;
	
	// Item baseline offsets
	int	baseX;
	int	baseY;
	// Runtime scroll positions
	int	scrollX;
	int	scrollY;
	
	// Constructor
	public PackListView(final Context arg2)
	{
		// Scale item width from design space
		itemWidth = Scene.scaleXRounded(205.0F);
		// Start at base offsets
		scrollX = (baseX + 0);
		scrollY = (baseY + 0);
		
		// Initialize runtime state
		reset();
	}

	// Reset scroll state
	public void reset()
	{
		// Reset scroll offsets
		scrollX = (baseX + 0);
		scrollY = (baseY + 0);
		// Clear flags
		released = false;
		dragged = false;
		// Clear fling/settle state
		remainingScroll = 0;
		speed = 0.0F;
		settling = false;
	}

	// Draw list items with scroll/snap animation
	public void draw(final Canvas arg1, final PackManager arg2)
	{
		// The count includes one extra slot after the last pack. It is drawn with frame 4 and
		// opens the more-games overlay when picked.
		final int i = PackManager.packCount + 1;
		// Compute frame delta from speed and elapsed time
		float f1 = speed / 30.0F * Scene.getTimeMillis();
		// Draw page title
		if (!MainMenu.showHighScores)
			arg1.drawText("Game Packs", arg2.titleX, arg2.titleY, arg2.titlePaint);
		else
			arg1.drawText("HighScores", arg2.titleX, arg2.titleY, arg2.titlePaint);
		// Fling and snap run only after a drag ends in a release. Scroll bounds run from baseX
		// (first slot) to baseX - (i-1)*itemWidth (last slot); with 3 packs, i is 4 and the last
		// slot is 3 widths left of baseX.
		if ((released) && (dragged))
		{
			// Apply scroll movement if within bounds
			if ((remainingScroll > 0) && (scrollX + f1 < baseX) && (scrollX + f1 > baseX - (i - 1) * itemWidth))
			{
				// Flinging goes on only while distance remains and the next step stays inside the
				// bounds.
				scrollX = Math.round(scrollX + f1);
				remainingScroll -= Math.abs(f1);
				settling = true;
			} else
			{
				// Move back inside bounds or keep drifting towards a slot
				if (scrollX > baseX)
					scrollX -= Scene.scaleXRounded(13.0F);
				else if (scrollX < baseX - (i - 1) * itemWidth)
					scrollX += Scene.scaleXRounded(13.0F);
				else if (f1 < 0.0F)
					scrollX = Math.round(scrollX - Scene.scaleXRounded(6.0F));
				else
					scrollX = Math.round(scrollX + Scene.scaleXRounded(6.0F));

				// Slots sit at baseX, baseX - itemWidth, and so on. Landing within 10 scaled px of
				// slot j snaps there, selects index j and ends the fling.
				settling = true;
				int k = baseX;
				for (int j = 0; (k >= baseX - itemWidth * i) && (j < i); j++, k -= itemWidth)
				{
					// Snap when the scroll is near a slot
					if ((scrollX > k - Scene.scaleXRounded(10.0F)) && (scrollX < Scene.scaleXRounded(10.0F) + k))
					{
						scrollX = k;
						dragged = false;
						released = false;
						MainMenuScene.setSelectedLevel(j);
						settling = false;
						break;
					}
				}
			}
		}
		// j is the x of item k; items wholly off screen are not drawn.
		int j = scrollX;
		for (int k = 0; k < i; k++)
		{
			// Draw visible items
			if ((j > 0 - arg2.iconSpacingX) && (j < Scene.getScreenWidth()))
			{
				if (k == PackManager.packCount)
				{
					BitmapCache.draw(arg1, arg2.dropIcons[4], j, baseY, false);
				} else
				{
					// Draw pack icon and labels
					BitmapCache.draw(arg1, arg2.dropIcons[k % 4], j, baseY, false);
					BitmapCache.draw(arg1, PackManager.packs[k].worldIndex, imageOffsetX + j, baseY + imageOffsetY, PackManager.headerX, PackManager.headerY, PackManager.packs[k].extra.left, PackManager.packs[k].extra.top, PackManager.packs[k].extra.right, PackManager.packs[k].extra.bottom, true);
					arg1.drawText(PackManager.packs[k].title, arg2.iconSpacingX / 2 + j, baseY + nameOffsetY, arg2.subtitlePaint);
					arg1.drawText(PackManager.packs[k].name, arg2.iconSpacingX / 2 + j, baseY + ratingOffsetY, arg2.subtitlePaint);
					if ((PackManager.packs[k].locked))
						BitmapCache.draw(arg1, PackManager.backIcon, j, baseY, arg2.iconSpacingX, arg2.iconSpacingY);
					else
					{
						arg1.drawText(PackManager.packs[k].timeLimit + "", arg2.iconSpacingX / 2 + j, baseY + countOffsetY, arg2.stagePaint);
						arg1.drawText(PackManager.packs[k].description, arg2.iconSpacingX / 2 + j, baseY + descOffsetY, arg2.labelPaint);
						BitmapCache.draw(arg1, PackManager.starIcon, Scene.scaleXRounded(60.0F) + j, baseY + iconOffsetY, PackManager.buttonX, PackManager.buttonY, PackManager.packBounds.left, PackManager.packBounds.top, PackManager.packBounds.right, PackManager.packBounds.bottom, true);
						// The rating bar is clipped to stars/5 of its full width, so 3 stars show
						// 60%.
						BitmapCache.draw(arg1, PackManager.lockIcon, Scene.scaleXRounded(60.0F) + j, baseY + iconOffsetY, Math.round(PackManager.buttonX * PackManager.packs[k].bestScore / 5.0F), PackManager.buttonY, PackManager.levelBounds.left, PackManager.levelBounds.top, Math.round(PackManager.levelBounds.right * PackManager.packs[k].bestScore / 5.0F), PackManager.levelBounds.bottom, true);
					}
				}
			}

			j += itemWidth;
		}

		MainMenuScene.exitButton.draw(arg1);
	}

	// Handle touch events
	public void handleTouch(final int arg1, final int arg2, final int arg3, final int arg4, final int arg5)
	{
		// Code 6 records the start x, and code 5 acts as the tap.
		if (arg3 == 6)
			startX = arg1;
		if (arg3 == 5)
		{
			dragDelta = (arg1 - startX);
			// k is 0 when this touch was a drag of more than 10 scaled px, so a drag never counts
			// as a tap.
			int k = (dragged) && (Math.abs(dragDelta) > Scene.scaleXRounded(10.0F)) ? 0 : 1;
			// A tap counts only while not settling and inside the slot box at baseX/baseY, widened
			// by 10 scaled px up and left.
			if ((!settling) && (k != 0) && (baseX - Scene.scaleX(10.0F) < arg1) && (arg1 < baseX - Scene.scaleX(10.0F) + arg4) && (baseY - Scene.scaleY(10.0F) < arg2) && (arg2 < baseY - Scene.scaleY(10.0F) + arg5))
			{
				SoundManager.playSound(1);
				// Index packCount is the extra slot past the last pack.
				if (MainMenuScene.getSelectedLevel() < PackManager.packCount)
				{
					if (PackManager.packs[MainMenuScene.getSelectedLevel()].locked)
					{
						BitmapCache.loadBitmap(PackManager.packs[MainMenuScene.getSelectedLevel()].worldIndex);
					} else
					{
						if (!MainMenu.showHighScores)
							Scene.setState(2);
						else
						{
							PackManager.computePackStars(MainMenuScene.getSelectedLevel());
							Scene.setState(3);
						}
					}
				} else
				{
					MoreGamesOverlay.show();
				}
			}

		}
		MainMenuScene.exitButton.onTouch(arg1, arg2, arg3);
	}

	// Handle motion events for scrolling
	public void onMotionEvent(final MotionEvent arg1)
	{
		// On ACTION_DOWN, a new touch during a fling cancels the remaining distance and keeps the
		// direction at speed 5.
		if (arg1.getAction() == 0)
		{
			if (scrollX == baseX)
				MainMenuScene.setSelectedLevel(0);
			currentX = arg1.getX();
			lastX = arg1.getX();
			currentTime = System.currentTimeMillis();
			lastTime = System.currentTimeMillis();
			if (released)
			{
				remainingScroll = 0;
				speed = (speed / Math.abs(speed) * 5.0F);
				released = false;
			}
		}
		// ACTION_UP lets draw start flinging or snapping.
		if (arg1.getAction() == 1)
		{
			released = true;
			if (dragged)
				SoundManager.playSound(3);
		}
		if (arg1.getAction() == 2)
		{
			currentX = arg1.getX();
			deltaX = (currentX - lastX);
			// Moves under 7 scaled px are ignored. lastX and lastTime advance only on real moves,
			// so the speed covers the whole move.
			if (Math.abs(deltaX) >= Scene.scaleXRounded(7.0F))
			{
				dragged = true;
				released = false;
				currentTime = System.currentTimeMillis();
				scrollX = Math.round(scrollX + deltaX);
				elapsedMillis = (currentTime - lastTime);
				onFling(deltaX, (float) elapsedMillis);
				lastX = currentX;
				lastTime = currentTime;
			}
		}

	}

	private void startFling(final int arg1, final float arg2)
	{
		// Tier n of 2 or more travels (n - 0.8) item widths, so tier 3 moves 2.2 widths. Tier 1
		// only drifts to the nearest slot.
		if (arg1 >= 2)
			remainingScroll = ((arg1 - 0.8F) * itemWidth);
		else
			remainingScroll = 0;

		// The sign follows the drag direction, and the size is the tier's step, scaled.
		speed = (arg2 / Math.abs(arg2) * Scene.scaleXRounded(frictionStep));
	}

	public void onFling(final float arg1, final float arg2)
	{
		// Pixels per second: 30 px in 20 ms gives 1500, which is tier 3. With 0 ms elapsed the
		// float division gives infinity, which casts to Integer.MAX_VALUE and picks the top tier.
		speedPerSecond = (int) (Math.abs(arg1) * 1000.0F / arg2);
		if (speedPerSecond < 550)
		{
			frictionStep = 6;
			startFling(1, arg1);
		} else

		if (speedPerSecond < 1200)
		{
			frictionStep = 12;
			startFling(2, arg1);
		} else

		if (speedPerSecond < 1550)
		{
			frictionStep = 18;
			startFling(3, arg1);
		} else

		if (speedPerSecond < 1800)
		{
			frictionStep = 20;
			startFling(4, arg1);
		} else
		{
			frictionStep = 25;
			startFling(5, arg1);
		}
	}

	// End of PackListView class
}
