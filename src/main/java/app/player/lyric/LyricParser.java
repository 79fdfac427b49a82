/*
 * Reads a UTF-8 lyric file line by line and turns each bracketed timestamp tag into a LyricLine
 * that carries that line's text. It returns all the entries sorted by time. A line with several
 * tags yields one entry per tag, and all of those entries share the same text.
 */
package app.player.lyric;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LyricParser {

	public static ArrayList<LyricLine> parseFile(File file) {
		ArrayList<LyricLine> lines = new ArrayList<LyricLine>();
		BufferedReader reader = null;

		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), "UTF-8"));

			String line = reader.readLine();

			while (line != null) {


				// A line with no ']' splits into a single block and so adds nothing; the same
				// holds for a tag with no text after it, such as "[00:10.00]", because split drops
				// trailing empty strings.
				lines.addAll(parseLine(line));
				line = reader.readLine();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Sorting restores time order, since a line with several tags can add entries that fall
		// before lines read earlier.
		Collections.sort(lines);
		return lines;
	}

	public static List<LyricLine> parseLine(String line) {

		List<LyricLine> lines = new ArrayList<LyricLine>();

		// Example: "[00:12.34][01:05.00]Hello" splits into "[00:12.34", "[01:05.00" and "Hello";
		// the last block is the text and every block before it is a timestamp.
		String[] blocks = line.split("]");

		String lrc = blocks[blocks.length - 1];


		for (int i = 0; i < blocks.length - 1; i++) {
			String block = blocks[i];
			int time = parseTimestamp(block);
			LyricLine lyricLine = new LyricLine(time, lrc);
			lines.add(lyricLine);
		}
		return lines;
	}

	// Converts a tag like "[mm:ss.xx" into milliseconds.
	public static int parseTimestamp(String block) {

		String[] minAndSec = block.split(":");

		String minString = minAndSec[0];
		// substring(1) drops the leading '['.
		String min = minString.substring(1);

		String[] secAndMillSecond = minAndSec[1].split("\\.");
		String sec = secAndMillSecond[0];
		String millSec = secAndMillSecond[1];
		// Example: "[01:05.20" gives 1*60000 + 5*1000 + 20*10 = 65200 ms, so the fraction after
		// the dot is read as hundredths.
		int time = parseInt(min) * 60 * 1000 + parseInt(sec) * 1000
				+ parseInt(millSec) * 10;
		return time;
	}

	public static int parseInt(String text) {
		return Integer.parseInt(text);
	}
}
