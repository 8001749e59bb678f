/*
 * Empty class whose instances CrossPromo.init and draw only store.
 */
package com.ralrozo.game.wordswap;

public class CrossPromoCallback {
}
