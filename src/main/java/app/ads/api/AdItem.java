/*
 * Mutable holder for one ad entry, filled by MaterialFiller while parsing.
 */
package app.ads.api;

public class AdItem {

    public String title;
    public String desc;
    public String imageUrl;
    public int type;
    public String targetId;
}
