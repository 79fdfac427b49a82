package d.p;

import java.util.EnumSet;
import java.util.Set;

/**
 * Stand-in for Matisse's MimeType (media picker library, not served), kept under the scrambled name
 * the code uses: ega() = ofImage().
 */
public enum b_2 {
    JPEG("image/jpeg"),
    PNG("image/png"),
    GIF("image/gif"),
    BMP("image/x-ms-bmp"),
    WEBP("image/webp");

    public final String mimeType;

    b_2(String mimeType) {
        this.mimeType = mimeType;
    }

    public static Set<b_2> ega() {
        return EnumSet.of(JPEG, PNG, GIF, BMP, WEBP);
    }
}
