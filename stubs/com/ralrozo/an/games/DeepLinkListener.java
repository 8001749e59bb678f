// Stand-in for the maker's game-services library: deep-link callback.
package com.ralrozo.an.games;

import android.app.Activity;

public interface DeepLinkListener {
	void onDeepLink(String deepLinkId, Activity activity);
}
