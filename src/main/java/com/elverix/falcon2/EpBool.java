/*
 * Holds one boolean effect param addressed by a section key and a name. set stores the value and
 * marks it dirty, and update pushes it once to the given effect.
 */
package com.elverix.falcon2;

import com.elverix.falcon2.cport.FalconNative;

public class EpBool implements IEffectParam<Boolean> {
    public String key;//参数作用的段
    public String name;//参数名
    public boolean value;
    public boolean needUpdate = false;

    @Override
    public void update(long effectId,FalconNative falcon) {
        if (needUpdate){
            falcon.setEffectParam(effectId,key,name,value);
            needUpdate = false;
        }
    }

    @Override
    public void set(Boolean newValue) {
        value = newValue;
        needUpdate = true;
    }
}
