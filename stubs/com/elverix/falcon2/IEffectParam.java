package com.elverix.falcon2;

import com.elverix.falcon2.cport.FalconNative;

/** Stand-in for the effects SDK's effect-parameter interface (native SDK not shipped). */
public interface IEffectParam<T> {

    void update(long effectId, FalconNative falcon);

    void set(T value);
}
