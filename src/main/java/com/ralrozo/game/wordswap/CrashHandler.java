/*
 * Passes each uncaught exception and its thread straight to the handler it was given; when that
 * handler is null, the call does nothing.
 */
package com.ralrozo.game.wordswap;

/**
 * Default uncaught-exception handler that hands every exception on to the one it replaced.
 */
class CrashHandler implements Thread.UncaughtExceptionHandler {

	final WordSwapActivity activity;
	final Thread.UncaughtExceptionHandler previous;

	CrashHandler(WordSwapActivity activity, Thread.UncaughtExceptionHandler previous) {
		this.activity = activity;
		this.previous = previous;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable e) {
		if (previous != null) {
			previous.uncaughtException(thread, e);
		}
	}

}
