/*
 * Abstract transcoder API with a static factory. A caller fills a Builder, passes it to init,
 * registers an OnTranscodeListener and then calls start. The factory returns a TranscoderImpl only
 * for HYBRID. The Builder is a plain mutable holder whose public fields can also be set directly.
 */
package com.renvino.media.api;

import app.transcode.TranscoderImpl;

/**
 * 转码器
 */
public abstract class LLVOTranscoder {

  public static LLVOTranscoder create(TranscoderType type) {
    switch (type) {
      case HYBRID:
        return new TranscoderImpl();
      // HARD and SOFT reach this branch, so create returns null for them and callers must check
      // the result.
      default:
        return null;
    }
  }

  public abstract void init(Builder builder);

  public abstract void setOnTranscodeListener(OnTranscodeListener listener);

  public abstract void start();

  /**
   * Despite its name, this class has no build method: the configured instance itself is handed to
   * init.
   */
  public static class Builder {
    public int mVideoOutputBitrate;
    public int mInputWidth;
    public int mInputHeight;
    public int mOutputWidth;
    public int mOutputHeight;
    public String mInputPath;
    public String mOutputPath;
    public long mStartTime;
    public long mEndTime;

    public long getEndTime() {
      return this.mEndTime;
    }

    public String getInputPath() {
      return this.mInputPath;
    }

    public int getInputWidth() {
      return this.mInputWidth;
    }

    public int getOutputHeight() {
      return this.mOutputHeight;
    }

    public String getOutputPath() {
      return this.mOutputPath;
    }

    public int getOutputWidth() {
      return this.mOutputWidth;
    }

    public long getStartTime() {
      return this.mStartTime;
    }

    public int getVideoOutputBitrate() {
      return this.mVideoOutputBitrate;
    }

    public Builder setEndTime(long endTime) {
      this.mEndTime = endTime;
      return this;
    }

    /**
     * Input height has a setter but no getter here; it is read through the mInputHeight field.
     */
    public Builder setInputHeight(int inputHeight) {
      mInputHeight = inputHeight;
      return this;
    }

    public Builder setInputPath(String inPutPath) {
      this.mInputPath = inPutPath;
      return this;
    }

    public Builder setInputWidth(int inputWidth) {
      mInputWidth = inputWidth;
      return this;
    }

    public Builder setOutputHeight(int outputHeight) {
      this.mOutputHeight = outputHeight;
      return this;
    }

    public Builder setOutputPath(String outPutPath) {
      this.mOutputPath = outPutPath;
      return this;
    }

    public Builder setOutputWidth(int outputWidth) {
      this.mOutputWidth = outputWidth;
      return this;
    }

    public Builder setStartTime(long startTime) {
      this.mStartTime = startTime;
      return this;
    }

    /**
     * Unlike the other setters, this returns void, so it cannot sit in the middle of a chain of
     * setter calls.
     */
    public void setVideoOutputBitrate(int videoOutputBitrate) {
      this.mVideoOutputBitrate = videoOutputBitrate;
    }
  }

}
