package com.aliyun.svideo.media;

/**
 * One gallery folder (MediaStore bucket); id -1 stands for all media.
 */
public class MediaDir {
    public int id;
    public String dirName;
    public String thumbnailUrl;
    public int fileCount;
}
