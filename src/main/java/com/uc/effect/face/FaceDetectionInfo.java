/*
 * Holds a face detection result for up to three faces in fixed-size arrays indexed by face, plus
 * counts, image size, orientation and combined actions. The constructor sizes each array for three
 * faces. copyTo copies the scalars and only the first faceCount entries of each array into another
 * instance.
 */
package com.uc.effect.face;

public class FaceDetectionInfo {

    public float[] keyPoints;    // 脸部矩形框关键点，最多支持3个脸)

    public float[] centerKeyPoints; // 脸部中心关键点(消除Y轴旋转影响)，最多支持3个脸

    public float[] faceWidth;   // 脸部宽度，最多支持3个脸

    public float[] faceHeight;   // 脸部高度, 最多支持3个脸

    public float[] faceXRotate;  // X轴旋转

    public float[] faceYRotate;  // Y轴旋转

    public float[] faceZRotate;  // Z轴旋转

    public int[] faceSizeSortedIndex; // 人脸按大小排序索引

    public long[] faceAction;   // 单个脸部动作

    public long totalFaceAction; // 所有脸部动作

    public int faceCount;      // 脸的数目，最多支持 3 个人脸

    public int imageWidth;     // 人脸所在原始图片的宽

    public int imageHeight;    // 人脸所在原始图片的高

    public float orientation;
    public static final int ORIENTATION_0 = 0;
    public static final int ORIENTATION_90 = 90;
    public static final int ORIENTATION_180 = 180;
    public static final int ORIENTATION_270 = 270;


    public FaceDetectionInfo() {
        // 702 floats = 3 faces × 117 points × 2 coordinates, the same per-face stride that copyTo
        // uses.
        keyPoints =  new float[78 * 9];
        centerKeyPoints = new float[3 * 2];
        faceWidth = new float[3];
        faceHeight = new float[3];
        faceXRotate = new float[3];
        faceYRotate = new float[3];
        faceZRotate = new float[3];
        faceSizeSortedIndex = new int[3];
        faceAction = new long[3];
    }

    /**
     * The target needs arrays at least as long as the constructor's, and faceCount must be 0 to 3,
     * or System.arraycopy throws IndexOutOfBoundsException. A null target is ignored, and target
     * entries past faceCount keep their old values.
     */
    public void copyTo(FaceDetectionInfo info) {
        if (info != null) {
            info.faceCount = this.faceCount;
            info.imageWidth = this.imageWidth;
            info.imageHeight = this.imageHeight;
            info.orientation = this.orientation;
            info.totalFaceAction = this.totalFaceAction;
            // With faceCount 2 this copies 2 × 117 × 2 = 468 floats, and centerKeyPoints below
            // gets 4 (one x, y pair per face).
            System.arraycopy(keyPoints, 0, info.keyPoints, 0, faceCount * 117 * 2);
            System.arraycopy(centerKeyPoints, 0, info.centerKeyPoints, 0, faceCount * 2);
            System.arraycopy(faceWidth, 0, info.faceWidth, 0, faceCount);
            System.arraycopy(faceHeight, 0, info.faceHeight, 0, faceCount);
            System.arraycopy(faceXRotate, 0, info.faceXRotate, 0, faceCount);
            System.arraycopy(faceYRotate, 0, info.faceYRotate, 0, faceCount);
            System.arraycopy(faceZRotate, 0, info.faceZRotate, 0, faceCount);
            System.arraycopy(faceSizeSortedIndex, 0, info.faceSizeSortedIndex, 0, faceCount);
            System.arraycopy(faceAction, 0, info.faceAction, 0, faceCount);
        }
    }
}
