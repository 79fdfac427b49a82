/*
 * Runnable that copies the stored user id and nick from preferences into the shared context,
 * setting a field to null when its key is missing.
 */
package ut.abtest.runtime;

import com.alibaba.ut.abtest.internal.ABContext;
import com.alibaba.ut.abtest.internal.util.Preferences;

/**
 * 读取用户信息到缓存中
 */
public class UserInfoLoader implements Runnable {

    public final ABContext context;

    public UserInfoLoader(ABContext context) {
        this.context = context;
    }

    @Override
    public void run() {
        // 加载UserId
        context.userId = Preferences.getInstance().getString("uid", null);
        // 加载UserNick
        context.userNick = Preferences.getInstance().getString("un", null);
    }
}
