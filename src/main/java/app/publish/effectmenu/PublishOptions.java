/*
 * Mutable flags for one publish; start and end times begin at -1, not 0.
 */
package app.publish.effectmenu;

/**
 * PublishOptions
 */
public class PublishOptions {
	public boolean upload;
	public boolean withFilter;
	public boolean withMusic;
	public boolean fromCapture;
	public boolean gallery;
	public long startTime = -1;
	public long endTime = -1;
}
