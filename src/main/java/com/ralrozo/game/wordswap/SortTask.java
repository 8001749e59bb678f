/*
 * A TimerTask that, on the Timer's own thread, clears entry.selected and sorts WordBoard's
 * firstRow and secondRow with WordComparator.
 */
package com.ralrozo.game.wordswap;

import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

final class SortTask extends TimerTask {
    final WordEntry entry;
    final Timer timer;

    SortTask(WordEntry entry, Timer timer) {
        this.entry = entry;
        this.timer = timer;
    }

    @Override
    public void run() {
        entry.selected = false;

        Collections.sort(WordBoard.firstRow,
                new WordComparator());

        Collections.sort(WordBoard.secondRow,
                new WordComparator());

        // Cancelling the timer inside run makes this its last task.
        timer.cancel();

    }
}
