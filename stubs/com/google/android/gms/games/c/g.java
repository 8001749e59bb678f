// Stand-in for Google Play games services (leaderboards), under the name the code calls.
package com.google.android.gms.games.c;

import android.app.Activity;
import android.content.Intent;

public class g {

	public static Intent a(Activity client) {
		return new Intent("com.ralrozo.an.games.SHOW_LEADERBOARDS");
	}
}
