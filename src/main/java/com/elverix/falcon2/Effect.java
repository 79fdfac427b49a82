/*
 * Tracks one native effect by its normalized json path and holds back every change until update is
 * called with the native object. Setters only record values and set flags. update first handles
 * removal, then adds the effect natively if it has no id yet, and then pushes any pending
 * visibility, position and dirty attached params. isDied tells the owner when to drop it.
 */
package com.elverix.falcon2;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elverix.falcon2.cport.FalconNative;

import java.util.List;
import java.util.Vector;

public class Effect {
    public String effectPath;
    /**
     * -1 means the effect has not been added natively yet; update adds it lazily, and a returned
     * id of 0 or less marks the effect dead.
     */
    public long effectId = -1;
    public boolean destroyFlag = false;
    /**
     * Set by destroy; the next update removes the native effect and marks it dead.
     */
    public boolean destroySelf = false;
    public boolean visible = true;
    public boolean visibleChanged = false;
    public boolean positionChanged = false;

    public List<IEffectParam> updateParam = new Vector<>();

    public float x,y,z;

    public Effect(String path) {
        effectPath = getPath(path);
    }

    /**
     * Running this on an already normalized path returns it unchanged, so keys built from either
     * form match.
     */
    private String getPath(String path) {
        String ret;
        if (TextUtils.isEmpty(path)) {
            ret = null;
        } else {
            ret = path.replace("assets://", "").replace("file://", "");
            if (ret.endsWith("/")) { // 以 / 结尾的路径按照默认拼接文件夹名论
                ret += "falcon.json";
            } else if (!ret.endsWith(".json")) {
                ret += "/falcon.json";
            }
        }
        return ret;
    }

    public void destroy() {
        destroySelf = true;
    }

    public void update(FalconNative falcon) {
        if (destroySelf) {
            falcon.removeEffect(effectId);
            destroyFlag = true;
        }
        // Once dead, update returns early, so nothing more is pushed for a removed or failed
        // effect.
        if (destroyFlag) {
            return;
        }
        if (effectId == -1) {
            effectId = falcon.addEffect(effectPath);
            if (effectId <= 0) {
                destroyFlag = true;
            }
        }

        if (visibleChanged) {
            falcon.changeEffectState(effectId, visible);
            visibleChanged = false;
        }

        if(positionChanged){
            falcon.setEffectPosition(effectId,x,y,z);
            positionChanged = false;
        }

        // Each param sends nothing unless it was set since its last push.
        if(updateParam.size()>0){
            for (IEffectParam param : updateParam){
                param.update(effectId,falcon);
            }
        }
    }

    public void setEffectId(long effectId) {
        this.effectId = effectId;
    }

    @NonNull
    @Override
    public String toString() {
        // The renderer uses this as the map key; it is null when the effect was built from an
        // empty path.
        return effectPath;
    }

    public long id() {
        return effectId;
    }

    public boolean isDied() {
        return destroyFlag;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        visibleChanged = true;
    }

    public void setPosition(float x, float y, float z){
        this.x = x;
        this.y = y;
        this.z = z;
        positionChanged = true;
    }

    public void addParam(EpFloat param){
        updateParam.add(param);
    }

    public void addParam(EpBool param){
        updateParam.add(param);
    }

    public void addParam(EpInt param){
        updateParam.add(param);
    }

    public void addParam(EpString param){
        updateParam.add(param);
    }
}
