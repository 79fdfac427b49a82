/*
 * Pairs a FeedItem2 page with its integer position, both kept in public fields.
 */
package app.flutter.model;

import app.feed.model.FeedItem2;

public class PageIndex {
    public int position;
    public FeedItem2 page;

    public PageIndex(int position, FeedItem2 page) {
        this.position = position;
        this.page = page;
    }

    public FeedItem2 getPage() {
        return page;
    }
}
