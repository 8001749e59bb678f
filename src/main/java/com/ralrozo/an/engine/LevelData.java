package com.ralrozo.an.engine;

/**
 * levelCount is not tied to the lengths of levels or stars here.
 */
public class LevelData 
{
	int worldIndex;
	public int levelCount;
	public Frame[] levels;
	public int[] stars;
	public String title;
	public String imagePath;
	Box extra = new Box();
	int stage;
	public String name;
	String description;
	public float bestScore;
	int timeLimit;
	boolean locked;
	boolean completed;
	public boolean hidden;
	public int difficulty;
}
