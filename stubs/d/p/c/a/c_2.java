package d.p.c.a;

/**
 * Stand-in for Matisse's CaptureStrategy (media picker library, not served): where a captured photo
 * would be shared (public directory or not, FileProvider authority).
 */
public class c_2 {
    public final boolean isPublic;
    public final String authority;

    public c_2(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
