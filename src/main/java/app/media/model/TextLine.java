package app.media.model;

public class TextLine {
    /**
     * Only the first line's text, positionY and lineHeight reach ModelRenderer.
     */
    public float spacing, lineHeight;
    public String text;
    public float positionX, positionY;
    /**
     * For a 3D face part: the model file and its scale.
     */
    public float scaleX = 1.0F, scaleY = 1.0F;
    public String objPath;
}
