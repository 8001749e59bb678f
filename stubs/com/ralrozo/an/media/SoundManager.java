// Stand-in for the maker's game-services helper (Scene.soundManager): never signed in, shows no ad;
// scores and achievements are only logged.
package com.ralrozo.an.media;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.ralrozo.an.games.DeepLinkListener;
import com.ralrozo.an.games.GamesListener;

public class SoundManager {

	static final String TAG = "SoundManager";

	Activity activity;
	boolean enabled;
	GamesListener gamesListener;
	DeepLinkListener deepLinkListener;

	public SoundManager(Activity activity) {
		this.activity = activity;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setGamesListener(GamesListener listener) {
		gamesListener = listener;
	}

	public void setDeepLinkListener(DeepLinkListener listener) {
		deepLinkListener = listener;
	}

	public void onActivityStart(Activity activity) {
		this.activity = activity;
	}

	public void onActivityStop() {
	}

	public void handleActivityResult(int requestCode, int responseCode, Intent intent) {
	}

	// The games client: here the activity the helper works for.
	public Activity getClient() {
		return activity;
	}

	// An intent for ParseDeepLinkActivity carrying the link id as <host>:<id>.
	public Intent getDeepLinkIntent(String id, Activity activity, String host) {
		return new Intent(Intent.ACTION_VIEW, Uri.fromParts(host, id, null))
				.setClassName(activity, "com.ralrozo.game.wordswap.ParseDeepLinkActivity");
	}

	public void submitScore(String leaderboardId, long score) {
		Log.i(TAG, "submitScore " + leaderboardId + " " + score);
	}

	public void reportAchievement(String achievementId, boolean incremental, int steps) {
		Log.i(TAG, "reportAchievement " + achievementId + " " + incremental + " " + steps);
	}

	public void showInterstitial(String appName, Activity activity) {
	}

	public void hideAd() {
	}

	public void stopMusic() {
	}

	public void stop() {
	}

	public void pause() {
	}

	public void release() {
	}
}
