/*
 * Logs the device token when push registration succeeds, or both failure strings when it fails,
 * through PushManager's switchable log.
 */
package push;

import com.umeng.message.IUmengRegisterCallback;

public class RegisterCallback implements IUmengRegisterCallback {

    private final PushManager manager;

    public RegisterCallback(PushManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(String deviceToken) {
        manager.log("注册成功：deviceToken：-------->  " + deviceToken);
    }

    @Override
    public void onFailure(String s, String s1) {
        manager.log("注册失败：-------->  s:" + s + ",s1:" + s1);
    }
}
