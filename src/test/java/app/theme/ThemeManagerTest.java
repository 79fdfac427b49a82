package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {

    @Test
    public void slideIsOfferedOnlyOnceItsImageIsCached() throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String json = "{\"sign\":\"v2\",\"init_info\":[{\"type\":4,\"start_time\":" + (now - 60)
                + ",\"end_time\":" + (now + 3600) + ",\"images\":[{\"id\":\"s1\","
                + "\"pic_url\":\"http://static.example/splash.png\",\"jump_url\":\"app://www.portal.example/main/web\"}]}]}";
        ThemeManager.currentTheme = ThemeData.fromJsonString(json);
        ThemeData.ThemeSlide slide = ThemeManager.currentTheme.slides.list.get(0);
        File cached = new File(slide.localPath);
        cached.delete();

        assertNull(ThemeManager.getRandomCachedSlide());

        cached.getParentFile().mkdirs();
        cached.createNewFile();
        assertEquals("s1", ThemeManager.getRandomCachedSlide().id);
    }
}
