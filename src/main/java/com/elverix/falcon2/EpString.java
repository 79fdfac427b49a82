/*
 * Holds one string effect param bound to a section key and a name. set marks it dirty and update
 * sends it once to the given effect. Nothing is sent before the first set, because needUpdate
 * starts out false.
 */
package com.elverix.falcon2;

import com.elverix.falcon2.cport.FalconNative;

public class EpString implements IEffectParam<String> {

    public String key;//参数作用的段
    public String name;//参数名
    public String value;
    public boolean needUpdate = false;

    public EpString(String key,String name){
        this.key = key;
        this.name = name;
    }

    @Override
    public void update(long effectId, FalconNative falcon) {
        if (needUpdate){
            falcon.setEffectParam(effectId,key,name,value);
            needUpdate = false;
        }
    }

    @Override
    public void set(String newValue) {
        value = newValue;
        needUpdate = true;
    }
}
