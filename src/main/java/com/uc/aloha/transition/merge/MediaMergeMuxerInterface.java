/*
 * Declares a sink that takes a MediaFormat per track and then sample buffers with their
 * BufferInfo, each tagged with a MediaType int, and that ends with stop.
 */
package com.uc.aloha.transition.merge;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

public interface MediaMergeMuxerInterface {

    @Retention(RetentionPolicy.SOURCE)
    @interface MediaType{}

    /**
     *添加相对应类型的格式
     */
    void addTrack(@MediaType int type, MediaFormat mediaFormat);

    void stop();

    /**
     * 写入相对应类型的采样数据
     */
    void writeSampleData(@MediaType int type, ByteBuffer byteBuf, MediaCodec.BufferInfo info);

}
