package com.alivc.player.downloader;

/**
 * Stand-in for the Aliyun player SDK's downloader status callback
 * (com.alivc.player.downloader.IDownloadHandler). what 19 with arg1 24 = progress, 25 = error,
 * 26 = info (arg2 12 complete, 13 start, 14 stop, 16 m3u8 index); obj is the JSON payload or url.
 */
public interface IDownloadHandler {
    int onStatus(int what, int arg1, int arg2, String obj);
}
