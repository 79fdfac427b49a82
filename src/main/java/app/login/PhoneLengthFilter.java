/*
 * Limits typed text to max characters through InputFilter.LengthFilter, holding the LoginFragment
 * reference.
 */
package app.login;

import android.text.InputFilter;

public class PhoneLengthFilter extends InputFilter.LengthFilter {
  public final LoginFragment loginFragment;

  public PhoneLengthFilter(LoginFragment loginFragment, int max) {
    super(max);
    this.loginFragment = loginFragment;
  }
}
