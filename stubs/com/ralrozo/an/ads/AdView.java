// Stand-in for the maker's cross-promotion ad view: it never loads an ad.
package com.ralrozo.an.ads;

import android.content.Context;
import android.graphics.Canvas;

public class AdView {

	public AdView(Context context) {
	}

	public void init(Context context, int x, int y, int width, int height, String url, int radius) {
	}

	public boolean isLoaded() {
		return false;
	}

	public void load(Context context) {
	}

	public void setScale(int scale) {
	}

	public void setBounds(int x, int y, int width, int height) {
	}

	public void update() {
	}

	public void draw(Canvas canvas) {
	}

	public void handleClick() {
	}
}
