/*
 * Loads three sound effects named in the asset sound.txt into a shared SoundPool and plays them by
 * number. loadSounds opens the asset, creates the pool and hands the reader to loadSoundIds.
 * playSound needs both the pool and MenuScreen.packs to be loaded, since it checks the menu's
 * sound toggle first.
 */
package com.ralrozo.an.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SoundManager
{
	static SoundPool soundPool;

	static int firstSoundId;

	static int secondSoundId;

	static int thirdSoundId;

	public static void loadSounds(final Context context)
	{
		final AssetManager assets = context.getAssets();
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new InputStreamReader(assets.open("sound.txt")));
			// Up to two sounds play at once.
			soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
			// The reader is closed in the finally block whether or not loading succeeds.
			loadSoundIds(reader, context);
		} catch (final IOException e)
		{
			e.printStackTrace();
		} finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				} catch (final IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	public static void loadSoundIds(final BufferedReader reader, final Context context)
	{
		try
		{
			String line;
			// Skip blank lines and comments
			do
			{
				line = reader.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			// Each kept line is used as the raw resource name exactly as written, without
			// stripping an extension as MenuScreen does; getIdentifier returns 0 for an unknown
			// name.
			firstSoundId = soundPool.load(context, context.getResources().getIdentifier(line, "raw", context.getPackageName()), 1);
			do
			{
				line = reader.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			secondSoundId = soundPool.load(context, context.getResources().getIdentifier(line, "raw", context.getPackageName()), 1);
			do
			{
				line = reader.readLine();
			} while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
			thirdSoundId = soundPool.load(context, context.getResources().getIdentifier(line, "raw", context.getPackageName()), 1);
		} catch (final IOException e)
		{
			e.printStackTrace();
		}
	}

	public static void playSound(final int id)
	{
		// Numbers outside 1 to 3 play nothing. Each sound plays at full volume on both channels,
		// with priority 1, no loop and normal rate.
		if (MenuScreen.isSoundOn())
		{
			switch (id)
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
}
