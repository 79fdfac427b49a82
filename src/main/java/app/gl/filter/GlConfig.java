package app.gl.filter;

/**
 * The GL ES client version the views created their context with (2 or 3).
 */
public class GlConfig {
    private static final GlConfig INSTANCE = new GlConfig();
    private volatile int version = 2;

    public static GlConfig getInstance() {
        return INSTANCE;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
