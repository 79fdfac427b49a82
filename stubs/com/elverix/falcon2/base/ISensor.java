package com.elverix.falcon2.base;

/** Stand-in for the effects SDK's sensor interface (native SDK not shipped): fills a 4x4 rotation matrix, returns its timestamp. */
public interface ISensor {

    long getValue(int index, float[] matrix);
}
