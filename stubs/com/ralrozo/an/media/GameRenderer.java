// Stand-in for the maker's ad panel engine (Scene.engine): keeps its shown/paused state and has no view.
package com.ralrozo.an.media;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class GameRenderer {

	public boolean shown;
	public boolean paused;
	Activity activity;

	public GameRenderer() {
	}

	public void init(Context context, int maxCachedEffects, int maxCachedMusic, int density, int densityDpi) {
	}

	public void show() {
		shown = true;
	}

	public void hide() {
		shown = false;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void onAdFinished() {
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public View getAdView() {
		return null;
	}

	public ViewGroup.LayoutParams getAdParams() {
		return null;
	}
}
