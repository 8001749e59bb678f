// Stand-in for the maker's ad library: holds the interstitial listener interface GameView implements.
package com.ralrozo.an.adlibrary2;

public class IGT_Ad_IntsDataHelper {

	public interface IGT_IntsAdListener {
		void IntsAdClosed();
		void IntsAdDisplayed();
		void IntsBgScrClose();
		void IntsBgScrStart();
		void IntsStartUpAdSkiped();
	}
}
