// Stand-in for the Banner library's (com.youth.banner, not served on Maven Central) image loader
// base: the app subclasses it to create and fill each page's ImageView.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
