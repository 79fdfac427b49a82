package com.elverix.falcon2.base;

/** Stand-in for the effects SDK's default sensor (native SDK not shipped): no rotation (identity), time 0. */
public class DefaultSensor implements ISensor {

    @Override
    public long getValue(int index, float[] matrix) {
        for (int i = 0; i < 16; i++) {
            matrix[i] = (i % 5 == 0) ? 1f : 0f;
        }
        return 0;
    }
}
