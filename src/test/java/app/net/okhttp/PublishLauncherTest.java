package app.net.okhttp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.uc.aloha.activity.ALHTemplateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.video.template.TemplateConfig;

@RunWith(RobolectricTestRunner.class)
public class PublishLauncherTest {

    /** Publishing a template opens the template screen, handing it the config with the template id. */
    @Test
    public void templatePublishOpensTheTemplateScreenWithItsConfig() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        PublishLauncher.getInstance().publishTemplate(activity, "tpl-42");

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ALHTemplateActivity.class.getName(), started.getComponent().getClassName());
        TemplateConfig config = started.getParcelableExtra("config");
        assertEquals("tpl-42", config.getTemplateId());
    }
}
