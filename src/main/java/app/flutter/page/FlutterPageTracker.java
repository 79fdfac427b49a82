/*
 * Reports page analytics for routed pages. A static table maps each route name to a page name,
 * category and page key. trackPageEnter and trackPageLoad look routes up in that table and return
 * without sending anything for unknown routes. Each instance times one page: onPageStart stamps an
 * uptime start and records whether the page is new, and onPageLoaded later turns the elapsed time
 * into a Flutter_PageLoad event. The remaining static methods send one-off init and view-creation
 * cost events and end page tracking.
 */
package app.flutter.page;

import android.os.SystemClock;

import com.taobao.highavailable.HighAvailablePlugin;

import app.analytics.Analytics;
import app.util3.LogUtils2;

import java.util.HashMap;
import java.util.Map;

// 数据埋点
public class FlutterPageTracker {

    /**
     * Keyed by route path, filled once in the static initializer, and only read afterwards in this
     * class. A route missing here gets no page-enter or load events.
     */
    public static final Map<String, RouteInfo> routeInfos;

    static {
        routeInfos = new HashMap<>();
        // Tab routes sit under /main/tab and the rest under /flutter; every entry uses the
        // category "unboxing".
        routeInfos.put("/main/tab/mine", new RouteInfo("Page_Unboxing_Personal", "unboxing", "personal"));
        routeInfos.put("/flutter/profile", new RouteInfo("Page_Unboxing_Profile", "unboxing", "profile"));
        routeInfos.put("/flutter/fanslist", new RouteInfo("Page_Unboxing_FollowersList", "unboxing", "followerslist"));
        routeInfos.put("/flutter/followlist", new RouteInfo("Page_Unboxing_FollowingsList", "unboxing", "followingslist"));
        routeInfos.put("/flutter/edituser", new RouteInfo("Page_Unboxing_PersonInforEdit", "unboxing", "personinforedit"));
        routeInfos.put("/flutter/setting", new RouteInfo("Page_Unboxing_Setting", "unboxing", "setting"));
        routeInfos.put("/flutter/topic", new RouteInfo("Page_Unboxing_TopicDetail", "unboxing", "topicdetail"));
        routeInfos.put("/flutter/topicdetail", new RouteInfo("Page_Unboxing_TopicBrief", "unboxing", "topicbrief"));
        routeInfos.put("/flutter/search", new RouteInfo("Page_Unboxing_SearchResult", "unboxing", "searchresult"));

        routeInfos.put("/main/tab/group", new RouteInfo("Page_Unboxing_Taoyuan", "unboxing", "taoyuan"));
        routeInfos.put("/flutter/group", new RouteInfo("Page_Unboxing_TaoyuanDetail", "unboxing", "taoyuandetail"));
        routeInfos.put("/flutter/graphic", new RouteInfo("Page_Unboxing_GraphicDetail", "unboxing", "graphicdetail"));
        routeInfos.put("/flutter/hottopic", new RouteInfo("Page_Unboxing_PopularTopic", "unboxing", "populartopic"));
        routeInfos.put("/flutter/hotgroup", new RouteInfo("Page_Unboxing_PopularTaoyuan", "unboxing", "populartaoyuan"));
        routeInfos.put("/flutter/grouplist", new RouteInfo("Page_Unboxing_MyTaoyuan", "unboxing", "mytaoyuan"));

        routeInfos.put("/main/tab/message", new RouteInfo("Page_Unboxing_Message", "unboxing", "message"));
        routeInfos.put("/flutter/groupmember", new RouteInfo("Page_Unboxing_TaoyuanMember", "unboxing", "taoyuanmember"));
        routeInfos.put("/flutter/groupdetail", new RouteInfo("Page_Unboxing_TaoyuanBrief", "unboxing", "taoyuanbrief"));
        routeInfos.put("/flutter/pushsetting", new RouteInfo("Page_Unboxing_PushSetting", "unboxing", "pushsetting"));

        routeInfos.put("/main/tab/found", new RouteInfo("Page_Unboxing_Discovery", "unboxing", "discovery"));
        routeInfos.put("/flutter/mark", new RouteInfo("Page_Unboxing_MarkDetail", "unboxing", "markdetail"));
        routeInfos.put("/flutter/ranking", new RouteInfo("Page_Unboxing_MarkRank", "unboxing", "markrank"));
        routeInfos.put("/flutter/chatpage", new RouteInfo("Page_Unboxing_ChatDetail", "unboxing", "chatdetail"));
        routeInfos.put("/flutter/blacklist", new RouteInfo("Page_Unboxing_BlackList", "unboxing", "blacklist"));
        routeInfos.put("/flutter/markmaterialcontents", new RouteInfo("Page_Unboxing_MaterialContents", "unboxing", "materialcontents"));
        routeInfos.put("/flutter/markpoints", new RouteInfo("Page_Unboxing_GoWhere", "unboxing", "gowhere"));
        routeInfos.put("/flutter/marktopic", new RouteInfo("Page_Unboxing_SpecialSubject", "unboxing", "specialsubject"));
        routeInfos.put("/flutter/rankingcollect", new RouteInfo("Page_Unboxing_RankList", "unboxing", "ranklist"));
        // Five ranking routes map to identical values, so analytics sees them as one page and
        // tells them apart only by the rankid field.
        routeInfos.put("/flutter/contentranking", new RouteInfo("Page_Unboxing_RankDetail", "unboxing", "rankdetail"));
        routeInfos.put("/flutter/kolranking", new RouteInfo("Page_Unboxing_RankDetail", "unboxing", "rankdetail"));
        routeInfos.put("/flutter/pointranking", new RouteInfo("Page_Unboxing_RankDetail", "unboxing", "rankdetail"));
        routeInfos.put("/flutter/musicranking", new RouteInfo("Page_Unboxing_RankDetail", "unboxing", "rankdetail"));
        routeInfos.put("/flutter/toolranking", new RouteInfo("Page_Unboxing_RankDetail", "unboxing", "rankdetail"));
        routeInfos.put("/flutter/covideoaggregation", new RouteInfo("Page_Unboxing_Coproduction", "unboxing", "coproduction"));
        routeInfos.put("/flutter/followersearch", new RouteInfo("Page_Unboxing_Remindlist", "unboxing", "remindlist"));
    }

    /**
     * Uptime in milliseconds at the last onPageStart; onPageLoaded subtracts it from the current
     * uptime.
     */
    public long pageStartTime;
    /**
     * Set by onPageStart and reported as is_new by onPageLoaded.
     */
    public boolean isNewPage;
    public String mPageName;

    public FlutterPageTracker(String pageName) {
        this.mPageName = pageName;
    }

    /**
     * Sends a Flutter_Init custom event with the cost as decimal text, e.g. 350 becomes "350".
     */
    public static void trackInitCost(long cost) {
        Analytics analytics = Analytics.getInstance();
        Analytics.CustomEvent event = Analytics.CustomEvent.newEvent19999("Flutter_Init");
        event.putString("cost", String.valueOf(cost));
        analytics.trackEvent(event);
    }

    /**
     * Both fragments pass themselves here, the same object they gave trackPageEnter.
     */
    public static void stopTracking(Object pageObj) {
        Analytics.getInstance().trackPageDisappear(pageObj);
    }

    /**
     * Builds a page event named from the route's RouteInfo, with an spm of category and page key.
     * It then copies route-specific ids from params into extra string fields. params must be
     * non-null for routes with an id branch, since get is called on it directly; the fragments
     * pass the map from toParamMap, which is never null.
     */
    public static void trackPageEnter(Object pageObj, String routeName, Map<String, Object> params) {
        RouteInfo info = routeInfos.get(routeName);
        if (info == null) {
            return;
        }
        Analytics.PageEvent pageEvent = Analytics.PageEvent.create(pageObj, info.pageName);
        pageEvent.putSpm(info.category, info.pageKey);
        // Each branch maps the route's own parameter key to an analytics key through toString. For
        // example, /flutter/profile with id=42 adds tpucid "42", and a missing id adds nothing but
        // the page is still tracked.
        if ("/flutter/profile".equals(routeName)) {
            Object id = params.get("id");
            if (id != null) pageEvent.putString("tpucid", id.toString());
        } else if ("/flutter/topic".equals(routeName) || "/flutter/topicdetail".equals(routeName)) {
            Object id = params.get("id");
            if (id != null) pageEvent.putString("topicid", id.toString());
        } else if ("/flutter/group".equals(routeName)) {
            Object id = params.get("id");
            if (id != null) pageEvent.putString("taoyuanid", id.toString());
        } else if ("/flutter/graphic".equals(routeName)) {
            Object id = params.get("id");
            if (id != null) pageEvent.putString("graphicid", id.toString());
        } else if ("/flutter/groupmember".equals(routeName)) {
            Object id = params.get("id");
            if (id != null) pageEvent.putString("taoyuanid", id.toString());
        } else if ("/flutter/groupdetail".equals(routeName)) {
            Object id = params.get("id");
            if (id != null) pageEvent.putString("taoyuanid", id.toString());
        } else if ("/flutter/mark".equals(routeName)) {
            Object id = params.get("id");
            if (id != null) pageEvent.putString("markid", id.toString());
        } else if ("/flutter/chatpage".equals(routeName)) {
            Object id = params.get("id");
            if (id != null) pageEvent.putString("chatid", id.toString());
        } else if ("/flutter/markmaterialcontents".equals(routeName)) {
            Object id = params.get("id");
            if (id != null) pageEvent.putString("id", id.toString());
            Object type = params.get("type");
            if (type != null) pageEvent.putString("type", type.toString());
        } else if ("/flutter/markpoints".equals(routeName)) {
            Object id = params.get("citycode");
            if (id != null) pageEvent.putString("code", id.toString());
        } else if ("/flutter/marktopic".equals(routeName)) {
            Object id = params.get("id");
            if (id != null) pageEvent.putString("specialsubjectid", id.toString());
        } else if ("/flutter/rankingcollect".equals(routeName)) {
            Object code = params.get("code");
            if (code != null) pageEvent.putString("code", code.toString());
        } else if ("/flutter/contentranking".equals(routeName)) {
            Object id = params.get("id");
            if (id != null) pageEvent.putString("rankid", id.toString());
        } else if ("/flutter/kolranking".equals(routeName)) {
            Object id = params.get("id");
            if (id != null) pageEvent.putString("rankid", id.toString());
        } else if ("/flutter/pointranking".equals(routeName)) {
            Object id = params.get("id");
            if (id != null) pageEvent.putString("rankid", id.toString());
        } else if ("/flutter/musicranking".equals(routeName)) {
            Object id = params.get("id");
            if (id != null) pageEvent.putString("rankid", id.toString());
        } else if ("/flutter/toolranking".equals(routeName)) {
            Object id = params.get("id");
            if (id != null) pageEvent.putString("rankid", id.toString());
        } else if ("/flutter/covideoaggregation".equals(routeName)) {
            Object id = params.get("id");
            if (id != null) pageEvent.putString("coproductionid", id.toString());
        }

        // Reached for every known route, even when no branch matched or the id was absent.
        Analytics.getInstance().trackPage(pageEvent);
    }

    /**
     * Mind the argument order: costFirst goes to cost and costCreate to cost1.
     */
    public static void trackViewCreated(long costCreate, long costFirst) {
        Analytics analytics = Analytics.getInstance();
        Analytics.CustomEvent event = Analytics.CustomEvent.newEvent19999("Flutter_ViewCreated");
        event.putString("cost", String.valueOf(costFirst));
        event.putString("cost1", String.valueOf(costCreate));
        analytics.trackEvent(event);
    }

    /**
     * Flags are sent as "1" or "0". For example, /flutter/topic with cost 120, isFirst true and
     * isNew false gives time "120", page_name Page_Unboxing_TopicDetail, is_first "1" and is_new
     * "0".
     */
    public static void trackPageLoad(String routeName, long cost, boolean isFirst, boolean isNew) {
        RouteInfo info = routeInfos.get(routeName);
        if (info == null) {
            return;
        }
        Analytics analytics = Analytics.getInstance();
        Analytics.CustomEvent event = Analytics.CustomEvent.newEvent19999("Flutter_PageLoad");
        event.putString("time", String.valueOf(cost));
        event.putString("page_name", info.pageName);
        event.putString("is_first", isFirst ? "1" : "0");
        event.putString("is_new", isNew ? "1" : "0");
        analytics.trackEvent(event);
    }

    public void onPageLoaded(boolean isFirstPage) {
        // Uses the same uptime clock as onPageStart, e.g. start 10000 and load 10450 gives cost
        // 450. Before any onPageStart, pageStartTime is 0 and the cost equals the whole uptime.
        long cost = SystemClock.uptimeMillis() - pageStartTime;
        LogUtils2.debug("load FlutterPage pageName=" + mPageName + " cost=" + cost + " isNew=" + isNewPage);
        FlutterPageTracker.trackPageLoad(mPageName, cost, isFirstPage, isNewPage);
        // The first-page flag only adds a debug line here; the same flag was already sent as
        // is_first.
        if (isFirstPage) {
            LogUtils2.debug("load the first FlutterPage pageName=" + mPageName + " cost=" + cost);
        }
    }

    public void onPageStart(boolean isNewPage) {
        // Uptime rather than wall time, so changes to the device clock do not skew the cost.
        pageStartTime = SystemClock.uptimeMillis();
        this.isNewPage = isNewPage;
        // Only a new page also hands the wall-clock start time to HighAvailablePlugin; a returning
        // page only resets the local timer.
        if (isNewPage) {
            HighAvailablePlugin.setPageStartTime(System.currentTimeMillis());
        }
        LogUtils2.debug("onStartFlutterPage pageName=" + mPageName);
    }

    /**
     * Holds the three values sent for a route: pageName names the page and load events, while
     * category and pageKey form the page event's spm.
     */
    static class RouteInfo {
        public String pageName;
        public String category;
        public String pageKey;

        public RouteInfo(String pageName, String category, String pageKey) {
            this.pageName = pageName;
            this.category = category;
            this.pageKey = pageKey;
        }
    }
}
