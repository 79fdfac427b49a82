package app.notice.poll;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import app.feed.model.MessageModel;
import app.network.MtopRequestBuilder;
import app.request.BuswayRequests;

import h.d.c.d_2;

import mtopsdk.mtop.domain.MtopResponse;

import org.greenrobot.eventbus.EventBus;

/**
 * 未读消息数：定时向服务端查询，保存当前的 MessageModel，数量变化时把新的一份作为粘性事件发到 EventBus（主 Tab 角标与 Flutter 消息页接收，晚注册的角标也能收到最近一份）
 */
public class PollingNoticeManager {
    private static final String TAG = "PollingNoticeManager";
    private static final long POLL_INTERVAL = 60 * 1000L;
    private static final PollingNoticeManager INSTANCE = new PollingNoticeManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            try {
                poll();
            } catch (RuntimeException e) {
                // MTOP 未初始化等情况：本次跳过，下次再查
                Log.w(TAG, "poll failed", e);
            }
            mainHandler.postDelayed(this, POLL_INTERVAL);
        }
    };
    private MessageModel notice = MessageModel.empty();

    public static PollingNoticeManager getInstance() {
        return INSTANCE;
    }

    /**
     * 开始轮询：立即查询一次，之后每分钟一次；重复调用不会叠加
     */
    public void start() {
        mainHandler.removeCallbacks(pollTask);
        mainHandler.post(pollTask);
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
        EventBus.getDefault().postSticky(copy(changed));
    }

    private void poll() {
        MtopRequestBuilder.getInstance().build(BuswayRequests.getUnreadMsgCount())
                .addListener((d_2) (event, context) -> {
                    MtopResponse response = event.Kga();
                    if (response != null && response.isApiSuccess() && response.getDataJsonObject() != null) {
                        MessageModel model = MessageModel.fromJson(response.getDataJsonObject());
                        boolean changed;
                        synchronized (this) {
                            changed = !model.equals(notice);
                            notice = model;
                        }
                        if (changed) {
                            EventBus.getDefault().postSticky(copy(model));
                        }
                    }
                })
                .request();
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
