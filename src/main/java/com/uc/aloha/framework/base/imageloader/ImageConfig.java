/*
 * Options for one image load: loader choice, defaulting to Aloha's, placeholder drawables for
 * loading and error, and a local-source flag.
 */
package com.uc.aloha.framework.base.imageloader;

import android.graphics.drawable.Drawable;

public class ImageConfig {
    /**
     * 是否是Aloha image loader
     */
    public boolean isAlohaLoader = true;

    /**
     * 加载中占位图片
     */
    public Drawable imageOnLoading;

    /**
     * 加载错误占位图片
     */
    public Drawable imageOnError;

    /**
     * 是否是本地图片
     */
    public boolean local;
}
