/*
 * Keeps the active theme in a volatile static field, shared by the refresh and lookup methods.
 * refreshTheme first loads the persisted theme, then asks the server for preload info tagged with
 * the current version. When a response with a new, non-empty version arrives, it deletes the old
 * cached files, swaps in the new theme and persists it, then queues downloads of any missing
 * files. Each lookup method returns an item only when its section is active and its file is
 * already cached, and null otherwise.
 */
package app.theme;

import app.network.MtopRequestBuilder;
import app.network.RequestBuilderWrapper;
import app.request.BuswayRequests;
import app.storage.PrefsStore;
import app.util3.FileUtils2;

import com.alibaba.android.arouter.utils.TextUtils;

import h.d.c.d_2;

import mtopsdk.mtop.domain.MtopResponse;

public final class ThemeManager {

    public static volatile ThemeData currentTheme;

    public static void refreshTheme() {
        // fromJsonString never returns null, so currentTheme is non-null from here on, even when
        // nothing has been stored under "theme".
        currentTheme = ThemeData.fromJsonString(PrefsStore.getInstance().getString("theme", ""));
        RequestBuilderWrapper apiRequest = MtopRequestBuilder.getInstance().build(BuswayRequests.getPreloadInfo(currentTheme.version));
        apiRequest.addListener((d_2) (event, extra) -> {
            // The listener runs once the response arrives; the response is taken from the event.
            MtopResponse response = event.Kga();
            if (response != null && response.isApiSuccess()) {
                ThemeData themeData = ThemeData.fromJson(response.getDataJsonObject());
                // An unchanged or empty version keeps the current theme.
                if (!TextUtils.isEmpty(themeData.version) && !themeData.version.equals(currentTheme.version)) {
                    ThemeDownloader.deleteCachedFiles(currentTheme);
                    currentTheme = themeData;
                    PrefsStore.getInstance().setString("theme", currentTheme.rawJson);
                }
                // Runs whether or not the theme changed, so files that failed to download before
                // are tried again.
                ThemeDownloader.downloadPending(currentTheme);
            }
        });
        apiRequest.request();
    }

    public static ThemeData.ThemeIcon getFirstCachedIcon() {
        if (currentTheme != null && currentTheme.icons != null && currentTheme.icons.isActive() && !currentTheme.icons.list.isEmpty()) {
            // Only the first icon is considered; if its file is not cached the result is null even
            // when later icons are.
            ThemeData.ThemeIcon icon = currentTheme.icons.list.get(0);
            if (FileUtils2.isFileExists(icon.localPath)) {
                return icon;
            }
        }
        return null;
    }

    public static ThemeData.ThemeSlide getRandomCachedSlide() {
        if (currentTheme != null && currentTheme.slides != null
                && currentTheme.slides.isActive() && !currentTheme.slides.list.isEmpty()) {
            // The index is the current millisecond count modulo the list size; for example, 100 ms
            // with 3 slides picks index 1. If that slide is not cached the result is null even
            // when others are.
            int index = (int) (System.currentTimeMillis() % currentTheme.slides.list.size());
            ThemeData.ThemeSlide slide = currentTheme.slides.list.get(index);
            if (FileUtils2.isFileExists(slide.localPath)) {
                return slide;
            }
        }
        return null;
    }

    public static ThemeData.ThemeTab getCachedTab(int tabPosition) {
        if (currentTheme != null && currentTheme.tabs != null && currentTheme.tabs.isActive() && !currentTheme.tabs.list.isEmpty()) {
            for (ThemeData.ThemeTab tab : currentTheme.tabs.list) {
                // tabPosition counts from 0 and pos from 1, so tabPosition 0 matches pos 1; a
                // matching tab whose file is missing is skipped, and the search goes on through
                // the later tabs.
                if (tab.position == (tabPosition + 1)) {
                    if (FileUtils2.isFileExists(tab.localPath)) {
                        return tab;
                    }
                }
            }
        }
        return null;
    }

}
