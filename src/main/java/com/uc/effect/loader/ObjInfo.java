/*
 * Plain holder for vertex, normal and UV float arrays, a triangle count and a texture path.
 */
package com.uc.effect.loader;

public class ObjInfo {

    public float[] vertexBuffer;

    public float[] normalBuffer;

    public float[] uvBuffer;

    public int numTriangles;

    public String texturePath;
}
