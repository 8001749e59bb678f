/*
 * Horizontal carousel of game packs that snaps to slots, with one extra final slot that opens
 * MoreGamesOverlay. onMotionEvent moves the list with the finger, and each large enough move makes
 * onFling pick a speed tier. After release, draw keeps scrolling for the tier's distance, then
 * drifts or pushes back into range and snaps to the nearest slot, reporting it through
 * MainMenuScene.setSelectedLevel. handleTouch treats a release that was not a drag, inside the
 * central item area, as a tap on the selected slot. released and dragged are static, so every
 * instance shares them.
 */
package com.ralrozo.an.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;

public class PackListView
{
	// Pack list item width (scaled)
	final int	itemWidth;
	// Pack image offsets within an item
	int	imageOffsetX;
	int	imageOffsetY;
	
	// Scroll state flags
	static boolean	released;
	/**
	 * dragged turns true once a move exceeds 7 scaled pixels and released when the finger lifts;
	 * draw's fling and snap logic runs only while both are true.
	 */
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
	
	/**
	 * Times of the previous and current accepted moves, used to measure fling speed.
	 */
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
	
	public PackListView(final Context context)
	{
		// Scale item width from design space
		itemWidth = Scene.scaleXRounded(205.0F);
		// Start at base offsets
		scrollX = baseX;
		scrollY = baseY;
		
		// Initialize runtime state
		reset();
	}

	// Reset scroll state
	public void reset()
	{
		// Reset scroll offsets
		scrollX = baseX;
		scrollY = baseY;
		// Clear flags
		released = false;
		dragged = false;
		// Clear fling/settle state
		remainingScroll = 0;
		speed = 0.0F;
		settling = false;
	}

	// Draw list items with scroll/snap animation
	public void draw(final Canvas canvas, final PackManager manager)
	{
		// One slot per pack plus the extra final slot.
		final int i = PackManager.packCount + 1;
		// Compute frame delta from speed and elapsed time
		float step = speed / 30.0F * Scene.getTimeMillis();
		// Draw page title
		if (!MainMenu.showHighScores)
			canvas.drawText("Game Packs", manager.titleX, manager.titleY, manager.titlePaint);
		else
			canvas.drawText("HighScores", manager.titleX, manager.titleY, manager.titlePaint);
		// Each frame, step is speed / 30 times Scene.getTimeMillis(). The fling first uses up
		// remainingScroll as long as the next position stays strictly between the last slot (baseX
		// - (i - 1) * itemWidth) and baseX. After that the list moves back 13 scaled pixels per
		// frame when out of range, or drifts 6 in step's direction when in range.
		if ((released) && (dragged))
		{
			// Apply scroll movement if within bounds
			if ((remainingScroll > 0) && (scrollX + step < baseX) && (scrollX + step > baseX - (i - 1) * itemWidth))
			{
				scrollX = Math.round(scrollX + step);
				// Only the size of the move counts down, so direction does not matter.
				remainingScroll -= Math.abs(step);
				settling = true;
			} else
			{
				// Move back inside bounds or keep drifting towards a slot
				if (scrollX > baseX)
					scrollX -= Scene.scaleXRounded(13.0F);
				else if (scrollX < baseX - (i - 1) * itemWidth)
					scrollX += Scene.scaleXRounded(13.0F);
				else if (step < 0.0F)
					scrollX = Math.round(scrollX - Scene.scaleXRounded(6.0F));
				else
					scrollX = Math.round(scrollX + Scene.scaleXRounded(6.0F));

				settling = true;
				// Slots lie at baseX - j * itemWidth; within 10 scaled pixels the list snaps,
				// clears the drag flags and selects slot j. Example at scale 1: itemWidth 205,
				// baseX 0 and scrollX -412 fall within 10 of -410, so slot 2 is selected.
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
		// Items are laid out left to right from scrollX, one itemWidth apart, and only those at
		// least partly on screen are drawn.
		int j = scrollX;
		for (int k = 0; k < i; k++)
		{
			// Draw visible items
			if ((j > 0 - manager.iconSpacingX) && (j < Scene.getScreenWidth()))
			{
				// The extra slot draws frame 4 only; packs cycle through frames 0 to 3 by index.
				if (k == PackManager.packCount)
				{
					BitmapCache.draw(canvas, manager.itemFrames[4], j, baseY, false);
				} else
				{
					// Draw pack icon and labels
					BitmapCache.draw(canvas, manager.itemFrames[k % 4], j, baseY, false);
					BitmapCache.draw(canvas, PackManager.packs[k].imageId, imageOffsetX + j, baseY + imageOffsetY, PackManager.headerX, PackManager.headerY, PackManager.packs[k].imageBounds.x, PackManager.packs[k].imageBounds.y, PackManager.packs[k].imageBounds.width, PackManager.packs[k].imageBounds.height, true);
					canvas.drawText(PackManager.packs[k].title, manager.iconSpacingX / 2 + j, baseY + nameOffsetY, manager.subtitlePaint);
					canvas.drawText(PackManager.packs[k].subtitle, manager.iconSpacingX / 2 + j, baseY + ratingOffsetY, manager.subtitlePaint);
					// A locked pack gets an overlay in place of its score, description and rating.
					if ((PackManager.packs[k].locked))
						BitmapCache.draw(canvas, PackManager.backIcon, j, baseY, manager.iconSpacingX, manager.iconSpacingY);
					else
					{
						canvas.drawText(PackManager.packs[k].totalScore + "", manager.iconSpacingX / 2 + j, baseY + countOffsetY, manager.stagePaint);
						canvas.drawText(PackManager.packs[k].description, manager.iconSpacingX / 2 + j, baseY + descOffsetY, manager.labelPaint);
						BitmapCache.draw(canvas, PackManager.starIcon, Scene.scaleXRounded(60.0F) + j, baseY + iconOffsetY, PackManager.buttonX, PackManager.buttonY, PackManager.packBounds.x, PackManager.packBounds.y, PackManager.packBounds.width, PackManager.packBounds.height, true);
						// The rating bar is clipped in proportion to rating out of 5; for example,
						// rating 3 with buttonX 100 draws it 60 pixels wide.
						BitmapCache.draw(canvas, PackManager.lockIcon, Scene.scaleXRounded(60.0F) + j, baseY + iconOffsetY, Math.round(PackManager.buttonX * PackManager.packs[k].rating / 5.0F), PackManager.buttonY, PackManager.levelBounds.x, PackManager.levelBounds.y, Math.round(PackManager.levelBounds.width * PackManager.packs[k].rating / 5.0F), PackManager.levelBounds.height, true);
					}
				}
			}

			j += itemWidth;
		}

		// The exit button is drawn last, on top of the list.
		MainMenuScene.exitButton.draw(canvas);
	}

	// Handle touch events
	public void handleTouch(final int x, final int y, final int event, final int width, final int height)
	{
		// Event code 6 records startX, and code 5 measures dragDelta from it.
		if (event == 6)
			startX = x;
		if (event == 5)
		{
			dragDelta = (x - startX);
			// k is 1, meaning a tap, unless the list was dragged more than 10 scaled pixels from
			// startX.
			int k = (dragged) && (Math.abs(dragDelta) > Scene.scaleXRounded(10.0F)) ? 0 : 1;
			// A tap counts only while not settling and only inside a width by height box whose
			// corner sits 10 scaled pixels up and left of baseX, baseY.
			if ((!settling) && (k != 0) && (baseX - Scene.scaleX(10.0F) < x) && (x < baseX - Scene.scaleX(10.0F) + width) && (baseY - Scene.scaleY(10.0F) < y) && (y < baseY - Scene.scaleY(10.0F) + height))
			{
				SoundManager.playSound(1);
				// A pack slot sets Scene state 2, or in high-score mode computes the pack's stars
				// and sets state 3. A locked pack only loads its image, and the extra slot shows
				// MoreGamesOverlay.
				if (MainMenuScene.getSelectedLevel() < PackManager.packCount)
				{
					if (PackManager.packs[MainMenuScene.getSelectedLevel()].locked)
					{
						BitmapCache.loadBitmap(PackManager.packs[MainMenuScene.getSelectedLevel()].imageId);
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
		// The exit button receives every event, tap or not.
		MainMenuScene.exitButton.onTouch(x, y, event);
	}

	// Handle motion events for scrolling
	public void onMotionEvent(final MotionEvent event)
	{
		// On press, a list resting at baseX selects slot 0, and the touch position and time are
		// recorded. If a fling was running, its remaining distance is dropped and speed becomes 5
		// with the same sign, so the snap still drifts that way.
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if (scrollX == baseX)
				MainMenuScene.setSelectedLevel(0);
			currentX = event.getX();
			lastX = event.getX();
			currentTime = System.currentTimeMillis();
			lastTime = System.currentTimeMillis();
			if (released)
			{
				remainingScroll = 0;
				speed = (speed / Math.abs(speed) * 5.0F);
				released = false;
			}
		}
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			// Lifting starts draw's settle logic; the sound plays only after a drag.
			released = true;
			if (dragged)
				SoundManager.playSound(3);
		}
		if (event.getAction() == MotionEvent.ACTION_MOVE)
		{
			currentX = event.getX();
			deltaX = (currentX - lastX);
			// Moves under 7 scaled pixels from the last accepted point are ignored, and lastX and
			// lastTime stay put, so small movements add up until they pass the threshold.
			if (Math.abs(deltaX) >= Scene.scaleXRounded(7.0F))
			{
				dragged = true;
				released = false;
				currentTime = System.currentTimeMillis();
				// The list follows the finger directly, then the distance and duration of the move
				// set a fling.
				scrollX = Math.round(scrollX + deltaX);
				elapsedMillis = (currentTime - lastTime);
				onFling(deltaX, elapsedMillis);
				lastX = currentX;
				lastTime = currentTime;
			}
		}

	}

	private void startFling(final int tier, final float delta)
	{
		// Tiers 2 and up carry the list on for (tier - 0.8) item widths, so tier 3 gives 2.2 *
		// itemWidth. speed takes its sign from delta and its size from the scaled frictionStep.
		if (tier >= 2)
			remainingScroll = ((tier - 0.8F) * itemWidth);
		else
			remainingScroll = 0;

		speed = (delta / Math.abs(delta) * Scene.scaleXRounded(frictionStep));
	}

	public void onFling(final float delta, final float elapsed)
	{
		// The rate is in pixels per second, so 30 pixels in 20 ms gives 1500, which is tier 3 with
		// step 18. A zero elapsed time gives an infinite rate, which the int cast turns into
		// Integer.MAX_VALUE, the top tier.
		speedPerSecond = (int) (Math.abs(delta) * 1000.0F / elapsed);
		// The thresholds 550, 1200, 1550 and 1800 split rates into tiers 1 to 5, and faster tiers
		// get larger speed steps.
		if (speedPerSecond < 550)
		{
			frictionStep = 6;
			startFling(1, delta);
		} else

		if (speedPerSecond < 1200)
		{
			frictionStep = 12;
			startFling(2, delta);
		} else

		if (speedPerSecond < 1550)
		{
			frictionStep = 18;
			startFling(3, delta);
		} else

		if (speedPerSecond < 1800)
		{
			frictionStep = 20;
			startFling(4, delta);
		} else
		{
			frictionStep = 25;
			startFling(5, delta);
		}
	}
}
