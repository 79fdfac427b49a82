package app.notice.poll;

import android.util.Log;

import app.feed.model.MessageModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 未读消息数：保存当前的 MessageModel，数量变化时把新的一份发到 EventBus（主 Tab 角标与 Flutter 消息页接收）
 */
public class PollingNoticeManager {
    private static final String TAG = "PollingNoticeManager";
    private static final PollingNoticeManager INSTANCE = new PollingNoticeManager();

    private MessageModel notice = MessageModel.empty();

    public static PollingNoticeManager getInstance() {
        return INSTANCE;
    }

    public synchronized MessageModel getNotice() {
        return notice;
    }

    /**
     * 某类消息有 count 条变为已读（count 小于 0 表示全部已读），未读数相应减少，不低于 0
     */
    public void adjustCount(int type, int count) {
        MessageModel changed;
        synchronized (this) {
            changed = copy(notice);
            changed.total = count < 0 ? 0 : Math.max(0, notice.total - count);
            notice = changed;
        }
        Log.d(TAG, "adjustCount type=" + type + " count=" + count + " total=" + changed.total);
        EventBus.getDefault().post(copy(changed));
    }

    private static MessageModel copy(MessageModel model) {
        MessageModel copy = new MessageModel();
        copy.total = model.total;
        copy.imTotal = model.imTotal;
        copy.readTime = model.readTime;
        copy.lastReadTime = model.lastReadTime;
        return copy;
    }
}
