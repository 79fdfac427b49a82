/*
 * Acts as an IFalcon that renders nothing: every call is ignored and setEffect returns 0. getState
 * still hands back this object's own State, so callers always get a non-null object.
 */
package com.elverix.falcon2;

import com.elverix.falcon2.base.IClock;

public class EmptyFalcon implements IFalcon {

    /**
     * Created once per instance and never changed by any method here.
     */
    public State state = new State();

    @Override
    public void addEffect(String path) {
    }

    @Override
    public void disableEffect(String path, boolean disable) {
    }

    @Override
    public State getState() {
        return state;
    }

    @Override
    public void glDestroy() {
    }

    @Override
    public int glProcess(int textureId, int width, int height,int fuId4IntDirection) {
        return height;
    }

    @Override
    public void init() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void removeEffect(String path) {
    }

    @Override
    public void restart() {

    }

    @Override
    public void resume() {

    }

    @Override
    public int setEffect(String folder) {
        return 0;
    }

    @Override
    public void setEffectPosition(String path, float x, float y, float z) {
    }

    @Override
    public void setParam(int type, int param) {
    }

    @Override
    public void setTimer(IClock clock) {

    }

    @Override
    public void setBeautyParam(BeautyParam param) {

    }


    @Override
    public void addEffect(Effect effect) {

    }
}
