package com.ralrozo.an.engine;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * A static full-screen overlay made of a dimmed layer, a logo, a web view and a close button. init
 * must run before show or hide.
 */
public class MoreGamesOverlay 
{
	private static RelativeLayout overlayLayout;//overlay which to show
	private static RelativeLayout webContainer;//used to hold webView
	private static ImageView logoView;//the logo
	private static Button closeButton;//the X close button
	private static boolean visible;//true, if this MoreGames overlay is visible
	static Context appContext;
	static RelativeLayout parentLayout;//place where to put the layout
	static String installedGames;//publisher's games already installed on the phone
	
	//base URL of the more games page
	static String moreGamesUrl = "https://moregames.example/mobileads/moregames/an/an_moregames_v2.php?";
	//scale factor of the overlay content size
	static float contentScale = 0.84f;
	//measured in relation to screen size
	static float contentMargin = 0.08f;
	
	/**
	 * For a screen 1280 wide: content is 1075, margin is 102 and the button is 120. The button's
	 * left margin is 102 + 1075 - 60 = 1117, which centres it on the content's right edge.
	 */
	public static void init(Context context, int buttonId, int logoId, RelativeLayout parentLayout)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		int height = metrics.heightPixels;
		MoreGamesOverlay.parentLayout = parentLayout;
		
		//calculate witdh and height on the basis of the overall screen size:
		int contentWidth = Math.round(width*contentScale);
		int contentHeight = Math.round(height*contentScale);
		//calculate margin for centering the webview:
		int margin = Math.round(width*contentMargin);
    		int topMargin = Math.round(height*contentMargin);
    		MoreGamesOverlay.appContext = context;
    		overlayLayout = new RelativeLayout(context);//dimmed layer holding the overlay content
    		webContainer = new RelativeLayout(context);//contains the webview
    		logoView = new ImageView(context);//shows the logo

    		closeButton = new Button(context);//button which closes the overlay
    		int buttonWidth = Math.round(width*0.09375f);//calculate button width on the basis of screen size
    		closeButton.setBackgroundResource(buttonId);
    		RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(buttonWidth,buttonWidth);//centers the close button properly
    		params2.leftMargin = margin + contentWidth - buttonWidth/2;
    		// Half the button sits above the content, so it is centred on the top edge.
    		params2.topMargin = topMargin - buttonWidth/2;
    		closeButton.setOnClickListener(new CloseClickListener());//setup listener
    		//get installed games and send information to web interface:
    		installedGames = new String();
    		for(ApplicationInfo packageInfo : context.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA))
    		{
    			String packageName = packageInfo.packageName;
    			String appName;
    			// installedGames becomes a "~"-terminated list such as "a~b~", with the package
    			// prefix removed where present.
    			if(packageName.contains("ralrozo") || packageName.contains("igt"))//check for the publisher's packages
    			{	
    				appName = packageInfo.packageName.replace("com.ralrozo.an.", "");
		    		installedGames += appName + "~";
    			}
    		}
    		//create overlay view out of that:
    		overlayLayout.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
    		// Alpha 180 of 255 dims the scene behind the overlay but leaves it visible.
    		overlayLayout.setBackgroundColor(Color.argb(180, 0, 0, 0));//transparent background
    		RelativeLayout.LayoutParams viewLayout = new RelativeLayout.LayoutParams(contentWidth, contentHeight);//layout parameters for the web container
    		viewLayout.leftMargin = margin;
    		viewLayout.topMargin = topMargin;
    		logoView.setImageResource(logoId);
    		// Width 1280 gives a logo of 652 and xPos 537 - 326 = 211, which centres the logo over
    		// the content.
    		int logoWidth = Math.round(width*0.509375f);
    		int logoHeight = Math.round(height*0.072916664f);
    		int xPos = (contentWidth / 2) - (logoWidth / 2);
    		RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(logoWidth, logoHeight);
    		logoParams.leftMargin = margin + xPos;//center the main logo
    		// The logo's bottom rests on the content's top edge.
    		logoParams.topMargin = topMargin - logoHeight;
            WebView webView = new WebView(context);//webview to contain morgames content
            //add parameters to url:
            String source = context.getPackageName().replace("com.ralrozo.an.", "");
		// Sets the static URL's query anew on each init. MoreGamesWebClient reloads this same
		// string after a store redirect.
		moreGamesUrl = moreGamesUrl.substring(0, moreGamesUrl.indexOf('?') + 1) + "src="+ source +"&insts="+installedGames+"&w="+width;
            webView.loadUrl(moreGamesUrl);
            webView.setWebViewClient(new MoreGamesWebClient(webView));
            RelativeLayout.LayoutParams webParams = new RelativeLayout.LayoutParams((int)(width*0.8f)+(int)(width*0.1f), (int)(height*0.8f)+(int)(height*0.1f));
            webContainer.addView(webView, webParams);

    		overlayLayout.addView(logoView,logoParams);//logo
    		overlayLayout.addView(webContainer,viewLayout);//add webview container
    		overlayLayout.addView(closeButton,params2);//add the close button on top of everything.
    		visible = false;
	}
	
	/*
	 * Method: extractGameId(String storeUrl)
	 * extracts the Google Play app id from a store URL
	 */
	static String extractGameId(String storeUrl)
	{
		//get substring prefix which includes the '?id=' part:
		int lastIndex = storeUrl.indexOf("?id=") + 4;
		// If "?id=" is missing, indexOf returns -1, so lastIndex is 3 and only the first three
		// characters are stripped.
		String prefix = storeUrl.substring(0, lastIndex);
		//extract the prefix from the URL:
		String suffix = storeUrl.replace(prefix, "");
		//also extract anything after and including the '&' symbol:
		int indexOfsep = suffix.indexOf("&");
		// With no "&", the whole remainder is the id. For example, "...?id=a.b.c&hl=en" yields
		// "a.b.c".
		if(indexOfsep < 0)
		{
			return suffix;
		}
		String parsedSuffix = suffix.substring(indexOfsep, suffix.length());
		String gameId = suffix.replace(parsedSuffix, "");
		
		return gameId;
	}
	
	/*
	 * Method: show()
	 * shows MoreGames overlay by adding it to the given scene's root layout
	 */
	public static void show()
	{
		// addView throws if the overlay already has a parent, so calls to show must alternate with
		// hide.
		parentLayout.addView(overlayLayout);
		overlayLayout.setVisibility(View.VISIBLE);
		visible = true;
	}
	
	/*
	 * Method: hide()
	 * hides MoreGames overlay and removes it from scene's root layout
	 */
	public static void hide()
	{
		parentLayout.removeView(overlayLayout);
		overlayLayout.setVisibility(View.INVISIBLE);
		visible = false;
	}
	
	/*
	 * Method: isShowing()
	 * checks if MoreGames overlay is currently active
	 */
	public static boolean isShowing()
	{
		return visible;
	}
}
