/*
 * Immutable video settings, copied from a mutable Builder by build(). The defaults are width 360,
 * height 640, bitrate 1300, 24 fps and rotation 1. Builder offers setters for size, bitrate and
 * rotation; fps can only be changed by assigning its public field. No value is checked, so
 * whatever the builder holds at build() is copied as is.
 */
package media.config;

public final class VideoConfig {


    /**
     * default capture width and height
     */
    public final int width;
    public final int height;

    public final int fps;

    public final int rotation;

    /**
     * bps
     */
    public final int bitrate;


    /**
     * create a default configure
     */
    public static VideoConfig createDefault() {
        return new Builder().build();
    }

    /**
     * Each field is read once from the builder; a null builder throws NullPointerException on the
     * first read.
     */
    public VideoConfig(Builder builder) {
        height = Builder.getHeight(builder);
        width = Builder.getWidth(builder);
        bitrate = Builder.getBitrate(builder);
        fps = Builder.getFps(builder);
        rotation = Builder.getRotation(builder);
    }

    public static class Builder {
        // default captureHeight
        public int height = 640;
        /**
         * With height 640 above, the default frame is 360 × 640.
         */
        public int width = 360;
        public int bitrate = 1300;
        /**
         * Has no setter; assign the field directly to change it.
         */
        public int fps = 24;
        /**
         * Copied unchanged into VideoConfig.rotation.
         */
        public int rotation = 1;
        public Builder() {

        }

        public static int getHeight(Builder mBuilder) {
            return mBuilder.height;
        }

        public static int getWidth(Builder mBuilder) {
            return mBuilder.width;
        }

        public static int getBitrate(Builder mBuilder) {
            return mBuilder.bitrate;
        }

        public static int getFps(Builder mBuilder) {
            return mBuilder.fps;
        }

        public static int getRotation(Builder mBuilder) {
            return mBuilder.rotation;
        }

        /**
         * Width comes first here, even though the fields declare height first: setSize(360, 640)
         * gives width 360 and height 640.
         */
        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Stored in bitrate unchanged, with no range or unit conversion.
         */
        public Builder setBps(int bps) {
            this.bitrate = bps;
            return this;
        }

        /**
         * Any int is accepted as is.
         */
        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        /**
         * @return VideoConfig
         */
        public VideoConfig build() {
            // Every call returns a new snapshot of the builder's current fields.
            return new VideoConfig(this);
        }

    }


}
