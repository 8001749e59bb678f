package com.ralrozo.game.wordswap;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.ralrozo.an.engine.MenuScreen;

import java.util.HashMap;

public class SoundManager {
	
	static SoundPool soundPool;
	static HashMap soundIds;
	
	//initialize sound pool
	public static void init(Context context){
		// At most two sounds play at once. init must run before loadSound or playSound.
		soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0); // create sound pool
		soundIds = new HashMap(); //hash table of sound ids
	}
	
	//load a sound for use
	public static void loadSound(int resourceId, Context context){
		soundIds.put(resourceId, soundPool.load(context, resourceId, 1));
	}
	
	//play a sound of given resource Id with given priority
	public static void playSound(int resourceId, int priority){
		if(MenuScreen.isSoundOn()) {
			// resourceId must have been loaded first, or unboxing the missing id throws.
			soundPool.play((Integer) soundIds.get(resourceId), 1, 1, priority, 0, 1f);
		}
	}
}
