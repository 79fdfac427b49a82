/*
 * Handles a login-service result for the login screen and then stops listening. A zero result
 * either restores the login button after an SMS code was sent, or, for a "uc" login, posts the new
 * session and a user-info update, saves the phone number and closes the screen. A nonzero result
 * re-enables the button, hides the progress bar and may show an error toast chosen by result code.
 */
package app.login;

import android.view.View;

import com.elverix.falcon2.R;

import app.account.Session;
import app.flutter.model.UserInfoUpdateEvent;
import app.storage.PrefsStore;
import app.toast.ToastUtils;
import social.event.LoginEvent;
import social.event.EventBus;
import social.event.LoginListener;

public class LoginResultListener implements LoginListener {
  public final LoginFragment loginFragment;

  public LoginResultListener(LoginFragment loginFragment) {
    this.loginFragment = loginFragment;
  }

  @Override
  public void onLoginEvent(LoginEvent loginEvent) {
    // Removed before anything else, so a new listener must be registered before the next request,
    // whether this one succeeded or failed.
    EventBus.getInstance().removeListener(this);
    if (loginEvent.getResult() == 0) {
      if ("sms_code".equals(loginEvent.getType())) {
        LoginFragment.getLoginButtonOf(this.loginFragment).setAlpha(1.0F);
        LoginFragment.getLoginButtonOf(this.loginFragment).setClickable(true);
        // Red text on the translucent background, the same look the input watchers give the button
        // while input is incomplete.
        LoginFragment.getLoginButtonOf(this.loginFragment).setTextColor(LoginFragment.getHostActivity(loginFragment).getResources().getColor(R.color.tint_E7405E));
        LoginFragment.getLoginButtonOf(this.loginFragment).setBackgroundResource(R.drawable.bt_login_opacity_shape);
        LoginFragment.getProgressBarOf(this.loginFragment).setVisibility(View.GONE);
        ToastUtils.showSuccess(LoginFragment.getRootActivity(loginFragment), "验证码发送成功").show();
      } else if ("uc".equals(loginEvent.getType())) {
        // The session built from the event's token and extra goes out on the greenrobot bus, a
        // different bus from the one this listener was removed from.
        org.greenrobot.eventbus.EventBus.getDefault().post(
                Session.fromTokens(loginEvent.getToken(), loginEvent.getExtra()));
        // Tells the web pages that asked for a login (JsBridge.toLogin).
        org.greenrobot.eventbus.EventBus.getDefault().post(new UserInfoUpdateEvent());
        // Stores the field text as shown, including any spaces the phone watcher inserted.
        PrefsStore.getInstance().setString("history_phone", LoginFragment.getPhoneInput(loginFragment).getText().toString());
        ToastUtils.showSuccess(LoginFragment.getAttachedActivity(loginFragment), "登录成功").show();
        LoginFragment.hideKeyboard(LoginFragment.getCloseButtonOf(loginFragment));
        loginFragment.pop();
      }
    } else {
      LoginFragment.getLoginButtonOf(this.loginFragment).setAlpha(1.0F);
      LoginFragment.getLoginButtonOf(this.loginFragment).setClickable(true);
      LoginFragment.getProgressBarOf(this.loginFragment).setVisibility(View.GONE);
      // Only these five codes show a message; any other nonzero code just re-enables the button
      // without one, and the failure path leaves the button's colours unchanged.
      switch (loginEvent.getResult()) {
        case 40004:
          ToastUtils.showError(LoginFragment.getContextActivity(loginFragment), "超过验证码接收上限，请稍后再试").show();
          break;
        case 40024:
          ToastUtils.showError(LoginFragment.getParentActivity(loginFragment), "验证码已校验，请勿重复操作").show();
          break;
        case 52002:
          ToastUtils.showError(LoginFragment.getFragmentActivity(loginFragment), "操作过于频繁，请稍后再试").show();
          break;
        case 52003:
          ToastUtils.showError(LoginFragment.getOwnerActivity(loginFragment), "账号异常，请稍后再试").show();
          break;
        case 53000:
          ToastUtils.showError(LoginFragment.getLoginActivity(loginFragment), "验证码错误").show();
          break;
        default:
          break;
      }
    }

  }
}
