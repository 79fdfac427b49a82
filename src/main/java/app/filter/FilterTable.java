/*
 * Parallel arrays where one index across codes, both name arrays, thumbFiles and backgroundFiles
 * describes one filter, so all five must keep the same length (15) and order. Index 0 has an empty
 * code and thumbnail and only a background.
 */
package app.filter;

public class FilterTable {
    /**
     * Saved under "filters_ver" after a successful download; raising it makes
     * isFilterVersionOutdated true, so the next load downloads again.
     */
    public static final int LATEST_VERSION = 14; //最新滤镜表版本

    public static final String[] codes = {
            "",
            "b2",
            "dy1",
            "b3",
            "b5",
            "b7",
            "b1",
            "dy5",
            "grey",
            "dy2",
            "dy3",
            "b8",
            "b9",
            "b10",
            "b13"
    };

    /**
     * FilterManager uses displayNamesA when FeatureFlags.ALWAYS_ON is set, otherwise this array.
     */
    public static final String[] displayNamesB = {
            "原图"
            , "天空"
            , "怀旧"
            , "日系"
            , "清新"
            , "胶片"
            , "冷调"
            , "褪色"
            , "黑白"
            , "甜美"
            , "海洋"
            , "柔和"
            , "午后"
            , "纯净"
            , "淡雅"
    };

    public static final String[] displayNamesA = {
            "原图"
            , "玉簪"
            , "汉白"
            , "雪青"
            , "淡曙"
            , "竹月"
            , "月白"
            , "初荷"
            , "白玉"
            , "葵扇"
            , "天青"
            , "鹿褐"
            , "淡米"
            , "新禾"
            , "韵白"
    };

    /**
     * Relative names joined onto the cache filter path; loadLocalFilters needs each non-empty one
     * to exist.
     */
    public static final String[] thumbFiles = {
            "",
            "b2.png",
            "dy1.png",
            "b3.png",
            "b5.png",
            "b7.png",
            "b1.png",
            "dy5.png",
            "grey.jpg",
            "dy2.png",
            "dy3.png",
            "b8.png",
            "b9.png",
            "b10.png",
            "b13.png"
    };

    public static final String[] backgroundFiles = {
            "bg.jpg",
            "bg_b2.jpg",
            "bg_dy1.jpg",
            "bg_b3.jpg",
            "bg_b5.jpg",
            "bg_b7.jpg",
            "bg_b1.jpg",
            "bg_dy5.jpg",
            "bg_grey.jpg",
            "bg_dy2.jpg",
            "bg_dy3.jpg",
            "bg_b8.jpg",
            "bg_b9.jpg",
            "bg_b10.jpg",
            "bg_b13.jpg"
    };

}
