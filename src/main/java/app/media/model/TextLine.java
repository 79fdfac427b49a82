package app.media.model;

public class TextLine {
    /**
     * Only the first line's text, positionY and lineHeight reach ModelRenderer.
     */
    public float spacing, lineHeight;
    public String text;
    public float positionX, positionY;
}
