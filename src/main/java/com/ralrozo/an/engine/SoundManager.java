package com.ralrozo.an.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.SoundPool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SoundManager
{
	static SoundPool soundPool;

	static int firstSoundId;

	static int secondSoundId;

	static int thirdSoundId;

	public static void loadSounds(final Context arg2)
	{
		final AssetManager localAssetManager = arg2.getAssets();
		BufferedReader localBufferedReader = null;
		try
		{
			final InputStream localInputStream = localAssetManager.open("sound.txt");
			final InputStreamReader localInputStreamReader = new InputStreamReader(localInputStream);
			localBufferedReader = new BufferedReader(localInputStreamReader);
			// SoundPool(2, 3, 0) allows up to two streams at once on stream type 3, STREAM_MUSIC.
			soundPool = new SoundPool(2, 3, 0);
			loadSoundIds(localBufferedReader, arg2);
		} catch (final IOException localIOException)
		{
			localIOException.printStackTrace();
		} finally
		{
			if (localBufferedReader != null)
			{
				try
				{
					localBufferedReader.close();
				} catch (final IOException localIOException)
				{
					localIOException.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads three raw resource names in order, skipping blank and // lines. Their order fixes ids
	 * 1, 2 and 3 for playSound.
	 */
	public static void loadSoundIds(final BufferedReader arg2, final Context arg3)
	{
		try
		{
			String line;
			// Skip blank lines and comments
			do
			{
				line = arg2.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			firstSoundId = soundPool.load(arg3, arg3.getResources().getIdentifier(line, "raw", arg3.getPackageName()), 1);
			do
			{
				line = arg2.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			secondSoundId = soundPool.load(arg3, arg3.getResources().getIdentifier(line, "raw", arg3.getPackageName()), 1);
			do
			{
				line = arg2.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			thirdSoundId = soundPool.load(arg3, arg3.getResources().getIdentifier(line, "raw", arg3.getPackageName()), 1);
		} catch (final IOException localIOException)
		{
			localIOException.printStackTrace();
		}
	}

	public static void playSound(final int arg0)
	{
		// Every sound depends on the sound toggle entry; ids other than 1 to 3 play nothing.
		if (MenuScreen.isSoundOn())
		{
			switch (arg0)
			{
				case 1:
					soundPool.play(firstSoundId, 1.0F, 1.0F, 1, 0, 1.0F);
					break;
				case 2:
					soundPool.play(secondSoundId, 1.0F, 1.0F, 1, 0, 1.0F);
					break;
				case 3:
					soundPool.play(thirdSoundId, 1.0F, 1.0F, 1, 0, 1.0F);
					break;

			}

		}
	}

	// End of SoundManager class
}
