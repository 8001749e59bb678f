/*
 * Starts the real activity under Robolectric and then drives GameView by hand. Each frame moves
 * both clocks forward, draws into an off-screen bitmap and drains the main looper. Every touch is
 * followed by one frame, so the view has handled it before the caller asserts anything. launch()
 * must run before any frame, because it creates the surface and the canvas that frames draw into;
 * start() adds the wait for the menu scene. The static reflection helpers reach private fields of
 * the game code.
 */
package com.ralrozo.game.wordswap;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test driver: starts WordSwapActivity as Android does, runs GameView's frames on the test thread
 * as RenderThread does (Robolectric's surface gives RenderThread no canvas), and sends touches.
 */
public final class GameDriver {

	public ActivityController<WordSwapActivity> controller;
	public WordSwapActivity activity;
	public GameView view;
	public Bitmap screen;
	Canvas canvas;

	/** Launches the activity and runs frames until the loading screen has handed over to the menu. */
	public static GameDriver start() {
		GameDriver d = launch();
		// The scene stays null until loading finishes, and 30 s of wall clock bounds the wait.
		d.until(() -> d.view.scene != null, 30000);
		return d;
	}

	/** Launches the activity and gives GameView its surface, as Android does; no frame yet. */
	public static GameDriver launch() {
		GameDriver d = new GameDriver();
		// setup() takes the activity through create, start and resume.
		d.controller = Robolectric.buildActivity(WordSwapActivity.class).setup();
		d.activity = d.controller.get();
		d.view = d.activity.gameView;
		d.view.surfaceCreated(d.view.getHolder());
		// The bitmap uses the screen size the activity recorded, so frames draw at the game's own
		// size.
		d.screen = Bitmap.createBitmap((int) WordSwapActivity.screenWidth, (int) WordSwapActivity.screenHeight, Bitmap.Config.ARGB_8888);
		d.canvas = new Canvas(d.screen);
		return d;
	}

	/**
	 * One frame, about 20 ms after the last on Robolectric's clock and on the wall clock that
	 * GameView's frames are timed by, then the main looper's pending messages.
	 */
	public void frame() {
		// Robolectric's SystemClock and the real clock both move 20 ms, because timing code may
		// read either one.
		SystemClock.sleep(20);
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		// Drawing under the holder's lock keeps this frame from overlapping other code that locks
		// the same holder.
		synchronized (view.getHolder()) {
			view.drawFrame(canvas);
		}
		// Idling the main looper runs whatever the frame posted, such as dialogs, before the next
		// step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public void frames(int n) {
		for (int i = 0; i < n; i++) {
			frame();
		}
	}

	/** Runs frames until the condition holds; fails after timeoutMs. */
	public void until(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (!condition.getAsBoolean()) {
			// The deadline is checked before each frame, so a condition that never holds fails
			// with the timeout in its message.
			assertTrue("condition not reached in " + timeoutMs + " ms", System.currentTimeMillis() < end);
			frame();
		}
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The down time and the event time are both the current uptime. The event is recycled once
		// the view has handled it.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		view.onTouchEvent(e);
		e.recycle();
		frame();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Down, moves in five steps, up. */
	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 5; i++) {
			// Step i of 5 lies i/5 of the way along, so the last move lands on the end point.
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 5, y1 + (y2 - y1) * i / 5);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	public void back() {
		activity.onBackPressed();
		frame();
	}

	/** Reads a field that the code keeps private. */
	public static Object field(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	public static void setStatic(Class<?> c, String name, Object v) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		// The null target means only static fields can be set.
		f.set(null, v);
	}
}
