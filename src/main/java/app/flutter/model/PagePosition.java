/*
 * Holds a FeedItem2 page with its position and a full-screen flag, all set once in the constructor
 * and read through public fields or getters.
 */
package app.flutter.model;

import app.feed.model.FeedItem2;

public class PagePosition {
    public int position;
    public FeedItem2 page;
    public boolean fullScreen;

    public PagePosition(int position, FeedItem2 page, boolean fullScreen) {
        this.position = position;
        this.page = page;
        this.fullScreen = fullScreen;
    }

    public FeedItem2 getPage() {
        return page;
    }

    public int getPosition() {
        return position;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
