/*
 * Toggle handler that flips the sound setting: it reads whether sound is on, sets the opposite and
 * swaps the button image to match.
 */
package com.ralrozo.game.wordswap;

import com.ralrozo.an.engine.MenuButton;
import com.ralrozo.an.engine.MenuScreen;
import com.ralrozo.an.engine.ToggleListener2;

class SoundToggleListener implements ToggleListener2 {
	
final GameScreen gameScreen;

	//toggles sound on/off
	SoundToggleListener(GameScreen gameScreen)
	{
		this.gameScreen = gameScreen;
	}

	@Override
	public void onToggle(MenuButton menuButton, boolean checked) {
	
		// The checked argument is not read; the new value comes from MenuScreen.isSoundOn().
		if(!MenuScreen.isSoundOn()){
			MenuScreen.setSelectedChecked(true);
			menuButton.setImageAndBounds(R.drawable.g_on_off_btns_hd,0,0,180,256);
		}else{
			MenuScreen.setSelectedChecked(false);
			menuButton.setImageAndBounds(R.drawable.g_on_off_btns_hd,180,0,180,256);
		}
	}

}
