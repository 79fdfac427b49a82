/*
 * Holds one int effect param bound to a section key and a name. set marks it dirty, and update
 * sends it once to the given native effect, then sends nothing until the next set.
 */
package com.elverix.falcon2;

import com.elverix.falcon2.cport.FalconNative;

public class EpInt implements IEffectParam<Integer>{

    public String key;//参数作用的段
    public String name;//参数名
    public int value;
    public boolean needUpdate = false;

    public EpInt(String key,String name){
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
    public void set(Integer newValue) {
        value = newValue;
        needUpdate = true;
    }
}
