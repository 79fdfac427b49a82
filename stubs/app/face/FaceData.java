package app.face;

/**
 * Stand-in for the face-landmark SDK's per-frame result (SDK not served, no native library): face
 * count, landmark points and head angles per face. The stand-in detector finds no faces, so
 * faceCount stays 0 and the buffers are empty.
 */
public class FaceData {

    public int faceCount;
    public long timestamp;
    public int width;
    public int height;
    public float[] featureBuffer = new float[0];
    public float[] eyeBuffer = new float[0];
    public float[] browBuffer = new float[0];
    public float[] noseBuffer = new float[0];
    public float[] yawBuffer = new float[0];
    public float[] pitchBuffer = new float[0];
    public float[] rollBuffer = new float[0];
    public float[] angles = new float[3];
    public int[] angleBuffer = new int[0];
    public long[] timeBuffer = new long[0];
}
