/*
 * Holds the layout and state of one settings item, filled in by MenuScreen.loadData. Instance
 * fields say where the item's button and slide-in strip are drawn and which image regions they
 * use. Kind 0 items keep an on/off checked flag, and kind 1 items keep options and a
 * selectedOption index. Static fields are shared by every item: the off overlay image with its
 * source rect, plus the selection indices and the active flag read by MenuScreen, OkClickListener
 * and sound playback.
 */
package com.ralrozo.an.engine;

public class MenuItem
{
	String title;

	String[] options;

	public int selectedOption;

	/**
	 * Item index whose option text getSelectedOptionText reports, and whose dialog OK makes
	 * OkClickListener reload pack info.
	 */
	public static int selectedIndex;

	/**
	 * Item index whose checked state MenuScreen.isSoundOn reads and setSelectedChecked writes.
	 */
	public static int selectedButton;

	public static int selectedPack;

	int itemId;

	/**
	 * Drawable id of the button image; frameX to frameHeight give the unscaled source rect inside
	 * it, and posX and posY the scaled screen position.
	 */
	int iconResId;

	public int getIconResId()
	{
		return iconResId;
	}

	public void setIconResId(final int iconResId)
	{
		this.iconResId = iconResId;
	}

	/**
	 * Drawable for the slide-in strip; textX to textHeight give its unscaled source rect, and
	 * highlightX, highlightY and height give the scaled destination.
	 */
	int bgImageResId;

	public void setBgImageResId(final int bgImageResId)
	{
		this.bgImageResId = bgImageResId;
	}

	int height;

	public void setHeight(final int height)
	{
		this.height = height;
	}

	/**
	 * Scaled full width of the strip. drawFrame divides progress by it, so progress equal to
	 * maxValue reveals the whole textWidth.
	 */
	int maxValue;

	public void setMaxValue(final int maxValue)
	{
		this.maxValue = maxValue;
	}

	boolean checked;

	/**
	 * 0 is an on/off toggle that uses checked; 1 is a choice list that uses options and
	 * selectedOption.
	 */
	int kind;

	public int getKind()
	{
		return kind;
	}

	public void setKind(final int kind)
	{
		this.kind = kind;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(final boolean checked)
	{
		this.checked = checked;
	}

	int posX;

	int posY;

	public int getPosX()
	{
		return posX;
	}

	public void setPosX(final int posX)
	{
		this.posX = posX;
	}

	public int getPosY()
	{
		return posY;
	}

	public void setPosY(final int posY)
	{
		this.posY = posY;
	}

	/**
	 * Image and unscaled source rect (panelX to panelHeight) of the overlay drawn over unchecked
	 * toggles; these are separate from MenuScreen's own panel fields.
	 */
	static int panelImageId;

	public static void setPanelImageId(final int panelImageId)
	{
		MenuItem.panelImageId = panelImageId;
	}

	static int panelX;

	public static void setPanelX(final int panelX)
	{
		MenuItem.panelX = panelX;
	}

	static int panelY;

	public static void setPanelY(final int panelY)
	{
		MenuItem.panelY = panelY;
	}

	static int panelWidth;

	public static void setPanelWidth(final int panelWidth)
	{
		MenuItem.panelWidth = panelWidth;
	}

	static int panelHeight;

	public static void setPanelHeight(final int panelHeight)
	{
		MenuItem.panelHeight = panelHeight;
	}

	int frameX;

	public int getFrameX()
	{
		return frameX;
	}

	public void setFrameX(final int frameX)
	{
		this.frameX = frameX;
	}

	int frameY;

	public int getFrameY()
	{
		return frameY;
	}

	public void setFrameY(final int frameY)
	{
		this.frameY = frameY;
	}

	int frameWidth;

	public int getFrameWidth()
	{
		return frameWidth;
	}

	public void setFrameWidth(final int frameWidth)
	{
		this.frameWidth = frameWidth;
	}

	int frameHeight;

	public int getFrameHeight()
	{
		return frameHeight;
	}

	public void setFrameHeight(final int frameHeight)
	{
		this.frameHeight = frameHeight;
	}

	int highlightX;

	int highlightY;

	int textX;

	public void setTextX(final int textX)
	{
		this.textX = textX;
	}

	int textY;

	public void setTextY(final int textY)
	{
		this.textY = textY;
	}

	int textWidth;

	public void setTextWidth(final int textWidth)
	{
		this.textWidth = textWidth;
	}

	int textHeight;

	public void setTextHeight(final int textHeight)
	{
		this.textHeight = textHeight;
	}

	/**
	 * Must be true before getSelectedOptionText or OkClickListener will act.
	 */
	static boolean active;

	public static boolean isActive()
	{
		return active;
	}

	public static void setActive(final boolean active)
	{
		MenuItem.active = active;
	}

	/**
	 * Valid only for kind 1 items whose selectedOption lies inside options.
	 */
	public String getSelectedOption()
	{
		return options[selectedOption];
	}

	public void setItemId(final int itemId)
	{
		this.itemId = itemId;
	}
}
