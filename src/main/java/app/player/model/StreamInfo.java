/*
 * Describes one stream and is built through the nested Builder: callers fill a Builder with
 * setters, and build copies each builder field into a new StreamInfo. Both classes expose public
 * non-final fields, so values can still change after building.
 */
package app.player.model;

public class StreamInfo {

    /**
     * Defaults are null strings, false for encrypted and 0 for size and rate, unless the builder
     * set them.
     */
    public String mVid = null;
    public String quality = null;
    public String definition = null;
    public boolean encrypted = false;
    public String format = null;
    /**
     * mTitle and mSize have no getter and are read through the public fields.
     */
    public String mTitle = null;
    public int mSize = 0;
    public int rate = 0;

    /**
     * Copies all eight builder fields, so later changes to the builder do not reach this instance.
     */
    public StreamInfo(Builder builder) {
        this.mVid = builder.mVid;
        this.quality = builder.quality;
        this.definition = builder.definition;
        this.encrypted = builder.encrypted;
        this.format = builder.format;
        this.mSize = builder.mSize;
        this.rate = builder.rate;
        this.mTitle = builder.mTitle;
    }

    public String getFormat() {
        return this.format;
    }

    public int getRate() {
        return this.rate;
    }

    public String getDefinition() {
        return this.definition;
    }

    public boolean isEncrypted() {
        return this.encrypted;
    }

    public String getQuality() {
        return this.quality;
    }

    public String getVideoId() {
        return this.mVid;
    }

    public static class Builder {
        public String mVid = null;
        public String quality = null;
        public String definition = null;
        public boolean encrypted = false;
        public String format = null;
        /**
         * mSize has no Builder setter, so it stays 0 unless the field is assigned directly.
         */
        public int mSize = 0;
        public int rate = 0;
        public String mTitle = null;

        public void setEncrypted(boolean encrypted) {
            this.encrypted = encrypted;
        }

        public void setRate(int rate) {
            this.rate = rate;
        }

        public void setQuality(String quality) {
            this.quality = quality;
        }

        public void setVid(String vid) {
            this.mVid = vid;
        }

        public void setDefinition(String definition) {
            this.definition = definition;
        }

        public StreamInfo build() {
            return new StreamInfo(this);
        }

        public void setFormat(String format) {
            this.format = format;
        }

        public void setTitle(String title) {
            this.mTitle = title;
        }

    }
}
