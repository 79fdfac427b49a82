package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {

    @Test
    public void typedPhoneNumberIsFormattedAndEnablesTheButton() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginFragment fragment = new LoginFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        fragment.phoneInput.setText("13812345678");

        assertEquals("138 1234 5678", fragment.phoneInput.getText().toString());
        assertEquals("13812345678", fragment.getPhone());
        assertEquals(View.VISIBLE, fragment.clearButton.getVisibility());
        assertTrue(fragment.loginButton.isClickable());
    }
}
