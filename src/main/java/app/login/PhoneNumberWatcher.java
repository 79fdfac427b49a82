/*
 * Reformats the phone-number field on every change into groups of three, four and four characters
 * separated by spaces, and restores a sensible cursor position. It makes the login button
 * clickable and white once the formatted text is complete, and otherwise gives it red text. An
 * empty field hides the clear button instead.
 */
package app.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elverix.falcon2.R;

public class PhoneNumberWatcher implements TextWatcher {
  public final LoginFragment loginFragment;

  public PhoneNumberWatcher(LoginFragment loginFragment) {
    this.loginFragment = loginFragment;
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count) {
    if (text != null && text.length() != 0) {
      LoginFragment.getClearButton(loginFragment).setVisibility(View.VISIBLE);
      StringBuilder sb = new StringBuilder();

      // Rebuilds the number in the "XXX XXXX XXXX" format.
      int length;
      for (int j = 0; j < text.length(); ++j) {
        length = text.charAt(j);
        // 32 is the space character: a space is kept only at indices 3 and 8 and dropped anywhere
        // else.
        if (j == 3 || j == 8 || length != 32) {
          sb.append(text.charAt(j));
          if (sb.length() == 4 || sb.length() == 9) {
            char spaceChar = ' ';
            if (sb.charAt(sb.length() - 1) != spaceChar) {
              // When the text reaches 4 or 9 characters and the last one is not a space, a space
              // goes before it; typing "1381" yields "138 1".
              sb.insert(sb.length() - 1, spaceChar);
            }
          }
        }
      }

      // Text is replaced only when the rebuild differs; setText fires this watcher again, and on
      // that pass the texts match, which ends the recursion.
      if (!sb.toString().equals(text.toString())) {
        // The cursor goes one past the edit start, pushed past an inserted space or back over a
        // deleted one. Deleting the space in "138 1234" gives "1381234" with start 3 and before 1;
        // the rebuild is "138 1234" again, sb.charAt(3) is a space, so the cursor moves from 4 to
        // 3, just before it.
        length = start + 1;
        if (start >= sb.length()) {
          length = sb.length();
        } else if (sb.charAt(start) == ' ') {
          if (before == 0) {
            ++length;
          } else {
            --length;
          }
        } else if (before == 1) {
          --length;
        }

        String originText = sb.toString();
        LoginFragment.getPhoneInput(loginFragment).setText(originText);
        LoginFragment.getPhoneInput(loginFragment).setSelection(length);
      }

      boolean clickable = false;
      // 13 characters means 11 characters plus the two spaces.
      if (sb.length() == 13) {
        clickable = true;
      }

      if (clickable) {
        LoginFragment.getLoginButtonOf(loginFragment).setTextColor(
                loginFragment.getContext().getResources().getColor(R.color.tint_ffffff));
        LoginFragment.getLoginButtonOf(loginFragment).setBackgroundResource(R.drawable.bt_login_shape);
        LoginFragment.getLoginButtonOf(loginFragment).setClickable(true);
      } else {
        LoginFragment.getLoginButtonOf(loginFragment).setTextColor(
                loginFragment.getContext().getResources().getColor(R.color.tint_E7405E));
        LoginFragment.getLoginButtonOf(loginFragment).setBackgroundResource(R.drawable.bt_login_opacity_shape);
      }

    } else {
      LoginFragment.getClearButton(loginFragment).setVisibility(View.GONE);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public synchronized void afterTextChanged(Editable s) {
  }
}
