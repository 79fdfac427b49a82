/*
 * Immutable camera capture settings, copied from a mutable Builder when build() is called. A fresh
 * Builder starts with height 1280, width 720, FRONT facing, 30 fps, PORTRAIT, FocusMode BOTH and
 * zoom level 0.5. Only facing and focusMode have fluent setters; the other Builder fields are
 * public and must be assigned directly before build(). The Builder's static getters read its
 * fields, and the CameraConfig constructor copies them into final fields.
 */
package media.config;

public final class CameraConfig {


    /**
     * Which camera to use; DEFAULT_FACING picks FRONT.
     */
    public enum Facing {
        FRONT, BACK
    }

    /**
     * Capture orientation; DEFAULT_ORIENTATION picks PORTRAIT.
     */
    public enum Orientation {
        LANDSCAPE, PORTRAIT
    }

    /**
     * Focus behaviour; DEFAULT_FOCUS_MODE picks BOTH.
     */
    public enum FocusMode {
        AUTO, TOUCH, BOTH
    }

    /**
     * The default capture facing
     */
    public static final CameraConfig.Facing DEFAULT_FACING = CameraConfig.Facing.FRONT;

    /**
     * The default orientation
     */
    public static final CameraConfig.Orientation DEFAULT_ORIENTATION = CameraConfig.Orientation.PORTRAIT;

    /**
     * The default FocusMode
     */
    public static final CameraConfig.FocusMode DEFAULT_FOCUS_MODE = CameraConfig.FocusMode.BOTH;

    /**
     * z监听摄像头头的视频帧宽度
     */
    public final int width;
    /**
     * 监听摄像头头的视频帧高度
     */
    public final int height;
    /**
     * 监听前后摄像头头，前置摄像头还是后置摄像头
     */
    public final Facing facing;

    /**
     * 监听摄像头视频帧的帧率FPS
     */
    public final int fps;
    /**
     * The default orientation
     */
    public final Orientation orientation;
    /**
     * 焦点模式FocusMode
     */
    public final FocusMode focusMode;
    /**
     * 默认的变焦区间
     */
    public final float zoomLevel;

    /**
     * create a default configure
     */
    public static CameraConfig createDefault() {
        // Each call builds from a new Builder, so every result holds the defaults but is a
        // separate instance.
        return new Builder().build();
    }


    /**
     * Values are read from the builder once, so later changes to that builder do not affect this
     * instance. A null builder throws NullPointerException at the first getter.
     */
    public CameraConfig(Builder builder) {
        // These are plain copies, so the assignment order has no effect on the result.
        height = Builder.getHeight(builder);
        width = Builder.getWidth(builder);
        facing = Builder.getFacing(builder);
        fps = Builder.getFps(builder);
        orientation = Builder.getOrientation(builder);
        focusMode = Builder.getFocusMode(builder);
        zoomLevel = Builder.getZoomLevel(builder);
    }

    /**
     * The Builder can be reused: each build() call snapshots its current fields into a new
     * CameraConfig.
     */
    public static class Builder{

        /**
         * default capture width and height is 1280，720.
         */
        public int height = 1280;
        /**
         * Together with height 1280 above, the default frame is 720 × 1280, taller than it is
         * wide.
         */
        public int width = 720;
        /**
         * The static default is copied when the Builder is created, so changing this field does
         * not touch DEFAULT_FACING.
         */
        public CameraConfig.Facing facing = DEFAULT_FACING;
        /**
         * The default frame rate, settable only by assigning the field directly.
         */
        public int fps = 30;
        /**
         * Has no setter; assign the field directly to change it.
         */
        public CameraConfig.Orientation orientation = DEFAULT_ORIENTATION;
        // 默认的焦点模式
        public CameraConfig.FocusMode focusMode = DEFAULT_FOCUS_MODE;
        // 默认的变焦区间
        public float zoomLevel = 0.5F;


        /**
         * @return captureHeight
         */
        public static int getHeight(Builder mBuilder) {
            // These accessors are static and take the builder as an argument; the CameraConfig
            // constructor calls each one exactly once.
            return mBuilder.height;
        }

        /**
         * @return captureWidth
         */
        public static int getWidth(Builder mBuilder) {
            return mBuilder.width;
        }

        /**
         * @return facing
         */
        public static CameraConfig.Facing getFacing(Builder mBuilder) {
            return mBuilder.facing;
        }

        /**
         * @return fps
         */
        public static int getFps(Builder mBuilder) {
            return mBuilder.fps;
        }

        /**
         * @return orientation
         */
        public static CameraConfig.Orientation getOrientation(Builder mBuilder) {
            return mBuilder.orientation;
        }

        /**
         * @return focusMode
         */
        public static CameraConfig.FocusMode getFocusMode(Builder mBuilder) {
            return mBuilder.focusMode;
        }

        /**
         * 返回zoom level
         *
         * @return zoomLevel
         */
        public static float getZoomLevel(Builder mBuilder) {
            return mBuilder.zoomLevel;
        }

        /**
         * Create CameraConfig.Builder internal.
         */
        public Builder() {
        }

        /**
         * Facing and direction of camera.
         */
        public Builder setFacing(CameraConfig.Facing facing) {
            // No null check is made, so a null here becomes the built config's facing.
            this.facing = facing;
            return this;
        }

        /**
         * Set this to change default capture focus.
         */
        public Builder setFocusMode(CameraConfig.FocusMode focusMode) {
            // A null value is stored unchanged, just as in setFacing.
            this.focusMode = focusMode;
            return this;
        }

        /**
         * @return New instance of CameraConfig.
         */
        public CameraConfig build() {
            // Each call returns a new instance built from the fields as they are now.
            return new CameraConfig(this);
        }


    }


}
