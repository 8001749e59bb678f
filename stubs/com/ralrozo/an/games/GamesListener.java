// Stand-in for the maker's game-services library: sign-in and leaderboard/achievement callbacks.
package com.ralrozo.an.games;

public interface GamesListener {
	void onSignInSucceeded();
	void onSignInFailed();
	void showLeaderboards();
	void showAchievements();
}
