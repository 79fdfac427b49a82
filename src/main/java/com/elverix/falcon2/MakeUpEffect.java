/*
 * Effect with a single float parameter, preset to 0.5 before it is registered with addParam;
 * setIntensity changes it later.
 */
package com.elverix.falcon2;

public class MakeUpEffect extends Effect {

    public EpFloat epIntensity = new EpFloat("MakeupSplit", "Intensity");

    public MakeUpEffect(String path) {
        super(path);
        epIntensity.set(0.5f);
        addParam(epIntensity);
    }

    public void setIntensity(float intensity) {
        epIntensity.set(intensity);
    }
}
