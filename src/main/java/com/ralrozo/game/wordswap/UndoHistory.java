/*
 * Keeps a stack of BoardSnapshot states in static fields and replays them with a fade. push stores
 * the current board unless an undo is in progress. undo picks the previous snapshot, marks tiles
 * whose letters differ and sets busy. Later updateFade calls fade those tiles down, write the
 * snapshot's cells into the grid, fade them back up and then call restoreSnapshot, which restores
 * highlights, score and move count and clears busy.
 */
package com.ralrozo.game.wordswap;

import com.ralrozo.an.engine.Scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UndoHistory {
	/**
	 * Number of pushed snapshots still available; undo decrements it and uses it as the index of
	 * the snapshot to restore.
	 */
	static int depth = 0;
	static ArrayList snapshots;
	/**
	 * Opacity of changed tiles during an undo, moving between 30 and 255.
	 */
	static float fade = 255;
	static boolean busy = false;
	/**
	 * False while changed tiles fade out, true once the snapshot cells are written and they fade
	 * back in.
	 */
	static boolean restoring;
	
	UndoHistory() {
		snapshots = new ArrayList();
		depth = 0;
		fade = 255;
		busy = false;
		restoring = false;
	}
	
	@SuppressWarnings("unchecked")
	void push(int moves, List wordsFound, List extraWords) {
		if (busy == false) {
			GameScreen.undoButton.setEnabled(true);
			snapshots.add(new BoardSnapshot(GameScreen.cells, moves, wordsFound, extraWords));
			depth++;
		}
	}
	
	static void truncate(int currentDepth) {
		for (int i = currentDepth; i < snapshots.size(); i++) {
			snapshots.remove(i);
		}
	}
	
	void undo() {
		if (busy == false) {
			if (depth > 0) {
				busy = true;
				fade = 255;
				depth--;
				if (depth <= 0) {
					GameScreen.undoButton.setEnabled(false);
				}
				restoring = false;
				BoardSnapshot snapshot = (BoardSnapshot)snapshots.get(depth);
				byte index = 0;
				for (byte p = 0; p < GameScreen.gridRows; p++) {
					for (byte q = 0; q < GameScreen.gridColumns; q++) {
						GameScreen.placedLetters[p][q].changed = false;
						// Only tiles whose letter differs from the snapshot are marked, so only
						// they fade; other cell fields are not compared.
						if ((byte)GameScreen.cells[p][q].letter != snapshot.letters[index]) {
							GameScreen.placedLetters[p][q].changed = true;
						}
						index++;
					}
				}
			}
		}
	}
	
	static void restoreSnapshot() {
		BoardSnapshot snapshot = (BoardSnapshot)snapshots.get(depth);
		// Highlights are matched by case-insensitive text because the snapshot holds copies, not
		// the live entries; live entries with no match keep their current highlight.
		for (int i = 0; i < snapshot.wordsFound.size(); i++) {
			for (int j = 0; j < WordBoard.firstRow.size(); j++) {
				if (((WordEntry)snapshot.wordsFound.get(i)).text.equalsIgnoreCase(WordBoard.firstRow.get(j).text)) {
					WordBoard.firstRow.get(j).highlighted = ((WordEntry)snapshot.wordsFound.get(i)).highlighted;
				}
			}
		}
		for (int i = 0; i < snapshot.extraWords.size(); i++) {
			for (int j = 0; j < WordBoard.secondRow.size(); j++) {
				if (((WordEntry)snapshot.extraWords.get(i)).text.equalsIgnoreCase(WordBoard.secondRow.get(j).text)) {
					WordBoard.secondRow.get(j).highlighted = ((WordEntry)snapshot.extraWords.get(i)).highlighted;
				}
			}
		}
		Collections.sort(WordBoard.firstRow, new WordComparator());
		Collections.sort(WordBoard.secondRow, new WordComparator());
		byte index = 0;
		for (byte p = 0; p < GameScreen.gridRows; p++) {
			for (byte q = 0; q < GameScreen.gridColumns; q++) {
				GameScreen.cells[p][q].points = snapshot.states[index];
				GameScreen.cells[p][q].hidden = snapshot.locked[index];
				// Flags are written crosswise to undo BoardSnapshot's mapping, so each cell flag
				// gets back its own value.
				GameScreen.cells[p][q].blocked = snapshot.hidden[index];
				GameScreen.cells[p][q].letter = (char)snapshot.letters[index];
				GameScreen.placedLetters[p][q].level = GameScreen.cells[p][q].points;
				GameScreen.placedLetters[p][q].raised = GameScreen.cells[p][q].blocked;
				GameScreen.placedLetters[p][q].letter = GameScreen.cells[p][q].letter;
				GameScreen.placedLetters[p][q].changed = false;
				index++;
			}
		}
		GameScreen.wordsFound = snapshot.score;
		WordBoard.swapCount = snapshot.moves;
		truncate(depth);
		busy = false;
	}
	
	static void updateFade() {
		if (depth >= 0) {
			// Fade speed is 45 units per second of frame time, at least 0.05 per call; a 16 ms
			// frame gives 0.72, so fading from 255 to 30 takes about 313 calls.
			float speedBoost = (45L * Scene.getTimeMillis()) / 1000f;
			if (speedBoost < 0.05)
				speedBoost = 0.05f;
			if (restoring == false) {
				fade -= speedBoost;
				if (fade <= 30) {
					fade = 30;
					BoardSnapshot snapshot = (BoardSnapshot)snapshots.get(depth);
					byte index = 0;
					for (byte p = 0; p < GameScreen.gridRows; p++) {
						for (byte q = 0; q < GameScreen.gridColumns; q++) {
							GameScreen.cells[p][q].points = snapshot.states[index];
							GameScreen.cells[p][q].hidden = snapshot.locked[index];
							GameScreen.cells[p][q].blocked = snapshot.hidden[index];
							GameScreen.cells[p][q].letter = (char)snapshot.letters[index];
							GameScreen.placedLetters[p][q].level = GameScreen.cells[p][q].points;
							GameScreen.placedLetters[p][q].raised = GameScreen.cells[p][q].blocked;
							GameScreen.placedLetters[p][q].letter = GameScreen.cells[p][q].letter;
							index++;
						}
					}
					restoring = true;
				}
			}
			else {
				fade += speedBoost;
				// The fade-in stops at 250 and snaps to full opacity before restoreSnapshot runs.
				if (fade >= 250) {
					fade = 255;
					for (byte p = 0; p < GameScreen.gridRows; p++) {
						for (byte q = 0; q < GameScreen.gridColumns; q++) {
							if (GameScreen.placedLetters[p][q].changed == true) {
								GameScreen.placedLetters[p][q].alpha = (int)fade;
							}
						}
					}
					restoreSnapshot();
				}
			}

			for (byte p = 0; p < GameScreen.gridRows; p++) {
				for (byte q = 0; q < GameScreen.gridColumns; q++) {
					if (GameScreen.placedLetters[p][q].changed == true) {
						GameScreen.placedLetters[p][q].alpha = (int)fade;
					}
				}
			}
		}
	}
}
