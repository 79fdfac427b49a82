/*
 * Watches the verification-code field: a non-empty value shows the clear button and colours the
 * login button by whether the trimmed code has the expected length, and an empty value hides the
 * clear button.
 */
package app.login;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elverix.falcon2.R;

public class VerifyCodeWatcher implements TextWatcher {
  public final LoginFragment loginFragment;

  public VerifyCodeWatcher(LoginFragment loginFragment) {
    this.loginFragment = loginFragment;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
    if (s != null && s.length() != 0) {
      LoginFragment.getClearButton(loginFragment).setVisibility(View.VISIBLE);
      // One special number expects a six-digit code, all others a four-digit one.
      boolean clickable = false;
      // getPhoneFrom's value is compared on every keystroke, so the expected length follows
      // whatever it returns at that moment.
      if (LoginFragment.getPhoneFrom(loginFragment).equals("12300000000")) {
        // Trimming means surrounding spaces do not count, so " 123456 " counts as six characters.
        if (s.toString().trim().length() == 6) {
          clickable = true;
        }
      } else if (s.toString().trim().length() == 4) {
        clickable = true;
      }

      // This path changes only text colour and background; clickability is not touched here.
      if (clickable) {
        LoginFragment.getLoginButtonOf(this.loginFragment).setTextColor(
                this.loginFragment.getContext().getResources().getColor(R.color.tint_ffffff));
        LoginFragment.getLoginButtonOf(this.loginFragment).setBackgroundResource(R.drawable.bt_login_shape);
      } else {
        LoginFragment.getLoginButtonOf(this.loginFragment).setTextColor(
                this.loginFragment.getContext().getResources().getColor(R.color.tint_E7405E));
        LoginFragment.getLoginButtonOf(this.loginFragment).setBackgroundResource(R.drawable.bt_login_opacity_shape);
      }

    } else {
      LoginFragment.getClearButton(this.loginFragment).setVisibility(View.GONE);
    }
  }

  @Override
  public void afterTextChanged(Editable s) {
  }
}
