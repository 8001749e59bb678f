// Stand-in for the maker's game-services library: game services are not available here.
package com.ralrozo.an.games;

public class GameServices {

	public static boolean isEnabled() {
		return false;
	}
}
