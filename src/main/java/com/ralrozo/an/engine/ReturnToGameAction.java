/*
 * Click handler whose only effect is stopping music, and only when the scene has a sound manager.
 */
package com.ralrozo.an.engine;

 class ReturnToGameAction implements ClickListener {
	final MainMenuScene owner;


	 ReturnToGameAction(MainMenuScene screen) {
        owner = screen;
    }

    @Override
    public void onClick(MenuButton button) {

        if(Scene.getSoundManager()!=null)
            Scene.getSoundManager().stopMusic();

    }
}
