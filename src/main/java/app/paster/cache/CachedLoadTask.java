/*
 * Category request whose parse step first writes the raw response text to preferences under
 * categoryKey and then parses it. PasterCache's constructor reads that stored text, so it can
 * rebuild the category list on the next start.
 */
package app.paster.cache;

import d.x.a.constant.ConfigKeys;
import app.download3.CategoryList;
import app.download3.CategoryRequest;
import app.util5.PrefsUtils;

public class CachedLoadTask extends CategoryRequest {
    public final PasterCache outer;

    public CachedLoadTask(PasterCache outer, app.net.request.Listener listener) {
        super(listener);
        this.outer = outer;
    }


    @Override
    public CategoryList parseResult(String content) {
        return parseCategories(content);
    }

    public CategoryList parseCategories(String content) {
        PrefsUtils.setStringValue(ConfigKeys.categoryKey, content);
        return CategoryRequest.parse(content);
    }
}
