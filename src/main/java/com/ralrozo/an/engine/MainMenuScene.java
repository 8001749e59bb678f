/*
 * A scene that draws and routes touches for several screens, chosen by the inherited getState().
 * State 0 is the main menu of image buttons, a spinner and an optional pulsing promo. State 2 is a
 * three-column grid of level cells for the pack at PackManager.packs[getSelectedLevel()]. States
 * 1, 3, 5, 6, 7 and 8 hand drawing and input to PackManager, MainMenu, OverlayAnimator or
 * LevelSelectScreen. The constructor reads one asset stream in which each reader consumes its own
 * section in a fixed order, then onLoad turns the parsed ids and bounds into buttons. onDraw also
 * sets the inherited active flag per state, and loadImages and releaseImages load and recycle the
 * bitmaps of this scene and its helpers as a pair.
 */
package com.ralrozo.an.engine;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This class represents the main menu screen.
 */
public class MainMenuScene extends Scene {
    /**
     * Read as the sixth field of the optionsBounds record and passed to the MenuButton constructor
     * of playButton.
     */
    private int optionsSpacing;
    /**
     * Sixth field of the helpBounds record, passed to the MenuButton constructor of optionsButton.
     */
    private int optionsGap;
    /**
     * Sixth field of the playBounds record, passed to the MenuButton constructor of helpButton.
     */
    private int helpGap;
    private int backgroundImageId;
    /**
     * Built in onLoad from playBounds and helpGap; a click runs ExitToStatusAction.
     */
    MenuButton helpButton;
    /**
     * Built from optionsBounds and optionsSpacing; a click runs ResetGameAction.
     */
    MenuButton playButton;
    /**
     * Built from helpBounds and optionsGap; a click runs ReloadGameAction.
     */
    MenuButton optionsButton;
    /**
     * Drawn once per level cell at rcellx/rcelly in drawLevelSelect.
     */
    private int gridImageId;
    private int levelImageId;
    /**
     * Drawn over each locked level cell, with footerPadding as its extra rectangle values.
     */
    private int cellImageId;
    private int footerImageId;
    /**
     * Static, so the value is shared by every instance; this class only stores and returns it.
     */
    static private int pageIndex;
    /**
     * Screen-scaled size of one level cell, used as the destination width and height of each level
     * button.
     */
    private static int cellWidth;
    private static int cellHeight;
    /**
     * Screen-scaled position of the grid image in the first cell; it advances by gridStepX and
     * gridStepY like the cell origin.
     */
    private int gridCellX;
    private int gridCellY;
    /**
     * Screen-scaled values used only as the two size arguments of BitmapCache.loadScaledBitmap for
     * the grid image.
     */
    private int labelX;
    private int labelY;
    /**
     * Origin of the first level cell and the offsets between columns and rows, all scaled at read
     * time.
     */
    int gridStartX;
    int gridStartY;
    int gridStepX;
    int gridStepY;
    /**
     * Label colour for unlocked level buttons.
     */
    Counters normalColor = new Counters(this);
    /**
     * Label colour for locked level buttons.
     */
    Counters selectedColor = new Counters(this);
    /**
     * Nine buttons, one per grid cell, created once in onLoad and repositioned every frame in
     * drawLevelSelect.
     */
    MenuButton[] levelButtons;
    LevelSelectScreen resultScreen;
    Metrics optionsBounds = new Metrics();
    Metrics helpBounds = new Metrics();
    /**
     * Static and replaced by each new instance's constructor, so it always refers to the panel
     * built by the latest instance.
     */
    static MainMenu menuPanel;
    Metrics playBounds = new Metrics();
    Metrics closeBounds = new Metrics();
    /**
     * Used as the index into PackManager.packs for the title, the level cells and the touch
     * handling of state 2.
     */
    static private int selectedLevel;
    PackManager gameData;
    /**
     * Vertical offset of the star strip inside a cell; buttonX and buttonY offset the level label
     * from the cell origin.
     */
    int iconY;
    int buttonX;
    int buttonY;
    /**
     * Must be set through setListener before state 0 is drawn, because drawMainMenu calls it
     * without a null check.
     */
    FrameRenderer listener;
    MenuButton closeButton;
    /**
     * Spinner centre in scaled screen units; effectScale is read unscaled.
     */
    float effectX;
    float effectY;
    float effectScale;
    Spinner spinner;
    /**
     * Unlike the other bounds, these are already scaled when read, so onLoad passes them to
     * setBounds as they are.
     */
    static Metrics exitButtonBounds = new Metrics();
    public static MenuButton exitButton;
    /**
     * Static paint built by initPaint and used for the pack title in drawLevelSelect; it is
     * center-aligned, so titleX is the horizontal centre of the title.
     */
    static Paint textPaint;
    static int titleX;
    static int titleY;
    String fontPath;
    int textSize;
    Counters textColor = new Counters(this);
    String levelName;
    int levelSize;
    /**
     * Four values passed after the cell's destination rectangle: normalPadding for unlocked cells,
     * selectedPadding for locked ones, footerPadding for the locked overlay image.
     */
    Box normalPadding = new Box();
    Box selectedPadding = new Box();
    Box footerPadding = new Box();
    private int titleImageId;
    boolean hasPromo;
    /**
     * Milliseconds of the last recorded promo click, read from preferences; 0 when none has been
     * stored.
     */
    long lastPromoClickTime;
    /**
     * Created only when the promo record says true, so it stays null otherwise; its bounds are
     * scaled at read time and x,y are the image centre.
     */
    Metrics promoBounds;
    int promoDelayHours;
    /**
     * Degrees kept in [0, 360), driving the promo's pulse.
     */
    float spinAngle;
    /**
     * Set only in the constructor, and only when both hasPromo and hasLink are true.
     */
    boolean promoDue;
    MenuButton moreGamesButton;
    Metrics moreGamesBounds = new Metrics();
    MenuButton rateButton;
    Metrics rateBounds = new Metrics();
    boolean hasLink;
    MenuButton linkButton;
    /**
     * Created only when hasLink is true; linkUrl is used as an app package name in the
     * constructor.
     */
    Metrics linkBounds;
    String linkUrl;
    String linkLabel;

    /**
     * Builds the helpers, fills them and this scene from the asset file, creates the buttons, then
     * decides once whether the promo is due.
     */
    public MainMenuScene(Context context) {
        super();
        // The inherited layer and inputHandler must exist before loadConfig, which feeds each of
        // them a section of the stream.
        this.layer = new MenuScreen();
        this.inputHandler = new OverlayAnimator();
        this.gameData = new PackManager(context);
        // Overwrites the static panel shared by all instances.
        menuPanel = new MainMenu(context);
        resultScreen = new LevelSelectScreen(context);
        SoundManager.loadSounds(context);
        // Must run after gameData, menuPanel, resultScreen, layer and inputHandler exist, because each
        // of them reads its own section from the same stream. It must also run before onLoad,
        // which builds buttons from the ids, bounds and hasLink flag read here.
        loadConfig(context);
        // Runs after loadConfig so that PackManager.loadLayout has already read its section.
        PackManager.loadPackInfo();
        onLoad(context);
        layer.onAttach(context);
        inputHandler.onAttach(context);
        // With the default 0, the elapsed time is the whole epoch time, so a promo that has never
        // been clicked is due at once.
        lastPromoClickTime = PackManager.scorePrefs.getLong("New App Link Clicked Time", 0L);
        // With either flag false, promoDue keeps its default false and the promo is never drawn.
        if (hasPromo && hasLink) {
            // The launch-intent lookup is non-null when an app with that package name is
            // installed, and then the promo is suppressed.
            boolean installed = context.getPackageManager().getLaunchIntentForPackage(linkUrl) != null;
            if (installed) {
                promoDue = false;
            } else {
                // Hours become milliseconds in long arithmetic before being compared with the long
                // elapsed time. For example, 24 hours gives 24*60*60*1000 = 86,400,000 ms. The
                // promo is due only once more than that has passed since the last recorded click.
                promoDue = (System.currentTimeMillis() - lastPromoClickTime) > ((((promoDelayHours) * 60L) * 60) * 1000);
            }
        }
        // Created last; drawMainMenu uses it every frame.
        this.spinner = new Spinner(context);
    }

    public void setListener(FrameRenderer listener) {
        this.listener = listener;
    }

    public static void setSelectedLevel(int l) {
        selectedLevel = l;
    }

    public static int getSelectedLevel() {
        return selectedLevel;
    }

    public static void setPageIndex(int l) {
        pageIndex = l;
    }

    public static int getPageIndex() {
        return pageIndex;
    }

    /**
     * Draws state 0 back to front: background, listener, buttons, spinner, close button, the two
     * overlay helpers, and finally the pulsing promo on top.
     */
    public void drawMainMenu(Canvas canvas, Context context) {
        BitmapCache.draw(canvas, backgroundImageId, 0.0F, 0.0F, getScreenWidth(), getScreenHeight(), true);
        this.listener.draw(canvas, getTimeMillis());
        playButton.draw(canvas);
        optionsButton.draw(canvas);
        helpButton.draw(canvas);
        // Same conditions as in handleTouch, so a hidden moreGames or rate button also gets no
        // touches.
        if (!MenuScreen.isTransitionPending()) {
            moreGamesButton.draw(canvas);
        }
        if (!OverlayAnimator.isFinished()) {
            rateButton.draw(canvas);
        }
        if (hasLink) {
            linkButton.draw(canvas);
        }
        spinner.rotate(canvas, effectX, effectY, effectScale, 3f);
        closeButton.draw(canvas);
        canvas.restore();
        // Both overlay helpers receive half the frame time.
        this.layer.drawFrame(canvas, getTimeMillis() / 2);
        this.inputHandler.drawFrame(canvas, getTimeMillis() / 2);
        // Advances 180 degrees per 1000 time units, so a 20 unit frame adds 3.6 degrees and a full
        // cycle takes 2000 units; the modulo keeps the angle below 360.
        spinAngle += 180.0F * getTimeMillis() / 1000;
        spinAngle %= 360.0F;
        // (1 + sin) / 4 runs from 0 to 0.5; at 90 degrees it is 0.5, so the promo is drawn at 1.5
        // times its size, and at 270 degrees at 1.0 times.
        float flicker = (float) (1.0 + Math.sin(Math.toRadians(spinAngle))) / 4F;
        if (promoDue) {
            if (hasLink) {
                drawCenteredImage(canvas, promoBounds.x, promoBounds.y, promoBounds.width, promoBounds.height, 1 + flicker, promoBounds.imageId);
            }
        }
    }

    public void drawGameData(Canvas canvas, Context context) {
        //General Game Data
        gameData.draw(canvas);
    }

    /**
     * Lays out levelCount cells left to right, three per row, for the selected pack, then draws
     * the exit button. levelCount must not exceed nine, the length of levelButtons.
     */
    public void drawLevelSelect(Canvas canvas, Context context) {
        int col = 0;
        int rx = gridStartX;
        int ry = gridStartY;
        int rcellx = gridCellX;
        int rcelly = gridCellY;
        BitmapCache.draw(canvas, titleImageId, 0.0F, 0.0F, getScreenWidth(), getScreenHeight(), true);
        // A custom title is used unless it is null or at most one character after trimming; a
        // custom title of "A" falls back to the standard title.
        String pname = PackManager.packs[getSelectedLevel()].customTitle;
        if ((pname == null) || (pname.trim().length() <= 1)) {
            pname = PackManager.packs[getSelectedLevel()].title;
        }
        canvas.drawText(pname, titleX, titleY, textPaint);
        for (int i = 0; i < PackManager.packs[getSelectedLevel()].levelCount; i++) {
            BitmapCache.draw(canvas, gridImageId, rcellx, rcelly, false);
            // The label position is the cell origin plus the configured buttonX, buttonY offset.
            levelButtons[i].setTextPosition(buttonX + rx, buttonY + ry);
            // Locked cells get the locked padding and colour plus the overlay image and no label;
            // unlocked cells get the normal padding, colour and label.
            if (PackManager.packs[getSelectedLevel()].levels[i].locked) {
                levelButtons[i].setSourceAndBounds(rx, ry, cellWidth, cellHeight,
                    selectedPadding.x, selectedPadding.y, selectedPadding.width, selectedPadding.height);
                levelButtons[i].draw(canvas);
                // setColor runs after draw; for unlocked cells it colours the label drawn by
                // drawLabel just after it.
                levelButtons[i].setColor(selectedColor.red, selectedColor.green, selectedColor.blue);
                BitmapCache.draw(canvas, cellImageId, rx, ry, cellWidth, cellHeight,
                    footerPadding.x, footerPadding.y, footerPadding.width, footerPadding.height);
            } else {
                levelButtons[i].setSourceAndBounds(rx, ry, cellWidth, cellHeight,
                    normalPadding.x, normalPadding.y, normalPadding.width, normalPadding.height);
                levelButtons[i].draw(canvas);
                levelButtons[i].setColor(normalColor.red, normalColor.green, normalColor.blue);
                levelButtons[i].drawLabel(canvas);
            }
            // Draws the full star background strip for the cell before the earned part is drawn
            // over it.
            BitmapCache.draw(canvas, PackManager.starIcon, rx, iconY + ry, PackManager.buttonX, PackManager.buttonY,
                PackManager.packBounds.x, PackManager.packBounds.y, PackManager.packBounds.width, PackManager.packBounds.height, true);
            // Stars out of five pick a share of both source and destination width. With
            // levelBounds.width 100, PackManager.buttonX 60 and 3 stars, wc is 60 and sx is 36.
            int wc = Math.round((PackManager.levelBounds.width / 5.0F) * PackManager.packs[getSelectedLevel()].levels[i].stars);
            int sx = Math.round((PackManager.buttonX / 5.0F) * PackManager.packs[getSelectedLevel()].levels[i].stars);
            // Zero stars give sx 0, raised to 1; as the next test needs more than 1, nothing is
            // drawn for 0 stars or for a width that rounds to 1.
            if (sx <= 0) {
                sx = 1;
            }
            if (sx > 1) {
                BitmapCache.draw(canvas, PackManager.lockIcon, rx, iconY + ry, sx, PackManager.buttonY,
                    PackManager.levelBounds.x, PackManager.levelBounds.y, wc, PackManager.levelBounds.height, true);
            }
            col++;
            // three cells per row
            if (col % 3 == 0) {
                col = 0;
                rx = gridStartX;
                ry += gridStepY;
                rcellx = gridCellX;
                rcelly += gridStepY;
            } else {
                rx += gridStepX;
                rcellx += gridStepX;
            }
        }
        exitButton.draw(canvas);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        if (!MoreGamesOverlay.isShowing()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                handleTouch(event.getX(), event.getY(), 6);
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                handleTouch(event.getX(), event.getY(), 5);
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
            }
            // getState() is read after handleTouch has run, so the raw event goes to the handler
            // matching the state at that point: the overlay helper for 5 and 6, PackManager for 1,
            // LevelSelectScreen for 3 and 7.
            if ((getState() == 6) || (getState() == 5)) {
                inputHandler.onTouchEvent(event);
            } else if (getState() == 1) {
                gameData.onTouchEvent(event);
            } else if ((getState() == 7) || (getState() == 3)) {
                resultScreen.onTouchUp(event);
            }
        }
    }

    /**
     * The state argument is the touch phase from onTouchEvent (6 for down, 5 for up), while the
     * switch picks the receivers by the scene's current state; states 4 and unknown states ignore
     * touches.
     */
    public void handleTouch(float x, float y, int state) {
        switch (getState()) {
            case 0:
                //main menu
                playButton.onTouch((int) x, (int) y, state);
                this.layer.onInput((int) x, (int) y, state);
                inputHandler.onInput((int) x, (int) y, state);
                helpButton.onTouch((int) x, (int) y, state);
                optionsButton.onTouch((int) x, (int) y, state);
                closeButton.onTouch((int) x, (int) y, state);
                if (hasLink) {
                    linkButton.onTouch((int) x, (int) y, state);
                }
                if (!OverlayAnimator.isFinished()) {
                    rateButton.onTouch((int) x, (int) y, state);
                }
                if (!MenuScreen.isTransitionPending()) {
                    moreGamesButton.onTouch((int) x, (int) y, state);
                }
                break;
            case 1:
                gameData.onTouchDown(x, y, state);
                break;
            // Always visits nine entries regardless of levelCount, so the selected pack needs at
            // least nine levels. Locked levels receive no touches.
            case 2:
                //level selector screen
                for (int i = 0; i < 9; i++) {
                    if (!PackManager.packs[getSelectedLevel()].levels[i].locked) {
                        levelButtons[i].onTouch((int) x, (int) y, state);
                    }
                }
                exitButton.onTouch((int) x, (int) y, state);
                break;
            // States 3 and 8 both go to the main menu panel; 5 and 6 only reach the exit button.
            case 3:
                menuPanel.onInput((int) x, (int) y, state);
                break;
            case 5:
                exitButton.onTouch((int) x, (int) y, state);
                break;
            case 6:
                exitButton.onTouch((int) x, (int) y, state);
                break;
            case 7:
                resultScreen.handleTouch((int) x, (int) y, state);
                break;
            case 8:
                menuPanel.onInput((int) x, (int) y, state);
                break;
            default:
                break;
        }
    }

    @Override
    public void onKey(int key) {
    }

    @Override
    public void onDraw(Canvas canvas, Context context) {
        switch (getState()) {
            case 0:
                //main menu
                drawMainMenu(canvas, context);
                break;
            case 1:
                drawGameData(canvas, context);
                break;
            case 2:
                //level selector screen
                drawLevelSelect(canvas, context);
                break;
            case 5:
                inputHandler.draw(canvas);
                break;
            case 6:
                inputHandler.drawOverlay(canvas, getTimeMillis() / 10);
                break;
            case 3:
                menuPanel.drawMenu(canvas);
                break;
            case 8:
                menuPanel.draw(canvas);
                break;
            case 7:
                resultScreen.draw(canvas);
                break;
            default:
                break;
        }
        if ((getState() == 2) || (getState() == 8)) {
            active = false;
        } else if ((getState() == 3) || (getState() == 7)) {
            if (LevelSelectScreen.loadingLevel || LevelSelectScreen.showingPopup) {
                active = true;
            } else {
                active = false;
            }
        } else {
            active = true;
        }
    }

    @Override
    public void onLoad(Context context) {
        playButton = new MenuButton(context, optionsBounds.imageId, this.optionsSpacing);
        optionsButton = new MenuButton(context, helpBounds.imageId, this.optionsGap);
        this.levelButtons = new MenuButton[9];
        // Each level button gets its index i, the level font and size, and a ShowMainMenuAction
        // click listener.
        for (int i = 0; i < 9; i++) {
            levelButtons[i] = new MenuButton(context, levelImageId, 0, i);
            levelButtons[i].setFont(context, levelName, levelSize);
            levelButtons[i].setEnabled(true);
            levelButtons[i].setClickListener(new ShowMainMenuAction(this));
        }
        playButton.setEnabled(true);
        playButton.setBounds(scaleXRounded(optionsBounds.x), scaleYRounded(optionsBounds.y),
            scaleXRounded(optionsBounds.width), scaleYRounded(optionsBounds.height));
        playButton.setClickListener(new ResetGameAction(this));
        optionsButton.setBounds(scaleXRounded(helpBounds.x), scaleYRounded(helpBounds.y),
            scaleXRounded(helpBounds.width), scaleYRounded(helpBounds.height));
        optionsButton.setEnabled(true);
        optionsButton.setClickListener(new ReloadGameAction(this));
        closeButton = new MenuButton(context, closeBounds.imageId, 0);
        closeButton.setBounds(scaleXRounded(closeBounds.x), scaleYRounded(closeBounds.y),
            scaleXRounded(closeBounds.width), scaleYRounded(closeBounds.height));
        closeButton.setEnabled(true);
        closeButton.setClickListener(new ShowInterstitialAction(this));
        moreGamesButton = new MenuButton(context, moreGamesBounds.imageId, 0);
        moreGamesButton.setBounds(scaleXRounded(moreGamesBounds.x), scaleYRounded(moreGamesBounds.y),
            scaleXRounded(moreGamesBounds.width), scaleYRounded(moreGamesBounds.height));
        moreGamesButton.setEnabled(true);
        moreGamesButton.setClickListener(new HideAdAction(this));
        rateButton = new MenuButton(context, rateBounds.imageId, 0);
        rateButton.setBounds(scaleXRounded(rateBounds.x), scaleYRounded(rateBounds.y),
            scaleXRounded(rateBounds.width), scaleYRounded(rateBounds.height));
        rateButton.setEnabled(true);
        rateButton.setClickListener(new ReturnToGameAction(this));
        helpButton = new MenuButton(context, playBounds.imageId, this.helpGap);
        helpButton.setEnabled(true);
        helpButton.setBounds(scaleXRounded(playBounds.x), scaleYRounded(playBounds.y),
            scaleXRounded(playBounds.width), scaleYRounded(playBounds.height));
        helpButton.setClickListener(new ExitToStatusAction(this));
        if (hasLink) {
            linkButton = new MenuButton(context, linkBounds.imageId, 0);
            linkButton.setBounds(scaleXRounded(linkBounds.x), scaleYRounded(linkBounds.y),
                scaleXRounded(linkBounds.width), scaleYRounded(linkBounds.height));
            linkButton.setEnabled(true);
            linkButton.setClickListener(new OpenAppLinkAction(this));
        }
        exitButton = new MenuButton(context, exitButtonBounds.imageId, 0);
        exitButton.setBounds(exitButtonBounds.x, exitButtonBounds.y,
            exitButtonBounds.width, exitButtonBounds.height);
        exitButton.setEnabled(true);
        exitButton.setClickListener(new MenuStateAction(this));
    }

    public void loadConfig(Context context) {
        // Each reader continues where the previous one stopped, so every section must hold exactly
        // the records its reader expects, in this order. An exception escaping any reader skips
        // the rest, including the close calls, and is discarded.
        try {
            InputStream is = context.getAssets().open("mmInfo.txt");
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            readMainConfig(br, context);
            gameData.loadLayout(br, context);
            readLevelConfig(br, context);
            resultScreen.loadConfig(br, context);
            menuPanel.loadData(br, context);
            this.layer.loadData(br, context);
            inputHandler.loadData(br, context);
            br.close();
            isr.close();
        } catch (Exception e) {
        }
    }

    /**
     * Reads twelve '~'-separated records: background, close, spinner, the three main buttons,
     * exit, more games, rate, menu-item selection, link and promo. Image names keep the text
     * before the first '.', e.g. "bg.png" becomes the drawable "bg". An error stops reading and is
     * only printed.
     */
    public void readMainConfig(BufferedReader br, Context context) {
        String separator = new String("~");
        String xmlString = null;
        try {
            // Skips blank lines and lines starting with "//"; at end of stream the null line makes
            // split throw, which ends the method.
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            String[] colours = xmlString.split(separator);
            String s = colours[0];
            // A name without '.' makes indexOf return -1 and substring throw, which stops the
            // remaining records.
            s = s.substring(0, s.indexOf('.'));
            backgroundImageId = context.getResources().getIdentifier(s, "drawable", context.getPackageName());
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            s = colours[0];
            s = s.substring(0, s.indexOf('.'));
            closeBounds.imageId = context.getResources().getIdentifier(s, "drawable", context.getPackageName());
            closeBounds.x = Integer.parseInt(colours[1]);
            closeBounds.y = Integer.parseInt(colours[2]);
            closeBounds.width = Integer.parseInt(colours[3]);
            closeBounds.height = Integer.parseInt(colours[4]);
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            // Position is scaled as an exact float; the third field is an unscaled scale factor.
            effectX = scaleXExact(Float.parseFloat(colours[0]));
            effectY = scaleYExact(Float.parseFloat(colours[1]));
            effectScale = Float.parseFloat(colours[2]);
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            s = colours[0];
            s = s.substring(0, s.indexOf('.'));
            optionsBounds.imageId = context.getResources().getIdentifier(s, "drawable", context.getPackageName());
            optionsBounds.x = Integer.parseInt(colours[1]);
            optionsBounds.y = Integer.parseInt(colours[2]);
            optionsBounds.width = Integer.parseInt(colours[3]);
            optionsBounds.height = Integer.parseInt(colours[4]);
            optionsSpacing = Integer.parseInt(colours[5]);
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            s = colours[0];
            s = s.substring(0, s.indexOf('.'));
            helpBounds.imageId = context.getResources().getIdentifier(s, "drawable", context.getPackageName());
            helpBounds.x = Integer.parseInt(colours[1]);
            helpBounds.y = Integer.parseInt(colours[2]);
            helpBounds.width = Integer.parseInt(colours[3]);
            helpBounds.height = Integer.parseInt(colours[4]);
            optionsGap = Integer.parseInt(colours[5]);
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            s = colours[0];
            s = s.substring(0, s.indexOf('.'));
            playBounds.imageId = context.getResources().getIdentifier(s, "drawable", context.getPackageName());
            playBounds.x = Integer.parseInt(colours[1]);
            playBounds.y = Integer.parseInt(colours[2]);
            playBounds.width = Integer.parseInt(colours[3]);
            playBounds.height = Integer.parseInt(colours[4]);
            helpGap = Integer.parseInt(colours[5]);
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            s = colours[0];
            s = s.substring(0, s.indexOf('.'));
            exitButtonBounds.imageId = context.getResources().getIdentifier(s, "drawable", context.getPackageName());
            // Scaled when read, unlike the close, options, help, play, more-games and rate bounds,
            // which onLoad scales.
            exitButtonBounds.x = scaleXRounded(Integer.parseInt(colours[1]));
            exitButtonBounds.y = scaleYRounded(Integer.parseInt(colours[2]));
            exitButtonBounds.width = scaleXRounded(Integer.parseInt(colours[3]));
            exitButtonBounds.height = scaleYRounded(Integer.parseInt(colours[4]));
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            s = colours[0];
            s = s.substring(0, s.indexOf('.'));
            moreGamesBounds.imageId = context.getResources().getIdentifier(s, "drawable", context.getPackageName());
            moreGamesBounds.x = Integer.parseInt(colours[1]);
            moreGamesBounds.y = Integer.parseInt(colours[2]);
            moreGamesBounds.width = Integer.parseInt(colours[3]);
            moreGamesBounds.height = Integer.parseInt(colours[4]);
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            s = colours[0];
            s = s.substring(0, s.indexOf('.'));
            rateBounds.imageId = context.getResources().getIdentifier(s, "drawable", context.getPackageName());
            rateBounds.x = Integer.parseInt(colours[1]);
            rateBounds.y = Integer.parseInt(colours[2]);
            rateBounds.width = Integer.parseInt(colours[3]);
            rateBounds.height = Integer.parseInt(colours[4]);
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            MenuItem.selectedButton = Integer.parseInt(colours[0]);
            MenuItem.selectedPack = Integer.parseInt(colours[1]);
            // parseBoolean is true only for "true" in any case; the fourth field is read only
            // then.
            boolean isSelected = Boolean.parseBoolean(colours[2]);
            MenuItem.setActive(isSelected);
            if (isSelected) {
                MenuItem.selectedIndex = Integer.parseInt(colours[3]);
            }
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            // When false, only the first field is needed and the link fields stay unset.
            hasLink = Boolean.parseBoolean(colours[0]);
            if (hasLink) {
                linkBounds = new Metrics();
                s = colours[1];
                s = s.substring(0, s.indexOf('.'));
                linkBounds.imageId = context.getResources().getIdentifier(s, "drawable", context.getPackageName());
                linkBounds.x = Integer.parseInt(colours[2]);
                linkBounds.y = Integer.parseInt(colours[3]);
                linkBounds.width = Integer.parseInt(colours[4]);
                linkBounds.height = Integer.parseInt(colours[5]);
                linkUrl = colours[6];
                linkLabel = colours[7];
            }
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            // The promo record needs seven fields when true: image, scaled centre and size, and
            // the delay in hours.
            hasPromo = Boolean.parseBoolean(colours[0]);
            if (hasPromo) {
                promoBounds = new Metrics();
                s = colours[1];
                s = s.substring(0, s.indexOf('.'));
                promoBounds.imageId = context.getResources().getIdentifier(s, "drawable", context.getPackageName());
                promoBounds.x = scaleXRounded(Integer.parseInt(colours[2]));
                promoBounds.y = scaleYRounded(Integer.parseInt(colours[3]));
                promoBounds.width = scaleXRounded(Integer.parseInt(colours[4]));
                promoBounds.height = scaleYRounded(Integer.parseInt(colours[5]));
                promoDelayHours = Integer.parseInt(colours[6]);
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reads eleven records for the level-select screen: title image, title position, title font,
     * level font, grid image, grid origin and step, cell size, icon and label offsets, label
     * colours, and three image-plus-padding records; then builds the title paint.
     */
    public void readLevelConfig(BufferedReader br, Context context) {
        String separator = new String("~");
        String xmlString = null;
        try {
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            String[] colours = xmlString.split(separator);
            String s = colours[0];
            s = s.substring(0, s.indexOf('.'));
            titleImageId = context.getResources().getIdentifier(s, "drawable", context.getPackageName());
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            titleX = scaleXRounded(Integer.parseInt(colours[0]));
            titleY = scaleYRounded(Integer.parseInt(colours[1]));
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            fontPath = colours[0];
            // Text size is scaled by the horizontal factor only.
            textSize = scaleXRounded(Integer.parseInt(colours[1]));
            textColor.red = Integer.parseInt(colours[2]);
            textColor.green = Integer.parseInt(colours[3]);
            textColor.blue = Integer.parseInt(colours[4]);
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            levelName = colours[0];
            levelSize = scaleXRounded(Integer.parseInt(colours[1]));
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            s = colours[0];
            s = s.substring(0, s.indexOf('.'));
            gridImageId = context.getResources().getIdentifier(s, "drawable", context.getPackageName());
            gridCellX = scaleXRounded(Integer.parseInt(colours[1]));
            gridCellY = scaleYRounded(Integer.parseInt(colours[2]));
            labelX = scaleXRounded(Integer.parseInt(colours[3]));
            labelY = scaleYRounded(Integer.parseInt(colours[4]));
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            gridStartX = scaleXRounded(Integer.parseInt(colours[0]));
            gridStartY = scaleYRounded(Integer.parseInt(colours[1]));
            gridStepX = scaleXRounded(Integer.parseInt(colours[2]));
            gridStepY = scaleYRounded(Integer.parseInt(colours[3]));
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            cellWidth = scaleXRounded(Integer.parseInt(colours[0]));
            cellHeight = scaleYRounded(Integer.parseInt(colours[1]));
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            iconY = scaleYRounded(Integer.parseInt(colours[0]));
            buttonX = scaleXRounded(Integer.parseInt(colours[1]));
            buttonY = scaleYRounded(Integer.parseInt(colours[2]));
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            // The first three values are the unlocked colour, the last three the locked colour.
            normalColor.red = Integer.parseInt(colours[0]);
            normalColor.green = Integer.parseInt(colours[1]);
            normalColor.blue = Integer.parseInt(colours[2]);
            selectedColor.red = Integer.parseInt(colours[3]);
            selectedColor.green = Integer.parseInt(colours[4]);
            selectedColor.blue = Integer.parseInt(colours[5]);
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            s = colours[0];
            s = s.substring(0, s.indexOf('.'));
            levelImageId = context.getResources().getIdentifier(s, "drawable", context.getPackageName());
            normalPadding.x = Integer.parseInt(colours[1]);
            normalPadding.y = Integer.parseInt(colours[2]);
            normalPadding.width = Integer.parseInt(colours[3]);
            normalPadding.height = Integer.parseInt(colours[4]);
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            s = colours[0];
            s = s.substring(0, s.indexOf('.'));
            footerImageId = context.getResources().getIdentifier(s, "drawable", context.getPackageName());
            selectedPadding.x = Integer.parseInt(colours[1]);
            selectedPadding.y = Integer.parseInt(colours[2]);
            selectedPadding.width = Integer.parseInt(colours[3]);
            selectedPadding.height = Integer.parseInt(colours[4]);
            do {
                xmlString = br.readLine();
            } while ((xmlString != null) && ((xmlString.trim().length() == 0) || (xmlString.startsWith("//"))));
            colours = xmlString.split(separator);
            s = colours[0];
            s = s.substring(0, s.indexOf('.'));
            cellImageId = context.getResources().getIdentifier(s, "drawable", context.getPackageName());
            footerPadding.x = Integer.parseInt(colours[1]);
            footerPadding.y = Integer.parseInt(colours[2]);
            footerPadding.width = Integer.parseInt(colours[3]);
            footerPadding.height = Integer.parseInt(colours[4]);
            // Runs only when every record above parsed, so a failure leaves textPaint as it was.
            initPaint(context);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * fontPath is an asset path loaded as a Typeface. The shadow has a radius and offset of one
     * scaled unit in black.
     */
    public void initPaint(Context context) {
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.rgb(textColor.red, textColor.green, textColor.blue));
        AssetManager assets = context.getAssets();
        Typeface font = Typeface.createFromAsset(assets, fontPath);
        textPaint.setTypeface(font);
        textPaint.setShadowLayer(scaleXRounded(1), scaleXRounded(1), scaleYRounded(1), Color.BLACK);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(textSize);
    }

    /**
     * The promo bitmap is loaded only when both flags are set, the only case in which promoDue can
     * be true. Background and title use the low-quality loader.
     */
    public void loadImages() {
        BitmapCache.loadBitmapLowQuality(backgroundImageId);
        if (hasPromo && hasLink) {
            BitmapCache.loadBitmap(promoBounds.imageId);
        }
        BitmapCache.loadBitmapLowQuality(titleImageId);
        BitmapCache.loadScaledBitmap(gridImageId, labelX, labelY);
        this.layer.init();
        inputHandler.resume();
        menuPanel.loadImages();
        gameData.loadBitmaps();
        resultScreen.loadImages();
    }

    /**
     * Recycles the same ids loadImages loaded and lets each helper release its own images.
     */
    public void releaseImages() {
        BitmapCache.recycleBitmap(backgroundImageId);
        BitmapCache.recycleBitmap(titleImageId);
        BitmapCache.recycleBitmap(gridImageId);
        if (hasPromo && hasLink) {
            BitmapCache.recycleBitmap(promoBounds.imageId);
        }
        this.layer.resume();
        inputHandler.dispose();
        menuPanel.releaseImages();
        gameData.releaseBitmaps();
        resultScreen.releaseImages();
    }

    /**
     * z scales the image about its centre. With x 100, width 40 and z 1.5, the scaled width is 60,
     * left is 70 and right is 130.
     */
    private void drawCenteredImage(Canvas canvas, float x, float y, float width, float height, float z, int imgId) {
        RectF rect = new RectF();
        float scaledWidth = width * z;
        float scaledHeight = height * z;
        rect.left = (x - (scaledWidth / 2));
        rect.top = (y - (scaledHeight / 2));
        rect.right = rect.left + (scaledWidth);
        rect.bottom = rect.top + (scaledHeight);
        BitmapCache.draw(canvas, imgId, rect.left, rect.top, rect.width(), rect.height(), true);
    }

}
