/*
 * Wraps the UT analytics SDK behind one shared instance: init registers the app settings and turns
 * off automatic page tracking, so pages are reported only through trackPage and
 * trackPageDisappear. Custom events are sent against the SDK's current page name. While no page
 * name is known, or while earlier events are still waiting, new events are queued in pendingEvents
 * so they keep their order. trackPage reports the page and then replays that queue through
 * trackEvent. PageEvent and CustomEvent are fluent builders that lower-case their names when
 * built.
 */
package app.analytics;

import android.app.Application;
import android.text.TextUtils;

import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.UTPageHitHelper;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import app.util5.StringUtils2;
import app.util3.LogUtils2;

import java.util.ArrayList;
import java.util.HashMap;

public class Analytics {

    public static Analytics getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The holder class is initialized, and the single Analytics created, only on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static final Analytics INSTANCE = new Analytics();
    }

    /**
     * authCode is handed to UtAppConfig as its secret for request authentication; returning this
     * lets setGlobalProperty calls be chained after init.
     */
    public Analytics init(Application application, String channel,
                          String authCode, boolean logEnabled) {

        UTAnalytics.getInstance()
                .setAppApplicationInstance(application,
                        new UtAppConfig(application, channel, authCode, logEnabled));
        // With automatic tracking off, page appearances are recorded only when trackPage is
        // called.
        UTAnalytics.getInstance().turnOffAutoPageTrack();

        return this;
    }

    public Analytics setGlobalProperty(String key, String value) {
        // Null or empty values are ignored rather than clearing the key, so an earlier value stays
        // set until removeGlobalProperty is called.
        if (!TextUtils.isEmpty(value)) {
            UTAnalytics.getInstance().getDefaultTracker().setGlobalProperty(key, value);
        }
        return this;
    }
    public Analytics removeGlobalProperty(String key) {
        UTAnalytics.getInstance().getDefaultTracker().removeGlobalProperty(key);
        return this;
    }

    /**
     * 页面曝光统计，并发送此前缓存的自定义事件.<br>
     */
    public void trackPage(PageEvent page) {
        LogUtils2.debug("[page] " + PageEvent.getPage(page)
                + ":" + PageEvent.getPageName(page)
                + ":" + PageEvent.getProperties(page));

        // Copying and clearing first is needed: trackEvent sends only while pendingEvents is
        // empty, so without the clear every replayed event would be queued again. Looping over the
        // copy keeps re-queued events from changing the list being iterated.
        ArrayList<CustomEvent> list = new ArrayList<>(pendingEvents);
        pendingEvents.clear();
        UTAnalytics.getInstance().getDefaultTracker()
                .pageAppear(PageEvent.getPage(page), PageEvent.getPageName(page));
        // Properties are pushed only when at least one was added, for example by putSpm.
        if (!PageEvent.getProperties(page).isEmpty()) {
            UTAnalytics.getInstance().getDefaultTracker()
                    .updatePageProperties(PageEvent.getPage(page),
                            PageEvent.getProperties(page));
        }
        // Replay runs after pageAppear so queued events carry the new page name; if that name is
        // still empty, the first event is queued again and every later one follows it, keeping the
        // original order.
        for (CustomEvent item : list) {
            trackEvent(item);
        }
    }

    /**
     * @param object 页面对象
     */
    public void trackPageDisappear(Object object) {
        LogUtils2.debug("[disPage] " + object);
        UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(object);
    }

    /**
     * Events waiting for a page, in arrival order; filled by trackEvent and drained by trackPage.
     */
    public ArrayList<CustomEvent> pendingEvents = new ArrayList<>();

    /**
     * 自定义事件统计.当前无页面或仍有缓存事件时先缓存，待 trackPage 时再发送<br>
     */
    public void trackEvent(CustomEvent event) {
        LogUtils2.debug("[stat] " + CustomEvent.getEventId(event)
                + ":" + CustomEvent.getEventName(event)
                + ":" + CustomEvent.getProperties(event));

        UTPageHitHelper helper = UTPageHitHelper.getInstance();
        String pageName = helper.getCurrentPageName();
        // Both checks are needed: with a known page but a non-empty queue, sending now would put
        // this event ahead of older queued ones.
        if (!StringUtils2.isEmpty(pageName) && pendingEvents.isEmpty()) {
            // The hit is tagged with the SDK's current page name, not with any page stored in the
            // event.
            UTHitBuilders.UTHitBuilder hitBuilder = new UTOriginalCustomHitBuilder(
                    pageName,
                    CustomEvent.getEventId(event),
                    CustomEvent.getEventName(event),
                    "", "", CustomEvent.getProperties(event));

            UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());

        } else {
            pendingEvents.add(event);
        }
    }

    public static class PageEvent {
        public Object page;
        public String pageName;
        public HashMap<String, String> properties = new HashMap<>();

        /**
         * pageName must not be null because it is lower-cased here; for example "Home" is stored
         * as "home".
         */
        public PageEvent(Object page, String pageName) {
            this.page = page;
            this.pageName = pageName.toLowerCase();
        }

        public static Object getPage(PageEvent pageEvent) {
            return pageEvent.page;
        }

        public static String getPageName(PageEvent pageEvent) {
            return pageEvent.pageName;
        }

        /**
         * Returns the event's own map as a raw type, so later puts are visible to callers.
         */
        public static HashMap getProperties(PageEvent pageEvent) {
            return pageEvent.properties;
        }

        /**
         * @param page     页面对象
         * @param pageName 页面名称，会转为小写
         * @return 返回页面事件对象
         */
        public static PageEvent create(Object page, String pageName) {
            return new PageEvent(page, pageName);
        }

        public PageEvent putString(String propertyName, String value) {
            this.properties.put(propertyName, value);
            return this;
        }

        /**
         * Builds spm-cnt from the two lower-cased parts with the last two fixed at 0; for example
         * "A1" and "Home" give "a1.home.0.0". Neither argument may be null.
         */
        public PageEvent putSpm(String spma, String spmb) {
            // 规则为 a.b.c.d
            this.properties.put("spm-cnt", spma.toLowerCase() + "." +
                    spmb.toLowerCase() + ".0" + "." + "0");
            return this;
        }
    }

    /**
     * Custom event with a numeric id, a lower-cased name and string properties, which trackEvent
     * sends or queues.
     */
    public static class CustomEvent {
        public HashMap<String, String> properties = new HashMap<>();
        public int eventId;
        public String eventName;

        /**
         * eventName must not be null; it is lower-cased, so "Click" becomes "click".
         */
        public CustomEvent(int eventId, String eventName) {
            this.eventId = eventId;
            this.eventName = eventName.toLowerCase();
        }

        public static int getEventId(CustomEvent customEvent) {
            return customEvent.eventId;
        }

        public static String getEventName(CustomEvent customEvent) {
            return customEvent.eventName;
        }

        public static HashMap getProperties(CustomEvent customEvent) {
            return customEvent.properties;
        }

        /**
         * 构造一个自定义事件
         *
         * @param eventId   事件id
         * @param eventName 事件名称
         * @return 返回一个事件对象
         */
        public static CustomEvent create(int eventId, String eventName) {
            return new CustomEvent(eventId, eventName);
        }

        /**
         * 构造事件 id 为 2101 的事件
         *
         * @param page 事件名称
         * @return 返回一个事件对象
         */
        public static CustomEvent newEvent2101(String page) {
            // The page argument becomes the event name, lower-cased by the constructor.
            return CustomEvent.create(2101, page);
        }

        /**
         * 构造事件 id 为 2201 的事件
         *
         * @param page 事件名称
         * @return 返回一个事件对象
         */
        public static CustomEvent newEvent2201(String page) {
            return CustomEvent.create(2201, page);
        }

        /**
         * 构造事件 id 为 19999 的事件
         *
         * @param page 事件名称
         * @return 返回一个事件对象
         */
        public static CustomEvent newEvent19999(String page) {
            return CustomEvent.create(19999, page);
        }

        public CustomEvent putInt(String propertyName, int value) {
            // Stored as its decimal string, so 42 becomes "42", because every property value is a
            // string.
            this.properties.put(propertyName, String.valueOf(value));
            return this;
        }

        public CustomEvent putString(String propertyName, String value) {
            this.properties.put(propertyName, value);
            return this;
        }
    }
}
