/*
 * Holds three int counters, red, green and blue, for an owning MainMenuScene.
 */
package com.ralrozo.an.engine;

 class Counters {
	final MainMenuScene owner;

	 Counters(final MainMenuScene owner) {
		this.owner=owner;
	}

	int red, green, blue;
}
