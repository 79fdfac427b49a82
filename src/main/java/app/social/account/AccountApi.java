package app.social.account;

import social.request.ThreadDispatcher;

/**
 * 帐号相关
 */
public class AccountApi {
    /**
     * UC登录，账号密码登录
     * @param loginName 帐号
     * @param passWd 密码
     */
    public static void loginWithPassword(String loginName, String passWd) {
       // Posted to ThreadDispatcher rather than run here. The result arrives as a LoginEvent
       // through EventCenter, not as a return value.
       ThreadDispatcher.post(ThreadDispatcher.WORKER, new UcPasswordLoginRequest(loginName, passWd));
    }

    /**
     * UC登录，短信验证码
     * @param mobile 手机号
     * @param smsCode 短信验证码
     */
    public static void loginWithSmsCode(String mobile, String smsCode) {
        ThreadDispatcher.post(ThreadDispatcher.WORKER, new UcPhoneLoginRequest(mobile, smsCode));
    }

    /**
     * 申请短信验证码
     * @param mobile 手机号
     */
    public static void requestSmsCode(String mobile) {
        ThreadDispatcher.post(ThreadDispatcher.WORKER, new SmsCodeRequest(mobile));
    }
}
