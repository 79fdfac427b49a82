/*
 * Static initialisers run in order, so firstId is 1 and maxId is 2; count returns 2 and isValidId
 * accepts only 0 and 1.
 */
package app.ui.animation;

public class StickerIds {

	public static int minId = 0;
	public static int idCounter = 0;
	public static int firstId = ++idCounter;
	public static int invalidId = -1;
	public static int maxId = ++idCounter;

	public static int count() {
		return maxId;
	}

	public static boolean isValidId(int id) {  
		return id >= minId && id < maxId;
	}
}
