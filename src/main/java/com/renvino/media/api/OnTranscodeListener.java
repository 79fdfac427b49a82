/*
 * Callbacks that a transcoder uses to report progress and the finished output path.
 */
package com.renvino.media.api;

/**
 * 转码监听器
 */
public interface OnTranscodeListener {
  void onCompleted(String outputPath);
  void onProgress(double progress);
}
