package app.ui.animation;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.editor.widget.ColorBar;

@RunWith(RobolectricTestRunner.class)
public class TextInputDialogTest {

    /** A swatch clicked in the color bar travels as event 146 to the dialog, which recolors the text. */
    @Test
    public void pickedColorReachesTheDialog() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TextInputDialog dialog = new TextInputDialog(activity, (id, in, out) -> false);
        ColorBar bar = dialog.colorBar;
        String second = bar.adapter.colors.get(1);

        bar.onItemClick(bar.list, null, 1, 1);

        assertEquals(second, dialog.mColor);
        assertEquals(Color.parseColor(second), dialog.inputEditText.getCurrentTextColor());
    }
}
