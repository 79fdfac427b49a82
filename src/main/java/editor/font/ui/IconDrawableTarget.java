/*
 * Image-loader target for one adapter row, which puts the loaded drawable into that row holder's
 * icon view once it is ready.
 */
package editor.font.ui;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import image.loader.ImageTarget;

public class IconDrawableTarget extends ImageTarget<Drawable> {

    public final CaptionFontAdapter adapter;
    public final CaptionFontAdapter.ViewHolder holder;

    public IconDrawableTarget(CaptionFontAdapter adapter, CaptionFontAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onResourceReady(@NonNull Drawable drawable) {
        holder.icon.setImageDrawable(drawable);
    }
}
