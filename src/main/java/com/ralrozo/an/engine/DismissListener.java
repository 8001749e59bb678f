/*
 * Button handler that sets Scene state 65 and screenState 302, then clears both LevelSelectScreen
 * popup flags.
 */
package com.ralrozo.an.engine;

class DismissListener implements ClickListener {

    final LevelSelectScreen owner;

    DismissListener(LevelSelectScreen parent) {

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
