/*
 * Drives one launched game through fixed frame counts, then waits for its first scene, calling
 * shot after each stage. shot always logs the Scene state, and saves GameDriver's screen bitmap as
 * a PNG named for the stage only when real pixels are drawn.
 */
package com.ralrozo.game.wordswap;

import android.graphics.Bitmap;

import com.ralrozo.an.engine.Scene;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): launches WordSwapActivity with Robolectric as the Android host, runs
 * its frames as RenderThread does, and writes what the screen shows to target/screens/*.png.
 * Not named *Test, so a plain `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Only the NATIVE graphics mode fills the bitmap with real drawing; in any other mode the
		// run still logs each state but writes no files.
		boolean pixels = "NATIVE".equals(System.getProperty("robolectric.graphicsMode"));
		File dir = new File("target/screens");
		dir.mkdirs();
		GameDriver d = GameDriver.launch();
		d.frames(15);
		shot(d, dir, "1-loading", pixels);
		d.frames(40);
		shot(d, dir, "2-loading", pixels);
		// The first two shots come after fixed frame counts, so they show whatever loading has
		// reached by then. This one waits instead, until GameView has its first scene.
		d.until(() -> d.view.scene != null, 60000);
		d.frames(30);
		shot(d, dir, "3-main-menu", pixels);
	}

	private static void shot(GameDriver d, File dir, String name, boolean pixels) throws Exception {
		System.out.println("screen " + name + ": state " + Scene.getState());
		if (pixels) {
			File f = new File(dir, name + ".png");
			try (FileOutputStream out = new FileOutputStream(f)) {
				// PNG is lossless, so Android ignores the quality value of 100 here.
				d.screen.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("wrote " + f.getPath());
		}
	}
}
