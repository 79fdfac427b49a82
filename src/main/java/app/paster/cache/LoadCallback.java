/*
 * Receives the category-list response. A parsed list replaces PasterCache.savedItems and a refresh
 * is announced with true. A null result or a network error announces false and leaves the saved
 * list as it was.
 */
package app.paster.cache;

import java.util.ArrayList;

import app.effect.model.PasterCategory;
import app.net.request.Result;
import app.download3.CategoryList;

public class LoadCallback implements app.net.request.Listener {

    public final PasterCache outer;

    public LoadCallback(PasterCache outer){
        this.outer = outer;
    }

    @Override
    public void onResult(Result response) {
        CategoryList result = (CategoryList) response.getResult();
        if (result == null) {
            outer.notifyRefresh(false);
            return;
        }
        outer.savedItems = (ArrayList<PasterCategory>) result.categories;
        outer.notifyRefresh(true);

    }

    @Override
    public void onError(app.net.request.RequestError error) {
        outer.notifyRefresh(false);
    }
}
