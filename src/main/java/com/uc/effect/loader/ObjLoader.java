/*
 * Loads a model file through native code into a ShapeGroup. It returns null when the native
 * library is not initialized, the native call throws, or no shapes come back. Otherwise every
 * returned ShapeData is added in order.
 */
package com.uc.effect.loader;

import app.render.cache.ShapeData;
import app.render.cache.ShapeGroup;
import app.media.util3.NativeLoader;

public class ObjLoader {
    public static native ShapeData[] nativeloadObj(String path,float[] box1,float[] box2);
    public static ShapeGroup loadObj(String path)
    {
        if(!NativeLoader.checkInit())
            return null;

        // Native code fills each three-float array, and its values are copied into the group's
        // fields in the order shown below.
        float[] box1 = new float[3];
        float[] box2 = new float[3];
        ShapeData[] shapeDatas = null;
        try {
            shapeDatas = nativeloadObj(path,box1,box2);
        }catch (Throwable e) {e.printStackTrace();}

        if(shapeDatas != null && shapeDatas.length >0) {
            ShapeGroup shapeGroup = new ShapeGroup();
            shapeGroup.x = box1[0];
            shapeGroup.width = box1[1];
            shapeGroup.rotation = box1[2];
            shapeGroup.y = box2[0];
            shapeGroup.height = box2[1];
            shapeGroup.scale = box2[2];
            for(int i = 0;i<shapeDatas.length;i++)
            {
                shapeGroup.addShape(shapeDatas[i]);
            }
            return shapeGroup;
        }

        return null;
    }
}
