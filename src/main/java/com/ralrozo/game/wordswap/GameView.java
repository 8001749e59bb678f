/*
 * Runs the game's view: drawFrame times each frame, draws LoadingScreen until loading and the
 * intro are done, then applies any pending scene switch, updates and draws the current scene, and
 * sleeps when Scene reports it inactive. Touches wake a sleeping render thread and go to
 * CrossPromo and the current scene. The static tiles board, two rows of four CellState, is driven
 * through draw: updateLogic starts the next step only while waiting is false, and drawTiles slides
 * tiles and counts arrivals to clear it. First a misplaced value is carried along row 1 and
 * swapped across, then rows are sorted by adjacent swaps; each sorted row plays a blast, and the
 * second rebuilds the board. initGame must run before the first non-loading frame, since it
 * creates random, tiles and both scenes and clears isLoading.
 */
package com.ralrozo.game.wordswap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.adlibrary2.IGT_Ad_IntsDataHelper.IGT_IntsAdListener;
import com.ralrozo.an.engine.BitmapCache;
import com.ralrozo.an.engine.FrameRenderer;
import com.ralrozo.an.engine.MainMenuScene;
import com.ralrozo.an.engine.Scene;

import java.util.Random;

/**
 * Hosts the loading screen, the switch between mainMenu and gameScreen, and the two-row tile
 * sorting animation driven through draw.
 */
public class GameView extends SurfaceView implements SurfaceHolder.Callback, IGT_IntsAdListener, FrameRenderer {

    /**
     * Recreated in surfaceCreated each time the surface appears, because a Java Thread can be
     * started only once.
     */
    RenderThread thread;
    /**
     * True while the blast sprite plays over visible tiles; drawTiles skips all tile movement
     * until drawBlast clears it.
     */
    boolean animating;

    /**
     * Wall-clock time of the previous frame; with currentTime it gives frameTime.
     */
    long lastTime;

    /**
     * Source x of the current blast frame in the 1024-wide strip, stepping 0, 128, ..., 896: eight
     * frames in all.
     */
    int blastOffset = 0;
    /**
     * Accumulates movement steps; each time it passes 128 the blast advances one frame and it
     * restarts at 0.
     */
    float blastTimer = 0;

    long currentTime;

    /**
     * Drawn by drawFrame until loading ends, any fade is over and it reports finished.
     */
    LoadingScreen intro;
    /**
     * introStarted is set on the first loading frame and introShown on the second, so message 6
     * goes to mainHandler only once.
     */
    boolean introShown;
    boolean introStarted;

    Paint paint;

    /**
     * Set true by the constructor and cleared at the end of initGame, which lets drawFrame and
     * onTouchEvent reach the scenes.
     */
    private static boolean isLoading;

    /**
     * Current scene; applyMessage sets it to null briefly during a switch, and onTouchEvent checks
     * for that.
     */
    Scene scene;
    FrameRenderer touchListener;
    MainMenuScene mainMenu;
    GameScreen gameScreen;

    private static boolean started;

    // game management
    static boolean swapLocked;

    static Random random;
    /**
     * Scaled top-left of row 0; slot j sits 35 scaled units right of slot j-1, and row 1 sits 35
     * scaled units below.
     */
    static int boardX;
    static int boardY;
    /**
     * Row that updateLogic sorts, picked at random by resetBoard; it changes to the other row when
     * the first one is cleared.
     */
    static int activeRow;

    /**
     * Two rows of four cells. count is the logical value and shownValue the value drawn.
     * wantedValue is the value the slot wants: 0-3 in row 0 and 4-7 in row 1.
     */
    public static CellState[][] tiles;
    /**
     * Set when a cross-row move arrives; resetPositions clears it.
     */
    public static boolean tilesDropped;
    /**
     * Set when the second row is cleared; whichever finishing step runs next (blast end, drop end
     * or swap end) then calls resetBoard.
     */
    static boolean pendingReset;

    /**
     * Counts tiles that reached their target; a swap moves two tiles, so a step ends at 2.
     */
    static int finishedMoves;
    /**
     * While true updateLogic starts nothing; startMove sets it, and an arrival, a drop end, a
     * blast end or resetBoard clears it.
     */
    static boolean waiting = false;
    /**
     * Milliseconds between the last two frames, also passed to Scene.setTimeMillis.
     */
    static long frameTime;
    static boolean swapped;
    /**
     * True after row 0 is cleared, so the end of its blast clears waiting and sorting resumes on
     * row 1.
     */
    boolean onSecondRow;

    public GameView(Context context) {
        super(context);

        // Surface callbacks start and stop the render thread; board state is built later by
        // initGame.
        getHolder().addCallback(this);

        isLoading = true;

        currentTime = System.currentTimeMillis();
        introShown = false;
        introStarted = false;

        intro = new LoadingScreen(context);
    }


    /**
     * Touches always reach CrossPromo; the scene gets them only when CrossPromo's exit screen is
     * hidden, loading is over and a scene is set. Returning true consumes every event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Poke the engine on thread for paused interruption
        if (thread.getState() == Thread.State.TIMED_WAITING) {
            // drawFrame sleeps 100 ms while Scene is inactive; interrupting ends that sleep
            // through its catch, which also resets the frame time.
            thread.interrupt();
        }

        CrossPromo.onTouchEvent(event);

        if (!(CrossPromo.isExitScreenVisible())) {
            if (isLoading == false) {
                if (scene != null) {
                    // pass to current scene
                    this.scene.onTouchEvent(event);
                }
            }
        }

        return true;
    }

    /**
     * Passes this view as the listener through Ad_Handler.ad_ints_skip_setIgtAdListener, so the
     * Ints callbacks below can be invoked on it.
     */
    public void registerAdListener() {

        Ad_Handler.ad_ints_skip_setIgtAdListener(this);
    }


    /**
     * Computes the frame delta and publishes it before drawing, so intro, scene and CrossPromo all
     * use the same time step. Example: previous 1000 ms and now 1033 ms give frameTime 33.
     */
    public void drawFrame(Canvas canvas) {

        lastTime = currentTime;
        currentTime = System.currentTimeMillis();
        frameTime = currentTime - lastTime;
        Scene.setTimeMillis(frameTime);


        // Stays on the intro while loading, while LoadingScreen fades, or until the intro
        // finishes, even after initGame is done.
        if (isLoading || LoadingScreen.fadeActive || !intro.finished) {
            // Draw Loading Screen or fading to menu
            intro.draw(canvas);

            // introStarted is still false on the first frame, so this fires on the second loading
            // frame, and introShown keeps it from firing again.
            if (introStarted && !introShown) {
                WordSwapActivity.mainHandler.sendEmptyMessage(6);
                introShown = true;
            }
            introStarted = true;
        } else {
            if (!started) {
                // First screen finished loading.
                started = true;
            }

            // Applies a switch requested since the previous frame before the scene updates, so the
            // new scene is used from this frame on.
            applyMessage();

            // The scene receives the frame delta in milliseconds, cast to int.
            scene.onKey((int) (frameTime));

            scene.onDraw(canvas, getContext());

            CrossPromo.draw(Scene.getState(), canvas, null);

            // When Scene is inactive the loop is throttled by a 100 ms sleep, which is then
            // counted in the next frameTime.
            if (Scene.active == false) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    // Woken by a touch: the clock is set back 22 ms so the next delta starts from
                    // 22 ms instead of the partly slept interval.
                    currentTime = System.currentTimeMillis() - 22;
                    Scene.setTimeMillis(22);
                    e.printStackTrace();
                }

            }
        }
        // Tool Tip Showing
        BitmapCache.drawTooltip(canvas);

    }


    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }


    /**
     * Builds a fresh RenderThread for this holder and starts it unpaused.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        thread = new RenderThread(holder, this);

        thread.setPaused(false);
        thread.setRunning(true);
        thread.start();
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only sets flags; the thread is not joined here, and the next surfaceCreated builds a new
        // one.
        thread.setPaused(true);
        thread.setRunning(false);
    }

    /**
     * Returns 0 to n-1; random exists only after initGame, and n must be positive.
     */
    public static int randomInt(int n) {
        return random.nextInt(n);
    }

    /**
     * Stores a request in screenState.value, which applyMessage reads on the next non-loading
     * frame.
     */
    public void setMsgId(int newId) {
        screenState.value = newId;
    }

    /**
     * Runs once per frame. 302 swaps in gameScreen and releases the mainMenu images. 303 reloads
     * them and swaps in mainMenu. Setting the id back to 301 afterwards makes each request act only
     * once.
     */
    public void applyMessage() {
        // Any other id, including 301, matches no case and changes nothing.
        switch (screenState.value) {

            case 302: {
                // Cleared first, so touches arriving during the switch skip the scene through the
                // null check in onTouchEvent.
                scene = null;
                System.gc();
                gameScreen.onHide();
                // mainMenu bitmaps are released and CrossPromo paused before the game screen loads
                // its own resources.
                mainMenu.releaseImages();
                CrossPromo.onPause();
                scene = gameScreen;
                scene.onLoad(getContext());
                WordSwapActivity.getActivityHandler().sendEmptyMessage(4);
                break;
            }

            case 303: {
                scene = null;
                System.gc();
                // Reverse of 302: menu and CrossPromo images are reloaded before mainMenu becomes
                // the scene.
                mainMenu.loadImages();
                CrossPromo.loadImages();
                gameScreen.onShow();
                scene = mainMenu;
                WordSwapActivity.getActivityHandler().sendEmptyMessage(4);
                break;
            }
        }

        screenState.value = 301;
    }

    /**
     * Must run before the first non-loading frame: random and the tiles array are created before
     * resetBoard needs them, both scenes exist before the 303 request is applied, and isLoading is
     * cleared last.
     */
    public void initGame(Context context) {
        onSecondRow = false;
        pendingReset = false;
        blastOffset = 0;
        blastTimer = 0;
        animating = false;
        swapped = false;
        random = new Random();

        // Only the array is made here; resetBoard fills each slot with a new CellState.
        tiles = new CellState[2][4];
        tilesDropped = false;

        Scene.setState(0);

        BitmapCache.init(context);

        // The first non-loading frame applies 303 and shows mainMenu.
        setMsgId(303);

        BitmapCache.loadBitmap(R.drawable.title);

        BitmapCache.loadBitmap(R.drawable.box_blast_1024128);

        // Needs random and tiles from above; each call replaces all eight CellState objects and
        // draws a new activeRow.
        resetBoard();

        this.paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        CrossPromo.init(null, context, 260,
                200,
                270,
                90,
                (int) WordSwapActivity.screenWidth,
                (int) WordSwapActivity.screenHeight,
                null);


        mainMenu = new MainMenuScene(context);
        gameScreen = new GameScreen(context);

        // The view itself is the FrameRenderer handed to mainMenu.
        touchListener = this;

        mainMenu.setListener(touchListener);

        BitmapCache.loadBitmap(R.drawable.alpcell_512256);
        BitmapCache.loadBitmap(R.drawable.box_blast_1024128);

        resetBoard();

        // From here drawFrame can leave the loading branch once the intro is also done.
        isLoading = false;

    }


    /**
     * Rebuilds the opening position. nums gives row 0 the counts 2,0,1,4 and row 1 the counts
     * 3,6,5,7, while wantedValue runs 0-7. So each row holds one value of the other: 4 at row 0
     * slot 3, and 3 at row 1 slot 0.
     */
    public static void resetBoard() {

        // swapLocked false means no row has been cleared yet in this round.
        swapLocked = false;
        boardX = GameScreen.scaleXRounded(90);
        boardY = GameScreen.scaleYRounded(78);

        finishedMoves = 0;
        waiting = false;

        // 0 or 1: the row sorted first.
        activeRow = randomInt(2);

        pendingReset = false;

        int[] nums = {2, 0, 1, 4, 3, 6, 5, 7};

        // c walks nums and num gives wantedValue 0 to 7 across both rows in row-major order.
        for (int i = 0, c = 0, num = 0; i < 2; i++) {
            for (int j = 0; j < 4; j++) {
                tiles[i][j] = new CellState();

                tiles[i][j].count = nums[c++];
                tiles[i][j].wantedValue = num++;

                // 0 = no move, 1 = left, 2 = right, 3 = row 0 to 1, 4 = row 1
                // to 0, 5 = both rows dropping
                tiles[i][j].move = 0;
                // falling true lets drawTiles draw the tile; visible false keeps the blast off it.
                tiles[i][j].falling = true;
                tiles[i][j].visible = false;

                // Label starts equal to the value, since nothing is moving yet.
                tiles[i][j].shownValue = tiles[i][j].count;

                tiles[i][j].startX = (j * Scene.scaleXRounded(35)) + boardX;
                tiles[i][j].startY = boardY;


                // In row 0 settled is false only at slot 3, which holds 4, a row-1 value; in row 1
                // it is true only at slot 0, which holds 3, the value to carry up. These flags
                // drive the opening phase of updateLogic.
                if (i == 0) {
                    tiles[i][j].startX = (j * Scene.scaleXRounded(35)) + boardX;
                    tiles[i][j].startY = boardY;

                    tiles[i][j].settled = true;
                    // targetY is rewritten by startMove before any vertical move, and resetTiles
                    // copies it into startY after a drop.
                    tiles[i][j].targetY = Scene.scaleYRounded(35) + boardY;

                    if (j == 3)
                        tiles[i][j].settled = false;
                } else {
                    tiles[i][j].startX = (j * Scene.scaleXRounded(35)) + boardX;
                    tiles[i][j].startY = Scene.scaleYRounded(35) + boardY;

                    tiles[i][j].settled = false;
                    tiles[i][j].targetY = boardY;

                    if (j == 0)
                        tiles[i][j].settled = true;
                }
            }
        }

    }

    /**
     * True once every row-0 tile is settled, meaning the row-1 value has been carried up and
     * swapped in. On a fresh board slot 3 is unsettled, so it returns false.
     */
    public boolean noneFlagged() {
        for (int i = 0; i < 4; i++) {
            if (tiles[0][i].settled == false)
                return false;
        }

        return true;
    }


    /**
     * Logic runs first so a move started now begins sliding in the same frame; an exception is
     * printed and drawing stops for that call.
     */
    @Override
    public void draw(Canvas canvas, long currentTime) {
        try {
            this.updateLogic();
            this.drawTiles(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Phase one, while a row-0 tile is unsettled, moves the marked row-1 value under it and swaps
     * the column. Phase two clears activeRow behind a blast once it is sorted, or else starts one
     * swap toward sorting it.
     */
    private void updateLogic() {
        if (waiting == false) {

            if (noneFlagged() == false) {
                for (int i = 0; i < 4; i++) {
                    // Only the first unsettled column is handled, and both branches return, so one
                    // step starts per call.
                    if (tiles[0][i].settled == false) {
                        if (tiles[1][i].settled == true) {
                            // The marker is already under the gap, so this column swaps across
                            // rows.
                            startMove(i, 1, 3);
                            return;
                        } else {
                            shiftSecondRow();
                            return;
                        }
                    }
                }
            } else {
                // Checked before choosing a move, so a row is cleared as soon as it is sorted.
                if (isRowSorted(activeRow)) {
                    if (swapLocked == false) {
                        // Row 1 cleared first: it is hidden and both rows drop one slot, so row 0
                        // moves into row 1's place and is sorted next. onSecondRow stays false, so
                        // the drop, not the blast, clears waiting.
                        if (activeRow == 1) {
                            for (int i = 0; i < 4; i++) {
                                tiles[activeRow][i].falling = false;
                                tiles[activeRow][i].visible = true;
                            }
                            swapped = true;
                            onSecondRow = false;
                            dropRow();
                            activeRow = 0;
                            animating = true;
                            waiting = true;
                        } else {
                            // Row 0 cleared first: it is hidden and sorting moves to row 1;
                            // onSecondRow lets the blast end clear waiting.
                            for (int i = 0; i < 4; i++) {
                                tiles[activeRow][i].falling = false;
                                tiles[activeRow][i].visible = true;
                            }
                            swapped = true;
                            activeRow = 1;
                            onSecondRow = true;

                            animating = true;
                            waiting = true;
                        }

                        // Set after the first cleared row, so the next sorted row takes the reset
                        // branch.
                        swapLocked = true;

                    } else {

                        // Second cleared row: the blast plays, and pendingReset makes its end
                        // rebuild the board.
                        waiting = true;

                        for (int i = 0; i < 4; i++) {
                            tiles[activeRow][i].falling = false;
                            tiles[activeRow][i].visible = true;
                        }
                        animating = true;

                        pendingReset = true;

                    }
                }

                // hasMove starts at most one swap, which already sets waiting; when it starts
                // none, the next call tries again.
                if (waiting == false) {
                    if (hasMove(activeRow)) {
                        waiting = true;
                        return;
                    }
                }
            }
        }
    }

    /**
     * A row is sorted when every slot holds the value equal to its wantedValue, e.g. row 1
     * reading 4,5,6,7.
     */
    public boolean isRowSorted(int row) {
        for (int j = 0; j < 4; j++) {
            if (tiles[row][j].count != tiles[row][j].wantedValue)
                return false;
        }
        return true;
    }

    /**
     * Starts a downward move 5 for every column. Clearing falling stops row 1 from being
     * drawn.
     */
    private void dropRow() {
        int col = 0;
        for (int i = 0; i < 4; i++) {

            tiles[1][col++].falling = false;

            // Each call gives both tiles of column i move 5 with targetY 35 scaled units lower;
            // they start sliding only once the blast clears animating.
            startMove(i, 1, 4);
            waiting = true;
        }
    }

    /**
     * Finds the first slot whose count differs from its wantedValue and moves the wanted value
     * one step toward it.
     */
    private boolean hasMove(int row) {

        for (int i = 0; i < 4; i++) {
            // Slots already right are skipped; tryMove fails only when the wanted value is not in
            // this row, and then the next slot is tried.
            if (tiles[row][i].count != tiles[row][i].wantedValue)
                if (tryMove(row, i))
                    return true;
        }

        return false;
    }

    /**
     * Finds the tile holding the value slot index wants and starts a one-step swap of it toward
     * index. Example: row 0 reading 2,0,1,3 with index 0: value 0 is at slot 1, so type 1 swaps
     * slots 1 and 0, giving 0,2,1,3. Returns false when the value is not in this row.
     */
    public boolean tryMove(int row, int index) {
        for (int i = 0; i < 4; i++) {

            if (tiles[row][i].count == tiles[row][index].wantedValue) {
                if (index > i) {
                    startMove(i, row, 2);
                    return true;
                } else if (index < i) {
                    startMove(i, row, 1);
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Moves the settled row-1 marker one column toward the first unsettled row-0 column, carrying
     * its value by a swap and passing settled to the new slot. On the opening board 3 goes from
     * slot 0 to slot 3 in three swaps (row 1 becomes 6,5,7,3), then updateLogic swaps column 3
     * across.
     */
    private void shiftSecondRow() {
        float col = 0;
        for (int i = 0; i < 4; i++) {
            if (tiles[0][i].settled == false) {
                col = i;
                break;
            }
        }

        for (int i = 0; i < 4; i++) {
            if (tiles[1][i].settled == true) {
                // A marker already at col never gets here, since updateLogic swaps that column
                // across instead.
                if (i > col) {
                    startMove(i, 1, 1);
                    tiles[1][i - 1].settled = true;
                    tiles[1][i].settled = false;
                    break;
                } else if (i < col) {
                    startMove(i, 1, 2);
                    tiles[1][i + 1].settled = true;
                    tiles[1][i].settled = false;
                    break;
                }
            }
        }
    }

    /**
     * Move types: 1 swaps i with i-1 (i from 1 to 3). 2 swaps i with i+1 (i from 0 to 2). 3 swaps
     * column i between rows. 4 drops column i. count changes at once, but shownValue follows only
     * on arrival, so tiles slide with old labels and then snap back relabelled.
     */
    private void startMove(int i, int row, int type) {
        if (type == 1) {
            // Each tile targets the neighbour's slot position, so it slides exactly one column;
            // type 1 needs i of at least 1.
            tiles[row][i].targetX = ((i - 1) * GameScreen.scaleXRounded(35)) + boardX;
            tiles[row][i - 1].targetX = (i * GameScreen.scaleXRounded(35)) + boardX;
            tiles[row][i].move = 1;
            tiles[row][i - 1].move = 2;

            int tmp = tiles[row][i].count;
            tiles[row][i].count = tiles[row][i - 1].count;
            tiles[row][i - 1].count = tmp;
            waiting = true;
        } else if (type == 2) {
            tiles[row][i].targetX = ((i + 1) * GameScreen.scaleXRounded(35)) + boardX;
            tiles[row][i + 1].targetX = (i * GameScreen.scaleXRounded(35)) + boardX;
            tiles[row][i].move = 2;
            tiles[row][i + 1].move = 1;

            int tmp = tiles[row][i].count;
            tiles[row][i].count = tiles[row][i + 1].count;
            tiles[row][i + 1].count = tmp;
            waiting = true;
        } else if (type == 3) {
            // Each tile targets the other row's current y, so both rows must rest at their home y
            // when this starts.
            tiles[0][i].targetY = tiles[1][i].startY;
            tiles[1][i].targetY = tiles[0][i].startY;
            tiles[0][i].move = 3;
            tiles[1][i].move = 4;

            int tmp = tiles[1][i].count;
            tiles[1][i].count = tiles[0][i].count;
            tiles[0][i].count = tmp;

            // Flags flip so noneFlagged sees this column as done and no row-1 marker remains.
            tiles[0][i].settled = true;
            tiles[1][i].settled = false;

            waiting = true;
        } else if (type == 4) {
            // Both tiles of the column target one row lower and share move 5, which drawTiles
            // treats as the drop.
            tiles[0][i].targetY = tiles[0][i].startY + GameScreen.scaleYRounded(35);
            tiles[1][i].targetY = tiles[1][i].startY + GameScreen.scaleYRounded(35);
            tiles[0][i].move = 5;
            tiles[1][i].move = 5;
            waiting = true;
        }
    }


    /**
     * Advances moves only while no blast plays, then draws every falling tile, then the blast on
     * top.
     */
    private void drawTiles(Canvas canvas) {
        float fps = 30;

        // The step per frame is frame seconds times 36 scaled units, so a tile crosses a 35-unit
        // slot in about a second. Example: 50 ms at a scale giving 72 makes s 3.6. Zero time is
        // raised to 0.05 and the step is capped at 30.
        float dt = Scene.getTimeMillis() / 1000.0f;
        float s = 0;

        s = Scene.scaleXRounded(36);

        s = (dt * s);
        if (s <= 0)
            s = 0.05f;
        if (s >= fps)
            s = fps;

        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 4; j++) {

                if (animating == false) {
                    if (tiles[i][j].move != 0) {
                        if (tiles[i][j].move == 1) {
                            tiles[i][j].startX -= s;

                            // Arrival allows a 2-unit margin; the tile then snaps back to its own
                            // slot j with the new label, so the two tiles appear to have traded
                            // places.
                            if (tiles[i][j].startX
                                    - GameScreen.scaleXRounded(2) < tiles[i][j].targetX) {
                                tiles[i][j].move = 0;
                                tiles[i][j].startX = (j * GameScreen.scaleXRounded(35)) + boardX;
                                tiles[i][j].shownValue = tiles[i][j].count;

                                finishedMoves++;
                            }
                        }
                        if (tiles[i][j].move == 2) {
                            tiles[i][j].startX += s;

                            if (tiles[i][j].startX
                                    + GameScreen.scaleXRounded(2) > tiles[i][j].targetX) {
                                tiles[i][j].move = 0;
                                tiles[i][j].startX = (j * GameScreen.scaleXRounded(35)) + boardX;
                                tiles[i][j].shownValue = tiles[i][j].count;

                                finishedMoves++;
                            }
                        }
                        if (tiles[i][j].move == 3) {
                            tiles[i][j].startY += s;

                            // The arriving row-0 tile is put one row above its target, back in its
                            // own row.
                            if (tiles[i][j].startY
                                    + GameScreen.scaleYRounded(2) > tiles[i][j].targetY) {
                                tiles[i][j].move = 0;
                                tilesDropped = true;
                                tiles[i][j].startY = tiles[i][j].targetY
                                        - GameScreen.scaleYRounded(35);
                                tiles[i][j].shownValue = tiles[i][j].count;

                                finishedMoves++;
                            }
                        }
                        if (tiles[i][j].move == 4) {
                            tiles[i][j].startY -= s;

                            if (tiles[i][j].startY
                                    - GameScreen.scaleYRounded(2) < tiles[i][j].targetY) {

                                tilesDropped = true;
                                tiles[i][j].startY = tiles[i][j].targetY
                                        + GameScreen.scaleYRounded(35);
                                tiles[i][j].move = 0;
                                tiles[i][j].shownValue = tiles[i][j].count;

                                finishedMoves++;
                            }
                        }
                        // Move 5 is the drop that follows clearing row 1.
                        if (tiles[i][j].move == 5) {
                            tiles[i][j].startY += s;

                            if (tiles[i][j].startY
                                    + GameScreen.scaleYRounded(2) > tiles[i][j].targetY) {
                                tiles[i][j].move = 0;
                                // resetTiles clears move on all tiles, so only the first tile to
                                // arrive finishes the drop.
                                resetTiles();
                                waiting = false;
                                finishedMoves = 0;

                                if (pendingReset) {
                                    resetBoard();
                                }
                            }
                        }

                        // Checked only for tiles that were moving this frame; two arrivals end the
                        // step, and drop tiles are excluded because the drop ends in its own
                        // branch.
                        if (finishedMoves >= 2 && tiles[i][j].move != 5 && waiting) {
                            waiting = false;
                            finishedMoves = 0;
                            resetPositions();

                            if (pendingReset) {
                                resetBoard();
                            }
                        }
                    }
                }

                // falling false hides the tile, so a cleared row stays hidden until resetBoard.
                if (tiles[i][j].falling) {

                    // Labels index a 4x2 grid of 64 px cells in the title bitmap: 0-3 on the top
                    // row, 4-7 below, so 6 reads from (128, 64). Tiles are drawn 36 scaled units
                    // wide, shifted 2 px up and left.
                    if (tiles[i][j].shownValue < 4) {
                        BitmapCache.draw(canvas, R.drawable.title, (int) (tiles[i][j].startX + 0.5f) - 2,
                                (int) (tiles[i][j].startY + 0.5f) - 2,
                                Scene.scaleXRounded(36),
                                Scene.scaleYRounded(36),
                                tiles[i][j].shownValue * 64, 0, 64, 64);
                    } else {
                        BitmapCache.draw(canvas, R.drawable.title, (int) (tiles[i][j].startX + 0.5f) - 2,
                                (int) (tiles[i][j].startY + 0.5f) - 2,
                                Scene.scaleXRounded(36),
                                Scene.scaleYRounded(36),
                                (tiles[i][j].shownValue - 4) * 64, 64, 64, 64);
                    }
                }
            }
        }

        if (animating) {
            drawBlast(canvas);
        }
    }

    /**
     * Draws the current blast frame over each visible tile, larger and offset up and left, and
     * advances the shared timer once per visible tile. Example: 33 ms at scale 36 adds about 2.4
     * per tile, so four visible tiles add about 9.5 per frame and each blast frame lasts about 14
     * render frames.
     */
    public void drawBlast(Canvas canvas) {
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 4; j++) {
                if (tiles[i][j].visible) {
                    BitmapCache.draw(canvas, R.drawable.box_blast_1024128,
                            (int) (tiles[i][j].startX - Scene.scaleXExact(40)),
                            (int) (tiles[i][j].startY - Scene.scaleYExact(40)),
                            (int) Scene.scaleXExact(128),
                            (int) Scene.scaleYExact(128),
                            blastOffset,
                            0, 128, 128);

                    float dt = Scene.getTimeMillis() / 1000.0f;
                    float s = (dt * Scene.scaleXRounded(36)) * 2;
                    if (s <= 0)
                        s = 0.05f;

                    blastTimer += s;

                    if (blastTimer > 128) {

                        blastOffset += 128;
                        // After the eighth frame the offset reaches 1024 and the blast ends: all
                        // tiles lose visibility and the offset restarts at 0.
                        if (blastOffset >= (1024)) {
                            // Only after row 0 is cleared does the blast end release waiting;
                            // otherwise the drop or resetBoard does.
                            if (onSecondRow) {
                                waiting = false;
                            }
                            onSecondRow = false;
                            animating = false;
                            for (int y = 0; y < 2; y++) {
                                for (int x = 0; x < 4; x++) {
                                    tiles[y][x].visible = false;
                                }
                            }
                            blastOffset = 0;

                            if (pendingReset) {
                                resetBoard();
                            }
                        }
                        blastTimer = 0;
                    }
                }
            }
        }
    }

    /**
     * Snaps every tile to its targetY and its slot x with the current label; after a drop each
     * targetY lies one row lower, so the remaining row now sits where row 1 was.
     */
    private void resetTiles() {
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 4; j++) {
                tiles[i][j].shownValue = tiles[i][j].count;
                tiles[i][j].startX = (j * GameScreen.scaleXRounded(35)) + boardX;
                tiles[i][j].startY = tiles[i][j].targetY;
                tiles[i][j].move = 0;
            }
        }

    }


    /**
     * Only x and labels are reset, because vertical moves already restore y when they arrive.
     */
    public void resetPositions() {
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 4; j++) {
                tiles[i][j].shownValue = tiles[i][j].count;
                tiles[i][j].startX = (j * GameScreen.scaleXRounded(35)) + boardX;
                tilesDropped = false;

            }
        }
    }

    public RenderThread getThread() {

        return this.thread;

    }


    /**
     * IntsAdClosed, IntsBgScrClose and IntsStartUpAdSkiped each call Ad_Handler.ad_ban_showAdView,
     * while IntsAdDisplayed and IntsBgScrStart do nothing.
     */
    @Override
    public void IntsAdClosed() {

        Ad_Handler.ad_ban_showAdView();
    }


    @Override
    public void IntsAdDisplayed() {

    }


    @Override
    public void IntsBgScrClose() {

        Ad_Handler.ad_ban_showAdView();
    }


    @Override
    public void IntsBgScrStart() {

    }


    @Override
    public void IntsStartUpAdSkiped() {
        Ad_Handler.ad_ban_showAdView();

    }
}
