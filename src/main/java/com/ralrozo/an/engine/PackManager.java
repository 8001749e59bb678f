/*
 * Builds a pack-selection screen from two "~"-delimited text sources: a layout reader passed to
 * loadLayout, and a pack asset file read by loadPackInfo into the static packs array. After
 * parsing, loadPackInfo restores each level's score, failed count and lock state from
 * SharedPreferences, rates every level and pack in stars, and sums totals over unlocked packs.
 * Most state is static and shared by all instances; the constructor sets the context and
 * preference stores, so it must run before loadPackInfo or any save or unlock call. Instance
 * methods draw the background, an optional image and menu button, and the list view, and pass
 * touches to them. The remaining static queries test star and achievement counts.
 */
package com.ralrozo.an.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.MotionEvent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PackManager {
	
	MenuButton menuButton; 
	/**
	 * Set by the constructor and read by loadPackInfo for assets and resource lookups.
	 */
	static Context cont ;
	PackListView listView ;
	/**
	 * Header position from the second non-comment line of the pack file, scaled through Scene.
	 */
	static int headerX,headerY ;
	/**
	 * Button position from the layout line that also names the lock and star icons.
	 */
	static int buttonY,buttonX ;
	static int backIcon ;  // back to menu button image 
	/**
	 * Drawn and made touchable only while isLevelTwoUnlocked holds; second supplies the menu
	 * button's image and bounds.
	 */
	Metrics first = new Metrics();
	Metrics second = new Metrics();   // menu button image and bounds
		
	/**
	 * Read from the first line of the pack file; packs is allocated with exactly this length.
	 */
	public static int packCount ;
	public static LevelData [] packs ;	
	/**
	 * Level scores live in "scorePref" and pack and level locks in "packLockPref"; each new
	 * instance replaces these static stores and their editors.
	 */
	public static SharedPreferences scorePrefs ;
	static SharedPreferences lockPrefs ;
	static SharedPreferences.Editor scoreEditor,lockEditor ;
	int backgroundIcon,levelCount  ;
	/**
	 * Unlike most positions here, these bounds are stored unscaled, exactly as read.
	 */
	static Box packBounds, levelBounds ;
	static int lockIcon,starIcon;
	Paint titlePaint;
	Paint subtitlePaint;
	Paint stagePaint;
	Paint labelPaint;
	String titleFont ;
	String subtitleFont ;
	String stageFont;
	String labelFont;
	int titleX,titleY,titleSize ;
	int subtitleSize ;
	int stageSize ;
	int labelSize ;
	int iconSpacingX,iconSpacingY;
	TextColor titleColor = new TextColor(this);
	TextColor subtitleColor = new TextColor(this);
	TextColor stageColor = new TextColor(this);
	TextColor labelColor = new TextColor(this);
	/**
	 * One drawable id per level-icon line, so its length equals levelCount.
	 */
	int [] itemFrames;
	
	/**
	 * Every PackManager overwrites the static context, preference stores and editors, so the last
	 * instance created is the one static methods use.
	 */
	public PackManager(Context context) {
		
		listView = new PackListView(context);		
		
		scorePrefs = context.getSharedPreferences("scorePref",Context.MODE_PRIVATE);
		lockPrefs =context.getSharedPreferences("packLockPref",Context.MODE_PRIVATE);
		
		scoreEditor = scorePrefs.edit();
		lockEditor= lockPrefs.edit();
		levelBounds = new Box();
		packBounds = new Box();
		
		titlePaint = new Paint();
		subtitlePaint = new Paint();
		stagePaint = new Paint();
		labelPaint = new Paint();
		
		titlePaint.setAntiAlias(true);
		subtitlePaint.setAntiAlias(true);
		stagePaint.setAntiAlias(true);
		labelPaint.setAntiAlias(true);
		
		cont = context;
		
	}
	
	/**
	 * Reads sections in fixed order, each from the next line that is neither blank nor starts with
	 * "//", and splits fields on "~". Any exception ends parsing silently: a missing line makes
	 * split fail on null, a bad number fails parseInt, and a name without '.' makes substring
	 * fail. Fields after the failing line keep their old values, and the paints and menu button
	 * are then never set up.
	 */
	public void loadLayout(BufferedReader reader,Context context)
	{
		String line;
		String tokens [];
		String delimiters = new String("~");
		try
		{
			line = reader.readLine();
			// Skips blank and "//" lines; a line with leading spaces before "//" is not skipped.
			while(line != null && (line.trim().length() == 0 || line.startsWith("//")))
			{
				line = reader.readLine();
			}
			tokens = line.split(delimiters);
			// The file names an image such as "bg.png"; the text before the first '.' ("bg") is
			// looked up as a drawable, and getIdentifier returns 0 when none matches.
			backgroundIcon = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')),"drawable",context.getPackageName());
			// Read title information
			line = reader.readLine();
			while(line != null && (line.trim().length() == 0 || line.startsWith("//")))
			{
				line = reader.readLine();
			}
			tokens = line.split(delimiters);
			// Positions are given in layout units and scaled to the screen through Scene before
			// storing.
			titleX = Scene.scaleXRounded(Integer.parseInt(tokens[0]));
			titleY =  Scene.scaleYRounded(Integer.parseInt(tokens[1]));
			
			line = reader.readLine();
			while(line != null && (line.trim().length() == 0 || line.startsWith("//")))
			{
				line = reader.readLine();
			}
			tokens = line.split(delimiters);
			titleFont = tokens[0];
			// Sizes stay unscaled here; setupPaints scales them when it builds the paints.
			titleSize = Integer.parseInt(tokens[1]);
			// The three components are passed to Color.rgb in setupPaints.
			titleColor.red = Integer.parseInt(tokens[2]);
			titleColor.green = Integer.parseInt(tokens[3]);
			titleColor.blue = Integer.parseInt(tokens[4]);
			
			//Reading first image and its bounds
			line = reader.readLine();
			while(line != null && (line.trim().length() == 0 || line.startsWith("//")))
			{
				line = reader.readLine();
			}
			tokens = line.split(delimiters);
						
			first.imageId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')),"drawable",context.getPackageName());
			first.x = Scene.scaleXRounded(Integer.parseInt(tokens[1]));
			first.y = Scene.scaleYRounded(Integer.parseInt(tokens[2]));
			first.width =  Scene.scaleXRounded(Integer.parseInt(tokens[3]));
			first.height = Scene.scaleYRounded(Integer.parseInt(tokens[4]));
			
			
			//Reading menu button image and bounds
			line = reader.readLine();
			while(line != null && (line.trim().length() == 0 || line.startsWith("//")))
			{
				line = reader.readLine();
			}
			tokens = line.split(delimiters);
			
			// Used only by setupMenuButton, which makes these bounds the button's touch and draw
			// area.
			second.imageId = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')),"drawable",context.getPackageName());
			second.x = Scene.scaleXRounded(Integer.parseInt(tokens[1]));
			second.y =  Scene.scaleYRounded(Integer.parseInt(tokens[2]));
			second.width =  Scene.scaleXRounded(Integer.parseInt(tokens[3]));
			second.height = Scene.scaleYRounded(Integer.parseInt(tokens[4]));
					
			//reading button position, lock and star icons with their bounds
			line = reader.readLine();
			while(line != null && (line.trim().length() == 0 || line.startsWith("//")))
			{
				line = reader.readLine();
			}
			tokens = line.split(delimiters);
			
			// This line needs twelve tokens: button x and y, lock icon, four level bounds, star
			// icon, four pack bounds.
			buttonX = Scene.scaleXRounded(Integer.parseInt(tokens[0]));
			buttonY =  Scene.scaleYRounded(Integer.parseInt(tokens[1]));
			//strip extension from the resource name
			lockIcon = context.getResources().getIdentifier(tokens[2].substring(0, tokens[2].indexOf('.')),"drawable",context.getPackageName());
			levelBounds.x = Integer.parseInt(tokens[3]);
			levelBounds.y = Integer.parseInt(tokens[4]);
			levelBounds.width = Integer.parseInt(tokens[5]);
			levelBounds.height = Integer.parseInt(tokens[6]);
			
			starIcon = context.getResources().getIdentifier(tokens[7].substring(0, tokens[7].indexOf('.')),"drawable",context.getPackageName());
			packBounds.x =  Integer.parseInt(tokens[8]);
			packBounds.y = Integer.parseInt(tokens[9]);
			packBounds.width =  Integer.parseInt(tokens[10]);
			packBounds.height =  Integer.parseInt(tokens[11]);
			
			
				 
			//reading level icons info:
			line = reader.readLine();
			while(line != null && (line.trim().length() == 0 || line.startsWith("//")))
			{
				line = reader.readLine();
			}
			tokens = line.split(delimiters);

			// Controls how many following lines are consumed as item frame lines, so it must match
			// the file.
			levelCount = Integer.parseInt(tokens[0]);
			listView.baseX = Scene.scaleXRounded(Integer.parseInt(tokens[1]));
			listView.baseY =  Scene.scaleYRounded(Integer.parseInt(tokens[2]));
			
			// The spacing also serves as the size item frames are scaled to in loadBitmaps and is
			// passed to the list view's touch handling.
			iconSpacingX = Scene.scaleXRounded(Integer.parseInt(tokens[3]));
			iconSpacingY =  Scene.scaleYRounded(Integer.parseInt(tokens[4]));
						
			
			itemFrames = new int[levelCount];
			for(int rnd = 0; rnd<levelCount;rnd++)
			{
				line = reader.readLine();
				while(line != null && (line.trim().length() == 0 || line.startsWith("//")))
				{
					line = reader.readLine();
				}
				tokens = line.split(delimiters);
				// Only the first token of each item line is used.
				itemFrames[rnd] = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')),"drawable",context.getPackageName());
			}				 
			
			
			line = reader.readLine();
			while(line != null && (line.trim().length() == 0 || line.startsWith("//")))
			{
				line = reader.readLine();
			}
			tokens = line.split(delimiters);
			backIcon = context.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')),"drawable",context.getPackageName());
			
			line = reader.readLine();
			while(line != null && (line.trim().length() == 0 || line.startsWith("//")))
			{
				line = reader.readLine();
			}
			tokens = line.split(delimiters);
			// The offsets on this and the next lines are copied straight onto the list view and
			// scaled on Y only, except imageOffsetX.
			listView.nameOffsetY =  Scene.scaleYRounded(Integer.parseInt(tokens[0]));
			listView.ratingOffsetY = Scene.scaleYRounded(Integer.parseInt(tokens[1]));
			
			line = reader.readLine();
			while(line != null && (line.trim().length() == 0 || line.startsWith("//")))
			{
				line = reader.readLine();
			}
			tokens = line.split(delimiters);
			listView.descOffsetY =  Scene.scaleYRounded(Integer.parseInt(tokens[0]));
			listView.countOffsetY = Scene.scaleYRounded(Integer.parseInt(tokens[1]));
			
			line = reader.readLine();
			while(line != null && (line.trim().length() == 0 || line.startsWith("//")))
			{
				line = reader.readLine();
			}
			tokens = line.split(delimiters);
			listView.iconOffsetY =  Scene.scaleYRounded(Integer.parseInt(tokens[0]));
			
			line = reader.readLine();
			while(line != null && (line.trim().length() == 0 || line.startsWith("//")))
			{
				line = reader.readLine();
			}
			tokens = line.split(delimiters);
			listView.imageOffsetX =  Scene.scaleXRounded(Integer.parseInt(tokens[0]));
			listView.imageOffsetY =  Scene.scaleYRounded(Integer.parseInt(tokens[1]));
			
			line = reader.readLine();
			while(line != null && (line.trim().length() == 0 || line.startsWith("//")))
			{
				line = reader.readLine();
			}
			tokens = line.split(delimiters);
			
			subtitleFont= tokens[0];
			subtitleSize = Integer.parseInt(tokens[1]);
			subtitleColor.red = Integer.parseInt(tokens[2]);
			subtitleColor.green = Integer.parseInt(tokens[3]);
			subtitleColor.blue = Integer.parseInt(tokens[4]);
			
			line = reader.readLine();
			while(line != null && (line.trim().length() == 0 || line.startsWith("//")))
			{
				line = reader.readLine();
			}
			tokens = line.split(delimiters);
			
			stageFont= tokens[0];
			stageSize = Integer.parseInt(tokens[1]);
			stageColor.red = Integer.parseInt(tokens[2]);
			stageColor.green = Integer.parseInt(tokens[3]);
			stageColor.blue = Integer.parseInt(tokens[4]);
			
			line = reader.readLine();
			while(line != null && (line.trim().length() == 0 || line.startsWith("//")))
			{
				line = reader.readLine();
			}
			tokens = line.split(delimiters);
			
			labelFont= tokens[0];
			labelSize = Integer.parseInt(tokens[1]);
			labelColor.red = Integer.parseInt(tokens[2]);
			labelColor.green = Integer.parseInt(tokens[3]);
			labelColor.blue = Integer.parseInt(tokens[4]);
			// Must follow the last font line, because it reads all four font names, sizes and
			// colors.
			setupPaints(context);
			
			// Runs last, after second has been parsed; a parse failure earlier leaves menuButton
			// unset.
			setupMenuButton(context);		
		}
		catch(Exception e)
		{
			
		}
	}

	/**
	 * The listener receives this manager, so it can reach its state when the button is clicked.
	 */
	private void setupMenuButton(Context context) 
	{
		menuButton = new MenuButton(context,second.imageId,0);
		menuButton.setBounds(second.x,second.y,second.width,second.height);
		menuButton.setEnabled(true);
		menuButton.setClickListener(new MenuButtonListener(this));
	}
	/**
	 * True once CardPanel.levelsUnlocked reaches 2; gates drawing the first image and menu button
	 * and passing touches to the button.
	 */
	private boolean isLevelTwoUnlocked() 
	{
		if(CardPanel.levelsUnlocked >= 2)
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	/**
	 * Paint order gives layering: full-screen background first, then the optional image and
	 * button, then the list on top.
	 */
	public void draw(Canvas canvas)
	{
		BitmapCache.draw(canvas, backgroundIcon, 0, 0, Scene.getScreenWidth() ,Scene.getScreenHeight(), false);		
		if(isLevelTwoUnlocked())
		{
			BitmapCache.draw(canvas, first.imageId, first.x, first.y, first.width, first.height, true);
			menuButton.draw(canvas);
		}
		listView.draw(canvas,this);		
	}
	public void update()
	{
		listView.reset();
		
	}	
	/**
	 * The list always sees the touch first; the menu button only when gated in.
	 */
	public void onTouchDown(float x, float y,int pointer)
	{
		listView.handleTouch((int)x, (int)y, pointer,iconSpacingX,iconSpacingY);	
		if(isLevelTwoUnlocked())
		{
			menuButton.onTouch((int)x, (int)y, pointer);
		}
	}	
	
	/**
	 * Chooses "packInfo.txt" when no menu item is active, otherwise "packInfo_<suffix>.txt", with
	 * the suffix taken from the option selected in MenuScreen.packs. Parse errors are swallowed
	 * and the stream is closed in finally; the four follow-up steps then run whether or not
	 * parsing succeeded.
	 */
	public static void loadPackInfo()
	{
		String line;
		String tokens[];
		String delim = new String("~");
		InputStream inputStream= null;
		try
		{
			AssetManager am = cont.getAssets();
			if(!MenuItem.isActive())
			{
				inputStream = am.open("packInfo.txt");
			}
			else
			{
				int rnd = MenuItem.selectedIndex;
				String suffix = MenuScreen.packs[rnd].getSelectedOption();				
				inputStream =am.open("packInfo_"+suffix+".txt");
			}
			
			// InputStreamReader without a charset decodes with the platform default.
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			line = reader.readLine();
			while(line != null && (line.trim().length() == 0 || line.startsWith("//")))
			{
				line = reader.readLine();
			}
			tokens = line.split(delim);
			packCount  = Integer.parseInt(tokens[0]);
			
			line = reader.readLine();
			while(line != null && (line.trim().length() == 0 || line.startsWith("//")))
			{
				line = reader.readLine();
			}
			tokens = line.split(delim);
			headerX = Scene.scaleXRounded(Integer.parseInt(tokens[0]));
			headerY =  Scene.scaleYRounded(Integer.parseInt(tokens[1]));
			// Allocated only after the header line is read, so a failure before this point leaves
			// packs unchanged.
			packs = new LevelData [packCount];
			//read all the lines
			for(int index = 0 ; index < packs.length ; index++)
			{
				line = reader.readLine();
				while(line != null && (line.trim().length() == 0 || line.startsWith("//")))
				{
					line = reader.readLine();
				}
				tokens = line.split(delim);
				// Tokens 0 to 8 are image name, four image bounds (unscaled), stage count, level
				// count, title and description.
				packs[index] = new LevelData();						
				packs[index].imageId = cont.getResources().getIdentifier(tokens[0].substring(0, tokens[0].indexOf('.')),"drawable",cont.getPackageName());			
				packs[index].imageBounds.x  = Integer.parseInt(tokens[1]);
				packs[index].imageBounds.y  = Integer.parseInt(tokens[2]);
				packs[index].imageBounds.width  = Integer.parseInt(tokens[3]);
				packs[index].imageBounds.height= Integer.parseInt(tokens[4]);
				packs[index].stage = Integer.parseInt(tokens[5]);//stages
				packs[index].levelCount = Integer.parseInt(tokens[6]);
				packs[index].title = new String(tokens[7]);
				packs[index].description = new String(tokens[8]);
				// Exactly four thresholds are read, from tokens 9 to 12. The completed flag is
				// token 13, and a custom title follows only when that flag is true.
				packs[index].stars = new int[4];
				int counter = 9;
				for(int loop = 0 ; loop < packs[index].stars.length;loop++,counter++)
				{
					packs[index].stars[loop] = Integer.parseInt(tokens[counter]);
				}
				// parseBoolean yields true only for "true" in any letter case; any other text
				// means false.
				packs[index].completed = Boolean.parseBoolean(tokens[counter++]);
				if(packs[index].completed)
				{
					packs[index].customTitle = tokens[counter++];
				}
			}	
		}
		catch(Exception e)
		{
			
		}
		finally
		{
			try
			{
				if(inputStream != null) inputStream.close();
			}
			catch(IOException e)
			{
			}
		}
		
		// Order matters: levels must exist before scores and locks are read into them, and
		// recomputeTotals uses the stars and locks set by the earlier calls.
		loadLevelScores();
		computeScores();
		loadLockStates();	
		recomputeTotals();
	}	

	/**
	 * Creates one Frame per stage count, not per levelCount. failedCount is filled from the saved
	 * failed count, default 0, under a key like "LEVEL_FAILED_COUNT0_3" for pack 0 level 3.
	 */
	public static void loadLevelScores()
	{
        for(int index = 0; index < packCount;index++)
        {
             // Replaces the levels arrays, discarding any scores, stars or locks held before.
             packs[index].levels = new Frame[packs[index].stage];
             for(int loop = 0 ; loop< packs[index].levels.length;loop++)
             {
                 packs[index].levels[loop] = new Frame();
                 packs[index].levels[loop].failedCount = scorePrefs.getInt("LEVEL_FAILED_COUNT"+index+"_"+loop,0);
             }
        }
	}
	
	
	/**
	 * Reloads each level's best score and sums the pack into totalScore. It then rates the pack and
	 * stores the rounded rating in subtitle.
	 */
	public static void computeScores()
	{
		String formatted,packName;
        
        for (int index = 0; index < packs.length; index++)
		{
			for (int loop = 0; loop < packs[index].levels.length; loop++)
			{
				// The option text prefixes the key, keeping scores per selected option apart; pack
				// 0 level 2 reads "<option>pack0level2".
				formatted = MenuScreen.getSelectedOptionText();
				packName = formatted + "pack" + index + "level" + loop;
				// A missing key yields 0, which computePackStars treats as unplayed.
				packs[index].levels[loop].count = scorePrefs.getInt(packName, 0);
			}
			
			packs[index].totalScore = sumScores(packs[index].levels);
			computePackStars(index);
			packs[index].subtitle = CardPanel.roundRating(packs[index].rating);
		}	
		
        //finished pack
        for(int index = 0 ; index < packs.length;index++)
        {
            // Walks levels until the first locked one; only reaching the last level unlocked with
            // a positive score sets finished. With locks false, false, true the walk stops at
            // index 2 and the pack is not marked. This loop only sets finished to true and never
            // clears it.
            for(int loop = 0 ; loop < packs[index].levels.length;loop++)
            {
                if(packs[index].levels[loop].locked == false)   
                {
                    //mark as finished pack
                    if(loop == packs[index].levels.length -1)
                    {
                        if(packs[index].levels[loop].count > 0)
                        {
                            packs[index].finished = true;
                        }
                    }
                    
                }
                else
                {
                    break;
                }
            }
            
        }
		
	}
	
	/**
	 * locked is read from lockPrefs, and unlockNextLevel writes false to unlock. By default level 0
	 * is unlocked and every later level is locked. A pack's lock defaults to its "completed" flag
	 * from the pack file.
	 */
	public static void loadLockStates()
	{
	    for(int index = 0 ; index < packCount;index++)
	    {
	        // Pack key is "<option>packLock<index>".
	        packs[index].locked = lockPrefs.getBoolean(MenuScreen.getSelectedOptionText()+"packLock"+index,packs[index].completed);
	        for(int loop = 0 ; loop< packs[index].levels.length;loop++)
	        {
	            if(loop != 0)
	            {
	                // Level keys look like "<option>lockpack1level3" for pack 1 level 3, the same
	                // form unlockNextLevel writes.
	                packs[index].levels[loop].locked = lockPrefs.getBoolean(MenuScreen.getSelectedOptionText()+"lockpack"+index+"level"+loop,true);
	            }
	            else
	            {
	                packs[index].levels[loop].locked = lockPrefs.getBoolean(MenuScreen.getSelectedOptionText()+"lockpack"+index+"level"+loop,false);
	            }
	            
	        }
	    }
	}
	
	/**
	 * Plain sum of each level's count; an empty array gives 0.
	 */
	public static int sumScores(Frame [] levels)
	{
	    int total = 0;
	    for(int index = 0; index < levels.length;index++ )
	    {
	        total += levels[index].count;
	    }
	    return total;
	}
	
	/**
	 * Stores a result for the level chosen by MainMenuScene: getSelectedLevel picks the pack and
	 * getPageIndex the level. Here ascending is true when the first threshold is at most the last,
	 * so higher scores are better; one or no thresholds keeps it true.
	 */
	public static void saveLevelScore(int score)
	{
		boolean ascending = true;
		if(packs[MainMenuScene.getSelectedLevel()].stars.length > 1)
		{
			ascending = packs[MainMenuScene.getSelectedLevel()].stars[0] <=  packs[MainMenuScene.getSelectedLevel()].stars[packs[MainMenuScene.getSelectedLevel()].stars.length - 1];
		}
		// Called with every result before any saving decision is made.
		LevelSelectScreen.setStarCount(score);
		//save only if the new score beats the saved score
		if(ascending && score > scorePrefs.getInt(MenuScreen.getSelectedOptionText()+"pack"+MainMenuScene.getSelectedLevel()+"level"+MainMenuScene.getPageIndex(), 0))
		{
			packs[MainMenuScene.getSelectedLevel()].levels[MainMenuScene.getPageIndex()].count = score ;
			packs[MainMenuScene.getSelectedLevel()].totalScore = sumScores(packs[MainMenuScene.getSelectedLevel()].levels);
			scoreEditor.putInt(MenuScreen.getSelectedOptionText()+"pack"+MainMenuScene.getSelectedLevel()+"level"+MainMenuScene.getPageIndex(), score);
			scoreEditor.commit();
		}
		else if(!ascending && ((score < scorePrefs.getInt(MenuScreen.getSelectedOptionText()+"pack"+MainMenuScene.getSelectedLevel()+"level"+MainMenuScene.getPageIndex(), 0)) || (scorePrefs.getInt(MenuScreen.getSelectedOptionText()+"pack"+MainMenuScene.getSelectedLevel()+"level"+MainMenuScene.getPageIndex(), 0)) == 0))
		{
			packs[MainMenuScene.getSelectedLevel()].levels[MainMenuScene.getPageIndex()].count = score ;
			packs[MainMenuScene.getSelectedLevel()].totalScore = sumScores(packs[MainMenuScene.getSelectedLevel()].levels);
			scoreEditor.putInt(MenuScreen.getSelectedOptionText()+"pack"+MainMenuScene.getSelectedLevel()+"level"+MainMenuScene.getPageIndex(), score);
			scoreEditor.commit();
		}
		// Reloads every pack from preferences and re-rates, so the in-memory update above is
		// overwritten with the same stored values.
		computeScores();
		recomputeTotals();
		
		MainMenuScene.menuPanel.dispose();
	}
	/**
	 * Cached results of recomputeTotals, returned by the two getters below.
	 */
	static int totalStars;
	static int totalScore;
	public static void recomputeTotals()
	{
	    int stars = 0;
	    int score = 0;
	    // Stops at the first locked pack, so packs after it are left out even when unlocked.
	    for(int index = 0 ; index < packs.length && !packs[index].locked;index++)
	    {
	    	score += packs[index].totalScore;
	    	for(int loop = 0 ;loop < packs[index].levels.length;loop++)
	    	{
	    		// Each level's fractional stars are truncated before adding: 3.5 and 4.2 give 3 +
	    		// 4 = 7.
	    		stars = (int) packs[index].levels[loop].stars + stars;
	    	}
	    }
	    totalScore = score; 
	    totalStars = stars;
	}
	public static int getTotalScore()
	{
		return totalScore;
	}
	public static int getTotalStars()
	{
		return totalStars;
	}
	
	/**
	 * Sets each level's stars from its score. The pack rating is the mean over levels with a
	 * positive score only; e.g. 5, 3 and one unplayed level give (5+3)/2 = 4. With no played
	 * level, rating keeps its previous value.
	 */
	public static void computePackStars(int packIndex)
	{
		int i,counter;
		float sumStars;		
		sumStars = 0;
		counter = 0 ;
		for (i = 0; i < packs[packIndex].levels.length; i++)
		{			
			// Rates every level, including unplayed ones, which get 0 stars.
			packs[packIndex].levels[i].stars = starsForScore(packs[packIndex].levels[i].count,  packs[packIndex].stars);
			if (packs[packIndex].levels[i].count > 0)
			{
				sumStars += packs[packIndex].levels[i].stars;
				counter++;
			}	
		}
		if (counter != 0)
		{
			packs[packIndex].rating = sumStars / counter;
		}		
	}
	
	/**
	 * Rates a score from 0 to 5 stars against the pack's thresholds. Here "ascending" is true when
	 * the thresholds fall (first > last), which means lower scores are better. sum counts the
	 * thresholds the score beats. Beating 4 or more gives 5 stars, beating none gives 1, otherwise
	 * the result is sum+1 plus the fraction of the next gap that the score covers. Example with
	 * {100,200,300,400} and score 250: sum 2, count 3, 50/(300-200) = 0.5, so the result is 3.5.
	 */
	public static float starsForScore(int score, int[] strategy)
	{
		boolean ascending, greater;
		int i, count, difference, sum;
		float total;
		ascending = false;
		if (strategy.length > 1)
		{
			ascending = strategy[0] > strategy[strategy.length - 1];
		}
		if (score <= 0)
		{
			total = 0;
		}
		// performance threshold - less time  more stars
		else if (ascending)
		{
			sum = 0;
			for (i = 0; i < strategy.length; i++)
			{
				// In lower-better mode a threshold counts when the score is strictly below it.
				// With {400,300,200,100} and score 250: sum 2, count 3, (250-300)/(200-300) = 0.5,
				// so 3.5.
				greater = score < strategy[i];
				if (greater)
				{
					sum++;
				}
			}
			// With the four thresholds loadPackInfo reads, sum reaches 4 only when every threshold
			// is beaten.
			if (sum >= 4)
			{
				total = 5.0f;
			}
			else if (sum <= 0)
			{
				if (score > 0)
				{
					total = 1;
				}
				else
				{
					total = 0;
				}
			}
			else
			{
				count = sum + 1;
				difference = score - strategy[sum - 1];
				total = count + (float) difference / (strategy[sum] - strategy[sum - 1]);
				
			}
		}
		// score threshold - higher  better
		else
		{
			sum = 0;
			for (i = 0; i < strategy.length; i++)
			{
				// The comparison is strict, so a score equal to a threshold does not beat it.
				greater = score > strategy[i];
				if (greater)
				{
					sum++;
				}
			}
			if (sum >= 4)
			{
				total = 5.0f;
			}
			else if (sum <= 0)
			{
				if (score > 0)
				{
					total = 1f;
				}
				else
				{
					total = 0;
				}
			}
			else
			{
				count = sum + 1;
				difference = score - strategy[sum - 1];
				total = count + (float) difference / (strategy[sum] - strategy[sum - 1]);
				
			}
		}
		
		return total;
	}
	public void onTouchEvent(MotionEvent e)
	{
		listView.onMotionEvent(e);
	}

	/**
	 * Expects loadLayout and loadPackInfo to have filled the ids first. The background is loaded
	 * at low quality and item frames are scaled to the icon spacing; releaseBitmaps recycles the
	 * same ids except the background.
	 */
	public void loadBitmaps()
	{
		BitmapCache.loadBitmapLowQuality(backgroundIcon);
		BitmapCache.loadBitmap(lockIcon);
		BitmapCache.loadBitmap(starIcon);
		BitmapCache.loadBitmap(first.imageId);
		for(int index = 0 ; index < levelCount ;index++)
		{
			BitmapCache.loadScaledBitmap(itemFrames[index], iconSpacingX, iconSpacingY);
		}
		for(int index = 0 ; index <packs.length;index++)
		{
			
			BitmapCache.loadBitmap(packs[index].imageId);
			
		}
		BitmapCache.loadBitmap(backIcon);
	}

	
	public void releaseBitmaps() {		
		
		BitmapCache.recycleBitmap(lockIcon);
		BitmapCache.recycleBitmap(starIcon);
		BitmapCache.recycleBitmap(first.imageId);
		for(int index = 0 ; index < levelCount;index++)
		{
			BitmapCache.recycleBitmap(itemFrames[index]);
		}	
		for(int index = 0 ; index <packs.length;index++)
		{
			
			BitmapCache.recycleBitmap(packs[index].imageId);
			
		}
		BitmapCache.recycleBitmap(backIcon);
	}
	
	
	/**
	 * Unlocks the level after the current page in the selected pack, both in preferences and in
	 * memory; from page 3, "<option>lockpack<pack>level4" is set false. At page 8 or beyond
	 * nothing changes.
	 */
	public static void unlockNextLevel()
	{
		
		if(MainMenuScene.getPageIndex() < 8)
		{
			lockEditor.putBoolean(MenuScreen.getSelectedOptionText()+"lockpack"+MainMenuScene.getSelectedLevel()+"level"+(MainMenuScene.getPageIndex()+1),false);
			lockEditor.commit();
		}
		
		if(MainMenuScene.getPageIndex() < 8)
		{
			packs[MainMenuScene.getSelectedLevel()].levels[MainMenuScene.getPageIndex()+1].locked = false;
		}
		
	}

	/**
	 * All four paints center their text and scale their size on X. Title, subtitle and label get
	 * black shadows of 1, 0.25 and 0.4 units; the stage paint has none.
	 */
	public void setupPaints(Context context)
	{
		titlePaint.setTypeface(Typeface.createFromAsset(context.getAssets(), titleFont));

		titlePaint.setColor(Color.rgb(titleColor.red, titleColor.green,titleColor.blue));
		titlePaint.setTextSize(Scene.scaleXRounded(titleSize));
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setShadowLayer(Scene.scaleXRounded(1), Scene.scaleXRounded(1), 	Scene.scaleYRounded(1), Color.BLACK);
				
		subtitlePaint.setTypeface(Typeface.createFromAsset(context.getAssets(), subtitleFont));
		subtitlePaint.setColor(Color.rgb(subtitleColor.red, subtitleColor.green, subtitleColor.blue));
		subtitlePaint.setTextSize(Scene.scaleXRounded(subtitleSize));
		subtitlePaint.setTextAlign(Paint.Align.CENTER);
		subtitlePaint.setShadowLayer(Scene.scaleXExact(0.25f), Scene.scaleXExact(0.25f), Scene.scaleXExact(0.25f), Color.BLACK);

		stagePaint.setTypeface(Typeface.createFromAsset(context.getAssets(), stageFont));
		stagePaint.setColor(Color.rgb(stageColor.red, stageColor.green, stageColor.blue));
		stagePaint.setTextSize(Scene.scaleXRounded(stageSize));		
		stagePaint.setTextAlign(Paint.Align.CENTER);
		
		labelPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), labelFont));
		labelPaint.setColor(Color.rgb(labelColor.red, labelColor.green, labelColor.blue));
		labelPaint.setTextSize(Scene.scaleXRounded(labelSize));
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setShadowLayer(Scene.scaleXExact(0.4f), Scene.scaleXExact(0.4f), Scene.scaleXExact(0.4f), Color.BLACK);	
		
	}
		
	/**
	 * Acts only on a locked pack: persists the unlock under the same key loadLockStates reads,
	 * clears the flag and raises the level-select popup flag. Calling it again for the same pack
	 * does nothing.
	 */
	public static void unlockPack(int rndFrom)
	{
		if(packs[rndFrom].locked)
		{
			lockEditor.putBoolean(MenuScreen.getSelectedOptionText()+"packLock"+rndFrom,false);
			lockEditor.commit();
			packs[rndFrom].locked = false;
			LevelSelectScreen.showingPopup = true;
		}
		
	}
	
	/**
	 * Only finished packs count. A pack qualifies when every level rates at least 3. The four- and
	 * five-star variants differ only in the threshold.
	 */
	public static boolean hasPackWithThreeStars()
	{
		int index,loop ;
		boolean result = false;
		for(index = 0 ; index < packs.length;index++)
		{
			// all levels must have X stars to win achievement
			if(packs[index].finished)
			{
				// counter stops at the first level below the threshold, so it equals the level
				// count only when no level falls short.
				int counter = 0 ;
				for(loop = 0 ; loop < packs[index].levels.length;loop++)
				{
					if(packs[index].levels[loop].stars >= 3)
					{
						counter++;
					}
					else
					{
						break;
					}
				}
				if(counter >= packs[index].levels.length)
				{
					return true;
				}
			}
		}
		
		return result;
	}
	/**
	 * Same test as hasPackWithThreeStars with a threshold of 4 stars per level.
	 */
	public static boolean hasPackWithFourStars()
	{
		int index,loop ;
		boolean result = false;
		for(index = 0 ; index < packs.length;index++)
		{
			// all levels must have X stars to win achievement
			if(packs[index].finished)
			{
				int counter = 0 ;
				for(loop = 0 ; loop < packs[index].levels.length;loop++)
				{
					if(packs[index].levels[loop].stars >= 4)
					{
						counter++;
					}
					else
					{
						break;
					}
				}
				if(counter >= packs[index].levels.length)
				{
					return true;
				}
			}
		}
		return result;
		
	}	
	/**
	 * Same test with 5 stars per level, reached only when starsForScore returns 5.
	 */
	public static boolean hasPackWithFiveStars()
	{
		int index,loop ;
		boolean result = false;
		for(index = 0 ; index < packs.length;index++)
		{
			// all levels must have X stars to win achievement
			if(packs[index].finished)
			{
				int counter = 0 ;
				for(loop = 0 ; loop < packs[index].levels.length;loop++)
				{
					if(packs[index].levels[loop].stars >= 5)
					{
						counter++;
					}
					else
					{
						break;
					}
				}
				if(counter >= packs[index].levels.length)
				{
					return true;
				}
			}
		}
		return result;
		
	}
	/**
	 * These three checks compare CardPanel.achievementsEarned against 1, 5 and 10.
	 */
	public static boolean hasAchievementOne()
	{
		boolean result = false;
		if(CardPanel.achievementsEarned >= 1)
		{
			result = true;
		}
		return result;
	}
	
	public static boolean hasAchievementFive()
	{
		boolean result = false;
		if(CardPanel.achievementsEarned >= 5)
		{
			result = true;
		}
		return result;
	}		
	
	public static boolean hasAchievementTen()
	{
		boolean result = false;
		if(CardPanel.achievementsEarned >= 10)
		{
			result = true;
		}
		return result;
	}
			
	/**
	 * counter is never reset between packs, so it is a running count of five-star levels over all
	 * packs; it is checked after each pack and stops once 5 is reached.
	 */
	public static boolean hasFiveFiveStarLevels()
	{
		boolean result = false;
		int x,y;
		int counter = 0;
		for(x=0;x<packs.length;x++)
		{
			for ( y = 0; y < packs[x].levels.length; y++)
			{
				counter = packs[x].levels[y].stars >= 5 ? counter+1 : counter;
			}
			if(counter >= 5 )
			{
				result = true;
				break;
			}
				
		}		

		return result;
	}
	/**
	 * Same running count as above with a target of 10.
	 */
	public static boolean hasTenFiveStarLevels()
	{
		boolean result = false;
		int x,y;
		int counter = 0;
		for(x=0;x<packs.length;x++)
		{
			for ( y = 0; y < packs[x].levels.length; y++)
			{
				counter = packs[x].levels[y].stars >= 5 ? counter+1 : counter;
			}
			if(counter >= 10 )
			{
				result = true;
				break;
			}
			
		}		
		
		return result;
	}
	
	/**
	 * Same running count with a target of 25.
	 */
	public static boolean hasTwentyFiveFiveStarLevels()
	{
		boolean result = false;
		int x,y;
		int counter = 0;
		for(x=0;x<packs.length;x++)
		{
			for ( y = 0; y < packs[x].levels.length; y++)
			{
				counter = packs[x].levels[y].stars >= 5 ? counter+1 : counter;
			}
			if(counter >= 25 )
			{
				result = true;
				break;
			}
			
		}		
		
		return result;
	}
}
