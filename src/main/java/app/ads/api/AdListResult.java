/*
 * Parsed ad-position response: the position's title, description and image, plus its ads, which
 * stay null when the reply has no contains array.
 */
package app.ads.api;

import java.util.List;

public class AdListResult {

    public String title;
    public String desc;
    public String imageUrl;
    public List<AdItem> ads;

    public String getTitle() {
        return title;
    }

    public List<AdItem> getAds() {
        return ads;
    }

    public void setAds(List<AdItem> list) {
        this.ads = list;
    }
}
