/*
 * Holds one mutable public int value, which starts at zero.
 */
package com.ralrozo.an.engine;

public class IntHolder
{
	public int value;

	public IntHolder()
	{
	}
}
