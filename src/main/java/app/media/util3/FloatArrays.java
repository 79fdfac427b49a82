/*
 * Copies float arrays that hold matrices.
 */
package app.media.util3;

public class FloatArrays {
    /**
     * Copies arr1.length values, so arr2 must be at least that long.
     */
    public static void copyArray(float[] arr1, float[] arr2) {
        for (int i = 0; i < arr1.length; i++) {
            arr2[i] = arr1[i];
        }
    }

    /**
     * Takes the upper-left 3x3 block of a 16-float 4x4 matrix, skipping indices 3, 7, 11 and 12 to
     * 15.
     */
    public static void copyMat4ToMat3(float[] mat3, float[] mat4) {
        mat3[0] = mat4[0]; mat3[1] = mat4[1]; mat3[2] = mat4[2];
        mat3[3] = mat4[4]; mat3[4] = mat4[5]; mat3[5] = mat4[6];
        mat3[6] = mat4[8]; mat3[7] = mat4[9]; mat3[8] = mat4[10];
    }
}
