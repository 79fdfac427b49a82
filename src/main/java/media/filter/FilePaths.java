/*
 * Relative directory strings built once from APP_NAME when the class loads. Reassigning APP_NAME
 * later does not rebuild them.
 */
package media.filter;

public class FilePaths {
    public static String APP_NAME = "lfvideo";
    public static String VIDEO_PATH = "/"+APP_NAME+"/Video/";
    public static String AUDIO_PATH = "/"+APP_NAME+"/Audio/";
    public static String IMAGE_PATH = "/"+APP_NAME+"/Image/";
    public static String SAVE_PATH = "/"+APP_NAME+"/Save/";
}
