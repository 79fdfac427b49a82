package app.publish.effectmenu;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.floatmenu.CircleMenuItem.MenuItemData;
import app.video.template.TemplateConfig;

@RunWith(RobolectricTestRunner.class)
public class MenuPresenterTest {

    private static List<Integer> ids(List<MenuItemData> items) {
        List<Integer> ids = new ArrayList<>();
        for (MenuItemData item : items) {
            ids.add(item.id);
        }
        return ids;
    }

    @Test
    public void publishMenuFollowsTheConfigAndFlags() {
        TemplateConfig config = new TemplateConfig();
        config.setEnabled(false);
        MenuPresenter presenter = new MenuPresenter(config, null);
        presenter.musicEnabled = true;
        presenter.rotateEnabled = true;
        // filter, text, music, volume, rotate
        assertEquals(Arrays.asList(4, 11, 5, 6, 14), ids(presenter.buildMenuItems()));

        config.setEnabled(true);
        presenter.musicEnabled = false;
        // a template config has no text or rotate item, and music is off
        assertEquals(Arrays.asList(4, 6), ids(presenter.buildMenuItems()));
    }
}
