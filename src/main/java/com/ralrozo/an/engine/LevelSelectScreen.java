/*
 * Shows the outcome screen for the selected level: pack texts, a rating bar, a star or fail panel,
 * buttons and a growing popup. loadConfig must run first. It fills every position, image, font and
 * color from '~'-separated lines, then builds the buttons and paints. Each frame, draw reads the
 * current pack and level from MainMenuScene and PackManager. handleTouch forwards touches to the
 * visible buttons while no overlay is up. The static flags showingPopup and loadingLevel are
 * shared with the listener classes and switch input over to onTouchUp, which either dismisses the
 * popup or opens the first level of the next pack.
 */
package com.ralrozo.an.engine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import java.io.BufferedReader;

public class LevelSelectScreen {

    /**
     * Set by beginLoading and cleared by a touch-up inside the popup or by the listeners. While it
     * is set, draw shows loadingImage and handleTouch ignores every button.
     */
    static boolean loadingLevel;
    /**
     * Full popup size in scaled pixels, read from the popup config line; drawPopup grows the
     * current size toward it.
     */
    static int popupWidth;
    static int popupHeight;
    /**
     * Takes precedence over loadingLevel in both draw and onTouchUp. It is cleared by the
     * listeners and by a touch-up inside the popup.
     */
    static boolean showingPopup;
    /**
     * Static because the static drawPopup uses it; each constructor call replaces it. Alpha 120 of
     * 255 darkens the screen without hiding it.
     */
    static Paint shadePaint;
    /**
     * Each button pairs with a Metrics spec filled by loadConfig; createButtons copies its image
     * id and scaled bounds into the button.
     */
    MenuButton nextButton;
    Metrics nextButtonSpec = new Metrics();
    MenuButton retryButton;
    Metrics retryButtonSpec = new Metrics();
    MenuButton adButton;
    Metrics adButtonSpec = new Metrics();
    MenuButton backButton;
    Metrics backButtonSpec = new Metrics();
    MenuButton closeButton;
    Metrics closeButtonSpec = new Metrics();
    Metrics starPanelSpec = new Metrics();
    Metrics starPanelFrameSpec = new Metrics();
    Metrics failPanelSpec = new Metrics();
    /**
     * Box values are read from the config without scaling, unlike the Metrics position and size
     * they are drawn with.
     */
    Box starPanelInsets = new Box();
    Box starPanelFrameInsets = new Box();
    Box failPanelInsets = new Box();

    /**
     * Text and bar anchors in scaled screen pixels; CENTER alignment makes x the middle of the
     * text. popupPos places the pack rating bar, not the popup, which resetPopupSize centers.
     */
    OffsetPair packNamePos = new OffsetPair(this);
    OffsetPair levelNumberPos = new OffsetPair(this);
    OffsetPair starRewardPos = new OffsetPair(this);
    OffsetPair starCountPos = new OffsetPair(this);
    OffsetPair packCountPos = new OffsetPair(this);
    OffsetPair statusPos = new OffsetPair(this);
    OffsetPair popupPos = new OffsetPair(this);
    OffsetPair completedPos = new OffsetPair(this);
    OffsetPair captionPos = new OffsetPair(this);

    /**
     * Each text style has a color, a Paint, a font asset name and a scaled size. loadConfig fills
     * the font, size and color, and applyPaints pushes them into the Paint made by the
     * constructor.
     */
    TripleValues headingColor = new TripleValues(this);
    Paint headingPaint;
    String headingFontFile;
    int headingSize;

    TripleValues levelNumberColor = new TripleValues(this);
    Paint levelNumberPaint;
    String levelNumberFontFile;
    int levelNumberSize;

    TripleValues starColor = new TripleValues(this);
    Paint starPaint;
    String starFontFile;
    int starSize;

    TripleValues packCountColor = new TripleValues(this);
    Paint packCountPaint;
    String packCountFontFile;
    int packCountSize;

    TripleValues statusColor = new TripleValues(this);
    Paint statusPaint;
    String statusFontFile;
    int statusSize;

    TripleValues completedColor = new TripleValues(this);
    Paint completedPaint;
    String completedFontFile;
    int completedSize;

    TripleValues captionColor = new TripleValues(this);
    Paint captionPaint;
    String captionFontFile;
    int captionSize;
    /**
     * Drawable resource id from getIdentifier, which returns 0 when no resource matches.
     */
    int backgroundImage;
    /**
     * Stars earned for this result, set by setStarCount and shown only in mode 0.
     */
    static int starCount;
    /**
     * 0 draws the star panel. Any other value draws the fail panel and the back button. Mode 1
     * also hides retry, lets back take touches and bumps the failure counter in setMode.
     */
    static int mode;
    /**
     * Animated popup size. resetPopupSize sets it to half of popupWidth and popupHeight, and
     * drawPopup grows it.
     */
    static int popupCurrentWidth;
    static int popupCurrentHeight;
    /**
     * Screen center from resetPopupSize, used both to draw the popup and to hit-test it in
     * onTouchUp.
     */
    static int popupCenterX;
    static int popupCenterY;
    /**
     * Static so the static drawPopup path can use it; draw passes loadingImage in as the argument
     * instead when loading.
     */
    static int popupImage;
    int loadingImage;

    /**
     * Only allocates the paints; fonts, colors and sizes stay at Paint defaults until loadConfig
     * ends with applyPaints. Resetting the static showingPopup hides any popup left by an earlier
     * instance.
     */
    public LevelSelectScreen(Context context) {

        shadePaint = new Paint();
        shadePaint.setColor(Color.BLACK);
        shadePaint.setAlpha(120);

        headingPaint = new Paint();
        levelNumberPaint = new Paint();
        starPaint = new Paint();
        packCountPaint = new Paint();
        statusPaint = new Paint();
        completedPaint = new Paint();
        captionPaint = new Paint();

        showingPopup = false;
    }

    /**
     * Needs the font names, sizes and colors from loadConfig; createFromAsset throws if a named
     * asset is missing. Color components go to Color.rgb as read, so they should lie in 0 to 255.
     */
    public void applyPaints(Context context) {

        headingPaint.setTypeface((Typeface.createFromAsset(context.getAssets(), headingFontFile)));
        levelNumberPaint.setTypeface((Typeface.createFromAsset(context.getAssets(), levelNumberFontFile)));
        packCountPaint.setTypeface((Typeface.createFromAsset(context.getAssets(), packCountFontFile)));
        starPaint.setTypeface((Typeface.createFromAsset(context.getAssets(), starFontFile)));
        statusPaint.setTypeface((Typeface.createFromAsset(context.getAssets(), statusFontFile)));
        completedPaint.setTypeface((Typeface.createFromAsset(context.getAssets(), completedFontFile)));
        captionPaint.setTypeface((Typeface.createFromAsset(context.getAssets(), captionFontFile)));
        headingPaint.setColor(Color.rgb(headingColor.red, headingColor.green, headingColor.blue));
        levelNumberPaint.setColor(Color.rgb(levelNumberColor.red, levelNumberColor.green, levelNumberColor.blue));
        packCountPaint.setColor(Color.rgb(packCountColor.red, packCountColor.green, packCountColor.blue));
        starPaint.setColor(Color.rgb(starColor.red, starColor.green, starColor.blue));
        statusPaint.setColor(Color.rgb(statusColor.red, statusColor.green, statusColor.blue));
        completedPaint.setColor(Color.rgb(completedColor.red, completedColor.green, completedColor.blue));
        captionPaint.setColor(Color.rgb(captionColor.red, captionColor.green, captionColor.blue));
        headingPaint.setTextSize(headingSize);
        levelNumberPaint.setTextSize(levelNumberSize);
        packCountPaint.setTextSize(packCountSize);
        starPaint.setTextSize(starSize);
        statusPaint.setTextSize(statusSize);
        completedPaint.setTextSize(completedSize);
        captionPaint.setTextSize(captionSize);
        headingPaint.setTextAlign(Paint.Align.CENTER);
        levelNumberPaint.setTextAlign(Paint.Align.CENTER);
        packCountPaint.setTextAlign(Paint.Align.CENTER);
        starPaint.setTextAlign(Paint.Align.CENTER);
        statusPaint.setTextAlign(Paint.Align.CENTER);
        completedPaint.setTextAlign(Paint.Align.CENTER);
        captionPaint.setTextAlign(Paint.Align.CENTER);
        headingPaint.setAntiAlias(true);
        levelNumberPaint.setAntiAlias(true);
        packCountPaint.setAntiAlias(true);
        starPaint.setAntiAlias(true);
        statusPaint.setAntiAlias(true);
        completedPaint.setAntiAlias(true);
        captionPaint.setAntiAlias(true);
    }

    /**
     * Call once per result, with pack and level already selected: every call with 1 increments and
     * stores the counter again. The key joins both indices as decimal text with a "_" between them,
     * e.g. pack 2, level 7 gives "LEVEL_FAILED_COUNT2_7".
     */
    public static void setMode(int m) {
        // Modes other than 1 only change what draw and handleTouch show.
        mode = m;
        if (mode == 1) {
            // Mode 1 is a failed level: bump and persist its failure counter
            PackManager.packs[MainMenuScene.getSelectedLevel()].levels[MainMenuScene.getPageIndex()].failedCount++;
            PackManager.scoreEditor.putInt("LEVEL_FAILED_COUNT" + MainMenuScene.getSelectedLevel() + "_" + MainMenuScene.getPageIndex(), PackManager.packs[MainMenuScene.getSelectedLevel()].levels[MainMenuScene.getPageIndex()].failedCount);
            PackManager.scoreEditor.commit();
        }
    }

    /**
     * draw reads this value every frame while mode is 0.
     */
    public static void setStarCount(int n) {
        starCount = n;
    }

    /**
     * Paints back to front: background, pack texts, rating bar, the mode's panel, the completion
     * line, the buttons, and finally any popup. Later items cover earlier ones.
     */
    public void draw(Canvas canvas) {

        BitmapCache.draw(canvas, backgroundImage, 0.0f, 0.0f, Scene.getScreenWidth(), Scene.getScreenHeight(), true);
        canvas.drawText(PackManager.packs[MainMenuScene.getSelectedLevel()].title, packNamePos.x, packNamePos.y, headingPaint);
        // The subtitle sits one headingSize below the title, so the line spacing equals the scaled
        // font size.
        canvas.drawText(PackManager.packs[MainMenuScene.getSelectedLevel()].subtitle, packNamePos.x, packNamePos.y + headingSize, headingPaint);
        // Page indices start at 0, so index 0 shows as "1".
        canvas.drawText("" + (MainMenuScene.getPageIndex() + 1), levelNumberPos.x, levelNumberPos.y, levelNumberPaint);
        canvas.drawText("" + PackManager.packs[MainMenuScene.getSelectedLevel()].totalScore, packCountPos.x, packCountPos.y, packCountPaint);
        float rating = PackManager.packs[MainMenuScene.getSelectedLevel()].rating;
        canvas.drawText(PackManager.packs[MainMenuScene.getSelectedLevel()].description, statusPos.x, statusPos.y, statusPaint);

        // Full-width background of the pack rating bar; the overlay below starts at the same
        // origin.
        BitmapCache.draw(canvas, PackManager.starIcon, (int) popupPos.x, (int) popupPos.y, PackManager.buttonX, PackManager.buttonY, PackManager.packBounds.x, PackManager.packBounds.y, PackManager.packBounds.width, PackManager.packBounds.height, true);

        // Overlay only the filled part, scaled to the rating out of 5
        if (rating > 0) {
            // Both widths use rating/5. With buttonX 200 and rating 3, the drawn width is
            // round(200 / 5.0 * 3) = 120, and round(levelBounds.width * 3 / 5.0) of the source
            // width is taken.
            BitmapCache.draw(canvas, PackManager.lockIcon, (int) popupPos.x, (int) popupPos.y, Math.round(PackManager.buttonX / 5.0f * rating), PackManager.buttonY, PackManager.levelBounds.x, PackManager.levelBounds.y, Math.round(PackManager.levelBounds.width * rating / 5.0f), PackManager.levelBounds.height, true);
        }

        if (mode == 0) {

            // The panel comes first, then the count and reward bar on it, then the frame over
            // them; reordering would hide or uncover parts.
            BitmapCache.draw(canvas, starPanelSpec.imageId, starPanelSpec.x, starPanelSpec.y, starPanelSpec.width, starPanelSpec.height, starPanelInsets.x, starPanelInsets.y, starPanelInsets.width, starPanelInsets.height, true);
            canvas.drawText("" + starCount, starCountPos.x, starCountPos.y, starPaint);

            // The reward is drawn at starRewardPos on the same fifths scale as the pack rating
            // bar.
            float reward = PackManager.starsForScore(starCount, PackManager.packs[MainMenuScene.getSelectedLevel()].stars);
            BitmapCache.draw(canvas, PackManager.starIcon, (int) starRewardPos.x, (int) starRewardPos.y, PackManager.buttonX, PackManager.buttonY, PackManager.packBounds.x, PackManager.packBounds.y, PackManager.packBounds.width, PackManager.packBounds.height, true);

            if (reward > 0) {

                BitmapCache.draw(canvas, PackManager.lockIcon, (int) starRewardPos.x, (int) starRewardPos.y, Math.round(PackManager.buttonX / 5.0f * reward), PackManager.buttonY, PackManager.levelBounds.x, PackManager.levelBounds.y, Math.round(PackManager.levelBounds.width * reward / 5.0f), PackManager.levelBounds.height, true);
            }

            // Drawn last in this branch so it lies over the panel and the reward bar.
            BitmapCache.draw(canvas, starPanelFrameSpec.imageId, starPanelFrameSpec.x, starPanelFrameSpec.y, starPanelFrameSpec.width, starPanelFrameSpec.height, starPanelFrameInsets.x, starPanelFrameInsets.y, starPanelFrameInsets.width, starPanelFrameInsets.height, true);
        } else {

            // Reached for any mode other than 0, so the back button is drawn then as well.
            BitmapCache.draw(canvas, failPanelSpec.imageId, failPanelSpec.x, failPanelSpec.y, failPanelSpec.width, failPanelSpec.height, failPanelInsets.x, failPanelInsets.y, failPanelInsets.width, failPanelInsets.height, true);

            backButton.draw(canvas);
        }
        // Counts levels with at least one star and prints that against the pack's levelCount, e.g.
        // "3  of  10 levels ".
        int levelsCompleted = countCompletedLevels(MainMenuScene.getSelectedLevel());
        canvas.drawText(new String(levelsCompleted + "  of  " + PackManager.packs[MainMenuScene.getSelectedLevel()].levelCount + " levels "), completedPos.x, completedPos.y, completedPaint);
        canvas.drawText("completed in this pack", captionPos.x, captionPos.y, captionPaint);

        // No "next" button on the very last level of the last pack
        if (!(MainMenuScene.getSelectedLevel() == PackManager.packCount - 1 && MainMenuScene.getPageIndex() == PackManager.packs[MainMenuScene.getSelectedLevel()].levelCount - 1)) {
            nextButton.draw(canvas);
        }

        // Retry is hidden in mode 1; handleTouch applies the same test, so a hidden button cannot
        // be pressed.
        if (mode != 1) {

        retryButton.draw(canvas);
        }
        // The ad and close buttons are drawn in every mode.
        adButton.draw(canvas);
        closeButton.draw(canvas);
        
        // The popup goes last so its shade covers the whole screen; showingPopup wins when both
        // flags are set.
        if (showingPopup) {
        	drawPopup(canvas, popupImage);
        }
        else if (loadingLevel) {
        	drawPopup(canvas, loadingImage);
        }        
        
    }
        
    /**
     * Draws one frame of the growing popup. The size drawn is the one from before this call's
     * growth step, so each update appears on the next frame.
     */
    public static void drawPopup(Canvas canvas, int image) {
    	
        // Translucent full-screen shade under the popup.
        canvas.drawRect(0, 0, Scene.getScreenWidth(),Scene.getScreenHeight(), shadePaint);
        // The top-left corner is the center minus half the current size, so the popup grows
        // outward from its center.
        BitmapCache.draw(canvas, image, popupCenterX-popupCurrentWidth / 2, popupCenterY-popupCurrentHeight / 2, popupCurrentWidth, popupCurrentHeight,  true);
        
        // Grow the popup each frame until it reaches its full size
        int diff = Math.round(Scene.getTimeMillis() * 0.2f);
        // For example, a value of 40 gives diff 8 before scaling. A result below 1 is forced to 1
        // and left unscaled, so the popup still grows.
        if (diff < 1) diff = 1;
        else diff = Scene.scaleXRounded(diff);
        // Width and height both grow by diff. With popupWidth 400, a start of 200 and diff 30, the
        // width runs 200, 230 … 380, 410, then snaps to 400 on the following call.
        if (popupCurrentWidth < popupWidth) popupCurrentWidth += diff;
        else popupCurrentWidth = popupWidth;
        if (popupCurrentHeight < popupHeight) popupCurrentHeight += diff;
        else popupCurrentHeight = popupHeight;
    }
    
    /**
     * Centers the popup and restarts it at half size, using integer halves (401 gives 200). It
     * must run after popupWidth and popupHeight are read.
     */
    private void resetPopupSize()
    {
        popupCenterX = Math.round(Scene.getScreenWidth() / 2.0f);
        popupCenterY = Math.round(Scene.getScreenHeight() / 2.0f);
        popupCurrentWidth = popupWidth / 2;
        popupCurrentHeight = popupHeight / 2;
    }

    /**
     * Returns how many levels of the pack have stars > 0, or 0 for a pack with no levels; the
     * index must lie within PackManager.packs.
     */
    public static int countCompletedLevels(int pack) {

        int levels = 0;

        for (int l = 0; l < PackManager.packs[pack].levels.length; l++) {

            if (PackManager.packs[pack].levels[l].stars > 0) levels++;
        }

        return levels;
    }

    // Reads '~'-separated config lines, skipping blank lines and "//" comments
    public void loadConfig(BufferedReader reader, Context context) {

        // Sections are read in a fixed order. A missing or short line, a non-number, or an image
        // name without '.' throws; the catch prints it, later fields stay unset, and createButtons
        // and applyPaints are not reached.
        try {

            String line;
            String delimiter = new String("~");
            String[] line_components;

            // Skips blank lines and lines starting with "//" in the first column; an indented "//"
            // line is parsed as data. At end of input line is null, and the split below throws.
            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // '~' has no special meaning in a regex, so split cuts on the literal character.
            line_components = line.split(delimiter);
            // The file name up to its first '.' is looked up as a drawable, so "bg.png" becomes
            // "bg".
            backgroundImage = context.getResources().getIdentifier(line_components[0].substring(0, line_components[0].indexOf('.')), "drawable", context.getPackageName());

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // Star panel: image~x~y~width~height~insetX~insetY~insetWidth~insetHeight. The first
            // four numbers are scaled to the screen; the insets are kept as read.
            line_components = line.split(delimiter);
            starPanelSpec.imageId = context.getResources().getIdentifier(line_components[0].substring(0, line_components[0].indexOf('.')), "drawable", context.getPackageName());
            starPanelSpec.x = Scene.scaleXRounded(Integer.parseInt(line_components[1]));
            starPanelSpec.y = Scene.scaleYRounded(Integer.parseInt(line_components[2]));
            starPanelSpec.width = Scene.scaleXRounded(Integer.parseInt(line_components[3]));
            starPanelSpec.height = Scene.scaleYRounded(Integer.parseInt(line_components[4]));
            starPanelInsets.x = Integer.parseInt(line_components[5]);
            starPanelInsets.y = Integer.parseInt(line_components[6]);
            starPanelInsets.width = Integer.parseInt(line_components[7]);
            starPanelInsets.height = Integer.parseInt(line_components[8]);

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // Fail panel, with the same nine fields as the star panel.
            line_components = line.split(delimiter);
            failPanelSpec.imageId = context.getResources().getIdentifier(line_components[0].substring(0, line_components[0].indexOf('.')), "drawable", context.getPackageName());
            failPanelSpec.x = Scene.scaleXRounded(Integer.parseInt(line_components[1]));
            failPanelSpec.y = Scene.scaleYRounded(Integer.parseInt(line_components[2]));
            failPanelSpec.width = Scene.scaleXRounded(Integer.parseInt(line_components[3]));
            failPanelSpec.height = Scene.scaleYRounded(Integer.parseInt(line_components[4]));
            failPanelInsets.x = Integer.parseInt(line_components[5]);
            failPanelInsets.y = Integer.parseInt(line_components[6]);
            failPanelInsets.width = Integer.parseInt(line_components[7]);
            failPanelInsets.height = Integer.parseInt(line_components[8]);

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // Pack name anchor x~y, scaled; draw puts the subtitle one line below it.
            line_components = line.split(delimiter);
            packNamePos.x = Scene.scaleXRounded(Integer.parseInt(line_components[0]));
            packNamePos.y = Scene.scaleYRounded(Integer.parseInt(line_components[1]));

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // Heading font: asset file name~size~red~green~blue. The size is scaled with the
            // horizontal factor; the colors are kept as read.
            line_components = line.split(delimiter);
            headingFontFile = line_components[0];
            headingSize = Scene.scaleXRounded(Integer.parseInt(line_components[1]));
            headingColor.red = Integer.parseInt(line_components[2]);
            headingColor.green = Integer.parseInt(line_components[3]);
            headingColor.blue = Integer.parseInt(line_components[4]);

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // Level number anchor x~y.
            line_components = line.split(delimiter);
            levelNumberPos.x = Scene.scaleXRounded(Integer.parseInt(line_components[0]));
            levelNumberPos.y = Scene.scaleYRounded(Integer.parseInt(line_components[1]));

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // Level number font, with the same five fields as the heading.
            line_components = line.split(delimiter);
            levelNumberFontFile = line_components[0];
            levelNumberSize = Scene.scaleXRounded(Integer.parseInt(line_components[1]));
            levelNumberColor.red = Integer.parseInt(line_components[2]);
            levelNumberColor.green = Integer.parseInt(line_components[3]);
            levelNumberColor.blue = Integer.parseInt(line_components[4]);

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // Star panel frame, with nine fields like the star panel; draw lays it over the panel
            // in mode 0.
            line_components = line.split(delimiter);
            starPanelFrameSpec.imageId = context.getResources().getIdentifier(line_components[0].substring(0, line_components[0].indexOf('.')), "drawable", context.getPackageName());
            starPanelFrameSpec.x = Scene.scaleXRounded(Integer.parseInt(line_components[1]));
            starPanelFrameSpec.y = Scene.scaleYRounded(Integer.parseInt(line_components[2]));
            starPanelFrameSpec.width = Scene.scaleXRounded(Integer.parseInt(line_components[3]));
            starPanelFrameSpec.height = Scene.scaleYRounded(Integer.parseInt(line_components[4]));
            starPanelFrameInsets.x = Integer.parseInt(line_components[5]);
            starPanelFrameInsets.y = Integer.parseInt(line_components[6]);
            starPanelFrameInsets.width = Integer.parseInt(line_components[7]);
            starPanelFrameInsets.height = Integer.parseInt(line_components[8]);

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // Anchor of the star count text.
            line_components = line.split(delimiter);
            starCountPos.x = Scene.scaleXRounded(Integer.parseInt(line_components[0]));
            starCountPos.y = Scene.scaleYRounded(Integer.parseInt(line_components[1]));

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // Star count font, with the same five fields as the heading.
            line_components = line.split(delimiter);
            starFontFile = line_components[0];
            starSize = Scene.scaleXRounded(Integer.parseInt(line_components[1]));
            starColor.red = Integer.parseInt(line_components[2]);
            starColor.green = Integer.parseInt(line_components[3]);
            starColor.blue = Integer.parseInt(line_components[4]);

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // Anchor of the reward bar shown in mode 0.
            line_components = line.split(delimiter);
            starRewardPos.x = Scene.scaleXRounded(Integer.parseInt(line_components[0]));
            starRewardPos.y = Scene.scaleYRounded(Integer.parseInt(line_components[1]));

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // Anchor of the pack's total score text.
            line_components = line.split(delimiter);
            packCountPos.x = Scene.scaleXRounded(Integer.parseInt(line_components[0]));
            packCountPos.y = Scene.scaleYRounded(Integer.parseInt(line_components[1]));

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // Font of the total score text.
            line_components = line.split(delimiter);
            packCountFontFile = line_components[0];
            packCountSize = Scene.scaleXRounded(Integer.parseInt(line_components[1]));
            packCountColor.red = Integer.parseInt(line_components[2]);
            packCountColor.green = Integer.parseInt(line_components[3]);
            packCountColor.blue = Integer.parseInt(line_components[4]);

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            line_components = line.split(delimiter);
            // Anchor of the pack description text.
            statusPos.x = Scene.scaleXRounded(Integer.parseInt(line_components[0]));
            statusPos.y = Scene.scaleYRounded(Integer.parseInt(line_components[1]));

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            line_components = line.split(delimiter);
            // Font of the description text.
            statusFontFile = line_components[0];
            statusSize = Scene.scaleXRounded(Integer.parseInt(line_components[1]));
            statusColor.red = Integer.parseInt(line_components[2]);
            statusColor.green = Integer.parseInt(line_components[3]);
            statusColor.blue = Integer.parseInt(line_components[4]);

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            line_components = line.split(delimiter);
            // popupPos anchors the pack rating bar in draw; resetPopupSize centers the popup
            // itself.
            popupPos.x = Scene.scaleXRounded(Integer.parseInt(line_components[0]));
            popupPos.y = Scene.scaleYRounded(Integer.parseInt(line_components[1]));

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            line_components = line.split(delimiter);
            // Anchor of the "N of M levels" line.
            completedPos.x = Scene.scaleXRounded(Integer.parseInt(line_components[0]));
            completedPos.y = Scene.scaleYRounded(Integer.parseInt(line_components[1]));

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            line_components = line.split(delimiter);
            // Font of the "N of M levels" line.
            completedFontFile = line_components[0];
            completedSize = Scene.scaleXRounded(Integer.parseInt(line_components[1]));
            completedColor.red = Integer.parseInt(line_components[2]);
            completedColor.green = Integer.parseInt(line_components[3]);
            completedColor.blue = Integer.parseInt(line_components[4]);

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            line_components = line.split(delimiter);
            // Anchor of the fixed "completed in this pack" caption.
            captionPos.x = Scene.scaleXRounded(Integer.parseInt(line_components[0]));
            captionPos.y = Scene.scaleYRounded(Integer.parseInt(line_components[1]));

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            line_components = line.split(delimiter);
            // Font of the caption.
            captionFontFile = line_components[0];
            captionSize = Scene.scaleXRounded(Integer.parseInt(line_components[1]));
            captionColor.red = Integer.parseInt(line_components[2]);
            captionColor.green = Integer.parseInt(line_components[3]);
            captionColor.blue = Integer.parseInt(line_components[4]);

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // Button lines hold only image~x~y~width~height, all scaled, in the order back, next,
            // retry, ad, close.
            line_components = line.split(delimiter);
            backButtonSpec.imageId = context.getResources().getIdentifier(line_components[0].substring(0, line_components[0].indexOf('.')), "drawable", context.getPackageName());
            backButtonSpec.x = Scene.scaleXRounded(Integer.parseInt(line_components[1]));
            backButtonSpec.y = Scene.scaleYRounded(Integer.parseInt(line_components[2]));
            backButtonSpec.width = Scene.scaleXRounded(Integer.parseInt(line_components[3]));
            backButtonSpec.height = Scene.scaleYRounded(Integer.parseInt(line_components[4]));

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            line_components = line.split(delimiter);
            nextButtonSpec.imageId = context.getResources().getIdentifier(line_components[0].substring(0, line_components[0].indexOf('.')), "drawable", context.getPackageName());
            nextButtonSpec.x = Scene.scaleXRounded(Integer.parseInt(line_components[1]));
            nextButtonSpec.y = Scene.scaleYRounded(Integer.parseInt(line_components[2]));
            nextButtonSpec.width = Scene.scaleXRounded(Integer.parseInt(line_components[3]));
            nextButtonSpec.height = Scene.scaleYRounded(Integer.parseInt(line_components[4]));

            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            line_components = line.split(delimiter);
            retryButtonSpec.imageId = context.getResources().getIdentifier(line_components[0].substring(0, line_components[0].indexOf('.')), "drawable", context.getPackageName());
            retryButtonSpec.x = Scene.scaleXRounded(Integer.parseInt(line_components[1]));
            retryButtonSpec.y = Scene.scaleYRounded(Integer.parseInt(line_components[2]));
            retryButtonSpec.width = Scene.scaleXRounded(Integer.parseInt(line_components[3]));
            retryButtonSpec.height = Scene.scaleYRounded(Integer.parseInt(line_components[4]));
            
            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            line_components = line.split(delimiter);
            adButtonSpec.imageId = context.getResources().getIdentifier(line_components[0].substring(0, line_components[0].indexOf('.')), "drawable", context.getPackageName());
            adButtonSpec.x = Scene.scaleXRounded(Integer.parseInt(line_components[1]));
            adButtonSpec.y = Scene.scaleYRounded(Integer.parseInt(line_components[2]));
            adButtonSpec.width = Scene.scaleXRounded(Integer.parseInt(line_components[3]));
            adButtonSpec.height = Scene.scaleYRounded(Integer.parseInt(line_components[4]));
            
            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            line_components = line.split(delimiter);
            closeButtonSpec.imageId = context.getResources().getIdentifier(line_components[0].substring(0, line_components[0].indexOf('.')), "drawable", context.getPackageName());
            closeButtonSpec.x = Scene.scaleXRounded(Integer.parseInt(line_components[1]));
            closeButtonSpec.y = Scene.scaleYRounded(Integer.parseInt(line_components[2]));
            closeButtonSpec.width = Scene.scaleXRounded(Integer.parseInt(line_components[3]));
            closeButtonSpec.height = Scene.scaleYRounded(Integer.parseInt(line_components[4]));
            
            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            // Popup: image~width~height. Both sizes use the horizontal scale factor, so the
            // on-screen aspect ratio matches the config numbers.
            line_components = line.split(delimiter);
            popupImage = context.getResources().getIdentifier(line_components[0].substring(0, line_components[0].indexOf('.')), "drawable", context.getPackageName());
            popupWidth = (Scene.scaleXRounded(Integer.parseInt(line_components[1])));
            popupHeight = (Scene.scaleXRounded(Integer.parseInt(line_components[2])));
            
            do {

                line = reader.readLine();
            }
            while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

            line_components = line.split(delimiter);
            // Only an image; the loading popup uses the same size and growth as the main popup.
            loadingImage = context.getResources().getIdentifier(line_components[0].substring(0, line_components[0].indexOf('.')), "drawable", context.getPackageName());            
            
            // Order matters: the popup size comes before resetPopupSize, the button specs before
            // createButtons, and the font data before applyPaints.
            resetPopupSize();
            
            createButtons(context);
            applyPaints(context);

        } catch (Exception e) {
            // Errors are only printed, so a broken config leaves a partly set screen instead of
            // passing an exception to the caller.
            e.printStackTrace();
        }
    }
    
    /**
     * Only raises loadingLevel. draw then shows loadingImage, buttons ignore touches, and a
     * touch-up inside the popup opens the next pack.
     */
    public static void beginLoading(Context context) {
    	loadingLevel = true;
    }

    /**
     * Needs the specs from loadConfig. Each call makes new buttons and listeners that replace the
     * old ones, and each listener gets this screen as owner.
     */
    public void createButtons(Context context) {
    	
        nextButton = new MenuButton(context, nextButtonSpec.imageId, 0);
        nextButton.setEnabled(true);
        nextButton.setBounds(nextButtonSpec.x, nextButtonSpec.y, nextButtonSpec.width, nextButtonSpec.height);
        nextButton.setClickListener(new LevelAdvanceListener(this));

        retryButton = new MenuButton(context, retryButtonSpec.imageId, 0);
        retryButton.setEnabled(true);
        retryButton.setBounds(retryButtonSpec.x, retryButtonSpec.y, retryButtonSpec.width, retryButtonSpec.height);
        retryButton.setClickListener(new DismissListener(this));

        adButton = new MenuButton(context, adButtonSpec.imageId, 0);
        adButton.setEnabled(true);
        adButton.setBounds(adButtonSpec.x, adButtonSpec.y, adButtonSpec.width, adButtonSpec.height);
        adButton.setClickListener(new AdDismissListener(this));

        backButton = new MenuButton(context, backButtonSpec.imageId, 0);
        backButton.setEnabled(true);
        backButton.setBounds(backButtonSpec.x, backButtonSpec.y, backButtonSpec.width, backButtonSpec.height);
        backButton.setClickListener(new ReturnToMenuListener(this));
        
        closeButton = new MenuButton(context, closeButtonSpec.imageId, 0);
        closeButton.setEnabled(true);
        closeButton.setBounds(closeButtonSpec.x, closeButtonSpec.y, closeButtonSpec.width, closeButtonSpec.height);
        closeButton.setClickListener(new CleanupListener(this));        
    }

    /**
     * Touches reach buttons only while no popup or loading overlay is up. The visibility tests
     * match draw, and x, y and index are forwarded unchanged.
     */
    public void handleTouch(int x, int y, int index) {

        if (!loadingLevel && !showingPopup) {
            if (!(MainMenuScene.getSelectedLevel() == PackManager.packCount - 1 && MainMenuScene.getPageIndex() == PackManager.packs[MainMenuScene.getSelectedLevel()].levelCount - 1)) {
                nextButton.onTouch(x, y, index);
            }

            if (mode != 1) {
                retryButton.onTouch(x, y, index);
            }

            adButton.onTouch(x, y, index);
            closeButton.onTouch(x, y, index);
            // Back is hit-tested only in mode 1.
            if (mode == 1) backButton.onTouch(x, y, index);
        }
    }

    /**
     * Hit-tests the current animated size, so early in the growth only a smaller central area
     * counts; the strict comparisons exclude the edges.
     */
    public void onTouchUp(android.view.MotionEvent e) {

    	// A tap released inside the popup dismisses it, or starts the next pack when loading
    	if(e.getAction()==MotionEvent.ACTION_UP
                && (e.getX()>(popupCenterX-popupCurrentWidth/2) && e.getX()<(popupCenterX+popupCurrentWidth/2) 
                && e.getY()>(popupCenterY-popupCurrentHeight/2) && e.getY()<(popupCenterY+popupCurrentHeight/2))) {
    			
    			if (showingPopup)
    			{
    				{
    					showingPopup=false;		    					
    				}
    			}else if (loadingLevel){
    				// LevelAdvanceListener calls beginLoading only after it checks that the next
    				// pack exists and is unlocked; this step adds 1 without checking again.
    				loadingLevel = false;
                    BitmapCache.showTooltip("Loading...");                
                    MainMenuScene.setSelectedLevel(MainMenuScene.getSelectedLevel() + 1);
                    MainMenuScene.setPageIndex(0);
                    Scene.setState(65);
                    FrameRenderer.screenState.value = 302;
    			}
                // Runs after any release inside the region, even with neither flag set, so the
                // next popup again starts at half size.
                resetPopupSize();
    		} 
    }
    /**
     * Loads the screen's six bitmaps, with the background at low quality; button images are not
     * part of this list.
     */
    public void loadImages() {

        BitmapCache.loadBitmapLowQuality(backgroundImage);
        BitmapCache.loadBitmap(starPanelSpec.imageId);
        BitmapCache.loadBitmap(starPanelFrameSpec.imageId);
        BitmapCache.loadBitmap(failPanelSpec.imageId);
        BitmapCache.loadBitmap(popupImage);
        BitmapCache.loadBitmap(loadingImage);
    }

    /**
     * Recycles the same ids that loadImages loads; call loadImages again before the next draw.
     */
    public void releaseImages() {

        BitmapCache.recycleBitmap(backgroundImage);
        BitmapCache.recycleBitmap(starPanelSpec.imageId);
        BitmapCache.recycleBitmap(starPanelFrameSpec.imageId);
        BitmapCache.recycleBitmap(failPanelSpec.imageId);
        BitmapCache.recycleBitmap(popupImage);
        BitmapCache.recycleBitmap(loadingImage);
    }
}
