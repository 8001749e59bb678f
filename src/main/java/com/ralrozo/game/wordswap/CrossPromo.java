/*
 * Draws and drives a cross-promotion ad that rides on a swinging slider in the main menu, plus a
 * full-screen exit confirmation that shows the same ad once it has loaded. init sizes the buttons,
 * the slider and the ad view from design coordinates and wires their click listeners. It must run
 * before draw or onTouchEvent, which return early while adView is null. onTouchEvent enables the
 * buttons for the current view and forwards the touch to them. It then closes the slider on
 * outside taps and turns a press and release on the ad into a click.
 */
package com.ralrozo.game.wordswap;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.widget.Scroller;
import com.ralrozo.an.analytics.ScreenNavigator;
import com.ralrozo.an.ads.AdView;
import com.ralrozo.an.engine.BitmapCache;
import com.ralrozo.an.engine.MenuButton;
import com.ralrozo.an.engine.Scene;

/**
 * Static holder for the cross-promo slider and exit screen. Layout uses a 320x480 design space
 * that scaleX and scaleY convert to pixels. draw and onTouchEvent hold the class lock, so they
 * take turns; the drawing and touchInProgress flags mark which one runs.
 */
public class CrossPromo {
	private static Canvas canvas = null;
	static Context context = null;
	private static boolean clickTracked = false;
	private static boolean appearTracked = false;
	static boolean adClickTracked = false;
	/**
	 * Phase of the closed slider's swing, in degrees, advanced by drawSlider only while
	 * swingAmplitude is positive.
	 */
	private static float swingAngle = 0;
	/**
	 * Swing size in design units; it counts down from 20 and is set back to 20 once it passes -20.
	 */
	private static float swingAmplitude = 20;
	public static AdView adView = null;
	static boolean sliderOpened = false;
	static boolean sliderScrolling = false;
	/**
	 * Set on a press inside adBounds and cleared on every release, so an ad click needs both the
	 * press and the release on the ad.
	 */
	private static boolean touchDownOnAd = false;
	private static boolean exitScreenShown = false;
	static Scroller scroller = null;
	/**
	 * Slider position and size are design units as given to init; drawing and hit tests shift them
	 * left by the scroller's x.
	 */
	private static int sliderX = 0;
	private static int sliderY = 0;
	static int sliderWidth;
	static int sliderHeight;
	private static int lastSliderX = 0;
	private static int screenWidth;
	private static int screenHeight;
	/**
	 * Counts outside taps that closed a scrolling slider; the second such tap reloads the ad and
	 * sets the count back to zero.
	 */
	private static int missedTapCount = 0;
	private static MenuButton slider = null;
	private static MenuButton exitButton = null;
	private static MenuButton exitCancelButton = null;
	private static MenuButton tryNowButton = null;
	private static MenuButton moreGamesButton = null;
	/**
	 * Pixel rectangle of the ad as last drawn, used for touch hit tests in both the slider and the
	 * exit screen.
	 */
	private static RectF adBounds = null;
	
	private static Paint fillPaint = null;
	private static Paint strokePaint = null;
	private static Typeface typeface = null;
	private static boolean drawing = false;
	private static boolean touchInProgress = false;
	private static CrossPromoCallback callback = null;
	
	/**
	 * Resets all static state, then builds paints, font, scroller, buttons, slider and ad view for
	 * the given screen size. Every field is cleared first, so the null checks below always create
	 * fresh objects, and calling init again rescales them to new dimensions. Slider position and
	 * size are design units, screenWidth and screenHeight are pixels.
	 */
	public static void init(Canvas canvas, Context context, int sliderX, int sliderY, int sliderWidth, int sliderHeight, int screenWidth, int screenHeight, CrossPromoCallback callback) {
		CrossPromo.context = null;
		CrossPromo.clickTracked = false;
		CrossPromo.appearTracked = false;
		CrossPromo.adClickTracked = false;
		CrossPromo.swingAngle = 0;
		CrossPromo.swingAmplitude = 20;
		CrossPromo.adView = null;
		CrossPromo.sliderOpened = false;
		CrossPromo.sliderScrolling = false;
		CrossPromo.touchDownOnAd = false;
		CrossPromo.exitScreenShown = false;
		CrossPromo.scroller = null;
		CrossPromo.missedTapCount = 0;
		CrossPromo.slider = null;
		CrossPromo.exitButton = null;
		CrossPromo.exitCancelButton = null;
		CrossPromo.tryNowButton = null;
		CrossPromo.moreGamesButton = null;
		CrossPromo.canvas = null;
		CrossPromo.adBounds = null;
		CrossPromo.fillPaint  = null;
		CrossPromo.strokePaint  = null;
		CrossPromo.typeface  = null;
		CrossPromo.drawing = false;
		CrossPromo.touchInProgress = false;
		CrossPromo.callback = null;
		CrossPromo.callback = callback;
		CrossPromo.context = context;
		CrossPromo.canvas = canvas;
		
		CrossPromo.drawing = false;
		CrossPromo.touchInProgress = false;
		
		fillPaint = new Paint();
		strokePaint = new Paint();
		
		fillPaint.setAntiAlias(true);
		strokePaint.setAntiAlias(true);
		
		// The font loaded from the app's assets is used by drawText for the exit screen lines.
		typeface = Typeface.createFromAsset(context.getAssets(), "Aclonica.ttf");
		
		CrossPromo.sliderX = sliderX;
		CrossPromo.sliderY = sliderY;
		CrossPromo.sliderWidth = sliderWidth;
		CrossPromo.sliderHeight = sliderHeight;
		
		CrossPromo.screenWidth = screenWidth;
		CrossPromo.screenHeight = screenHeight;
		
		scroller = new Scroller(context);
		
		adBounds = new RectF();
		
		if(exitButton == null || exitCancelButton == null || tryNowButton == null || moreGamesButton == null) {
			exitButton = new MenuButton(context, R.drawable.btn_exit, 0);
			
			exitButton.setBounds(scaleX(10), scaleY(288), scaleX(76), scaleY(36));
			
			
			exitCancelButton = new MenuButton(context, R.drawable.btn_exitcancel, 0);
			
			exitCancelButton.setBounds(scaleX(234), scaleY(288), scaleX(76), scaleY(36));
			
			tryNowButton = new MenuButton(context, R.drawable.btn_trynow, 0);
			
			tryNowButton.setBounds(scaleX(96), scaleY(278), scaleX(128), scaleY(56));
			
			moreGamesButton = new MenuButton(context, R.drawable.btn_moreigt, 0);
			
			moreGamesButton.setBounds(scaleX(96), scaleY(278), scaleX(128), scaleY(56));
		}
		
		// Exit finishes the activity, cancel hides the exit screen, try-now clicks the ad and
		// more-games opens the overlay.
		exitButton.setClickListener(new ExitConfirmListener());
		exitCancelButton.setClickListener(new HideExitListener());
		tryNowButton.setClickListener(new MoreGamesListener2());
		moreGamesButton.setClickListener(new ExtraButtonListener());
		
		if(slider == null) {
			slider = new MenuButton(context, R.drawable.newgame_slider_hd, 0);
			
			slider.setBounds(scaleX(sliderX), scaleY(sliderY), scaleX(sliderWidth), scaleY(sliderHeight));
			
			slider.setClickListener(new SliderListener());
		}
		
		if(adView == null) {
			adView = new AdView(context);
			
			// The ad sits 64 design units right of and 31 below the slider's corner at 180x40, the
			// same offsets drawSlider keeps while scrolling; the request carries the pixel screen
			// size.
			adView.init(context, scaleX(sliderX + 64), scaleY(sliderY + 31), scaleX(180), scaleY(40), "https://crosspromo.example/mobileads/crosspromo/wswap_crossads.php" + "?device_width=" + screenWidth + "&device_height=" + screenHeight, scaleX(7));
		}
	}
	
	/**
	 * Pauses the scene engine while the exit screen shows and resumes it when hidden; with no
	 * engine the flag still changes.
	 */
	public static void setExitScreenVisible (boolean visible) {
		if(visible) {
			if(Scene.getEngine() != null) {
				Scene.getEngine().pause();
			}			
		} else {
			if(Scene.getEngine() != null) {
				Scene.getEngine().resume();
			}
		}
		
		exitScreenShown = visible;
	}
	
	/**
	 * Draws nothing until the ad has loaded. While scrolling, slider and ad shift left by the
	 * scroller's current x; once the scroll ends they rest at its final x and sliderOpened becomes
	 * true, which sends the next slider tap to the ad. While closed, only the slider is drawn,
	 * swinging in place.
	 */
	private static void drawSlider(Canvas canvas) {
		if(adView != null && adView.isLoaded()) {
			if(sliderScrolling) {
				// Each analytics event here fires at most once per init, since the flags are reset
				// only there.
				if(!clickTracked) {
					ScreenNavigator.trackEvent(context, "Cross_Promo", "btnClicked", "", 1);
					clickTracked = true;
				}
			} else {
				if(!appearTracked) {
					ScreenNavigator.trackEvent(context, "Cross_Promo", "btnAppeared", "", 1);
					appearTracked = true;
				}
			}
			if(sliderScrolling) {
				if(scroller.computeScrollOffset()) {
					slider.setBounds(scaleX(sliderX-scroller.getCurrX()), scaleY(sliderY), scaleX(sliderWidth), scaleY(sliderHeight));
					adView.setBounds(scaleX(sliderX+64-scroller.getCurrX()), scaleY(sliderY+31), scaleX(180), scaleY(40));
					// adBounds must follow the ad's moving position so hitsAd tests the spot
					// actually drawn; right is left plus 180 and bottom is top plus 40 design
					// units.
					adBounds.set(scaleX(sliderX+64-scroller.getCurrX()), scaleY(sliderY+31), scaleX(sliderX+64-scroller.getCurrX()+180), scaleY(sliderY+31+40));
					lastSliderX = scaleX(sliderX-scroller.getCurrX());
				} else {
					slider.setBounds(scaleX(sliderX-scroller.getFinalX()), scaleY(sliderY), scaleX(sliderWidth), scaleY(sliderHeight));
					adView.setBounds(scaleX(sliderX+64-scroller.getFinalX()), scaleY(sliderY+31), scaleX(180), scaleY(40));
					adBounds.set(scaleX(sliderX+64-scroller.getFinalX()), scaleY(sliderY+31), scaleX(sliderX+64-scroller.getFinalX()+180), scaleY(sliderY+31+40));
					sliderOpened = true;
					lastSliderX = scaleX(sliderX-scroller.getFinalX());
				}
				
				slider.setEnabled(true);
				slider.draw(canvas);
				adView.update();
				adView.draw(canvas);
			} else {
				// closed slider swings with a decaying amplitude, then restarts
				float step = Scene.getTimeMillis() * 0.1f;
				
				// Worked example: if getTimeMillis returns 16, step is 1.6, amplitude drops 0.16
				// and the angle advances 8 degrees per frame; the offset uses the angle from
				// before this advance.
				swingAmplitude -= 0.1f * step;
				float current = (float) Math.abs(Math.sin(Math.toRadians(swingAngle)));
				
				// Once amplitude reaches zero the angle stops and the offset stays the bare sine,
				// under one design unit, until amplitude passes -20 and the swing restarts at full
				// size.
				if(swingAmplitude > 0) {
					current *= swingAmplitude;
					swingAngle = step * 5.0f + swingAngle;
				}
				
				if(swingAmplitude < -20) {
					swingAmplitude = 20;
					swingAngle = 0;
				}

				// The offset is never negative, so the swing only moves the slider left of its
				// resting x.
				slider.setBounds(scaleX(sliderX-current), scaleY(sliderY), scaleX(sliderWidth), scaleY(sliderHeight));
				slider.setEnabled(true);
				slider.draw(canvas);
			}
		}
	}
	
	/**
	 * Maps a design x (0 to 320) to pixels, rounding to nearest: on a 480-pixel width, 160 gives
	 * 0.5 + 240 = 240.5, truncated to 240.
	 */
	public static int scaleX(float x) {
		return (int) (0.5f+x/320f*screenWidth);
	}
	
	/**
	 * Same mapping over a 480-unit height: on an 800-pixel screen, 288 becomes 480.
	 */
	public static int scaleY(float y) {
		return (int) (0.5f+y/480f*screenHeight);	
	}
	
	/**
	 * Paints the slider only when align is 0, then the exit screen on top when it is shown.
	 */
	public static synchronized void draw(int align, Canvas canvas, CrossPromoCallback callback) {
		if(adView == null) {
			System.err.println("CROSSPROMO Null");
			return;
		}
		
		// wait until a touch event has been handled
		while(touchInProgress) {
			try {
				Thread.sleep(3);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		drawing = true;
		
		// drawText paints on this stored canvas, so it has to be set before drawExitScreen runs.
		CrossPromo.canvas = canvas;
		CrossPromo.callback = callback;
		
		// Every button starts the frame disabled; drawSlider and drawExitScreen re-enable only
		// those they paint, so touches reach only visible controls.
		exitButton.setEnabled(false);
		exitCancelButton.setEnabled(false);
		tryNowButton.setEnabled(false);
		slider.setEnabled(false);
		moreGamesButton.setEnabled(false);
		
		if(align == 0) {
			drawSlider(canvas);
		}
		
		if(exitScreenShown) {
			drawExitScreen(canvas);
		}
		
		drawing = false;
	}

	/**
	 * Blacks out the screen, then draws the exit art and either the ad on its backdrop with a
	 * suggestion line or the title image with a thank-you line; the question text sits lower in
	 * the second case.
	 */
	private static void drawExitScreen(Canvas canvas) {
		canvas.drawColor(Color.BLACK);
		
		BitmapCache.draw(canvas, R.drawable.exit_screen, scaleX(0), scaleY(155), scaleX(320), scaleY(152));
		
		if(adView != null && adView.isLoaded()) {
			adView.setBounds(scaleX(70), scaleY(190), scaleX(180), scaleY(40));
			// Fixed ad rectangle, 180x40 design units at (70,190), matching the setBounds call
			// above so touches hit the drawn ad.
			adBounds.set(scaleX(70), scaleY(190), scaleX(250), scaleY(230));
			
			BitmapCache.draw(canvas, R.drawable.crosspromo_bg, scaleX(66), scaleY(186), scaleX(191), scaleY(50));
			
			adView.update();
			adView.draw(canvas);
			
			drawText("* New Acme Game Suggestion for You *", 160, 175, 12, Color.YELLOW, typeface, Paint.Align.CENTER, 2f,  Color.BLACK);
			drawText("Do You want to exit Word Swap ?", 160, 260, 16, Color.WHITE, typeface, Paint.Align.CENTER, 2f, Color.BLACK);
		} else {
			BitmapCache.draw(canvas, R.drawable.title, scaleX(96), scaleY(188), scaleX(128), scaleY(64));
			
			drawText("* Thanks for Playing Word Swap *", 160, 175, 12, Color.YELLOW, typeface, Paint.Align.CENTER, 2f,  Color.BLACK);
			drawText("Do You want to exit Word Swap ?", 160, 270, 16, Color.WHITE, typeface, Paint.Align.CENTER, 2f, Color.BLACK);
		}
		
		exitButton.setEnabled(true);
		exitCancelButton.setEnabled(true);
		
		exitButton.draw(canvas);
		exitCancelButton.draw(canvas);
		
		// Try-now and more-games share the same bounds, so exactly one is drawn and enabled,
		// chosen by whether the ad loaded.
		if(adView.isLoaded()) {
			tryNowButton.setEnabled(true);
			tryNowButton.draw(canvas);
		} else {
			moreGamesButton.setEnabled(true);
			moreGamesButton.draw(canvas);
		}
	}

	/**
	 * On a press every button gets code 6, and the slider, when not scrolling, gets 6 and then 5
	 * at once; on a release only the other buttons get 5. Other actions are ignored.
	 */
	private static void updateButtonStates (int x, int y, int eventType) {
		if(eventType == MotionEvent.ACTION_DOWN) {
			if(!sliderScrolling) {
				slider.onTouch(x, y, 6);
				slider.onTouch(x, y, 5);
			}
			exitButton.onTouch(x, y, 6);
			exitCancelButton.onTouch(x, y, 6);
			tryNowButton.onTouch(x, y, 6);
			moreGamesButton.onTouch(x, y, 6);
		} else if(eventType == MotionEvent.ACTION_UP) {
			exitButton.onTouch(x, y, 5);
			exitCancelButton.onTouch(x, y, 5);
			tryNowButton.onTouch(x, y, 5);
			moreGamesButton.onTouch(x, y, 5);
		}
	}
	
	/**
	 * Draws outlined text at a design position. Sizes scale with the width ratio: 16 on a
	 * 480-pixel width becomes 24 px, with a 3 px stroke for thickness 2. The size uses
	 * WordSwapActivity.screenWidth while the position uses the width given to init. The stroke
	 * pass runs first so the fill covers its inner half.
	 */
	private static void drawText(String text, float x, float y, int textSize, int textColor, Typeface typeface, Paint.Align align, float shadowThickness, int shadowColor) {
		float scale = WordSwapActivity.screenWidth / 320f;
		float scaledTextSize = textSize * scale;
		fillPaint.setTextSize(scaledTextSize);
        fillPaint.setColor(textColor);
        fillPaint.setFakeBoldText(true);
        fillPaint.setTypeface(typeface);
        fillPaint.setTextAlign(align);
        
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setTypeface(typeface);
        
        strokePaint.setStrokeWidth(scale * shadowThickness);
        strokePaint.setColor(shadowColor);
        strokePaint.setTextAlign(align);
        strokePaint.setAntiAlias(true);
        strokePaint.setTextSize(scaledTextSize);
        
        // Same rounding as scaleX and scaleY, written inline.
        int i = (int)(0.5f + x * screenWidth / 320f);
        int j = (int)(0.5f + y * screenHeight / 480f);
        canvas.drawText(text, i, j, strokePaint);
        canvas.drawText(text, i, j, fillPaint);
    }
	
	/**
	 * Acts only in scene state 0 or while the exit screen shows. Buttons are enabled before
	 * dispatch because draw left them all disabled. In state 0 the slider branch runs even if the
	 * exit screen is also shown.
	 */
	public static synchronized void onTouchEvent (MotionEvent event) {
		if(!(Scene.getState() == 0 || exitScreenShown)) return;
		
		if(adView == null) {
			System.err.println("CROSSPROMO Null");
			return;
		}
		
		// wait until the current frame has been drawn
		while(drawing) {
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		touchInProgress = true;
		
		if(Scene.getState() == 0) {
			if(adView.isLoaded()) {
				slider.setEnabled(true);
			}
		} else if(exitScreenShown) {
			exitButton.setEnabled(true);
			exitCancelButton.setEnabled(true);
			if(adView.isLoaded()) {
				tryNowButton.setEnabled(true);
			} else {
				moreGamesButton.setEnabled(true);
			}
		}
		
		updateButtonStates((int) event.getX(), (int) event.getY(), event.getAction());
		
		if(Scene.getState() == 0) {
			// A press outside the slider closes it. If it was scrolling, the swing restarts, and
			// every second such closing tap reloads the ad at scale 2.
			if(event.getAction() == MotionEvent.ACTION_DOWN && !hitsSlider(event.getX(), event.getY())) {
				sliderOpened = false;
				if(sliderScrolling) {
					sliderScrolling = false;
					swingAmplitude = 20;
					swingAngle = 0;
					if(missedTapCount >= 1) {
						adView.setScale(2);
						adView.load(CrossPromo.context);
						missedTapCount = 0;
					} else {
						missedTapCount ++;
					}
				}
			}
			// This check runs before the press check and the clear below, so a release sees the
			// flag left by the earlier press.
			if(event.getAction() == MotionEvent.ACTION_UP && sliderOpened && hitsAd(event.getX(), event.getY()) && touchDownOnAd) {
				adView.handleClick();
				if(!adClickTracked) {
					ScreenNavigator.trackEvent(context, "Cross_Promo", "AdClicked", "", 1);
					adClickTracked = true;
				}
			}
			
			if(event.getAction() == MotionEvent.ACTION_DOWN && sliderOpened && hitsAd(event.getX(), event.getY())) {
				touchDownOnAd = true;
			}
			
			if(event.getAction() == MotionEvent.ACTION_UP) {
				touchDownOnAd = false;
			}
		} else if(exitScreenShown){
			// Touches on the exit screen drop the slider state, so the slider reappears closed.
			sliderOpened = false;
			sliderScrolling = false;
			if(event.getAction() == MotionEvent.ACTION_UP && adView.isLoaded() && adBounds.contains((int)event.getX(), (int)event.getY()) && touchDownOnAd) {
				adView.handleClick();
			}
			if(event.getAction() == MotionEvent.ACTION_DOWN && adView.isLoaded() && adBounds.contains((int)event.getX(), (int)event.getY())) {
				touchDownOnAd = true;				
			}
			if(event.getAction() == MotionEvent.ACTION_UP) {
				touchDownOnAd = false;
			}
		}
		
		touchInProgress = false;
	}

	public static boolean isExitScreenVisible() {
		return exitScreenShown;
	}

	public static void onPause() {
		
	}
	
	/**
	 * Tests pixel coordinates against the slider at its scroll end position, from 64 design units
	 * inside its left edge to its right edge.
	 */
	private static boolean hitsSlider(float x, float y) {
		return x >= scaleX(sliderX-scroller.getFinalX()+64) && x <= scaleX(sliderX-scroller.getFinalX()+sliderWidth) && y >= scaleY(sliderY) && y <= scaleY(sliderY+sliderHeight);
	}
	
	private static boolean hitsAd(float x, float y) {
		return adBounds.contains(x, y);
	}

	/**
	 * Preloads the three bitmaps that drawExitScreen draws through BitmapCache.
	 */
	public static void loadImages() {
		BitmapCache.loadBitmap(R.drawable.exit_screen);
		BitmapCache.loadBitmap(R.drawable.crosspromo_bg);
		BitmapCache.loadBitmap(R.drawable.title);
	}
}
