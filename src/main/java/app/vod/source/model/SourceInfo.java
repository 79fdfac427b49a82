/*
 * Mutable holder for one downloadable source: its URL, key, encryption type, stream type, download
 * level and the DownloadInfo it belongs to, each reachable as a public field or through a plain
 * getter and setter. PlaySourceListener and PlayUrlListener pass it on to the task callback.
 */
package app.vod.source.model;

import app.download.DownloadInfo;

public class SourceInfo {
    /**
     * PlaySourceListener forwards an item only when this is "Encryption" or "Normal".
     */
    public String encryptionType;
    public String downloadUrl;
    public String key;
    public int streamType;
    public int downloadLevel;
    public DownloadInfo videoInfo;

    public void setDownloadLevel(int downloadLevel) {
        this.downloadLevel = downloadLevel;
    }

    public void setEncryptionType(String type) {
        this.encryptionType = type;
    }

    public int getStreamType() {
        return streamType;
    }

    public String getEncryptionType() {
        return encryptionType;
    }

    public int getDownloadLevel() {
        return downloadLevel;
    }

    public DownloadInfo getVideoInfo() {
        return videoInfo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getKey() {
        return key;
    }

    public void setVideoInfo(DownloadInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setStreamType(int type) {
        this.streamType = type;
    }
}
