package app.feed.model;

import org.json.JSONObject;

/**
 * 推荐流里的活动推荐卡片(card_type 3)：封面、标题、副标题和跳转链接。
 * 缺少的字段取 ""。
 */
public class ActivityRecommend {
    public String id;
    public String title;
    public String subtitle;
    public String cover;
    public String recommendTitle;
    public String link;

    public ActivityRecommend(JSONObject json) {
        id = json.optString("id");
        title = json.optString("title");
        subtitle = json.optString("subtitle");
        cover = json.optString("cover");
        recommendTitle = json.optString("recommend_title");
        link = json.optString("link");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getCover() {
        return cover;
    }

    public String getRecommendTitle() {
        return recommendTitle;
    }

    public String getLink() {
        return link;
    }
}
