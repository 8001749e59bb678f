/*
 * Plain record for one level pack: its levels as Frame entries, star counts, titles, image region,
 * lock and completion flags, score and difficulty.
 */
package com.ralrozo.an.engine;

public class LevelData 
{
	int imageId;
	public int levelCount;
	public Frame[] levels;
	public int[] stars;
	public String title;
	public String customTitle;
	Box imageBounds = new Box();
	int stage;
	public String subtitle;
	String description;
	public float rating;
	int totalScore;
	boolean locked;
	boolean completed;
	public boolean finished;
	public int difficulty;
}
