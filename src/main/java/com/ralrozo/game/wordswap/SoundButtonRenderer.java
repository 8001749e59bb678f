package com.ralrozo.game.wordswap;

import com.ralrozo.an.engine.ClickListener;
import com.ralrozo.an.engine.MenuButton;
import com.ralrozo.an.engine.MenuScreen;
import com.ralrozo.an.engine.Scene;

/**
 * Click handler that syncs GameScreen's sound toggle with the current sound setting, updating both
 * its checked state and its image, then switches Scene to state 68.
 */
class SoundButtonRenderer implements ClickListener {
	
	final GameScreen gameScreen;
	
	SoundButtonRenderer(GameScreen gameScreen) {
		this.gameScreen = gameScreen;
	}
	
	@Override
	public void onClick(MenuButton menuButton) {
		
    	if(MenuScreen.isSoundOn()){
    		gameScreen.soundToggle.setChecked(true);
    		// The sheet holds two 180x256 cells side by side: the cell at x 0 is shown when sound
    		// is on, and the one at x 180 when it is off.
    		gameScreen.soundToggle.setImageAndBounds(R.drawable.g_on_off_btns_hd, 0, 0, 180, 256);
    	}else{
    		gameScreen.soundToggle.setChecked(false);
    		gameScreen.soundToggle.setImageAndBounds(R.drawable.g_on_off_btns_hd, 180, 0, 180, 256);
    	}
		
		Scene.setState(68);
	}
}
