/*
 * Bundles a FeedItem2 page with animated and cacheable flags for opening a route.
 */
package app.flutter.model;

import app.feed.model.FeedItem2;

public class RouteOptions {
    public FeedItem2 page;
    public boolean animated;
    public boolean cacheable;

    /**
     * Both flags default to true, so new RouteOptions(page) equals new RouteOptions(page, true,
     * true).
     */
    public RouteOptions(FeedItem2 page) {
        this(page, true);
    }

    /**
     * Only cacheable defaults here, to true.
     */
    public RouteOptions(FeedItem2 page, boolean animated) {
        this(page, animated, true);
    }

    public RouteOptions(FeedItem2 page, boolean animated, boolean cacheable) {
        this.page = page;
        this.animated = animated;
        this.cacheable = cacheable;
    }

    public FeedItem2 getPage() {
        return page;
    }

    public boolean isAnimated() {
        return animated;
    }

    public boolean isCacheable() {
        return cacheable;
    }
}
