/*
 * Holds the background music file, its time bounds and its volume for an export.
 */
package media.export;

/**
 * 背景音乐剪辑参数
 */
public class MusicClip {

    /**
     * 音频文件路径
     */
    public String filePath;

    public long startTime;

    public long endTime;

    public long maxTime;

    /**
     * 背景音乐音量
     */
    public float volume;
}
