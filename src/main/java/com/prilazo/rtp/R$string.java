package com.prilazo.rtp;

public final class R$string {
  /**
   * Same id as app_name in com.prilazo.jsbridge; both name one resource.
   */
  public static final int app_name = 0x7f1100e1;
}
