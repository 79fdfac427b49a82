/*
 * Pairs Glide RequestOptions with a thumbnail fraction for ImageRequest to apply. The Builder
 * stores the returned RequestOptions after each call, so crop and placeholder steps accumulate
 * until build. Each set-prefixed method only forwards to its short-named counterpart.
 */
package app.image;

import com.bumptech.glide.request.RequestOptions;

/**
 * Options of one {@link ImageRequest}: crop, placeholder and thumbnail, built with {@link Builder}.
 */
public class ImageOptions {
    public final RequestOptions requestOptions;
    /** Size of the thumbnail shown first, as a fraction of the full image; 0 for none. */
    public final float thumbnail;

    ImageOptions(RequestOptions requestOptions, float thumbnail) {
        this.requestOptions = requestOptions;
        this.thumbnail = thumbnail;
    }

    public static class Builder {
        private RequestOptions options = new RequestOptions();
        private float thumbnail;

        public Builder setDefaults() {
            // Starts over from empty RequestOptions and no thumbnail, dropping any crop or
            // placeholder set earlier.
            options = new RequestOptions();
            thumbnail = 0f;
            return this;
        }

        public Builder circleCrop() {
            // The value Glide returns is kept, rather than relying on the call changing options in
            // place.
            options = options.circleCrop();
            return this;
        }

        public Builder setCircleCrop() {
            return circleCrop();
        }

        public Builder centerCrop() {
            options = options.centerCrop();
            return this;
        }

        public Builder setCenterCrop() {
            return centerCrop();
        }

        public Builder placeholder(int resId) {
            options = options.placeholder(resId);
            return this;
        }

        public Builder setPlaceholder(int resId) {
            return placeholder(resId);
        }

        public Builder setPlaceholderRes(int resId) {
            return placeholder(resId);
        }

        public Builder thumbnail(float sizeMultiplier) {
            // Not checked here; ImageRequest applies only values above 0, so 0 or a negative value
            // means no thumbnail.
            thumbnail = sizeMultiplier;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(options, thumbnail);
        }
    }
}
