/*
 * Holds one download's data as plain state with no checks. Several fields have more than one
 * accessor pair, so a write through one name shows up through the others. The status starts at
 * Idle and changes only through setStatus. listToString and toString give a one-line text form for
 * logs.
 */
package app.download;

import java.util.List;

/**
 * One video download: source (vid, quality, format, encryption), display data (title, cover, size,
 * duration), where it is saved and how far it got.
 */
public class DownloadInfo {

    public enum DownloadStatus {
        Idle, Prepare, Wait, Start, Stop, Complete, Error
    }

    private String vid;
    private String quality;
    private String format;
    private String title;
    private String coverUrl;
    private long size;
    private int duration;
    private int progress;
    private String savePath;
    private int encrypted;
    private int m3u8Index;
    private DownloadStatus status = DownloadStatus.Idle;

    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }
    /**
     * Alias of getVid and setVid; both pairs read and write the same vid field.
     */
    public String getVideoId() { return vid; }
    public void setVideoId(String vid) { this.vid = vid; }

    public String getQuality() { return quality; }
    public void setQuality(String quality) { this.quality = quality; }

    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getCoverUrl() { return coverUrl; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }

    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }

    public int getDuration() { return duration; }
    public void setDuration(int duration) { this.duration = duration; }

    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }

    /** The local file of the download. */
    public String getSavePath() { return savePath; }
    public void setSavePath(String savePath) { this.savePath = savePath; }
    /**
     * Alias of getSavePath and setSavePath over the same savePath field.
     */
    public String getFilePath() { return savePath; }
    public void setFilePath(String filePath) { this.savePath = filePath; }

    /** 1 when the stream is encrypted, else 0. */
    public int getEncrypted() { return encrypted; }
    /**
     * setEncryptedFlag and setEncrypted both write the one encrypted field, and getEncrypted,
     * getEncryptType, getRate and isEncrypted all read it. isEncrypted is true only for the value
     * 1, so a stored 2 gives false.
     */
    public void setEncryptedFlag(int encrypted) { this.encrypted = encrypted; }
    public boolean isEncrypted() { return encrypted == 1; }
    public int getEncryptType() { return encrypted; }
    public void setEncrypted(int encrypted) { this.encrypted = encrypted; }
    public int getRate() { return encrypted; }

    public int getM3u8Index() { return m3u8Index; }
    public void setM3u8Index(int m3u8Index) { this.m3u8Index = m3u8Index; }

    public DownloadStatus getStatus() { return status; }
    public void setStatus(DownloadStatus status) { this.status = status; }

    public static String listToString(List<DownloadInfo> list) {
        StringBuilder sb = new StringBuilder("[");
        if (list != null) {
            for (DownloadInfo info : list) {
                // The builder holds only the opening bracket until the first item is added, so the
                // separator goes before every item but the first. Two items give "[A, B]", an
                // empty or null list gives "[]", and a null element is written as null.
                if (sb.length() > 1) {
                    sb.append(", ");
                }
                sb.append(info);
            }
        }
        return sb.append("]").toString();
    }

    @Override
    public String toString() {
        // Leaves out the title, cover, duration, encryption value and m3u8 index.
        return "DownloadInfo{vid=" + vid + ", quality=" + quality + ", format=" + format + ", size=" + size
                + ", status=" + status + ", progress=" + progress + ", savePath=" + savePath + "}";
    }
}
