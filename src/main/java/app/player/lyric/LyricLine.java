/*
 * Pairs a start time in milliseconds with lyric text; lines sort by ascending time.
 */
package app.player.lyric;

public class LyricLine implements Comparable<LyricLine> {

	public int time;
	public String text;

	public LyricLine(int time, String text) {
		this.time = time;
		this.text = text;
	}

	@Override
	public int compareTo(LyricLine another) {
		return this.time - another.time;
	}

}
