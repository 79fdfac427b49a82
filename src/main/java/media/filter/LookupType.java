/*
 * Pairs each colour lookup filter with an asset path and a numeric index. The colour filters take
 * indices 1 to 10, while BEAUTY uses 1000, outside that run. getPath exposes the path; the index
 * is read from the public mIndex field.
 */
package media.filter;

public enum LookupType {
    /**
     * 不使用lookup
     */
    NONE("", 0),
    /**
     * 女孩滤镜
     */
    GIRL("lookup/girl.jpg", 1),
    /**
     * 萝莉滤镜
     */
    LOLITA("lookup/lolita.jpg", 2),
    /**
     * 日式滤镜
     */
    JAPAN("lookup/japan.jpg", 3),
    /**
     * 老时光滤镜
     */
    OLDTIME("lookup/oldtime.jpg", 4),


    /**
     * 蓝色的
     */
     BLUE("lookup/blue.png", 5),
    /**
     * 活力的
     */
     LIVELY("lookup/lively.png", 6),
    /**
     * 精致的
     */
    DELICACY("lookup/delicacy.png", 7),
    /**
     * 都市的
     */
    CITY("lookup/city.png", 8),
    /**
     * 朦胧的
     */
    GREY("lookup/grey.jpg", 9),
    /**
     * 明亮的
     */
    COLORFUL("lookup/colorful.png", 10),
    /**
     * 磨皮滤镜
     */
    BEAUTY("lookup/beauty.png", 1000);

    /**
     * Both fields are public and non-final, so a reassignment changes the shared enum constant for
     * every user.
     */
    public String mPath;
    public int mIndex;

    LookupType(String path,int index) {
        mPath = path;
        mIndex = index;
    }

    /**
     * Returns the asset path given in the constant's declaration.
     */
    public String getPath() {
        return mPath;
    }
}
