package app.picker;

/**
 * The kind of media a picker or capture request asks for, with the MIME type its intent uses.
 */
public enum MediaType2 {
    IMAGE("image/*"),
    VIDEO("video/*"),
    AUDIO("audio/*"),
    ALL("*/*");

    private final String mimeType;

    MediaType2(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getMimeType() {
        return mimeType;
    }
}
