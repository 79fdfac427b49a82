/*
 * Declares native methods from the LLVO library to initialize an encoder, start it, encode video
 * frames, mux audio packets, stop it and query completion. Each method returns an int.
 */
package com.renvino.media.codec.encode;

import java.nio.ByteBuffer;

public class X264Encoder {
  static {
    System.loadLibrary("LLVO");
  }

  public native int init(int width, int height, int frameRate, int bitrate, int videoQuality, int bframes, String preset, String tune);

  public native int start();

  public native int muxerAudioPacket(byte[] audioData, int dataLength, long pts);

  public native int encodeVideoFrame(ByteBuffer videoData, int dataLength, int format, int rotate, int videoFrameType, long timestamp);

  public native int stop();

  public native int isCompleted();

}
