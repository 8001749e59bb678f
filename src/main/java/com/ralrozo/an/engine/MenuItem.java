package com.ralrozo.an.engine;

/**
 * One settings entry read from the menu file. Kind 0 is an on/off toggle and kind 1 is a
 * single-choice list.
 */
public class MenuItem
{
	String title;

	String[] options;

	public int selectedOption;

	/**
	 * Static selections shared by all entries. The entry at selectedButton gates every sound.
	 */
	public static int selectedIndex;

	public static int selectedButton;

	public static int selectedPack;

	int itemId;

	int iconResId;

	public int getIconResId()
	{
		return iconResId;
	}

	public void setIconResId(final int arg1)
	{
		this.iconResId = arg1;
	}

	int bgImageResId;

	public void setBgImageResId(final int arg1)
	{
		this.bgImageResId = arg1;
	}

	int height;

	public void setHeight(final int arg1)
	{
		this.height = arg1;
	}

	int maxValue;

	public void setMaxValue(final int arg1)
	{
		this.maxValue = arg1;
	}

	boolean checked;

	int kind;

	public int getKind()
	{
		return kind;
	}

	public void setKind(final int arg1)
	{
		this.kind = arg1;
	}

	public boolean isChecked()
	{
		return checked;
	}

	public void setChecked(final boolean arg1)
	{
		this.checked = arg1;
	}

	int posX;

	int posY;

	public int getPosX()
	{
		return posX;
	}

	public void setPosX(final int arg1)
	{
		this.posX = arg1;
	}

	public int getPosY()
	{
		return posY;
	}

	public void setPosY(final int arg1)
	{
		this.posY = arg1;
	}

	/**
	 * The panel fields are static, so one off-overlay image region serves every toggle.
	 */
	static int panelImageId;

	public static void setPanelImageId(final int arg1)
	{
		panelImageId = arg1;
	}

	static int panelX;

	public static void setPanelX(final int arg1)
	{
		panelX = arg1;
	}

	static int panelY;

	public static void setPanelY(final int arg1)
	{
		panelY = arg1;
	}

	static int panelWidth;

	public static void setPanelWidth(final int arg1)
	{
		panelWidth = arg1;
	}

	static int panelHeight;

	public static void setPanelHeight(final int arg1)
	{
		panelHeight = arg1;
	}

	int frameX;

	public int getFrameX()
	{
		return frameX;
	}

	public void setFrameX(final int arg1)
	{
		this.frameX = arg1;
	}

	int frameY;

	public int getFrameY()
	{
		return frameY;
	}

	public void setFrameY(final int arg1)
	{
		this.frameY = arg1;
	}

	int frameWidth;

	public int getFrameWidth()
	{
		return frameWidth;
	}

	public void setFrameWidth(final int arg1)
	{
		this.frameWidth = arg1;
	}

	int frameHeight;

	public int getFrameHeight()
	{
		return frameHeight;
	}

	public void setFrameHeight(final int arg1)
	{
		this.frameHeight = arg1;
	}

	int highlightX;

	int highlightY;

	int textX;

	public void setTextX(final int arg1)
	{
		this.textX = arg1;
	}

	int textY;

	public void setTextY(final int arg1)
	{
		this.textY = arg1;
	}

	int textWidth;

	public void setTextWidth(final int arg1)
	{
		this.textWidth = arg1;
	}

	int textHeight;

	public void setTextHeight(final int arg1)
	{
		this.textHeight = arg1;
	}

	static boolean active;

	public static boolean isActive()
	{
		return active;
	}

	public static void setActive(final boolean arg1)
	{
		active = arg1;
	}

	/**
	 * selectedOption must index into options.
	 */
	public String getSelectedOption()
	{
		return options[selectedOption];
	}

	public void setItemId(final int arg1)
	{
		this.itemId = arg1;
	}

	// End of MenuItem class
}
