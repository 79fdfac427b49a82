/*
 * Caps input at max characters via InputFilter.LengthFilter, also holding the owning
 * LoginFragment.
 */
package app.login;

import android.text.InputFilter;

public class CodeLengthFilter extends InputFilter.LengthFilter {
  public final LoginFragment loginFragment;

  public CodeLengthFilter(LoginFragment loginFragment, int max) {
    super(max);
    this.loginFragment = loginFragment;
  }
}
