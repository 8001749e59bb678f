/*
 * Hosts the game in a portrait, fullscreen activity. onCreate stores the screen size in statics
 * used by the scaling code, installs a crash handler and sets up Scene's sound manager, the ad
 * handler and the engine. It then builds the root layout from the game view plus any ad views.
 * Lifecycle callbacks forward to the ad handler and the sound manager and pause or resume the game
 * view's thread. Back presses and leaderboard, achievement and deep-link requests are routed
 * through Scene and the ad handler.
 */
package com.ralrozo.game.wordswap;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.engine.MoreGamesOverlay;
import com.ralrozo.an.engine.Scene;
import com.ralrozo.an.games.DeepLinkListener;
import com.ralrozo.an.games.GameServices;
import com.ralrozo.an.games.GamesListener;

public class WordSwapActivity extends Activity  implements GamesListener, DeepLinkListener{
	
	static ActivityHandler activityHandler;
	static ProgressDialog progressDialog;
	
	/**
	 * These are static so LoadingScreen's scaling can read them; they stay 0 until onCreate sets
	 * them.
	 */
	static float screenHeight, screenWidth;
	public RelativeLayout rootLayout;
	GameView gameView;
	
	static Handler mainHandler;

	/**
	 * Set true in onPause and false in onDestroy.
	 */
	static boolean paused = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		rootLayout = new RelativeLayout(this);
		
		Display display = getWindowManager().getDefaultDisplay(); 
	
		// The size must be stored before Scene.setScreenSize and engine setup, which receive these
		// values.
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		
		Scene.setScreenSize(screenWidth,screenHeight);
		
		//watch for unhandled exceptions
		Thread.UncaughtExceptionHandler ueh = Thread.getDefaultUncaughtExceptionHandler();
		// CrashHandler receives this activity together with the previous default handler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,ueh));
		
		gameView = new GameView(this);
		
		// The sound manager must exist before the next two lines, which call it without a null
		// check.
		Scene.initSoundManager(this, "Playing 'Word Swap' android free game, interesting and very addictive, I highly recommend it.");
		Scene.getSoundManager().setGamesListener(this);
		Scene.getSoundManager().setDeepLinkListener(this);
 		
		Ad_Handler.ad_ints_init(this, 
				"YOUR_INTERSTITIAL_AD_UNIT_ID", 
				"YOUR_AD_APP_ID",
				"YOUR_AD_ZONE_ID",
				null,					
				"https://ads.example/mobileads/php/intadinfo.php");
		Ad_Handler.ad_panelints_initV3(this, R.drawable.btn_close, rootLayout,null);
		 
		Ad_Handler.ad_ban_init(this,"YOUR_BANNER_AD_UNIT_ID",(int)screenWidth,(int)screenHeight);	
        
		gameView.registerAdListener();
		
		//initialize the Scene engine
		Scene.initEngine(this, 10, 145, screenWidth, screenHeight);
		
		//add engine's interface components to root layout
		rootLayout.addView(gameView);		
		// Each ad view is added only when both the view and its params are present; children stack
		// over gameView in the order they are added.
		if (Scene.getEngine().getAdView() != null && Scene.getEngine().getAdParams() != null) {
			rootLayout.addView(Scene.getEngine().getAdView(),Scene.getEngine().getAdParams());
		}
		 
		if (Ad_Handler.ad_ban_getAdView() != null && Ad_Handler.ad_ban_getAdParams() != null) {
			rootLayout.addView(Ad_Handler.ad_ban_getAdView(),Ad_Handler.ad_ban_getAdParams());
		}
		 	
		// Sets LoadingScreen's static flag, which selects the 10 s fade rather than the 2 s one;
		// LoadingScreen's constructor resets it to false.
		LoadingScreen.fadeActive = Ad_Handler.ad_ints_skip_getStartUpAdStatus();
		// The content view is set only after all children are added.
		setContentView(rootLayout);
		
		Ad_Handler.ad_ban_displayAd();
	 	Ad_Handler.ad_ints_displayAd();	
		Ad_Handler.ad_ban_hideAdView();	
			
		mainHandler = new MainHandler(WordSwapActivity.this);
	}	

    public void updateKeepScreenOn(){
    	// The screen stays on only in Scene state 65, the state in which onBackPressed asks
    	// whether to quit the current game.
    	if(Scene.getState() == 65 ){
        	gameView.setKeepScreenOn(true);
    	}else{
        	gameView.setKeepScreenOn(false);
    	}
    }

    //start the sound manager (if available)
	@Override
	protected void onStart() {  
		super.onStart();

		// Forwarded only on Gingerbread or later and only when a sound manager exists.
		if (Scene.isGingerbreadOrLater()) {
			if (Scene.getSoundManager() != null) {
				Scene.getSoundManager().onActivityStart(this);
			}
		}
			
		Ad_Handler.ad_all_onStart(this);
	} 

  //stop the sound manager (if available)
	@Override
	protected void onStop() {  
		if (Scene.isGingerbreadOrLater()) {
			if (Scene.getSoundManager() != null) {
				Scene.getSoundManager().onActivityStop();
			}
		}
		
		Ad_Handler.ad_all_onStop(this);
		
		super.onStop();
	} 
    
    @Override   
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
    	return super.onKeyDown(keyCode, event);  
    } 

    @Override  
	protected void onPause() {
 
    	super.onPause();
    	
    	Ad_Handler.ad_all_onPause(this);
    	
    	// The game thread may not exist yet, so it is checked before pausing.
    	if(gameView.getThread() != null){
            gameView.getThread().setPaused(true);
    	}
    	
    	paused = true;

		// In state 65 with no pending result, the timer is paused and Scene moves to state 67.
		if ((Scene.getState() == 65)&&(!GameScreen.pendingResult)){
			
			GameScreen.pauseTimer();
	    	Scene.setState(67);
	    	
		}

	}
    
    @Override
    protected void onResume(){
    	
    	super.onResume();
    	
    	Ad_Handler.ad_all_onResume(this);
    	
    	if(gameView.getThread() != null){
            gameView.getThread().setPaused(false);
    	}
    	
    	if(Scene.getEngine() != null){
    		// The engine is handed this activity again on every resume.
    		Scene.getEngine().setActivity(this);
    	}
    }
   
    @Override
    protected void onDestroy() {  
    	
    	 Ad_Handler.ad_all_onDestroy(this);
    	 
		paused = false;
		// Stops the game thread and polls every 100 ms until it exits, which blocks the UI thread;
		// an interrupt only prints the trace and the wait goes on.
		gameView.getThread().setRunning(false);
		
		while(gameView.getThread().isAlive()){
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	
		super.onDestroy();
	}
    
	@Override
	public void onBackPressed(){
		
    	Ad_Handler.ad_all_onBackPressed();
		
		// Hiding the overlay does not end handling, so the state check below still runs on the
		// same press.
		if(MoreGamesOverlay.isShowing()){
			MoreGamesOverlay.hide();
		}		
		
 		if(Scene.getState() == 65){
 	
 			// The timer is paused before the dialog opens; Yes, No and cancel are handled by the
 			// three listener classes.
 			GameScreen.pauseTimer();
 			
 			new AlertDialog.Builder(this)
				.setMessage("Do You Want to Quit Current Game?")
				.setPositiveButton("Yes",new QuitConfirmListener(this))
				.setNegativeButton("No",new QuitCancelListener(this))
				.setTitle("WordSwap")
				.setOnCancelListener(new QuitDismissListener(this))
				.show();

		}else{
			// Outside state 65, back shows the exit ad and the exit screen; super.onBackPressed is
			// never called, so the activity is not finished here.
			Ad_Handler.ad_ints_show_exit_ad();
			CrossPromo.setExitScreenVisible(true);
		} 
	}  

    public static ActivityHandler getActivityHandler(){
    	return activityHandler;
    }
    
    public void initLoading(){
    	// activityHandler and progressDialog are statics set only here, so getActivityHandler
    	// returns null before this runs.
    	activityHandler = new ActivityHandler(this);	
    	
 		// The dialog is configured here but not shown.
 		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(true);
		progressDialog.setMessage("Loading...");
		progressDialog.setCanceledOnTouchOutside(false);
		
		// Loading runs on its own thread while the main menu is shown below.
		new Thread(new LoadTask(this,this)).start();
 			
		// Hardware volume keys then adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC); 
 			  
 		Scene.showMainMenu(this, "YOUR_ANALYTICS_TRACKING_ID");

		MoreGamesOverlay.init(this, R.drawable.btn_close, R.drawable.moregame_title,rootLayout);
   	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,  
	                                Intent intent) {

		// Results are forwarded only when GameServices is enabled; the leaderboard, achievement
		// and deep-link launches below all use request code 5000.
		if (GameServices.isEnabled()) {
			Scene.getSoundManager().handleActivityResult(requestCode,
					responseCode, intent);
		}
		
		super.onActivityResult(requestCode, responseCode, intent);
	}

	@Override
	public void onSignInSucceeded() {
	}

	@Override
	public void onSignInFailed() {
	}

	@Override
	public void showLeaderboards() {
		
		if (Scene.getSoundManager() != null) {
			// Launched with request code 5000, so the result comes back through onActivityResult.
			startActivityForResult(
					com.google.android.gms.games.c.g.a(Scene.getSoundManager().getClient()), 5000);
		}

	}

	@Override
	public void showAchievements() {
		
		if (Scene.getSoundManager() != null) {
			startActivityForResult(
					com.google.android.gms.games.c.j.a(Scene.getSoundManager().getClient()), 5000);
		}

	}
	
	@Override
	public void onDeepLink(String deepLinkId,Activity appContext) {
		// Any exception from building or starting the intent is swallowed, so a failed deep link
		// does nothing.
		try{
			if (Scene.getSoundManager() != null) {
				startActivityForResult(Scene.getSoundManager().getDeepLinkIntent(deepLinkId,appContext,ParseDeepLinkActivity.hostName), 5000);
			}
		}catch (Exception e) {
		}
	}
}
