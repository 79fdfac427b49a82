/*
 * Drives a two-step phone login screen: the user first enters a phone number, then a code sent to
 * it, or a 6-digit password for one fixed number. The public int action holds the step, 0 for
 * phone entry and 1 for code entry, and check(), onClick and the clear button all branch on it.
 * onClick moves from step 0 to step 1 by swapping the visible inputs and calling sendVerifyCode,
 * which starts the 60-second resend timer; at step 1 it calls submitLogin. A LoginResultListener
 * on the shared EventBus receives results, and onDestroyView cancels the timer and unregisters
 * that listener.
 */
package app.login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elverix.falcon2.R;

import app.analytics.Analytics;
import app.comment.dialog.LoginRequiredEvent;
import app.fragment.SwipeBackSupportFragment;
import app.network.NetworkMonitor;
import app.router.Router;
import app.share.ShareConfig;
import app.storage.PrefsStore;
import app.toast.ToastUtils;
import social.SocialSdk;
import social.event.EventBus;

import java.util.regex.Pattern;

@Route(path = "/main/login")
public class LoginFragment extends SwipeBackSupportFragment implements View.OnClickListener{
    /**
     * Pattern.matches needs the whole string to match, so this accepts exactly eleven digits
     * starting with 1: 13812345678 passes, while 1381234567 (ten digits) or +8613812345678 fails.
     */
    private static final String PHONE_VALID_PATTERN = "^1[\\d]{10}";
    /**
     * Created in onActivityCreated, which the fragment lifecycle runs after onCreateView, so it
     * exists before any click can reach sendVerifyCode; cancelled in onDestroyView.
     */
    public CountDownCodeTimer countDownTimer;
    public ImageView closeButton;
    public ImageView phoneClearIcon;
    public TextView titleView;
    public AutoCompleteTextView phoneInput;
    public EditText codeInput;
    public TextView getCodeButton;
    public TextView loginButton;
    public ImageView clearButton;
    public ImageView loginIcon;
    public ProgressBar progressBar;
    public CheckBox agreementCheck;
    public TextView userAgreementLink;
    public TextView privacyLink;
    /**
     * Step of the flow: 0 (the int default) while the phone number is entered, 1 once onClick has
     * requested a code and switched to the code input.
     */
    public int action;

    /**
     * The one listener this fragment currently has on the EventBus, replaced by refreshSession and
     * cleared in onDestroyView.
     */
    private LoginResultListener loginResultListener;

    /**
     * Drives the resend button for the 60 s timer with 1 s ticks: greyed countdown text while
     * running, then clickable again in orange with the progress bar hidden.
     */
    class CountDownCodeTimer extends CountDownTimer {

        public CountDownCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Re-enables the button that sendVerifyCode made unclickable, so the user can request
            // another code.
            getCodeButton.setClickable(true);
            getCodeButton.setTextColor(getContext().getResources().getColor(R.color.color_ff7208));
            getCodeButton.setText("重新获取验证码");
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setTextColor(getContext().getResources().getColor(R.color.color_b3b3b3));
            // Integer division truncates: with 45500 ms left the button shows 45 followed by the
            // suffix.
            getCodeButton.setText(millisUntilFinished/1000 + "秒后重新获取");
        }
    }


    /**
     * Hides the soft keyboard using the view's application window token, so any view attached to
     * the window will do; nothing happens when the input method manager reports itself inactive.
     */
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
        }
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();

    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // Clears the shared static flag on LoginRequiredEvent whenever this screen stops being
        // visible.
        LoginRequiredEvent.loginPromptShown = false;
    }

    /**
     * Validates input for the current step and shows a warning toast on the first failure. At step
     * 0 an empty phone fails; at step 1 only the code length is checked (6 for the fixed number, 4
     * otherwise); any other case falls to the full-match phone pattern. Example: step 0 with 12345
     * fails the pattern, with 13812345678 it returns true.
     */
    public final boolean check() {
        if (TextUtils.isEmpty(getPhone()) && action == 0) {
            ToastUtils.showWarn(hostActivity, "请输入手机号码").show();
            return false;
        } else if (action == 1) {
            // The test account signs in with a 6-digit password instead of a 4-digit code
            if (getPhone().equals("13900000000")) {
                if (TextUtils.isEmpty(getCode()) || getCode().length()<6){
                    ToastUtils.showWarn(hostActivity, "请输入6位密码").show();
                    return false;
                }
            }else {
                if (TextUtils.isEmpty(getCode()) || getCode().length()<4){
                    ToastUtils.showWarn(hostActivity, "请输入4位验证码").show();
                    return false;
                }
            }
        } else if (!Pattern.matches(PHONE_VALID_PATTERN, getPhone())) {
            ToastUtils.showWarn(hostActivity, "请输入正确的手机号码").show();
            return false;
        }
        return true;
    }

    /**
     * Trimmed so leading or trailing whitespace does not count toward the 4- or 6-character
     * minimum in check().
     */
    public final String getCode() {
        return codeInput.getText().toString().trim();
    }

    /**
     * Removes every space but keeps other characters, so "138 1234 5678" becomes 13812345678 while
     * "138-1234-5678" still fails the pattern.
     */
    public final String getPhone() {
        return phoneInput.getText().toString().replace(" ", "");
    }

    public final void refreshSession() {
        // Each request registers a new listener on the shared bus in place of the last one; it removes
        // itself on its result, or is removed when the view is destroyed. Both sendVerifyCode and
        // submitLogin call this.
        EventBus.getInstance().removeListener(loginResultListener);
        // Each listener is given this fragment; removing the old one first keeps at most one
        // listener from this fragment on the bus.
        loginResultListener = new LoginResultListener(this);
        EventBus.getInstance().addListener(loginResultListener);
    }

    /**
     * The fixed number signs in through the password call and every other number through the
     * SMS-code call, both with the code field; the result listener is registered after the SDK
     * call returns.
     */
    public final void submitLogin() {
        if (getPhone().equals("13900000000"))
            SocialSdk.loginWithPassword(getContext(), "13900000000", getCode());
        else SocialSdk.loginWithSmsCode(getContext(), getPhone(), getCode());

        refreshSession();
    }


    /**
     * The button is disabled and the timer started before the request, and refreshSession runs
     * before requestSmsCode so a listener is on the bus when the request goes out. The title shows
     * the phone text as typed, spaces included, while the request uses the space-stripped number.
     */
    public final void sendVerifyCode() {
        titleView.setText(phoneInput.getText());
        phoneClearIcon.setVisibility(View.INVISIBLE);
        getCodeButton.setClickable(false);
        countDownTimer.start();
        refreshSession();
        SocialSdk.requestSmsCode(getContext(), getPhone());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 60 000 ms in total with a tick every 1 000 ms, giving the resend countdown on
        // getCodeButton.
        countDownTimer = new CountDownCodeTimer(60 * 1000, 1000);
    }

    @Override
    public void onClick(View view) {
        Router.RouteBuilder builder;
        if (view == closeButton) {
            Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("Close_Click"));
            hideKeyboard(closeButton);
            pop();
            return;
        } else if (view == clearButton) {
            // At step 0 the clear button empties the phone field and logs the click; at step 1 it
            // empties the code field instead.
            if (action == 0) {
                Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("NumberDelete_Click"));
                phoneInput.setText("");
            } else {
                codeInput.setText("");
            }
        } else if (view == loginButton) {
            // The agreement box gates both steps before any validation or network check.
            if (!agreementCheck.isChecked()) {
                ToastUtils.showWarn(hostActivity, "请确认同意用户协议").show();
                return;
            }
            if(check()) {
                if (!NetworkMonitor.hold().isConnected()) {
                    ToastUtils.showWarn(hostActivity, "请检查网络连接").show();
                    return;
                }
                // The progress bar is shown and the login button dimmed to 30% and made
                // unclickable while the request runs; this method does not restore them.
                progressBar.setVisibility(View.VISIBLE);
                loginButton.setClickable(false);
                loginButton.setAlpha(0.3f);
                // Step 0 to step 1: hides the phone field, shows the code field and resend button,
                // and installs a length filter built with 6 for the fixed number or 4 otherwise,
                // matching the minimums in check(). action is set to 1 last, so the next login
                // click goes to submitLogin.
                if (action == 0) {
                    Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("GetVerifyCode_Click"));
                    getCodeButton.setVisibility(View.VISIBLE);
                    loginIcon.setImageResource(R.drawable.ic_logo);
                    clearButton.setVisibility(View.GONE);
                    loginButton.setText("登录");
                    phoneInput.setVisibility(View.GONE);
                    codeInput.setVisibility(View.VISIBLE);
                    if (getPhone().equals("13900000000")){
                        codeInput.setFilters(new InputFilter[]{new PhoneLengthFilter(this,  6)});
                        codeInput.setHint("请输入6位密码");
                    }
                    else {
                        codeInput.setFilters(new InputFilter[]{new CodeLengthFilter(this, 4)});
                        codeInput.setHint("请输入4位验证码");
                    }
                    sendVerifyCode();
                    action = 1;
                } else if (action == 1) {
                    Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("LoginButton_Click"));
                    submitLogin();
                }
            }

        } else if (view == getCodeButton) {
            Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("ReGetVerifyCode_Click"));
            // Resend checks only the network, not the agreement box or check(), before calling
            // sendVerifyCode, which starts the 60-second timer again.
            if (!NetworkMonitor.hold().isConnected()) {
                ToastUtils.showWarn(hostActivity, "请检查网络连接").show();
                return;
            }
            sendVerifyCode();
        } else if (view == userAgreementLink){
            Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("UserAgreement_Click"));
            // closeButton is used only for its window token here.
            hideKeyboard(closeButton);
            builder = Router.getRouter().buildPath("/main/web");
            // agreement_type is appended with "&", so ShareConfig.agreementUrl must already carry
            // a query string; the user agreement link sends 1 and the privacy link below sends 2.
            builder.withString("url", ShareConfig.agreementUrl + "&agreement_type=1");
            builder.addTo(this);
        } else if (view == privacyLink){
            Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("PrivacyAgreement_Click"));
            hideKeyboard(closeButton);
            builder = Router.getRouter().buildPath("/main/web");
            builder.withString("url", ShareConfig.agreementUrl + "&agreement_type=2");
            builder.addTo(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds every view from the layout first, since the watchers, adapter and click listeners
        // below use those fields; the returned view is wrapped by wrapSwipeLayout from the base
        // class.
        View view = inflater.inflate(R.layout.activity_login, container, false);
        closeButton = (ImageView) view.findViewById(R.id.close_btn);
        phoneClearIcon = (ImageView) view.findViewById(R.id.clear_phone_icon);
        titleView = (TextView) view.findViewById(R.id.title);
        getCodeButton = (TextView) view.findViewById(R.id.get_code);
        loginIcon = (ImageView) view.findViewById(R.id.login_phone_icon);
        phoneInput = (AutoCompleteTextView) view.findViewById(R.id.et_phone);
        codeInput = (EditText) view.findViewById(R.id.et_code);
        clearButton = (ImageView) view.findViewById(R.id.clear_phone_num);
        loginButton = (TextView) view.findViewById(R.id.login_next);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        agreementCheck = (CheckBox) view.findViewById(R.id.agreementCheck);
        userAgreementLink = (TextView) view.findViewById(R.id.user_agreement_link);
        privacyLink = (TextView) view.findViewById(R.id.privacy_link);
        phoneInput.addTextChangedListener(new PhoneNumberWatcher(this));
        codeInput.addTextChangedListener(new VerifyCodeWatcher(this));
        agreementCheck.setOnCheckedChangeListener((compoundButton, b) -> {
            if (b)
                Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("ProtocolSelected_Click"));
            else
                Analytics.getInstance().trackEvent(Analytics.CustomEvent.newEvent2101("ProtocolCancel_Click"));
        });
        // The dropdown holds at most one suggestion: the single number stored under history_phone,
        // skipped when absent or empty.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line);
        String str = PrefsStore.getInstance().getString("history_phone", "");
        if (!TextUtils.isEmpty(str)) {
            adapter.add(str);
        }
        phoneInput.setAdapter(adapter);
        closeButton.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        userAgreementLink.setOnClickListener(this);
        privacyLink.setOnClickListener(this);
        return wrapSwipeLayout(view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling stops onTick and onFinish from touching views and the context after the view
        // is gone; removing the listener keeps the bus from holding on to this fragment.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (loginResultListener != null) {
            EventBus.getInstance().removeListener(loginResultListener);
            loginResultListener = null;
        }
    }

    /**
     * Static accessors for the watcher and listener classes.
     */
    public static TextView getLoginButtonOf(LoginFragment fragment) { return fragment.loginButton; }

    public static ImageView getClearButton(LoginFragment fragment) { return fragment.clearButton; }

    public static ImageView getCloseButtonOf(LoginFragment fragment) { return fragment.closeButton; }

    public static AutoCompleteTextView getPhoneInput(LoginFragment fragment) { return fragment.phoneInput; }

    public static String getPhoneFrom(LoginFragment fragment) { return fragment.getPhone(); }

    public static ProgressBar getProgressBarOf(LoginFragment fragment) { return fragment.progressBar; }

    /**
     * Each of the eight Activity accessors returns fragment.getActivity(), which is null while the
     * fragment is not attached.
     */
    public static FragmentActivity getHostActivity(LoginFragment fragment) { return fragment.getActivity(); }

    public static FragmentActivity getRootActivity(LoginFragment fragment) { return fragment.getActivity(); }

    public static FragmentActivity getAttachedActivity(LoginFragment fragment) { return fragment.getActivity(); }

    public static FragmentActivity getContextActivity(LoginFragment fragment) { return fragment.getActivity(); }

    public static FragmentActivity getParentActivity(LoginFragment fragment) { return fragment.getActivity(); }

    public static FragmentActivity getFragmentActivity(LoginFragment fragment) { return fragment.getActivity(); }

    public static FragmentActivity getOwnerActivity(LoginFragment fragment) { return fragment.getActivity(); }

    public static FragmentActivity getLoginActivity(LoginFragment fragment) { return fragment.getActivity(); }
}
