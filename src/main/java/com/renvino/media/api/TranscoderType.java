package com.renvino.media.api;

/**
 * Only HYBRID is handled by LLVOTranscoder.create.
 */
public enum TranscoderType {
  /**
   * 软+硬混合
   */
  HYBRID,
  /**
   * 硬转码
   */
  HARD,
  /**
   * 软转码
   */
  SOFT,
}
