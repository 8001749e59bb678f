/*
 * Button handler with the same steps as DismissListener: Scene state 65, screenState 302, and both
 * popup flags cleared.
 */
package com.ralrozo.an.engine;

class ReturnToMenuListener implements ClickListener {

    final LevelSelectScreen owner;

    ReturnToMenuListener(LevelSelectScreen parent) {

        owner = parent;
    }

    @Override
    public void onClick(MenuButton source) {

        Scene.setState(65);
        FrameRenderer.screenState.value = 302;
        LevelSelectScreen.showingPopup = false;
        LevelSelectScreen.loadingLevel = false;
    }
}
