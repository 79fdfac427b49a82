package app.aloha.core.render.effect.model;

import java.util.ArrayList;
import java.util.List;

import app.media.model.Clip2;

/**
 * A render effect for the camera: the face items the recorder draws over the preview.
 */
public class RenderEffect {
    public String id;
    public final List<Clip2> items = new ArrayList<>();

    public RenderEffect(String id, List<Clip2> items) {
        this.id = id;
        if (items != null) {
            this.items.addAll(items);
        }
    }

    public List<Clip2> getItems() {
        return items;
    }
}
