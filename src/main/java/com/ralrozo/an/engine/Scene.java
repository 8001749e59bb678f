/*
 * Holds static state shared by all game scenes: a numeric scene state, screen size, a frame
 * timestamp, a sound manager and one GameRenderer, plus abstract load, draw, key and touch
 * callbacks that each concrete scene implements. The scaling helpers read the stored screen size,
 * so setScreenSize must run before them or they return zero. setState hides any showing tooltip,
 * then shows or hides the renderer before recording the new state. getEngine returns null until
 * initEngine has run.
 */
package com.ralrozo.an.engine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.view.MotionEvent;
import com.ralrozo.an.analytics.ScreenNavigator;
import com.ralrozo.an.media.GameRenderer;
import com.ralrozo.an.media.SoundManager;

public abstract class Scene
{
    private static int state;
    public static boolean active;
    public static SoundManager soundManager;
    public static String appName;
    static GameRenderer engine;
    Layer layer;
    InputHandler inputHandler;
    private static float screenWidth;
    private static float screenHeight;
    private static long timeMillis;
    
    static {
        Scene.state = 0;
        Scene.soundManager = null;
    }
    
    public static int getState() {
        return Scene.state;
    }
    
    /**
     * The comparison reads the old state, so it must come before the assignment at the end.
     * Calling setState(0) while already in state 0 takes the else branch and hides the engine.
     * Engine exceptions are caught, so the new state is still stored.
     */
    public static void setState(final int state) {
        if (BitmapCache.isTooltipShowing()) {
            BitmapCache.hideTooltip();
        }
        try {
            // Entering state 0 from another state shows the engine; any other change hides it
            if (state == 0 && Scene.state != state) {
                if (getEngine() != null) {
                    getEngine().show();
                }
            }
            else if (getEngine() != null) {
                getEngine().hide();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        Scene.state = state;
    }
    
    public abstract void onLoad(final Context context);
    
    public abstract void onDraw(final Canvas canvas, final Context context);
    
    public abstract void onKey(final int key);
    
    public abstract void onTouchEvent(final MotionEvent event);
    
    public static void setScreenSize(final float screenWidth, final float screenHeight) {
        Scene.screenWidth = screenWidth;
        Scene.screenHeight = screenHeight;
    }
    
    public static float getScreenWidth() {
        return Scene.screenWidth;
    }
    
    public static float getScreenHeight() {
        return Scene.screenHeight;
    }
    
    // Scales from a 480x800 reference layout to the actual screen size
    public static int scaleX(final float n) {
        // Truncates toward zero, e.g. n=240 on a 1080-wide screen gives 240/480*1080 = 540.
        return (int)(n / 480.0f * getScreenWidth());
    }
    
    public static int scaleY(final float n) {
        return (int)(n / 800.0f * getScreenHeight());
    }
    
    // Scales from a 320x480 reference layout, rounded to the nearest pixel
    public static int scaleXRounded(final float n) {
        // Adding 0.5 before the int cast rounds non-negative results, e.g. n=100 at width 1080
        // gives 337.5+0.5, stored as 338.
        return (int)(n / 320.0f * getScreenWidth() + 0.5f);
    }
    
    public static int scaleYRounded(final float n) {
        return (int)(n / 480.0f * getScreenHeight() + 0.5f);
    }
    
    public static void setTimeMillis(final long timeMillis) {
        Scene.timeMillis = timeMillis;
    }
    
    public static long getTimeMillis() {
        return Scene.timeMillis;
    }
    
    /**
     * Same 320x480 reference as the rounded helpers, but keeps the fractional pixel.
     */
    public static float scaleXExact(final float n) {
        return n / 320.0f * getScreenWidth();
    }
    
    public static float scaleYExact(final float n) {
        return n / 480.0f * getScreenHeight();
    }
    
    public static void showMainMenu(final Context context, final String packageName) {
        // The package name is configured before navigating so the route resolves against it.
        ScreenNavigator.configure(packageName);
        ScreenNavigator.navigate(context, "/MAINMENU");
    }
    
    public static void initSoundManager(final Activity activity, final String appName) {
        try {
            Scene.soundManager = new SoundManager(activity);
            // Sound starts disabled; if the constructor throws, soundManager stays null and
            // appName is not set.
            Scene.soundManager.setEnabled(false);
            Scene.appName = appName;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public static SoundManager getSoundManager() {
        return Scene.soundManager;
    }
    
    public static boolean isGingerbreadOrLater() {
        // Gingerbread is API level 9.
        return Build.VERSION.SDK_INT >= 9;
    }
    
    public static void initEngine(final Context context, final int maxCachedEffects, final int maxCachedMusic, final float density, final float densityDpi) {
        Scene.engine = new GameRenderer();
        // Both densities are truncated to int, so a density of 1.5 reaches the renderer as 1.
        Scene.engine.init(context, maxCachedEffects, maxCachedMusic, (int)density, (int)densityDpi);
    }
    
    public static GameRenderer getEngine() {
        return Scene.engine;
    }
}
