/*
 * Writes level records to a text file named packLev plus the pack number under the app's data
 * path. Each saveBoard call appends one record: the level number, the grid's 64 letters read row
 * by row as one line, each WordBoard entry on its own line and an EOFILE marker, all ending in
 * CRLF. Output is buffered, so close must run after the last record.
 */
package com.ralrozo.game.wordswap;

import android.content.Context;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public class LevelWriter {

	BufferedWriter bufferedWriter;
	
	public LevelWriter(int num) {

		// If the file cannot be opened the exception is printed and bufferedWriter stays null.
		try {
	         bufferedWriter = new BufferedWriter(new FileWriter(new File("data/data/com.ralrozo.an.wordswap/packLev" + num + ".txt")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
    void saveBoard(Context context, int num, int mode) {
    	int i = 0;
    	int p = 0;
    	int q = 0;
    	String line = "";
    	StringBuilder sb = new StringBuilder("");
    	for (p = 0; p < 8; p++) {
    		for (q = 0; q < 8; q++) {
    			sb.append(GameScreen.cells[p][q].letter);
    		}
    	}
    	line = sb.toString();
    	try {
	    	bufferedWriter.write(num + "");
	    	bufferedWriter.write("\r\n");

	    	bufferedWriter.write(line);
	    	bufferedWriter.write("\r\n");
	    	for (i = 0; i < WordBoard.allEntries.size(); i++) {
	        	bufferedWriter.write(WordBoard.allEntries.get(i).text);
	        	bufferedWriter.write("\r\n");
	    	}
	    	bufferedWriter.write("EOFILE");
	    	bufferedWriter.write("\r\n");
    	}
    	catch (IOException e) {
    		e.printStackTrace();
    	}
    }
    
    public void close() {
    	try {
			bufferedWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    }
}
