/*
 * Handles the next button. It moves to the following level of the selected pack, or at a pack's
 * last level asks to open the next pack. A locked target only shows a tooltip and changes nothing.
 * An unlocked next pack only raises the loading flag; the switch itself happens later, in
 * LevelSelectScreen.onTouchUp.
 */
package com.ralrozo.an.engine;

class LevelAdvanceListener implements ClickListener {

    final LevelSelectScreen owner;

    LevelAdvanceListener(LevelSelectScreen parent) {

        owner = parent;
    }

    @Override
    public void onClick(MenuButton source) {

        // getSelectedLevel() indexes packs and getPageIndex() indexes levels. For example, page 4
        // of a 5-level pack is the last, so the else branch is tried.
        if (MainMenuScene.getPageIndex() < PackManager.packs[MainMenuScene.getSelectedLevel()].levels.length - 1) {

            if (PackManager.packs[MainMenuScene.getSelectedLevel()].levels[MainMenuScene.getPageIndex() + 1].locked) {
                BitmapCache.showTooltip("Complete the current level to unlock");
                return;
            }

            MainMenuScene.setPageIndex(MainMenuScene.getPageIndex() + 1);
        }
        else if (MainMenuScene.getSelectedLevel() < PackManager.packCount - 1) {

            if (!PackManager.packs[MainMenuScene.getSelectedLevel() + 1].locked) {

                LevelSelectScreen.beginLoading(source.context);
                return;
            }
            else {

                BitmapCache.showTooltip("The pack you are trying to open is Locked. Complete the current level to unlock...");
                return;
            }
        }

        {

            // Starts the level now selected: the next one in this pack.
            Scene.setState(65);
            FrameRenderer.screenState.value = 302;
            LevelSelectScreen.showingPopup = false;
        }
    }
}
