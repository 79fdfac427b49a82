/*
 * Declares the operations a Falcon delegates to its proxy: GL frame processing and teardown,
 * adding, removing, positioning and toggling effects, parameter setting, state queries, and pause,
 * resume and restart control.
 */
package com.elverix.falcon2;

import com.elverix.falcon2.base.IClock;

public interface IFalcon {
    void init();

    int glProcess(int texture, int datatype, int width, int height);

    void glDestroy();

    @Deprecated
    void setBeautyParam(BeautyParam param);

    int setEffect(String filepath);

    State getState();

    void pause();

    void resume();

    void setParam(int key, int param);

    void restart();

    void setTimer(IClock timer);

    void addEffect(String filepath);

    void addEffect(Effect effect);

    void removeEffect(String filepath);

    void setEffectPosition(String filepath, float x, float y, float scale);

    void disableEffect(String filepath, boolean disable);
}
