/*
 * Reads one feature point from a face's featureBuffer, stored as x,y pairs, into a two-float array
 * with y flipped.
 */
package app.media.util3;

import app.face.FaceData;

public class TexCoords {
    public static void fillTexCoord(float[] texCords, FaceData faceData, int faceIndex) {
        // Leaves texCords untouched when it is null, not of length 2, or the buffer is null;
        // faceData itself must not be null.
        if (texCords == null|| texCords.length != 2|| faceData.featureBuffer == null)
            return;
        texCords[0] = faceData.featureBuffer[faceIndex*2];
        // y is flipped
        texCords[1] = 1.f - faceData.featureBuffer[faceIndex*2 + 1];
    }
}
