/*
 * Captures one undoable board state: each cell's letter, points and two flags in 64-entry arrays
 * filled row by row, plus the score, the move count and copies of both word lists. Each copy is a
 * new WordEntry with the same text and highlight, so later highlight changes on the live entries
 * leave the snapshot as it was.
 */
package com.ralrozo.game.wordswap;

import java.util.ArrayList;
import java.util.List;

public class BoardSnapshot {
	byte[] letters, states;
	int score = 0;
	int moves = 0;
	boolean[] hidden, locked, visited;
	
	List extraWords;
	List wordsFound = new ArrayList();
	@SuppressWarnings("unchecked")
	BoardSnapshot(Tile[][] data, int dataSwapCount, List inWordsFound, List inExtraWords) {
		letters = new byte[64];
		hidden = new boolean[64];
		states = new byte[64];
		locked = new boolean[64];
		wordsFound.clear();
		int p = 0, q = 0, r = 0;
		extraWords = new ArrayList();
		moves = 0;
		score = 0;
		for (p = 0; p < inWordsFound.size(); p++) {
			wordsFound.add(new WordEntry(((WordEntry)inWordsFound.get(p)).text, ((WordEntry)inWordsFound.get(p)).highlighted));
		}
		for (p = 0; p < inExtraWords.size(); p++) {
			extraWords.add(new WordEntry(((WordEntry)inExtraWords.get(p)).text, ((WordEntry)inExtraWords.get(p)).highlighted));
		}
		visited = new boolean[64];
		score = GameScreen.wordsFound;
		moves = dataSwapCount;
		r = 0;
		// the board is always read from the game screen, not from the passed array
		for (p = 0; p < GameScreen.gridRows; p++) {
			for (q = 0; q < GameScreen.gridColumns; q++) {
				letters[r] = (byte)GameScreen.cells[p][q].letter;
				// The hidden array takes each cell's blocked flag and locked takes its hidden
				// flag; UndoHistory writes them back crosswise, so each flag returns to itself.
				hidden[r] = GameScreen.cells[p][q].blocked;
				states[r] = (byte)GameScreen.cells[p][q].points;
				locked[r] = GameScreen.cells[p][q].hidden;
				visited[r] = false;
				r++;
			}
		}
	}
}
